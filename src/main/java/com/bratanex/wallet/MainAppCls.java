/*
 * An Application subclass that adds no fields or behavior of its own.
 */
package com.bratanex.wallet;

import android.app.Application;

public class MainAppCls extends Application {

}
