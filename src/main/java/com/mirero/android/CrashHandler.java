/*
 * Singleton that sets up Umeng analytics in debug mode and lets MobclickAgent catch uncaught
 * exceptions; used as a thread's handler, it reports the exception and flushes the report.
 */
package com.mirero.android;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler INSTANCE = new CrashHandler();
	Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context ctx) {
		this.context = ctx;
		AnalyticsConfig.setAppkey("YOUR_UMENG_APP_KEY");
		MobclickAgent.setDebugMode(true);
		MobclickAgent.updateOnlineConfig(ctx);
		MobclickAgent.setCatchUncaughtExceptions(true);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Uses the context stored by init, so init must run first.
		MobclickAgent.reportError(context, ex);
		MobclickAgent.flush(context);
	}
}
