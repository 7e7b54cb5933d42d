/*
 * Single entry point for chat storage in the app. Every write hands its DAO call to a new
 * AsyncTask so it runs off the main thread, where Room allows transactions, while reads return
 * Room LiveData that refreshes itself after those writes. Writes give the caller no result or
 * completion signal, so changes show up only through the observed lists. Both writes and reads go
 * through the one ChatDatabase instance.
 */
package com.ai.zg.zgai.db;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import cn.elrivia.common.base.BaseAppContext;

import com.ai.zg.zgai.Entity.ChatEntity;

import java.util.List;

public class ChatRepository {
    private static ChatRepository instance;
    private final ChatDatabase appDB;

    public static synchronized ChatRepository getInstance() {
        if (instance == null) {
            instance = new ChatRepository();
        }
        return instance;
    }

    /**
     * BaseAppContext.sInstance must already be set before the first call, since the database is
     * built from it; the constructor is public, but every instance shares the same ChatDatabase.
     */
    public ChatRepository() {
        appDB = ChatDatabase.getInstance(BaseAppContext.sInstance);
    }

    public void insertChat(final List<ChatEntity> chatEntities) {
        // execute() uses AsyncTask's serial executor, so queued writes run one at a time in the
        // order they were submitted.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                appDB.dao().insertChat(chatEntities);
                return null;
            }
        }.execute();
    }

    public void insertChat(final ChatEntity chatEntity) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                appDB.dao().insertChat(chatEntity);
                return null;
            }
        }.execute();
    }

    /**
     * No thread switch here: Room runs the query in the background once the LiveData has an active
     * observer.
     */
    public LiveData<List<ChatEntity>> getAllChat(){
        return appDB.dao().getAllChat();
    }

    public LiveData<List<ChatEntity>> getChatFromType(String type){
        return appDB.dao().getChatFromType(type);
    }

    public void updateChat(final ChatEntity chatEntity) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                appDB.dao().updateChat(chatEntity);
                return null;
            }
        }.execute();
    }

    public void updateChat(final List<ChatEntity> chatEntities) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                appDB.dao().updateChat(chatEntities);
                return null;
            }
        }.execute();
    }

}
