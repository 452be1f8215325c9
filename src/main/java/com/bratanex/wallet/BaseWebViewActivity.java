package com.bratanex.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.bratanex.wallet.webview.bridge.AppUtilControlBridge;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * 웹뷰를 가진 화면의 공통 부모 : 현재 웹뷰, 복귀 시 새로고침, QR 스캔 결과 처리
 */
public class BaseWebViewActivity extends Activity {

    protected Context context;

    private WebView m_currentWebView;           // 현재 연결된 WebView
    private boolean isWebViewOnResumeReLoad = false; // onResume 에서 새로고침 여부
    private String strCaptureLoadUrl;          // 스캔 결과를 넣어 로드할 URL

    public void setCurrentWebView(WebView webView) {
        m_currentWebView = webView;
    }

    public void setWebViewOnResumeReLoad(boolean isReLoad) {
        isWebViewOnResumeReLoad = isReLoad;
    }

    public void setStrCaptureLoadUrl(String strCaptureLoadUrl) {
        this.strCaptureLoadUrl = strCaptureLoadUrl;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isWebViewOnResumeReLoad && m_currentWebView != null) {
            m_currentWebView.reload();
        }
    }

    /**
     * QR 스캔 결과 : 스캔한 값을 |+val+| 자리에 넣어 현재 웹뷰에 로드
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (result.getContents() != null && m_currentWebView != null) {
            m_currentWebView.loadUrl(strCaptureLoadUrl.replace(AppUtilControlBridge.DEF_CAPTURE_VAL_REPLACE_FIELD, result.getContents()));
        }
    }
}
