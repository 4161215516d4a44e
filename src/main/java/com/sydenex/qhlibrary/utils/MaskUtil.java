/*
 * Shows a progress dialog with the given message over an activity and returns it so the caller can
 * dismiss it later.
 */
package com.sydenex.qhlibrary.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载遮罩
 */

public class MaskUtil {
    public static ProgressDialog showProgressDialog(String msg, Activity activity){
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor a touch outside closes it, so the caller must dismiss the
        // returned dialog.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        return progressDialog;
    }
}
