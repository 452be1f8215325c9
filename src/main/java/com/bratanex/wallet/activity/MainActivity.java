/*
 * Hosts the app's main web view, which opens a fixed home page and sits above a bottom menu for
 * back, forward, home and reload. onCreate builds the web view and its clients, then the bottom
 * menu. Each finished page load reports to a WebViewStatus callback that writes cookies to
 * storage. BottomMenuTouchListener measures vertical drags on the page and slides the menu out of
 * view or back in with a short animation. The hardware back key walks the page history before it
 * leaves the activity.
 */
package com.bratanex.wallet.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.anthonycr.grant.PermissionsManager;
import com.bratanex.wallet.BaseWebViewActivity;
import com.bratanex.wallet.R;
import com.bratanex.wallet.ani.BezierDecelerateInterpolator;
import com.bratanex.wallet.core.comm.Util;
import com.bratanex.wallet.webview.BitWalletChromeClient;
import com.bratanex.wallet.webview.BitWalletWebClientInterface;

public class MainActivity extends BaseWebViewActivity {

    /**
     * Start page, loaded once in setWebView and again each time the home tab is tapped.
     */
    private final String DEF_APP_HOME_URL = "https://www.coinsite.example/m";

    private WebView wv_main_web_view;
    private SwipeRefreshLayout srf_main_web_view;
    /**
     * Web view client built in setWebView, which also hands it the swipe layout and the progress
     * bar.
     */
    private BitWalletWebClientInterface bitWalletWebClientInterface;
    private BitWalletChromeClient bitWalletChromeClient;
    private ProgressBar pb_main_web_view;

    @Override
    public void onBackPressed() {
        if (wv_main_web_view.canGoBack()) {
            wv_main_web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // setWebView reads context when it builds the chrome client, so context must be set before
        // reConnectedWidget runs.
        context = this;

        reConnectedWidget();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Passes the grant results to the PermissionsManager singleton so that any request waiting
        // on them is settled, then runs the default handling.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void reConnectedWidget() {
        // setWebView must come first: setBottomMenuBtn attaches its touch listener to
        // wv_main_web_view, which is null until setWebView looks it up.
        setWebView();
        setBottomMenuBtn();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 웹뷰 설정
     */
    private void setWebView() {

        wv_main_web_view = findViewById(R.id.wv_main_web_view);
        srf_main_web_view = findViewById(R.id.srf_main_web_view);
        pb_main_web_view = findViewById(R.id.pb_main_web_view);

        bitWalletChromeClient = new BitWalletChromeClient(context);
        bitWalletWebClientInterface = new BitWalletWebClientInterface(MainActivity.this, wv_main_web_view, new BitWalletWebClientInterface.WebViewStatus() {
            @Override
            public void onPageFinished(String strUrl) {

                // Writes cookies from memory to storage after every finished page, so cookies set
                // by the site outlive the process; CookieSyncManager covers releases before API 21
                // and CookieManager.flush covers later ones.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager.getInstance().flush();
                }

            }

            @Override
            public void onPageStarted(String strUrl) {
            }
        });

        //swipe layout 넘긴다.
        bitWalletWebClientInterface.setM_swipeRefreshLayout(srf_main_web_view);
        bitWalletWebClientInterface.setM_progress_main_web_view(pb_main_web_view);

        // Both clients are attached before the first loadUrl, so the callbacks for the initial
        // load already reach them.
        wv_main_web_view.setWebChromeClient(bitWalletChromeClient);
        wv_main_web_view.setWebViewClient(bitWalletWebClientInterface);

        //tab내의 웹뷰
        wv_main_web_view.loadUrl(DEF_APP_HOME_URL);

        // Registers this view with the base activity.
        setCurrentWebView(wv_main_web_view);
    }

    /**
     * 하단 메뉴 셋팅
     */
    private void setBottomMenuBtn() {
        BottomMenuClickListener bottomMenuClickListener = new BottomMenuClickListener();

        LinearLayout ll_btn_bottom_menu = findViewById(R.id.bottom_menu);
        // The menu starts visible, which matches the initial isBottomMenuShow = true in the touch
        // listener.
        ll_btn_bottom_menu.setVisibility(View.VISIBLE);
        // Drags on the page show or hide the bottom menu.
        wv_main_web_view.setOnTouchListener(new BottomMenuTouchListener(R.id.rl_main_root, ll_btn_bottom_menu));

        // The container and the six tabs share one listener, but onClick has no case for the
        // container, main_tab_05 or main_tab_06, so taps on those do nothing.
        ll_btn_bottom_menu.setOnClickListener(bottomMenuClickListener);

        findViewById(R.id.main_tab_01).setOnClickListener(bottomMenuClickListener);
        findViewById(R.id.main_tab_02).setOnClickListener(bottomMenuClickListener);
        findViewById(R.id.main_tab_03).setOnClickListener(bottomMenuClickListener);
        findViewById(R.id.main_tab_04).setOnClickListener(bottomMenuClickListener);
        findViewById(R.id.main_tab_05).setOnClickListener(bottomMenuClickListener);
        findViewById(R.id.main_tab_06).setOnClickListener(bottomMenuClickListener);
    }


    /**
     * 하단메뉴 버튼 클릭 리스너
     */
    private class BottomMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.main_tab_01: { //뒤로가기
                    if (wv_main_web_view.canGoBack()) {
                        wv_main_web_view.goBack();
                    } else {
                        // With no page behind, the page stays where it is and the string resource
                        // main_bottom_menu_toast_msg_01 goes to Util.amToast.
                        Util.amToast(context, getString(R.string.main_bottom_menu_toast_msg_01), Toast.LENGTH_SHORT);
                    }
                    break;
                }

                case R.id.main_tab_02: { //앞으로 가기
                    if (wv_main_web_view.canGoForward()) {
                        wv_main_web_view.goForward();
                    } else {
                        Util.amToast(context, getString(R.string.main_bottom_menu_toast_msg_02), Toast.LENGTH_SHORT);
                    }
                    break;
                }

                case R.id.main_tab_03: { //홈
                    // Home loads the start URL again, wherever the history currently stands.
                    wv_main_web_view.loadUrl(DEF_APP_HOME_URL);
                    break;
                }

                case R.id.main_tab_04: {
                    wv_main_web_view.reload();
                    break;
                }

                default:
                    break;
            }
        }
    }


    /**
     * Compares the Y position where a touch is released with the Y position where it was pressed.
     * A downward drag past SCROLL_UP_THRESHOLD shows the menu, and an upward drag past it hides
     * the menu. It never consumes events, so the page still scrolls and takes taps.
     */
    public class BottomMenuTouchListener implements View.OnTouchListener {

        /**
         * True while the menu is shown or is being shown; showBottomMenu and hideBottomMenu return
         * at once when the flag already matches the state they would set.
         */
        private boolean isBottomMenuShow = true;
        private Float mLocation = 0F, mY = 0F;
        /**
         * The value is 20 passed through Util.dpToPx. Because this calls getApplicationContext,
         * the listener can only be built once the activity is attached, as it is in onCreate.
         */
        private final int SCROLL_UP_THRESHOLD = Util.dpToPx(getApplicationContext(), 20);

        private LinearLayout bottom_menu;
        private int mAction = 0, rootLayoutId;

        public BottomMenuTouchListener(int rootLayoutId, LinearLayout bottom_menu) {
            this.bottom_menu = bottom_menu;
            this.rootLayoutId = rootLayoutId;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (v == null) {
                return false;
            }

            if (v.hasFocus()) {
                v.requestFocus();
            }

            mAction = event.getAction();
            mY = event.getY();

            if (mAction == MotionEvent.ACTION_DOWN) {
                // The position where the finger is pressed becomes the start point of the drag.
                mLocation = mY;
            } else if (mAction == MotionEvent.ACTION_UP) {
                // A positive value means the finger moved down. With a threshold of 40 px, a press
                // at y=300 released at y=360 gives 60 and the menu shows. Released at y=240, it
                // gives -60 and the menu hides. Released at y=320, it gives 20 and nothing
                // changes.
                float finalHeight = mY - mLocation;
                if (finalHeight > SCROLL_UP_THRESHOLD) {
                    showBottomMenu();
                } else if (finalHeight < -SCROLL_UP_THRESHOLD) {
                    hideBottomMenu();
                }
                // Reset so the next gesture is measured from its own ACTION_DOWN.
                mLocation = 0F;
            } else if (mAction == MotionEvent.ACTION_MOVE) {
                if (mLocation < mY) {
                } else if (mLocation > mY) {
                }
            }

            // Returning false leaves the event to the web view for scrolling and clicks.
            return false;
        }

        private void hideBottomMenu() {

            if (!isBottomMenuShow) return;
            // The height is read once, when the hide starts; the menu moves down by exactly this
            // amount, so a menu that has not been laid out yet (height 0) does not move.
            final int totalHeight = bottom_menu.getHeight();
            // The animation changes nothing on the root view; it only serves as a 250 ms clock
            // whose applyTransformation moves the menu. With a 150 px menu at interpolatedTime
            // 0.4, the menu sits 60 px down; at 1.0 it sits fully below its place.
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    int currentHeight = (int) (totalHeight * interpolatedTime);
                    bottom_menu.setTranslationY(currentHeight);
                    // The flag flips on the first animation frame, not at the moment
                    // hideBottomMenu is called.
                    isBottomMenuShow = false;
                }
            };

            a.setDuration(250);
            a.setInterpolator(new BezierDecelerateInterpolator());
            findViewById(rootLayoutId).startAnimation(a);
        }

        private void showBottomMenu() {
            if (isBottomMenuShow) return;
            final int totalHeight = bottom_menu.getHeight();
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    int currentHeight = (int) (totalHeight * interpolatedTime);
                    // The translation runs from totalHeight back to 0. With a 150 px menu at
                    // interpolatedTime 0.4, currentHeight is 60 and the menu sits 90 px below its
                    // place.
                    bottom_menu.setTranslationY(-(currentHeight - totalHeight));
                    isBottomMenuShow = true;
                }
            };

            a.setDuration(250);
            a.setInterpolator(new BezierDecelerateInterpolator());
            findViewById(rootLayoutId).startAnimation(a);
        }
    }


}
