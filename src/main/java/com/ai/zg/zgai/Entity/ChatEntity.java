/*
 * Room row for one chat message in table chat: an auto id, the role flag, text, a type that groups
 * messages into separate conversations, and soft-delete and error flags.
 */
package com.ai.zg.zgai.Entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "chat")
public class ChatEntity {
    public ChatEntity(int role, String type) {
        this.role = role;
        this.type = type;
    }

    /**
     * Stays 0 on new objects; the insert binds 0 as NULL so SQLite assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "role")
    public int role; //角色 1:用户 0:AI

    @ColumnInfo(name = "text")
    public String text = "";
    @ColumnInfo(name = "type")
    public String type;

    @ColumnInfo(name = "isDelete")
    public boolean isDelete = false;

    /**
     * 是否有错
     */
    @ColumnInfo(name = "isError")
    public boolean isError = false;
}
