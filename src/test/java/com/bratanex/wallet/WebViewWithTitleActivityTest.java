/*
 * Robolectric tests of WebViewWithTitleActivity, started with a WebViewData extra as openNewPage
 * builds it. They check that the toolbar, onResume and back-history flags each switch their
 * behaviour on and off.
 */
package com.bratanex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratanex.wallet.activity.webview.WebViewData;
import com.bratanex.wallet.activity.webview.WebViewWithTitleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewWithTitleActivityTest {

    private static final String URL = "https://www.coinsite.example/notice";

    /**
     * The helper's parameters come in the order toolbar, onResume, canGoBack. WebViewData's
     * constructor takes toolbar, title, URL, onResume, canGoBack.
     */
    private ActivityController<WebViewWithTitleActivity> open(boolean isToolBar, boolean isOnResume, boolean isCanGoBack) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWithTitleActivity.class)
                .putExtra(WebViewWithTitleActivity.DEF_INTENT_KEY_WEB_VIEW_DATA, new WebViewData(isToolBar, "Notice", URL, isOnResume, isCanGoBack));
        return Robolectric.buildActivity(WebViewWithTitleActivity.class, intent).setup();
    }

    private static ShadowWebView webViewOf(WebViewWithTitleActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.wv_title_bar));
    }

    @Test
    public void toolBarPageWithHistoryAndResumeReload() {
        ActivityController<WebViewWithTitleActivity> controller = open(true, true, true);
        WebViewWithTitleActivity activity = controller.get();
        ShadowWebView webView = webViewOf(activity);
        assertEquals(URL, webView.getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_wv_tool_bar_root).getVisibility());
        assertEquals("Notice", ((TextView) activity.findViewById(R.id.tv_webview_with_normal_title)).getText().toString());

        // Reloads are counted from the value after setup, so only the pause and resume cycle is
        // measured; with isOnResume true that cycle adds exactly one.
        int reloads = webView.getReloadInvocations();
        controller.pause().resume();
        assertEquals(reloads + 1, webView.getReloadInvocations());

        webView.setCanGoBack(true);
        // With canGoBack allowed and history present, back walks history instead of closing. The
        // toolbar's back arrow still finishes the activity.
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_webview_with_normal_title_back_arrow).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plainPageWithoutHistoryOrResumeReload() {
        ActivityController<WebViewWithTitleActivity> controller = open(false, false, false);
        WebViewWithTitleActivity activity = controller.get();
        ShadowWebView webView = webViewOf(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_wv_tool_bar_root).getVisibility());

        int reloads = webView.getReloadInvocations();
        // With isOnResume false the same pause and resume cycle must add no reload.
        controller.pause().resume();
        assertEquals(reloads, webView.getReloadInvocations());

        webView.setCanGoBack(true);
        // With canGoBack false, back finishes the screen even though the WebView has history, and
        // goBack is never called.
        activity.onBackPressed();
        assertEquals(0, webView.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
