package com.bratanex.wallet.webview.bridge;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.bratanex.wallet.BaseWebViewActivity;
import com.bratanex.wallet.R;
import com.bratanex.wallet.activity.webview.WebViewData;
import com.bratanex.wallet.activity.webview.WebViewWithTitleActivity;
import com.bratanex.wallet.webview.bridge.activity.QrCaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 웹 컨텐츠의 요청(QR 스케닝, 새 페이지 열기)을 처리하는 클래스
 */
public class AppUtilControlBridge {

    public static final String DEF_CAPTURE_VAL_REPLACE_FIELD = "|+val+|";  // 스케닝으로 받은 결과를 JS 에 전달 할 떄 |+val+| 과 같이 넣는 변수
    private static Activity m_Activity;                     // 실행된 Activity
    private static WebView  m_WebView;                      // 현재 연결된 WebView
    private static AppUtilControlBridge instance;

    /**
     * 인스턴스 반환
     * @param activity 실행된 Activity
     * @param webView 현재 연결된 WebView
     */
    public static AppUtilControlBridge getInstance(BaseWebViewActivity activity, WebView webView) {
        m_Activity = activity;
        m_WebView = webView;

        if (instance == null) {
            instance = new AppUtilControlBridge();
        }

        return instance;
    }

    /**
     * 웹 컨텐츠로 부터 받은 JSON String 을 파싱하여 QR 코드 스케닝 시작
     * @param strJson : 데이터 예시
     *                {
     *                   "tip" : "QR 설명",
     *                   "capture_load_url" : "javascript:input_value('|+val+|')"
     *                }
     */
    public void callQrCamera(String strJson) {
        String strTip;
        String strLoadUrl;

        // 기본 설정 : 실패 시
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            strTip = jsonObject.getString("tip");
            strLoadUrl = jsonObject.getString("capture_load_url");
        } catch (JSONException e) {
            strTip = m_Activity.getString(R.string.qr_code_default_tip);
            strLoadUrl = "javascript:input_value('"+DEF_CAPTURE_VAL_REPLACE_FIELD+"')";
        }
        ((BaseWebViewActivity)m_Activity).setStrCaptureLoadUrl(strLoadUrl);

        IntentIntegrator integrator = new IntentIntegrator(m_Activity);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt(strTip);
        integrator.setCameraId(0);
        integrator.setOrientationLocked(true);
        integrator.setBeepEnabled(false);//비프음 끄는 부분
        integrator.setCaptureActivity(QrCaptureActivity.class);
        integrator.initiateScan();

        ((BaseWebViewActivity)m_Activity).setWebViewOnResumeReLoad(false);
    }

    /**
     *  웹 컨텐츠로 부터 받은 JSON String 을 파싱하여 새로운 WebView Activity 를 생성
     * @param strJson : 데이터 예시
     *                {
     *                   "title" : "타이틀",
     *                   "url" : "url 입니다.",
     *                   "isOnResume" : "true | false",
     *                   "isToolBar" : "true | false",
     *                   "isCanGoBack" : "true | false",
     *                }
     */
    public void openNewPage(String strJson){
        try {
            JSONObject jsonObject = new JSONObject(strJson);

            String title = jsonObject.getString("title");
            String url = jsonObject.getString("url");
            // 빠진 플래그는 WebViewData 의 기본값으로
            boolean isOnResume = jsonObject.optBoolean("isOnResume", true);
            boolean isToolBar = jsonObject.optBoolean("isToolBar", true);
            boolean isCanGoBack = jsonObject.optBoolean("isCanGoBack", false);

            Intent intent = new Intent(m_Activity, WebViewWithTitleActivity.class);
            intent.putExtra(WebViewWithTitleActivity.DEF_INTENT_KEY_WEB_VIEW_DATA,new WebViewData(isToolBar, title, url, isOnResume, isCanGoBack));

            m_Activity.startActivity(intent);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
