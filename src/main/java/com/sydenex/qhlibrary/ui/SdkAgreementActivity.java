/*
 * Shows the SDK's agreement screen with a back button and two entries. Back closes the activity.
 * The privacy entry opens SdkBaseWebViewActivity with a fixed page in the "url" extra. The user
 * entry opens SdkPrivacyActivity with the int extra "tag" set to 2.
 */
package com.sydenex.qhlibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.utils.ResourceUtils;

public class SdkAgreementActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name through ResourceUtils rather than through
        // R constants, so these names must match the resources shipped with the library.
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_agreement"));
        ImageView ivQhAgreenBack = findViewById(ResourceUtils.getIdByName("ivQhAgreenBack"));
        LinearLayout llQhAgreenPrivace = findViewById(ResourceUtils.getIdByName("llQhAgreenPrivace"));
        LinearLayout llQhAgreenUser = findViewById(ResourceUtils.getIdByName("llQhAgreenUser"));
        ivQhAgreenBack.setOnClickListener(this);
        llQhAgreenPrivace.setOnClickListener(this);
        llQhAgreenUser.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        // Ids are compared against the same name lookups used in onCreate; a click on any other
        // view does nothing.
        if (view.getId() == ResourceUtils.getIdByName("ivQhAgreenBack")) {
            finish();
        } else if (view.getId() == ResourceUtils.getIdByName("llQhAgreenPrivace")) {
            Intent intent = new Intent();
            // SdkBaseWebViewActivity loads whatever it finds in the "url" extra, so this key must
            // match the one it reads.
            intent.putExtra("url", "https://m.sdk.example/pc/dyprivacy.html");
            intent.setClass(SdkAgreementActivity.this, SdkBaseWebViewActivity.class);
            startActivity(intent);
        } else if (view.getId() == ResourceUtils.getIdByName("llQhAgreenUser")) {
            Intent intent = new Intent();
            intent.putExtra("tag", 2);
            intent.setClass(SdkAgreementActivity.this, SdkPrivacyActivity.class);
            startActivity(intent);
        }
    }
}
