package com.bratanex.wallet.webview.bridge.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * QR 스캔 화면 (AppUtilControlBridge.callQrCamera 에서 사용)
 */
public class QrCaptureActivity extends CaptureActivity {

}
