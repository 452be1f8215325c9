/*
 * Holds one app-wide constant, a fixed https address read as a public static final field.
 */
package com.bratanex.wallet.config;

public class AppBuild {

    public final static String HOME_URL = "https://www.wallet-home.example/m"; // 첫페이지 URL

}
