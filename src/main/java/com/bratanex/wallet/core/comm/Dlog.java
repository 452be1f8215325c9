package com.bratanex.wallet.core.comm;

public class Dlog {

    static final String TAG = "SpLog";

    public static void i(String str){
    }
    public static void v(String str){
    }
    public static void d(String str){
    }
    public static void w(String str){
    }
    public static void e(String str){
    }

    /**
     * 로그 메시지를 생성
     * @param message 메세지
     */
    public static String buildLogMsg(String message) {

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
