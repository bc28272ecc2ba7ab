/*
 * Extends WSdkApplication and implements the ISdkApplication hooks: onProxyCreate only logs under
 * tag "egsdk", and the attach, configuration and plugin-create hooks do nothing.
 */
package com.obvadex.union.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.obvadex.union.link.ISdkApplication;
import com.sum.wsdk.WSdkApplication;

public class EGame5144RHApplication extends WSdkApplication implements ISdkApplication {

    @Override
    public void onProxyCreate() {
        Log.i("egsdk","onProxyCreate");
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onApplicationPluginCreate(String phoneNum) {
    }
}
