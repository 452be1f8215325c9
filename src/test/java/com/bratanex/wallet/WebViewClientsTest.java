/*
 * Robolectric tests of the WebViewClient and WebChromeClient that MainActivity installs on its
 * WebView. Links go in as WebResourceRequest objects, and each test checks, by scheme and origin,
 * whether the link loads in the WebView, starts another app or is dropped. The tests also check
 * the user-agent suffix format and that window.open() traffic returns to the opening view.
 */
package com.bratanex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratanex.wallet.activity.MainActivity;
import com.bratanex.wallet.webview.BitWalletWebClientInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewClientsTest {

    private MainActivity activity;
    private ShadowActivity shadowActivity;
    private WebView webView;
    private ShadowWebView shadowWebView;
    private BitWalletWebClientInterface client;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        shadowActivity = shadowOf(activity);
        webView = activity.findViewById(R.id.wv_main_web_view);
        shadowWebView = shadowOf(webView);
        client = (BitWalletWebClientInterface) shadowWebView.getWebViewClient();
    }

    /** A link as WebView hands it over from API 24 on. */
    private boolean click(String url) {
        // Only getUrl varies between calls; every request is a main-frame GET with a gesture and
        // no headers.
        return client.shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    @Test
    public void linksAreRoutedByScheme() {
        // tel maps to ACTION_CALL, and sms and mailto to ACTION_SENDTO, with mailto keeping the
        // original URI as data. None of these finish the activity.
        assertTrue(click("tel:0101234"));
        assertEquals(Intent.ACTION_CALL, shadowActivity.getNextStartedActivity().getAction());
        assertTrue(click("sms:0101234"));
        assertEquals(Intent.ACTION_SENDTO, shadowActivity.getNextStartedActivity().getAction());
        assertTrue(click("mailto:a@coinsite.example"));
        Intent mail = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:a@coinsite.example", mail.getDataString());
        assertFalse(activity.isFinishing());

        // Unlike the other schemes, a market link opens as ACTION_VIEW and then finishes
        // MainActivity.
        assertTrue(click("market://details?id=com.coinsite.app"));
        assertEquals(Intent.ACTION_VIEW, shadowActivity.getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksWithNoAppToTakeThem() {
        // checkActivities(true) makes startActivity fail when no activity resolves, which drives
        // each scheme into its fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(click("sms:0101234"));
        assertTrue(click("mailto:a@coinsite.example"));
        assertTrue(click("market://details?id=com.coinsite.app"));
        // When nothing can take the market link, the client rewrites it to the store's web page
        // for the same id and loads that in the WebView. The activity stays open.
        assertEquals("http://play.google.com/store/apps/details?id=com.coinsite.app", shadowWebView.getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // An unknown custom scheme with no handler is claimed but starts nothing.
        assertTrue(click("coinwallet://pay?to=1"));
        assertNull(shadowActivity.getNextStartedActivity());
    }

    @Test
    public void httpLinkLoadsWithRefererOnlyInItsOwnOrigin() {
        // A same-origin link loads in place, with the current page sent as Referer.
        assertTrue(click("https://www.coinsite.example/next"));
        assertEquals("https://www.coinsite.example/next", shadowWebView.getLastLoadedUrl());
        assertEquals("https://www.coinsite.example/m", shadowWebView.getLastAdditionalHttpHeaders().get("Referer"));

        // Another site, or the same host over plain http, goes to the browser and never gets the bridge.
        assertTrue(click("https://outside.example/x"));
        assertEquals("https://outside.example/x", shadowActivity.getNextStartedActivity().getDataString());
        // The same host over http counts as another origin because the scheme differs, so it
        // leaves as an intent. The WebView's last load stays the earlier https page.
        assertTrue(click("http://www.coinsite.example/next"));
        assertEquals("http://www.coinsite.example/next", shadowActivity.getNextStartedActivity().getDataString());
        assertEquals("https://www.coinsite.example/next", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void userAgentTakesKeyValuePairs() {
        String before = webView.getSettings().getUserAgentString();
        ArrayList<BitWalletWebClientInterface.ParamValue> values = new ArrayList<>();
        values.add(client.new ParamValue("app", "wallet"));
        values.add(client.new ParamValue("ver", "1"));
        client.setUserAgent(values);
        // setUserAgent appends a space, the split key between slashes, and another space. Then
        // each name=value pair follows with an &, so two pairs end in a trailing &.
        assertEquals(before + " /" + BitWalletWebClientInterface.DEF_USER_AGENT_SPLIT_KEY + "/ app=wallet&ver=1&",
                webView.getSettings().getUserAgentString());
    }

    @Test
    public void windowOpenLoadsInTheOpeningWebView() {
        // The message carries a WebViewTransport as obj, as onCreateWindow expects, and a
        // main-looper handler so sendToTarget has a target.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, webView.new WebViewTransport());
        assertTrue(shadowWebView.getWebChromeClient().onCreateWindow(webView, false, true, message));
        WebView window = ((WebView.WebViewTransport) message.obj).getWebView();
        WebViewClient windowClient = shadowOf(window).getWebViewClient();
        // Same-origin URLs from the popup land in the main WebView. Other URLs start an external
        // intent and leave the main view's last load unchanged.
        assertTrue(windowClient.shouldOverrideUrlLoading(window, "https://www.coinsite.example/popup"));
        assertEquals("https://www.coinsite.example/popup", shadowWebView.getLastLoadedUrl());
        assertTrue(windowClient.shouldOverrideUrlLoading(window, "https://outside.example/ad"));
        assertEquals("https://outside.example/ad", shadowActivity.getNextStartedActivity().getDataString());
        assertEquals("https://www.coinsite.example/popup", shadowWebView.getLastLoadedUrl());
    }
}
