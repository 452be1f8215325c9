/*
 * Handles window.open() by giving WebView a new WebView that never loads pages itself. Each URL
 * that window is asked to open goes back to the opening view when
 * BitWalletWebClientInterface.isSameOrigin matches it to that view's current URL. Any other URL
 * goes to another app through ACTION_VIEW.
 */
package com.bratanex.wallet.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 앱에서 사용하는 WebChromeClient : window.open() 처리
 */
public class BitWalletChromeClient extends WebChromeClient {

    private Context m_context;

    public BitWalletChromeClient(Context context) {
        m_context = context;
    }

    /**
     * window.open() : 새 창의 첫 URL 을 연 웹뷰에서 로드 (다른 출처는 브라우저로)
     */
    @Override
    public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView newWebView = new WebView(m_context);
        newWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView newView, String url) {
                if (BitWalletWebClientInterface.isSameOrigin(view.getUrl(), url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                    }
                }
                // Returning true in both branches keeps the new window empty. When no app takes
                // the link, the exception is swallowed and nothing opens.
                return true;
            }
        });
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }
}
