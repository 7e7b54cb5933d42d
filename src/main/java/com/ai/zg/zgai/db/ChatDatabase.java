/*
 * Room database holding only the chat table at schema version 2, opened once per process through a
 * synchronized lazy singleton at a file path taken from DBUtils.
 */
package com.ai.zg.zgai.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.ai.zg.zgai.Entity.ChatEntity;

@Database(entities = {ChatEntity.class}, version = 2, exportSchema = false)
public abstract class ChatDatabase extends RoomDatabase {

    public abstract ChatDao dao();

    private static ChatDatabase instance = null;

    // Synchronization stops two threads from building two database objects on the same file; later
    // calls ignore their context.
    public static synchronized ChatDatabase getInstance(Context context) {

        if (instance == null) {
            instance = Room.databaseBuilder(context, ChatDatabase.class, DBUtils.getDatabasePath("chat.db"))
                    .addMigrations(MIGRATION_1_2)
                    .build();
        }
        return instance;
    }

    // Upgrades a version-1 file by adding isError as NOT NULL default 0, so old rows read back
    // with isError false and the queries find every column they expect.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 执行数据库升级操作
            // 这里添加新列（isError）并指定默认值
            database.execSQL("ALTER TABLE chat ADD COLUMN isError INTEGER NOT NULL DEFAULT 0");
        }
    };
}
