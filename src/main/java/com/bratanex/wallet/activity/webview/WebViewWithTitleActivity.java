/*
 * Shows one web page under an optional title bar, set up entirely from a WebViewData passed in the
 * launching Intent. onCreate reads that data first, because the widget setup depends on its
 * toolbar, title and resume values. It then wires the views and loads the given URL. The back key
 * steps through page history only when the caller allowed it, while the title bar's arrow always
 * closes the screen.
 */
package com.bratanex.wallet.activity.webview;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratanex.wallet.BaseWebViewActivity;
import com.bratanex.wallet.R;
import com.bratanex.wallet.webview.BitWalletWebClientInterface;

public class WebViewWithTitleActivity extends BaseWebViewActivity {

    /**
     * Intent extra key under which callers must put the WebViewData.
     */
    public static final String DEF_INTENT_KEY_WEB_VIEW_DATA = "web_view_data";

    private WebView wv_title_bar;
    private TextView tv_webview_with_normal_title;
    private ImageButton btn_webview_with_normal_title_back_arrow;
    private SwipeRefreshLayout srf_web_view_with_title_bar;
    private ProgressBar pb_web_view_with_title_bar;
    private boolean isToolBar = true;
    private boolean isOnResume = true;
    private boolean isCanGoBack = false;
    private String toolBarTitle = ""; //타이틀 명
    private String url = "";    //이동할 할 url
    private RelativeLayout rl_wv_tool_bar_root; //툴바 루트 뷰

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_with_title_activity);
        context = this;

        getData();
        reConnectedWidget();
    }

    @Override
    public void onBackPressed() {
        // History is used only when the caller set isCanGoBack; without it, back closes the screen
        // even if pages lie behind.
        if (wv_title_bar.canGoBack() && isCanGoBack) {
            wv_title_bar.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 이전 화면에서 넘어온 값 처리
     */
    private void getData() {
        // If the intent holds no extra under this key, data is null and the first accessor call
        // below throws NullPointerException.
        WebViewData data = getIntent().getParcelableExtra(DEF_INTENT_KEY_WEB_VIEW_DATA);

        isToolBar = data.isToolBar();
        isOnResume = data.isOnResume();
        toolBarTitle = data.getToolBarTitle();
        url = data.getUrl();
        isCanGoBack = data.isCanGoBack();

    }

    private void reConnectedWidget() {

        btn_webview_with_normal_title_back_arrow = findViewById(R.id.btn_webview_with_normal_title_back_arrow);
        btn_webview_with_normal_title_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow finishes the screen directly and skips page history, whatever
                // isCanGoBack says.
                finish();
            }
        });

        rl_wv_tool_bar_root = findViewById(R.id.rl_wv_tool_bar_root);


        if (!isToolBar) {
            // GONE rather than INVISIBLE, so the hidden toolbar takes up no space in the layout.
            rl_wv_tool_bar_root.setVisibility(View.GONE);
        }

        tv_webview_with_normal_title = findViewById(R.id.tv_webview_with_normal_title);
        tv_webview_with_normal_title.setText(toolBarTitle);

        // Passes the caller's resume flag to the base activity.
        setWebViewOnResumeReLoad(isOnResume);

        setWebView();

    }

    /**
     * 웹뷰 설정
     */
    private void setWebView() {
        wv_title_bar = findViewById(R.id.wv_title_bar);
        pb_web_view_with_title_bar = findViewById(R.id.pb_web_view_with_title_bar);
        srf_web_view_with_title_bar = findViewById(R.id.srf_web_view_with_title_bar);

        // Unlike the main screen, only a WebViewClient is set here, and its status callbacks do
        // nothing.
        BitWalletWebClientInterface bitWalletWebClientInterface = new BitWalletWebClientInterface(WebViewWithTitleActivity.this, wv_title_bar, new BitWalletWebClientInterface.WebViewStatus() {
            @Override
            public void onPageFinished(String strUrl) {


            }

            @Override
            public void onPageStarted(String strUrl) {

            }
        });

        bitWalletWebClientInterface.setM_progress_main_web_view(pb_web_view_with_title_bar);
        bitWalletWebClientInterface.setM_swipeRefreshLayout(srf_web_view_with_title_bar);

        wv_title_bar.setWebViewClient(bitWalletWebClientInterface);

        // The view is registered with the base activity before the first URL loads.
        setCurrentWebView(wv_title_bar);
        wv_title_bar.loadUrl(url); //최초 URL로딩
    }
}
