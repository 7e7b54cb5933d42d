/*
 * Declares Room access to the chat table: inserts that replace on id conflict, updates matched by
 * primary key, and two observable queries that leave out rows whose isDelete flag is set, one
 * filtered by type with the highest id first.
 */
package com.ai.zg.zgai.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ai.zg.zgai.Entity.ChatEntity;

import java.util.List;

@Dao
public interface ChatDao {

    /**
     * REPLACE overwrites an existing row with the same id instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChat(List<ChatEntity> chatEntities);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChat(ChatEntity chatEntity);

    @Update
    void updateChat(ChatEntity chatEntity);

    @Update
    void updateChat(List<ChatEntity> chatEntities);


    @Query("SELECT * FROM chat where isDelete=0")
    LiveData<List<ChatEntity>> getAllChat();


    @Query("SELECT * FROM chat where isDelete=0 and type=:type order by id desc")
    LiveData<List<ChatEntity>> getChatFromType(String type);


}
