// Stand-in for the channel SDK's Application base class: a plain Application.
package com.sum.wsdk;

import android.app.Application;

public class WSdkApplication extends Application {
}
