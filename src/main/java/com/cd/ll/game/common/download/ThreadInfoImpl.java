/*
 * Mutable record for one download thread: source and icon URLs, the byte range it covers, bytes
 * already done, a state code, the package name and size, and the ApkDownLoadManager that owns it.
 * Each value is a public field, and the matching ThreadInfo getter and setter read and write that
 * same field. Callers can use either route and see the same data.
 */
package com.cd.ll.game.common.download;

public class ThreadInfoImpl implements ThreadInfo {
    //apk下载地址
    public String url;
    //安装包图标地址
    public String iconUrl;
    //线程id
    public int thread_id;
    //线程开始位置
    public int start_position;
    //线程结束位置
    public int end_position;
    //已下载大小
    public int beforedownload_size;
    //下载状态
    public int state;
    //应用名称
    public String apkName;
    //安装包大小
    public int size;
    //ApkDownLoadManager下载对象
    public ApkDownLoadManager downLoadManager;

    /**
     * All ints start at 0 and all references at null until the setters fill them.
     */
    public ThreadInfoImpl(){
    }

    /**
     * Argument order is iconUrl before url. downLoadManager is not set
     * here, so call setDownLoadManager separately.
     */
    public ThreadInfoImpl(String iconUrl, String url, int thread_id, int start_position, int end_popsition, int beforedownload_size, int state, String apkName, int size) {
        this.url = url;
        this.iconUrl = iconUrl;
        this.thread_id = thread_id;
        // Positions and sizes are int, so offsets past Integer.MAX_VALUE bytes (about 2 GB) cannot
        // be held.
        this.start_position = start_position;
        this.end_position = end_popsition;
        this.beforedownload_size = beforedownload_size;
        this.state = state;
        this.apkName = apkName;
        this.size = size;
    }

    @Override
    public ApkDownLoadManager getDownLoadManager() {
        // Returns whatever was last passed to setDownLoadManager, or null if it was never called.
        return downLoadManager;
    }

    @Override
    public void setDownLoadManager(ApkDownLoadManager downLoadManager) {
        this.downLoadManager = downLoadManager;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getThread_id() {
        return thread_id;
    }

    @Override
    public void setThread_id(int thread_id) {
    this.thread_id=thread_id;
    }

    @Override
    public int getStart_position() {
        return start_position;
    }

    @Override
    public void setStart_position(int start_position) {
       // No check is made here that start stays at or below end_position, or that
       // beforedownload_size fits in the range; callers keep those consistent.
       this.start_position=start_position;
    }

    @Override
    public int getEnd_position() {
        return end_position;
    }

    @Override
    public void setEnd_position(int end_position) {
     this.end_position=end_position;
    }

    @Override
    public int getBeforedownload_size() {
        return beforedownload_size;
    }

    @Override
    public void setBeforedownload_size(int beforedownload_size) {
        this.beforedownload_size=beforedownload_size;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
         this.state=state;
    }

    @Override
    public String getApkName() {
        return apkName;
    }

    @Override
    public void setApkName(String apkName) {
   this.apkName=apkName;
    }


    @Override
    public int getSize() {
        return size;
    }

    @Override
    public void setSize(int size) {
        this.size=size;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public void setIconUrl(String iconUrl) {
        this.iconUrl=iconUrl;
    }
}
