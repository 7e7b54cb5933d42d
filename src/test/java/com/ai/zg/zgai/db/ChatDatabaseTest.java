/*
 * Builds chat.db by hand in the version-1 shape, with a chat table lacking isError and a
 * room_master_table row. It then opens the file through Room with MIGRATION_1_2 and reads every
 * row back. The test passes only if the ids, roles, texts, types and isDelete flags survive, each
 * row's new isError reads 0, and the file then reports version 2.
 */
package com.ai.zg.zgai.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import com.ai.zg.zgai.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The chat store: a version-1 chat.db (no isError column) opens at version 2 and keeps its rows. */
public class ChatDatabaseTest extends AppTestBase {

    @Test
    public void aVersionOneDatabaseUpgradesAndKeepsItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("chat_v1.db");
        file.getParentFile().mkdirs();
        // Plain SQLiteDatabase rather than Room, so the file holds exactly the old schema;
        // setVersion(1) below is what makes Room see a version to migrate from.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v1.execSQL("CREATE TABLE `chat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `role` INTEGER NOT NULL, "
                + "`text` TEXT, `type` TEXT, `isDelete` INTEGER NOT NULL)");
        // Room records its schema identity in this table, so the seeded row makes the file look
        // like one Room already created.
        v1.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        v1.execSQL("INSERT INTO room_master_table (id,identity_hash) VALUES(42, 'version-1')");
        v1.execSQL("INSERT INTO chat (role, text, type, isDelete) VALUES (1, '旧的问题', 'chat_home', 0), (2, '旧的回答', '写作', 1)");
        v1.setVersion(1);
        // Closed before Room opens the same path, so only Room's helper holds the file.
        v1.close();

        ChatDatabase db = Room.databaseBuilder(context, ChatDatabase.class, file.getPath())
                .addMigrations(ChatDatabase.MIGRATION_1_2).build();
        // Room opens its database lazily, so this query through the open helper is what actually
        // opens the file and runs the migration.
        try (Cursor c = db.getOpenHelper().getWritableDatabase()
                .query("SELECT id, role, text, type, isDelete, isError FROM chat ORDER BY id")) {
            StringBuilder rows = new StringBuilder();
            while (c.moveToNext()) {
                rows.append(c.getLong(0)).append(':').append(c.getInt(1)).append(':').append(c.getString(2)).append(':')
                        .append(c.getString(3)).append(':').append(c.getInt(4)).append(':').append(c.getInt(5)).append(' ');
            }
            // Each row reads id:role:text:type:isDelete:isError; the last 0 in both rows is the
            // migrated isError column.
            assertEquals("1:1:旧的问题:chat_home:0:0 2:2:旧的回答:写作:1:0 ", rows.toString());
        }
        assertEquals(2, db.getOpenHelper().getWritableDatabase().getVersion());
        db.close();
    }
}
