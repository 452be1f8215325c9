/*
 * Holds the settings for WebViewWithTitleActivity: whether the toolbar shows, its title, the URL,
 * the on-resume flag, and whether back walks the page history. It is a Parcelable, so it can
 * travel as an Intent extra. writeToParcel and the Parcel constructor must handle the five fields
 * in the same order, and Android rebuilds the object through CREATOR.
 */
package com.bratanex.wallet.activity.webview;

import android.os.Parcel;
import android.os.Parcelable;

public class WebViewData implements Parcelable {

    private boolean isToolBar = true;
    private boolean isOnResume = true;
    private boolean isCanGoBack = false;
    private String url = "";
    private String toolBarTitle = "";


    public WebViewData(boolean isToolBar, String toolBarTitle, String url, boolean isOnResume, boolean isCanGoBack) {
        this.isToolBar = isToolBar;
        this.toolBarTitle = toolBarTitle;
        this.url = url;
        this.isOnResume = isOnResume;
        this.isCanGoBack = isCanGoBack;
    }

    public boolean isToolBar() {
        return isToolBar;
    }

    public String getToolBarTitle() {
        return toolBarTitle;
    }

    public String getUrl() {
        return url;
    }

    public boolean isOnResume() {
        return isOnResume;
    }

    public boolean isCanGoBack() {
        return isCanGoBack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 or 0; the reader counts any nonzero byte as true.
        dest.writeByte(this.isToolBar ? (byte) 1 : (byte) 0);
        dest.writeString(this.toolBarTitle);
        dest.writeString(this.url);
        dest.writeByte(this.isOnResume ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCanGoBack ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the write order: toolbar, title, url, onResume, canGoBack.
     * Reordering only one side shifts every later field.
     */
    protected WebViewData(Parcel in) {
        this.isToolBar = in.readByte() != 0;
        this.toolBarTitle = in.readString();
        this.url = in.readString();
        this.isOnResume = in.readByte() != 0;
        this.isCanGoBack = in.readByte() != 0;
    }

    public static final Parcelable.Creator<WebViewData> CREATOR = new Parcelable.Creator<WebViewData>() {
        @Override
        public WebViewData createFromParcel(Parcel source) {
            return new WebViewData(source);
        }

        @Override
        public WebViewData[] newArray(int size) {
            return new WebViewData[size];
        }
    };
}
