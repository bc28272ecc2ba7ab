/*
 * When the inherited splash stops, starts the activity whose class name arrives in the
 * "MainActivity" extra and finishes the splash; with an empty name or a failed class lookup, the
 * splash does not finish.
 */
package com.obvadex.union.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.sum.wsdk.WanSplashActivity;

public class EGame5144RHSplashActivity extends WanSplashActivity {
    @Override
    public void onSplashStop() {
        String mainClassPath = getIntent().getStringExtra("MainActivity");
        if (!TextUtils.isEmpty(mainClassPath)) {
            try {
                Class<?> clazz = Class.forName(mainClassPath);
                startActivity(new Intent(this, clazz));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
