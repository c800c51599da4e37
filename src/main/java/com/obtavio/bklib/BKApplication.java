/*
 * Publishes the running Application in a static field and records the default display's pixel
 * size, so other code can read both through static members once onCreate has run.
 */
package com.obtavio.bklib;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class BKApplication extends Application {

	public static int mScreenWidth;
	public static int mScreenHeight;
	public static BKApplication mApplication;

	public static BKApplication getInstance() {
		return mApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.mApplication = this;
		initScreenData();
	}

	private void initScreenData() {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		// Read only in onCreate, so later display changes do not update these fields.
		mScreenHeight = metrics.heightPixels;
		mScreenWidth = metrics.widthPixels;
	}
}
