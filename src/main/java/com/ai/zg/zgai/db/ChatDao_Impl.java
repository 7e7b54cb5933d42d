/*
 * Implements ChatDao over a RoomDatabase. Two statement adapters turn a ChatEntity into bound
 * parameters, one for insert-or-replace and one for update by id, and each write method wraps its
 * adapter call in a transaction. Each query returns LiveData whose callable reads the cursor
 * column by column back into ChatEntity objects and re-runs whenever the chat table changes, so
 * any write here refreshes every observer. Rows with isDelete set stay in the table but are never
 * returned, so hiding a message means updating that flag.
 */
package com.ai.zg.zgai.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ai.zg.zgai.Entity.ChatEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ChatDao_Impl implements ChatDao {
  private final RoomDatabase __db;

  /**
   * Holds one compiled INSERT OR REPLACE statement, rebound for every entity it inserts.
   */
  private final EntityInsertionAdapter<ChatEntity> __insertionAdapterOfChatEntity;

  /**
   * Holds the UPDATE statement; it matches rows only by the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<ChatEntity> __updateAdapterOfChatEntity;

  public ChatDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatEntity = new EntityInsertionAdapter<ChatEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks a fresh rowid; a nonzero id
        // such as 5 instead replaces row 5. The new id is not written back into the entity.
        return "INSERT OR REPLACE INTO `chat` (`id`,`role`,`text`,`type`,`isDelete`,`isError`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.role);
        // A null text is stored as SQL NULL rather than the empty string the entity defaults to.
        if (value.text == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.text);
        }
        if (value.type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.type);
        }
        // Booleans are stored as 1 or 0, the form the isDelete=0 filter compares against.
        final int _tmp;
        _tmp = value.isDelete ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isError ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
      }
    };
    this.__updateAdapterOfChatEntity = new EntityDeletionOrUpdateAdapter<ChatEntity>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose id matches the seventh parameter; an entity still
        // holding id 0 matches no row and changes nothing.
        return "UPDATE OR ABORT `chat` SET `id` = ?,`role` = ?,`text` = ?,`type` = ?,`isDelete` = ?,`isError` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.role);
        if (value.text == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.text);
        }
        if (value.type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.type);
        }
        final int _tmp;
        _tmp = value.isDelete ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isError ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // The seventh placeholder is the WHERE id, bound to the same value as the first.
        stmt.bindLong(7, value.id);
      }
    };
  }

  @Override
  public void insertChat(final List<ChatEntity> chatEntities) {
    // Rejects calls made from inside a coroutine transaction, which a blocking transaction cannot
    // join.
    __db.assertNotSuspendingTransaction();
    // Room refuses to begin a transaction on the main thread, so callers must run this off it; for
    // a list, all rows commit together or none do.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatEntity.insert(chatEntities);
      // Marking success before endTransaction commits; an exception skips this line and
      // endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertChat(final ChatEntity chatEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatEntity.insert(chatEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateChat(final ChatEntity chatEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChatEntity.handle(chatEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateChat(final List<ChatEntity> chatEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update once per entity; entities whose id matches no row add nothing and raise no
      // error.
      __updateAdapterOfChatEntity.handleMultiple(chatEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ChatEntity>> getAllChat() {
    // No ORDER BY, so SQLite decides the row order.
    final String _sql = "SELECT * FROM chat where isDelete=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observers get a fresh list each time the chat table is invalidated by any write through this
    // database; false means the query runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"chat"}, false, new Callable<List<ChatEntity>>() {
      @Override
      public List<ChatEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Throws if a column is absent, which is why older files need the isError migration
          // before this query can read them.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
          final int _cursorIndexOfIsError = CursorUtil.getColumnIndexOrThrow(_cursor, "isError");
          final List<ChatEntity> _result = new ArrayList<ChatEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatEntity _item;
            final int _tmpRole;
            _tmpRole = _cursor.getInt(_cursorIndexOfRole);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            // The constructor takes only role and type; the other fields are assigned below.
            _item = new ChatEntity(_tmpRole,_tmpType);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfText)) {
              // A NULL column overrides the "" default with null, so observers may see null text.
              _item.text = null;
            } else {
              _item.text = _cursor.getString(_cursorIndexOfText);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDelete);
            // Any nonzero stored value reads back as true.
            _item.isDelete = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsError);
            _item.isError = _tmp_1 != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when the callable is collected, because LiveData can run
      // the query many times and each refresh needs it bound.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<ChatEntity>> getChatFromType(final String type) {
    // Highest id first, so the most recently inserted message of the type comes first.
    final String _sql = "SELECT * FROM chat where isDelete=0 and type=? order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null type binds NULL, and type = NULL is never true in SQL, so it yields an empty list
    // rather than the untyped rows.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"chat"}, false, new Callable<List<ChatEntity>>() {
      @Override
      public List<ChatEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
          final int _cursorIndexOfIsError = CursorUtil.getColumnIndexOrThrow(_cursor, "isError");
          final List<ChatEntity> _result = new ArrayList<ChatEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatEntity _item;
            final int _tmpRole;
            _tmpRole = _cursor.getInt(_cursorIndexOfRole);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _item = new ChatEntity(_tmpRole,_tmpType);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfText)) {
              _item.text = null;
            } else {
              _item.text = _cursor.getString(_cursorIndexOfText);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDelete);
            _item.isDelete = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsError);
            _item.isError = _tmp_1 != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The chat columns are all plain types, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
