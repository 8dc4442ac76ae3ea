/*
 * Shows the app's version name on a screen that other code opens through forward and that closes
 * when its back view is tapped.
 */
package com.dalnorix.apstar.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dalnorix.apstar.phone.BaseActivity;
import com.dalnorix.apstar.phone.BuildConfig;
import com.dalnorix.apstar.phone.R;

/**
 * 关于：应用版本
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts the screen from any Context; no extras are needed because the version comes from the
     * build.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version text is formatted from BuildConfig.VERSION_NAME, so it always matches the
        // built package.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.mine_version, BuildConfig.VERSION_NAME));
        findViewById(R.id.about_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.about_back) {
            finish();
        }
    }
}
