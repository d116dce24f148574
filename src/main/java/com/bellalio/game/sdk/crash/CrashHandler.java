/*
 * Installs one shared handler as the default for uncaught exceptions. init records whatever
 * default handler was there and puts this one in its place. Each uncaught exception is logged
 * under the SDK tag and then passed to the recorded handler, if there was one.
 */
package com.bellalio.game.sdk.crash;

import android.content.Context;
import android.util.Log;

import com.bellalio.game.sdk.SdkManager;

/**
 * 崩溃处理：记录未捕获的异常，再交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler mInstance;

    /**
     * 原来的默认处理器
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    /**
     * Synchronized so that two threads asking at once still get the same instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    /**
     * 设为默认的未捕获异常处理器
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the handler taken the first time, so it never hands on to itself.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logged first, so the stack trace is kept even when the handler it hands on to ends the
        // process.
        Log.e(SdkManager.BellaLioTag, "程序崩溃 thread = " + thread.getName(), ex);
        // With no earlier handler, the exception is only logged.
        if (null != mDefaultHandler) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
