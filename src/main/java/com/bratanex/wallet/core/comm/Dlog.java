/*
 * Sends log lines under one tag, only when BuildConfig.DEBUG is set. Each line is prefixed with
 * the calling file name minus .java and the calling method, both read from the thread's stack
 * trace.
 */
package com.bratanex.wallet.core.comm;

import android.util.Log;

import com.bratanex.wallet.BuildConfig;

public class Dlog {

    static final String TAG = "SpLog";

    public static void i(String str){
        if (BuildConfig.DEBUG) Log.i(TAG, buildLogMsg(str));
    }
    public static void v(String str){
        if (BuildConfig.DEBUG) Log.v(TAG, buildLogMsg(str));
    }
    public static void d(String str){
        if (BuildConfig.DEBUG) Log.d(TAG, buildLogMsg(str));
    }
    public static void w(String str){
        if (BuildConfig.DEBUG) Log.w(TAG, buildLogMsg(str));
    }
    public static void e(String str){
        if (BuildConfig.DEBUG) Log.e(TAG, buildLogMsg(str));
    }

    /**
     * 로그 메시지를 생성
     * @param message 메세지
     */
    public static String buildLogMsg(String message) {

        // Index 4 skips the stack-walking frames, buildLogMsg and the level method, and reaches
        // their caller. Called directly, it names one frame too far out.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[4]; //find className,methodName

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(ste.getFileName().replace(".java", ""));
        sb.append("::");
        sb.append(ste.getMethodName());
        sb.append("]");
        sb.append(message);

        return sb.toString();
    }

}
