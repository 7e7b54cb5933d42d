/*
 * File helpers for the chat database: building its file path under a fixed directory on external
 * storage, creating that directory if needed, and deleting a file by path.
 */
package com.ai.zg.zgai.db;

import android.os.Environment;
import android.util.Log;

import cn.elrivia.common.base.Constants;
import cn.elrivia.common.utils.LogUtils;

import java.io.File;

public class DBUtils {

    public static void deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();// 删除文件
        }
    }

    /**
     * Returns the directory constant joined with the name, or null when external storage is not
     * mounted.
     */
    public static String getDatabasePath(String databaseName) {

        String path;

        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        if (sdCardExist) {
            path = Constants.DB_PATH;
            File dbDir = new File(path);
            if (!dbDir.exists()) {
                dbDir.mkdirs();
            }

            // The name is appended with no separator, so the directory constant must end in one
            // for the file to land inside it.
            String dbPath = path + databaseName;
            LogUtils.e("dbPath:" + dbPath);
            return dbPath;
        } else {
            Log.e("SD卡管理：", "SD卡不存在，请加载SD卡");
            // ChatDatabase passes this result straight to Room as the file name.
            return null;
        }
    }
}
