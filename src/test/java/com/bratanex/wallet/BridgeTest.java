/*
 * Robolectric tests of the JavaScript bridge that MainActivity registers under "web_view_bridge",
 * calling its methods with JSON strings as a page would. The QR flow runs in a fixed order:
 * permission request, answer, scanner start, scan result. Its outcome is read from the URL the
 * main WebView loaded last. openNewPage is checked through the intent extra it builds,
 * round-tripped through a Parcel.
 */
package com.bratanex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratanex.wallet.activity.MainActivity;
import com.bratanex.wallet.activity.webview.WebViewData;
import com.bratanex.wallet.activity.webview.WebViewWithTitleActivity;
import com.bratanex.wallet.webview.BitWalletWebViewBridge;
import com.bratanex.wallet.webview.bridge.activity.QrCaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private MainActivity activity;
    private ShadowActivity shadowActivity;
    private ShadowWebView shadowWebView;
    private BitWalletWebViewBridge bridge;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        shadowActivity = shadowOf(activity);
        WebView webView = activity.findViewById(R.id.wv_main_web_view);
        shadowWebView = shadowOf(webView);
        bridge = (BitWalletWebViewBridge) shadowWebView.getJavascriptInterface("web_view_bridge");
    }

    /** The user's answer to the camera permission dialog. */
    private void answerCamera(int result) {
        // Robolectric records the permission dialog as an activity started for result. Taking it
        // off the queue here lets the test's next read return the scanner intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowActivity.getNextStartedActivityForResult().intent.getAction());
        assertEquals(Manifest.permission.CAMERA, shadowActivity.getLastRequestedPermission().requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow application before calling onRequestPermissionsResult makes
            // later checkSelfPermission calls agree with the answer passed in.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        activity.onRequestPermissionsResult(shadowActivity.getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{result});
    }

    @Test
    public void qrScanLoadsTheCaptureUrl() {
        // The capture URL carries the |+val+| placeholder, which
        // BaseWebViewActivity.onActivityResult replaces with the scanned text.
        bridge.callQrCamera("{\"tip\":\"Scan the address\",\"capture_load_url\":\"javascript:pay('|+val+|')\"}");
        answerCamera(PackageManager.PERMISSION_GRANTED);

        ShadowActivity.IntentForResult scan = shadowActivity.getNextStartedActivityForResult();
        assertEquals(QrCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("Scan the address", scan.intent.getStringExtra("PROMPT_MESSAGE"));

        // The scanner screen opens with the intent that IntentIntegrator built.
        Activity scanner = Robolectric.buildActivity(QrCaptureActivity.class, scan.intent).setup().get();
        // Built from the same intent, the scanner must stay open and show the tip in its status
        // view, not only carry it as an extra.
        assertFalse(scanner.isFinishing());
        assertEquals("Scan the address", ((TextView) scanner.findViewById(com.google.zxing.client.android.R.id.zxing_status_view)).getText().toString());

        // A cancelled scan has no contents, so the home page stays the last load. An OK result
        // with SCAN_RESULT "1CoinAddr" turns the capture URL into pay('1CoinAddr').
        shadowActivity.receiveResult(scan.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("https://www.coinsite.example/m", shadowWebView.getLastLoadedUrl());
        shadowActivity.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1CoinAddr"));
        assertEquals("javascript:pay('1CoinAddr')", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void qrScanWithoutKeysUsesDefaults() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bridge.callQrCamera("{}");
        ShadowActivity.IntentForResult scan = shadowActivity.getNextStartedActivityForResult();
        // With neither key in the JSON, the tip falls back to qr_code_default_tip. The capture URL
        // falls back to one calling input_value, as the scanned "abc" shows.
        assertEquals(activity.getString(R.string.qr_code_default_tip), scan.intent.getStringExtra("PROMPT_MESSAGE"));
        shadowActivity.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "abc"));
        assertEquals("javascript:input_value('abc')", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void refusedCameraOpensNoScanner() {
        bridge.callQrCamera("{}");
        answerCamera(PackageManager.PERMISSION_DENIED);
        // A denied answer must leave no scanner start queued behind the permission dialog.
        assertNull(shadowActivity.getNextStartedActivityForResult());
    }

    @Test
    public void openNewPageStartsTheTitledScreen() {
        bridge.openNewPage("{\"title\":\"Notice\",\"url\":\"https://www.coinsite.example/notice\","
                + "\"isOnResume\":false,\"isToolBar\":true,\"isCanGoBack\":true}");
        Intent intent = shadowActivity.getNextStartedActivity();
        assertEquals(WebViewWithTitleActivity.class.getName(), intent.getComponent().getClassName());

        // The options cross processes as a parcel.
        Parcel parcel = Parcel.obtain();
        // Writing the extra to a Parcel and reading it back through CREATOR checks that every
        // field survives writeToParcel and createFromParcel in matching order.
        intent.<WebViewData>getParcelableExtra(WebViewWithTitleActivity.DEF_INTENT_KEY_WEB_VIEW_DATA).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WebViewData data = WebViewData.CREATOR.createFromParcel(parcel);
        assertEquals("Notice", data.getToolBarTitle());
        assertEquals("https://www.coinsite.example/notice", data.getUrl());
        assertFalse(data.isOnResume());
        assertTrue(data.isToolBar());
        assertTrue(data.isCanGoBack());

        // JSON missing its closing brace must start nothing, and the bridge call must not throw.
        bridge.openNewPage("{\"title\":\"Notice\"");
        assertNull(shadowActivity.getNextStartedActivity());
    }
}
