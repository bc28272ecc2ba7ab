/*
 * Shows the splash by starting EGame5144RHSplashActivity with the game's launch activity class
 * name in the "MainActivity" extra, which that activity reads back, then finishes the calling
 * activity.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvadex.union.link.AbsSplashPlugin;

public class EGame5144RHSplashPlugin extends AbsSplashPlugin {

    public EGame5144RHSplashPlugin(Context mContext) {
        super(mContext);
    }

    @Override
    public void showSplash(Activity context) {
        //显示闪屏
        Intent intent =new Intent();
        intent.putExtra("MainActivity", getGameLaunchActivityString());
        intent.setClass(context, EGame5144RHSplashActivity.class);
        context.startActivity(intent);
        context.finish();
    }

}
