// Stand-in for the Umeng analytics SDK, which no registry serves: takes the app key and sends nothing.
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void setAppkey(String key) {
	}
}
