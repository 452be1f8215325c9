package com.bratanex.wallet.webview;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bratanex.wallet.BaseWebViewActivity;
import com.bratanex.wallet.core.comm.Dlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 앱에서 사용하는 WebView Controller Class
 */
public class BitWalletWebClientInterface extends WebViewClient {

    public static final String DEF_USER_AGENT_SPLIT_KEY = "지정후 사용"; // User Agent 키 : 해당 키가 있는 경우 사용자 지정 추가적으로 사용함


    private WebView m_objLinkedWebView;
    private BaseWebViewActivity m_objLinkedActivity;
    private ProgressBar m_progress_main_web_view;
    private SwipeRefreshLayout m_swipeRefreshLayout; // 당겨서 새로고침

    private WebViewStatus m_WebViewStatus; // 웹뷰 상태 콜백

    WebSettings webSettings;


    // progress bar setting
    public void setM_progress_main_web_view(ProgressBar m_progress_main_web_view) {
        this.m_progress_main_web_view = m_progress_main_web_view;
    }

    public void setM_swipeRefreshLayout(final SwipeRefreshLayout m_swipeRefreshLayout) {
        this.m_swipeRefreshLayout = m_swipeRefreshLayout;

        m_swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        m_objLinkedWebView.reload();
                    }
                }
        );
    }

    /**
     * 웹뷰에서 페이지 이동에 대한 처리를 설정 하는 부분
     */
    // url loading 조건 설정
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Dlog.e("shouldOverrideUrlLoading : " + url);
        // 지금 페이지와 같은 출처의 Http url 이면 현재 웹뷰의 load시키고
        if ((url.startsWith("http://") || url.startsWith("https://")) && isSameOrigin(view.getUrl(), url)) {
            view.loadUrl(url);
            return false; // 현재 웹뷰에서 동작
        }
        // 그 외의 URI 체계 (sms, tel, mailto, market 등) 와 다른 출처의 링크 (브라우저로)
        else {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID,
                    m_objLinkedActivity.getPackageName());

            // SMS 처리
            if (url.startsWith("sms:")) {
                intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse(url));
                try {
                    m_objLinkedActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }

            // 전화걸기
            if (url.startsWith("tel:")) {
                intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse(url));
                try {
                    m_objLinkedActivity.startActivity(intent);
                } catch (Exception e) {
                }

                return true;
            }

            // 이메일 보내기
            if (url.startsWith("mailto:")) {
                intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse(url));
                try {
                    m_objLinkedActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }

            // 마켓
            if (Uri.parse(url).getScheme().equals("market")) {
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    m_objLinkedActivity.startActivity(intent);
                    m_objLinkedActivity.finish(); //없애는 부분 넣어줌

                    return true;

                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse(url);
                    view.loadUrl("http://play.google.com/store/apps/"
                            + uri.getHost() + "?" + uri.getQuery());
                    return true;

                }
            }

            try {

                m_objLinkedActivity.startActivity(intent); //웹뷰 화면에서 이동하는 부분
                return true;
            } catch (ActivityNotFoundException e) {
                return true; // 받을 앱이 없어도 웹뷰에서는 열지 않음
            }
        }
    }

    /**
     * 생성자 : 웹뷰 설정
     * @param activity 현재 보여지는 엑티비티
     * @param objLinkedWebview 연결된 웹뷰
     * @param webViewStatus 웹뷰 현재 상태 콜백
     */
    public BitWalletWebClientInterface(BaseWebViewActivity activity, WebView objLinkedWebview, WebViewStatus webViewStatus){

        //멤버변수에 초기화
        m_WebViewStatus = webViewStatus;
        m_objLinkedActivity = activity;
        m_objLinkedWebView = objLinkedWebview;


        webSettings = objLinkedWebview.getSettings();
        webSettings.setSupportZoom(false);

        // Javascript 사용 여부
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        // 웹뷰 사이즈에 맞추기
        webSettings.setLoadWithOverviewMode(true);
        // wide viewport 설정
        webSettings.setUseWideViewPort(true);

        // window.open() 못하게 막은 웹뷰에 대해, window.open()이 동작하도록 함
        webSettings.setSupportMultipleWindows(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 웹뷰 캐시모드 동작 : 디폴트
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 화면 밀도에 따른 기본 줌 설정
        if (getIntDensityDpi(activity) <= DisplayMetrics.DENSITY_MEDIUM) {

            objLinkedWebview.getSettings().setDefaultZoom(ZoomDensity.CLOSE);
        }
        else if(getIntDensityDpi(activity) <= DisplayMetrics.DENSITY_HIGH) {

            objLinkedWebview.getSettings().setDefaultZoom(ZoomDensity.MEDIUM);
        }
        else if(getIntDensityDpi(activity) <= DisplayMetrics.DENSITY_XHIGH) {

            objLinkedWebview.getSettings().setDefaultZoom(ZoomDensity.MEDIUM);
        }
        else {
            objLinkedWebview.getSettings().setDefaultZoom(ZoomDensity.MEDIUM);
        }

        // 웹뷰+네이티브 처리를 위한 브리지 클래스를 등록 하는 부분
        objLinkedWebview.addJavascriptInterface(new BitWalletWebViewBridge(m_objLinkedActivity, m_objLinkedWebView), "web_view_bridge");

        // 사용자정의 user-agent를 지정하여 추가하는 부분
        String strUserAgent = webSettings.getUserAgentString();
        strUserAgent += "AndroidWallet";
        webSettings.setUserAgentString(strUserAgent);

    }
    /**
     * User Agent 에 추가적으로 값을 넣는 부분
     * @param arrayListParamValue key : value 배열
     */
    public void setUserAgent(ArrayList<ParamValue> arrayListParamValue){
        String strUserAgent = webSettings.getUserAgentString();
        strUserAgent += " /"+ DEF_USER_AGENT_SPLIT_KEY +"/ ";
        for(int i=0; i<arrayListParamValue.size();i++){
            ParamValue objParamValue = arrayListParamValue.get(i);
            strUserAgent += objParamValue.getStrParam()+"="+objParamValue.getStrValue()+"&";
        }
        webSettings.setUserAgentString(strUserAgent);
    }

    /**
     * 웹페이지 : onPageStarted
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (m_progress_main_web_view != null)
        m_progress_main_web_view.setVisibility(View.VISIBLE);
        m_WebViewStatus.onPageStarted(url);
    }
    /**
     * 웹페이지 : onPageFinished
     */
    @Override
    public void onPageFinished(WebView view, String url) {

        if(m_progress_main_web_view != null) {
            m_progress_main_web_view.setVisibility(View.GONE);
        }
        if(m_swipeRefreshLayout != null) {
            m_swipeRefreshLayout.setRefreshing(false);
        }

        m_WebViewStatus.onPageFinished(url);
        super.onPageFinished(view, url); //필요
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    /**
     * API 21 이상에서 같은 출처의 http(s) 링크는 현재 URL 을 Referer 헤더로 하여 로드
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view,
                                            WebResourceRequest request) {
        // for API less than 21
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return super.shouldOverrideUrlLoading(view, request);
        } else {
            // sms, tel, mailto, market 등 http(s) 가 아닌 링크와 다른 출처의 링크는 URI 체계별 처리로
            String url = request.getUrl().toString();
            if (!isSameOrigin(view.getUrl(), url)) {
                return shouldOverrideUrlLoading(view, url);
            }
            // for API higher than or equal to 21
            if (!TextUtils.isEmpty(view.getUrl())
                    && request.getRequestHeaders() != null) {
                Dlog.e("view shouldOverrideUrlLoading : " + view.getUrl());
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", view.getUrl());
                view.loadUrl(url, extraHeaders);
                return true;
            }
        }

        return false;
    }

    /**
     * url 이 지금 페이지와 같은 출처(scheme, host, port)인지 : 브리지는 이 출처의 페이지에만 열림
     */
    static boolean isSameOrigin(String strPageUrl, String url) {
        if (TextUtils.isEmpty(strPageUrl)) {
            return false;
        }
        Uri page = Uri.parse(strPageUrl), link = Uri.parse(url);
        return TextUtils.equals(page.getScheme(), link.getScheme())
                && TextUtils.equals(page.getHost(), link.getHost()) && page.getPort() == link.getPort();
    }

    /**
     * 화면 densityDpi 반환
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int getIntDensityDpi(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * WebView 내의 Web Contents 상태 콜백
     */
    public interface WebViewStatus{
        public void onPageStarted(String strURL);
        public void onPageFinished(String strURL);
    }

    /**
     * User Agent에서 사용하는 Key - Value 클래스 Data Container
     */
    public class ParamValue{
        private String strParam;
        private String strValue;

        public ParamValue(String strParam, String strValue){
            this.strParam = strParam;
            this.strValue = strValue;
        }
        public String getStrParam() {
            return strParam;
        }

        public void setStrParam(String strParam) {
            this.strParam = strParam;
        }

        public String getStrValue() {
            return strValue;
        }

        public void setStrValue(String strValue) {
            this.strValue = strValue;
        }
    }
}
