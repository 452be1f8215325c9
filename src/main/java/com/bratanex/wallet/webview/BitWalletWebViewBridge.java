package com.bratanex.wallet.webview;

import android.Manifest;
import android.webkit.WebView;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.bratanex.wallet.BaseWebViewActivity;
import com.bratanex.wallet.webview.bridge.AppUtilControlBridge;

/**
 * WebView <-> Bitwallet(or powwow) Aplication
 * Web contents provide
 */
public class BitWalletWebViewBridge {

    public BaseWebViewActivity baseWebViewActivity;
    public WebView webView;

    /**
     * 생성자
     * @param baseWebViewActivity 현재 WebView 를 포함하고 있는  Activity
     * @param webView 현재 연동 중인 Web View 인스턴스
     */
    public BitWalletWebViewBridge (BaseWebViewActivity baseWebViewActivity, WebView webView){

        this.baseWebViewActivity = baseWebViewActivity;
        this.webView = webView;

    }


    /**
     * WebContent에서 QR 스케닝 시작
     *  -. Permission 처리
     * @param strJson WebContent에서 입력한 json 문자열
     */
    @android.webkit.JavascriptInterface
    public void callQrCamera(final String strJson){

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(baseWebViewActivity, new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                AppUtilControlBridge.getInstance(baseWebViewActivity, webView).callQrCamera(strJson);
            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }

    /**
     * 새로운 View 오픈 콜
     * @param strJson WebContent에서 입력한 json 문자열
     */
    @android.webkit.JavascriptInterface
    public void openNewPage(String strJson){

        AppUtilControlBridge.getInstance(baseWebViewActivity, webView).openNewPage(strJson);

    }
}
