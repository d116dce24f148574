/*
 * Mutable record of one download: URL, icon URL, apk name, total size, start and end positions,
 * bytes already saved and state. It also links back to its owning manager, and its accessors
 * mirror the download table's columns.
 */
package com.cd.ll.game.common.download;


public interface ThreadInfo {
	String getUrl();

	void setUrl(String url);

	int getThread_id();

	void setThread_id(int thread_id);

	int getStart_position();

	void setStart_position(int start_position);

	int getEnd_position();

	void setEnd_position(int end_position);

	int getBeforedownload_size();

	void setBeforedownload_size(int beforedownload_size);

	int getState();

	void setState(int state);

	String getApkName();

	void setApkName(String apkName);

	int getSize();

	void setSize(int size);

	void setIconUrl(String iconUrl);

	String getIconUrl();

	void setDownLoadManager(ApkDownLoadManager downLoadManager);

	ApkDownLoadManager getDownLoadManager();

}
