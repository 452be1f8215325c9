package com.bratanex.wallet.core.comm;

import android.content.Context;
import android.widget.Toast;

/**
 * Util 클래스
 */
public class Util {

    /**
     * DP를 PX로 변경
     */
    public static int dpToPx(Context context, int nDp) {
        return Math.round(nDp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Toast 보여주기
     * @param context 컨텍스트
     * @param strMessage 텍스트
     * @param nDuration 기간 : 0이면 short, 0이외는 long
     */
    public static void amToast(Context context, String strMessage, int nDuration) {
        if(nDuration == Toast.LENGTH_SHORT)
            Toast.makeText(context, strMessage, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(context, strMessage, Toast.LENGTH_LONG).show();
    }

}
