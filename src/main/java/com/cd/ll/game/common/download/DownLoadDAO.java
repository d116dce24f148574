/*
 * Data-access contract for download records in the down_load_info table. The URL is the key for
 * lookup, update and delete, while state selects groups of records for listing or removal. Column
 * names and their fixed positions are defined here for implementations.
 */
package com.cd.ll.game.common.download;

import java.util.List;

public interface DownLoadDAO {

    public static final String TABLE_NAME = "down_load_info";

    public static final String ID_COLUMN = "_id";
    public static final String NAME_COLUMN = "name";
    public static final String Thread_ID_COLUMN = "thread_id";
    public static final String START_POSITION_COLUMN = "start_position";
    public static final String END_POSITION_COLUMN = "end_position";
    public static final String DOWNED_SIZE_COLUMN = "downed_size";
    public static final String ICON_URL_COLUMN = "icon_url";
    public static final String URL_COLUMN = "url";
    public static final String STATE_COLUMN = "state";
    public static final String SIZE_COLUMN = "size";
    /**
     * These positions match the column order in DownLoadDAOImpl's create statement, from _id
     * through size.
     */
    public static final int ID_INDEX = 0;
    public static final int Thread_ID_INDEX = 1;
    public static final int START_POSITION_INDEX = 2;
    public static final int END_POSITION_INDEX = 3;
    public static final int DOWNED_SIZE = 4;
    public static final int ICON_URL_INDEX = 5;
    public static final int URL_INDEX = 6;
    public static final int STATE_INDEX = 7;
    public static final int NAME_INDEX = 8;
    public static final int SIZE_INDEX = 9;

    /**
     * Despite the name, DownLoadDAOImpl returns true when no record exists for the URL.
     */
    boolean getApkInfo(String url);

    void saveApkInfo(ThreadInfo threadInfo);

    /**
     * Sets the thread id, saved byte count and state of the record matching the URL.
     */
    void updateInfo(int threadId, int downed_size, int state,
                    String url);

    void delete(String url);

    void deleteAll();

    ThreadInfo getThreadInfos(String url);

    List<ThreadInfo> getThreadInfoList(int state);

    void delApkinfoByState(int state);

}
