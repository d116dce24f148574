/*
 * Stores download records in SQLite through DatabaseHelper's query, insert, update, delete and
 * raw-query methods. Each ThreadInfo field maps to one column, and rows are matched by URL, or by
 * state for the list and bulk delete. ApkDownLoadManager calls getApkInfo before saveApkInfo,
 * reads a record back with getThreadInfos to resume, and uses updateInfo and delete to track
 * progress and clean up.
 */
package com.cd.ll.game.common.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DownLoadDAOImpl extends DatabaseHelper implements DownLoadDAO {

    public DownLoadDAOImpl(Context context) {
        super(context);
    }

    public DownLoadDAOImpl(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, factory);
    }

    /**
     * "if not exists" lets this statement run on every open without failing once the table exists.
     */
    @Override
    public String getCreateTableSql() {
        return "create table if not exists "
                + TABLE_NAME + " (" + ID_COLUMN
                + " integer primary key," + Thread_ID_COLUMN + " integer,"
                + START_POSITION_COLUMN + " integer," + END_POSITION_COLUMN
                + " integer," + DOWNED_SIZE_COLUMN + " integer,"
                + ICON_URL_COLUMN + " char," + URL_COLUMN + " char,"
                + STATE_COLUMN + " integer," + NAME_COLUMN + " char,"
                + SIZE_COLUMN + " integer " + ")";
    }

    /**
     * Does nothing when the database version changes.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public boolean getApkInfo(String url) {
        String columns[] = new String[] { ID_COLUMN, Thread_ID_COLUMN,
                START_POSITION_COLUMN, END_POSITION_COLUMN, DOWNED_SIZE_COLUMN,
                ICON_URL_COLUMN, URL_COLUMN, STATE_COLUMN, NAME_COLUMN,
                SIZE_COLUMN };
        String where = URL_COLUMN + " = ?";
        String[] whereArgs = { url };
        boolean isFirst = false;
        Cursor cursor = query(TABLE_NAME, columns, where, whereArgs, null,
                null, null);
        if (null != cursor) {
            if (cursor.getCount() == 0) {
                isFirst = true;
            }
        }
        cursor.close();
        return isFirst;
    }

    @Override
    public void delete(String url) {
        String where = URL_COLUMN + " = ?";
        String[] whereArgs = { url };
        delete(TABLE_NAME, where, whereArgs);
    }

    @Override
    public void deleteAll() {
        super.deleteAll(TABLE_NAME);
    }

    /**
     * Always inserts a new row without checking for an existing one, so callers test getApkInfo
     * first. The integer primary key _id is assigned by SQLite.
     */
    @Override
    public void saveApkInfo(ThreadInfo threadInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Thread_ID_COLUMN, threadInfo.getThread_id());
        contentValues.put(START_POSITION_COLUMN, threadInfo.getStart_position());
        contentValues.put(END_POSITION_COLUMN, threadInfo.getEnd_position());
        contentValues.put(DOWNED_SIZE_COLUMN,
                threadInfo.getBeforedownload_size());
        contentValues.put(URL_COLUMN, threadInfo.getUrl());
        contentValues.put(ICON_URL_COLUMN, threadInfo.getIconUrl());
        contentValues.put(STATE_COLUMN, threadInfo.getState());
        contentValues.put(NAME_COLUMN, threadInfo.getApkName());
        contentValues.put(SIZE_COLUMN, threadInfo.getSize());
        insert(TABLE_NAME, null, contentValues);
    }

    @Override
    public void updateInfo(int threadId, int downed_size, int state, String url) {
        String where = URL_COLUMN + "=? ";
        ContentValues contentValues = new ContentValues();
        contentValues.put(Thread_ID_COLUMN, threadId);
        contentValues.put(DOWNED_SIZE_COLUMN, downed_size);
        contentValues.put(URL_COLUMN, url);
        contentValues.put(STATE_COLUMN, state);
        update(TABLE_NAME, contentValues, where, new String[] { url });
    }

    @Override
    public ThreadInfo getThreadInfos(String url) {
        ThreadInfo threadInfo = new ThreadInfoImpl();
        StringBuilder querySql = new StringBuilder();
        querySql.append("select ").append(Thread_ID_COLUMN).append(",");
        querySql.append(START_POSITION_COLUMN).append(",");
        querySql.append(END_POSITION_COLUMN).append(",");
        querySql.append(DOWNED_SIZE_COLUMN).append(",").append(STATE_COLUMN)
                .append(",").append(NAME_COLUMN).append(",")
                .append(SIZE_COLUMN);
        querySql.append(",").append(ICON_URL_COLUMN).append(",")
                .append(URL_COLUMN);
        querySql.append(" from ");
        querySql.append(TABLE_NAME);
        querySql.append(" where ").append(URL_COLUMN).append("=?");
        Cursor cursor = sqlQuery(querySql.toString(), new String[] { url });
        if (null != cursor && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                threadInfo.setThread_id(cursor.getInt(cursor
                        .getColumnIndex(Thread_ID_COLUMN)));
                threadInfo.setEnd_position(cursor.getInt(cursor
                        .getColumnIndex(END_POSITION_COLUMN)));
                threadInfo.setStart_position(cursor.getInt(cursor
                        .getColumnIndex(START_POSITION_COLUMN)));
                threadInfo.setBeforedownload_size(cursor.getInt(cursor
                        .getColumnIndex(DOWNED_SIZE_COLUMN)));
                threadInfo.setIconUrl(cursor.getString(cursor
                        .getColumnIndex(ICON_URL_COLUMN)));
                threadInfo.setUrl(cursor.getString(cursor
                        .getColumnIndex(URL_COLUMN)));
                threadInfo.setState(cursor.getInt(cursor
                        .getColumnIndex(STATE_COLUMN)));
                threadInfo.setApkName(cursor.getString(cursor
                        .getColumnIndex(NAME_COLUMN)));
                threadInfo.setSize(cursor.getInt(cursor
                        .getColumnIndex(SIZE_COLUMN)));
            }
            cursor.close();
            return threadInfo;
        }
        if (null != cursor) {
            cursor.close();
        }
        return null;
    }

    @Override
    public List<ThreadInfo> getThreadInfoList(int state) {
        List<ThreadInfo> threadInfoList = new ArrayList<ThreadInfo>();
        ThreadInfo threadInfo = null;
        StringBuilder querySql = new StringBuilder();
        querySql.append("select ").append(Thread_ID_COLUMN).append(",");
        querySql.append(START_POSITION_COLUMN).append(",");
        querySql.append(END_POSITION_COLUMN).append(",");
        querySql.append(DOWNED_SIZE_COLUMN).append(",").append(STATE_COLUMN)
                .append(",").append(NAME_COLUMN).append(",")
                .append(SIZE_COLUMN).append(",").append(NAME_COLUMN);
        querySql.append(",").append(ICON_URL_COLUMN).append(",")
                .append(URL_COLUMN);
        querySql.append(" from ");
        querySql.append(TABLE_NAME);
        querySql.append(" where ").append(STATE_COLUMN).append("= ?");
        Cursor cursor = sqlQuery(querySql.toString(),
                new String[] { String.valueOf(state) });
        if (null != cursor && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                threadInfo = new ThreadInfoImpl();
                threadInfo.setThread_id(cursor.getInt(cursor
                        .getColumnIndex(Thread_ID_COLUMN)));
                threadInfo.setEnd_position(cursor.getInt(cursor
                        .getColumnIndex(END_POSITION_COLUMN)));
                threadInfo.setStart_position(cursor.getInt(cursor
                        .getColumnIndex(START_POSITION_COLUMN)));
                threadInfo.setBeforedownload_size(cursor.getInt(cursor
                        .getColumnIndex(DOWNED_SIZE_COLUMN)));
                threadInfo.setIconUrl(cursor.getString(cursor
                        .getColumnIndex(ICON_URL_COLUMN)));
                threadInfo.setUrl(cursor.getString(cursor
                        .getColumnIndex(URL_COLUMN)));
                threadInfo.setState(cursor.getInt(cursor
                        .getColumnIndex(STATE_COLUMN)));
                threadInfo.setApkName(cursor.getString(cursor
                        .getColumnIndex(NAME_COLUMN)));
                threadInfo.setSize(cursor.getInt(cursor
                        .getColumnIndex(SIZE_COLUMN)));
                threadInfoList.add(threadInfo);
            }
            cursor.close();
            return threadInfoList;
        }
        cursor.close();
        return null;
    }

    @Override
    public void delApkinfoByState(int state) {
        String where = STATE_COLUMN + " = ?";
        String[] whereArgs = { Integer.valueOf(state).toString() };
        delete(TABLE_NAME, where, whereArgs);
    }


}
