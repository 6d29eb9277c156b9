package com.mirero.android;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.storage.PreferencesKeeper;
import com.mirero.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The manifest's application: login state, token and device id (kept in PreferencesKeeper), the
 * one Volley queue, and the open activities that finishAllActivity() closes.
 */
public class WanDaApplication extends Application {

	private static WanDaApplication instance;
	private RequestQueue mRequestQueue;
	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 缓存目录必须先初始化, 否则用户信息既不写也不读
		CacheManager.getInstance().init(this);
		CrashHandler.getInstance().init(this);
		// 设备号只生成一次, 订单页通过 PreferencesKeeper.getDeviceId 读取
		if (StringUtils.isEmpty(PreferencesKeeper.getDeviceId(this))) {
			PreferencesKeeper.saveDeviceId(this, UUID.randomUUID().toString());
		}
	}

	public static String getToken() {
		return PreferencesKeeper.getUserToken(instance);
	}

	public static String getDeviceId_2() {
		return PreferencesKeeper.getDeviceId(instance);
	}

	public static boolean hasUserLogged() {
		return PreferencesKeeper.hasUserLogged(instance);
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}

	public void saveToken(String token) {
		PreferencesKeeper.saveUserToken(this, token);
	}

	/**
	 * The user name keys the cached user-info file.
	 */
	public void saveLoginState(String userName) {
		PreferencesKeeper.saveUserInfo(this, userName, 1);
	}

	public void logout() {
		PreferencesKeeper.updateLogState(this, 0);
		PreferencesKeeper.saveUserToken(this, "");
		CacheManager.getInstance().clearCache();
		GuestKeeper.getInstance().clear();
	}

	/**
	 * IndexActivity registers itself as well as through BaseActivity, so duplicates are ignored.
	 */
	public void saveActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAllActivity() {
		// a copy: finishing may call back into removeActivity
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
