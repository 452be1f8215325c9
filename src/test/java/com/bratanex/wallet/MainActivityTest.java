/*
 * Robolectric tests of MainActivity as the manifest launches it. They cover its start page and
 * user agent, back handling, the bottom menu tabs, page-load callbacks driving the progress bar
 * and pull-to-refresh, and vertical drags sliding the bottom menu. The WebView is read through its
 * shadow, which counts goBack, goForward and reload calls and records the last loaded URL.
 * Assertions compare those counters before and after each action.
 */
package com.bratanex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratanex.wallet.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;

    /** Starts the manifest's launcher activity as a device would. */
    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launcher intent first checks that the manifest makes MainActivity the
        // entry point, then builds the activity with that same intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        webView = activity.findViewById(R.id.wv_main_web_view);
        shadowWebView = shadowOf(webView);
    }

    @Test
    public void startsAtHome() {
        assertEquals("https://www.coinsite.example/m", shadowWebView.getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().endsWith("AndroidWallet"));
        assertNotNull(shadowWebView.getJavascriptInterface("web_view_bridge"));
        assertTrue(activity.findViewById(R.id.bottom_menu).isShown());
    }

    @Test
    public void systemBackWalksHistoryThenFinishes() {
        // Back walks WebView history while canGoBack is true and finishes only once it is false.
        // On the second press the goBack count stays at 1.
        shadowWebView.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowWebView.setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bottomMenuDrivesTheWebView() {
        // Without history the first tab shows a toast instead of finishing; with history it calls
        // goBack.
        activity.findViewById(R.id.main_tab_01).performClick();
        assertEquals(activity.getString(R.string.main_bottom_menu_toast_msg_01), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowWebView.setCanGoBack(true);
        activity.findViewById(R.id.main_tab_01).performClick();
        assertEquals(1, shadowWebView.getGoBackInvocations());

        activity.findViewById(R.id.main_tab_02).performClick();
        assertEquals(activity.getString(R.string.main_bottom_menu_toast_msg_02), ShadowToast.getTextOfLatestToast());
        // The second tab shows its toast and, with no forward history set on the shadow, does not
        // call goForward.
        assertEquals(0, shadowWebView.getGoForwardInvocations());

        // Loading another page first gives the next check something to change: tab three must load
        // the home URL again. Tab four must then call reload once.
        webView.loadUrl("https://www.coinsite.example/other");
        activity.findViewById(R.id.main_tab_03).performClick();
        assertEquals("https://www.coinsite.example/m", shadowWebView.getLastLoadedUrl());

        activity.findViewById(R.id.main_tab_04).performClick();
        assertEquals(1, shadowWebView.getReloadInvocations());

        // Tabs five and six and the menu bar itself must do nothing: no toast, no load, and the
        // reload and goBack counters unchanged.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.main_tab_05).performClick();
        activity.findViewById(R.id.main_tab_06).performClick();
        activity.findViewById(R.id.bottom_menu).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("https://www.coinsite.example/m", shadowWebView.getLastLoadedUrl());
        assertEquals(1, shadowWebView.getReloadInvocations());
        assertEquals(1, shadowWebView.getGoBackInvocations());
    }

    @Test
    public void pageStateDrivesProgressAndSwipe() {
        View progress = activity.findViewById(R.id.pb_main_web_view);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.srf_main_web_view);
        WebViewClient client = shadowWebView.getWebViewClient();

        client.onPageStarted(webView, "https://www.coinsite.example/m", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Refreshing is set by hand so onPageFinished can be shown to clear it.
        swipe.setRefreshing(true);
        client.onPageFinished(webView, "https://www.coinsite.example/m");
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(swipe.isRefreshing());

        // Reflection calls the refresh listener the activity registered directly, as a pull
        // gesture would, and that must call reload.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertEquals(1, shadowWebView.getReloadInvocations());
    }

    @Test
    public void dragOnThePageHidesAndShowsTheBottomMenu() {
        View menu = activity.findViewById(R.id.bottom_menu);
        // The menu must already be laid out, because hiding it translates it by its full height.
        assertTrue(menu.getHeight() > 0);

        // A 5-pixel drag up (300 to 295) leaves the menu in place. A 250-pixel drag up (300 to 50)
        // moves it down by its height. A drag down (50 to 300) shows it again.
        drag(300, 295);
        assertEquals(0f, menu.getTranslationY(), 0f);
        drag(300, 50);
        assertEquals(menu.getHeight(), menu.getTranslationY(), 0f);
        drag(50, 300);
        assertEquals(0f, menu.getTranslationY(), 0f);
    }

    private void drag(float fromY, float toY) {
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, toY, 0));
        // Idling the main looper for 300 ms lets delayed work on the main thread, such as the
        // menu's movement, finish before the translation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
