/*
 * A plain Dialog bound to the given context; it adds no behaviour of its own.
 */
package com.sydenex.qhlibrary.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Description : 载入动画
 */
public class LoadingProgressDialog extends Dialog {
    public LoadingProgressDialog(Context context) {
        super(context);
    }
}
