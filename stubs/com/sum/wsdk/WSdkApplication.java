// Stand-in for the channel SDK's Application: a plain one.
package com.sum.wsdk;

import android.app.Application;

public class WSdkApplication extends Application {
}
