/*
 * SQLiteOpenHelper that places the SDK database under the app's files directory and creates the
 * login_history table read and written by LoginHistoryService.
 */
package com.bellalio.game.sdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

public class ManageDatabase extends SQLiteOpenHelper {

    // 定义数据库的版本
    public final static int VERSION = 1;
    // 定义数据库名称
    public final static String DB_NAME = "6l_game_sdk.db";

    public final static String DB_PATH = "db";

    public ManageDatabase(Context context) {
        super(context, getMyDatabaseName(context), null, VERSION);
    }

    /**
     * 获取数据库名称，包含路径
     *
     * @param context
     * @return
     */
    private static String getMyDatabaseName(Context context) {
        boolean isSdcardEnable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            isSdcardEnable = true;
        }
        String dbPath = null;
        // 数据库保存账号密码：有存储卡时也只放在应用自己的目录里，不放在其他应用可读的外部存储上
        if (isSdcardEnable) {
            dbPath = context.getFilesDir().getPath()
                    + File.separator + "6lgamesdk" + File.separator + DB_PATH
                    + File.separator;
        } else {
            dbPath = context.getFilesDir().getPath() + File.separator + "6lgamesdk" + File.separator
                    + DB_PATH + File.separator;
        }
        // The folders are created up front so the database file can be opened inside them; the
        // returned path ends in 6l_game_sdk.db.
        File dbp = new File(dbPath);
        if (!dbp.exists()) {
            dbp.mkdirs();
        }
        return dbPath + DB_NAME;
    }


    public void onCreate(SQLiteDatabase db) {
        // last_login_time is declared varchar(13), which is wide enough for a millisecond epoch
        // value. The autoincrement id is the key used by findbyid and delete.
        db.execSQL("CREATE TABLE IF NOT EXISTS login_history (id integer primary key autoincrement,uid varchar(32), account varchar(20), password varchar(32),p2 varchar(32),game_name varchar(60),last_login_time varchar(13))");
    }


    /**
     * A version change drops the table, with every saved login, before recreating it. With VERSION
     * at 1 this runs only once VERSION is raised above the stored version.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS login_history");
        // 执行创建新的数据库或升级旧的数据库
        onCreate(db);
    }

}
