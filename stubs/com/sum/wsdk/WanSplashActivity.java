// Stand-in for the channel SDK's splash screen: a plain solid colour for 1.5 s, then onSplashStop.
package com.sum.wsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class WanSplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View splash = getWindow().getDecorView();
		splash.setBackgroundColor(Color.rgb(0, 102, 204));
		splash.postDelayed(new Runnable() {
			@Override
			public void run() {
				onSplashStop();
			}
		}, 1500);
	}

	public void onSplashStop() {
	}
}
