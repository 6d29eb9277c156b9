/*
 * Static helpers that read and write small values in four SharedPreferences files: device info,
 * the auth token, the user name with login status, and policy data with a feature flag. Each call
 * fetches the preferences from the given Context, so this class holds no state of its own. Writes
 * use apply, which updates memory at once and saves to disk in the background. Missing values come
 * back as an empty string, 0 or false.
 */
package com.mirero.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("PointlessBooleanExpression")
public class PreferencesKeeper {

    private static final String USER_INFO_NAME = "user_info";//保存用户名和用户状态
    private static final String USER_POLICY = "user_policy";//POLICY_ID和CORP_ID

    private static final String KEY_POLICY_ID = "policy_id";
    private static final String KEY_CROP_ID = "crop_id";

    private static final String USER_TOKEN = "authTkn";
    private static final String DEVICE_INFO = "deviceInfo";
    private static final String HAS_NEW_FEATURE_SHOWN = "has_new_feature_show";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_STATUS = "login_status";
    public static final String DEVICE_ID = "uid";

    public static void saveDeviceId(Context context, String uid) {
        // getDeviceId returns an empty string until this has been called.
        SharedPreferences pref = context.getSharedPreferences(DEVICE_INFO, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(DEVICE_ID, uid);
        editor.apply();
    }

    public static String getDeviceId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(DEVICE_INFO, Context.MODE_APPEND);
        return pref.getString(DEVICE_ID, "");
    }

    public static void saveUserToken(Context context, String token) {
        // The preferences file and the key inside it use the same name.
        SharedPreferences pref = context.getSharedPreferences(USER_TOKEN, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(USER_TOKEN, token);

        editor.apply();
    }

    public static String getUserToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(USER_TOKEN, Context.MODE_APPEND);
        return pref.getString(USER_TOKEN, "");
    }


    /**
     * CacheManager builds its user-info and card file names from this value, so changing it
     * changes which files those methods use.
     */
    public static String getUserName(Context context) {
        SharedPreferences pref = context.getSharedPreferences(USER_INFO_NAME, Context.MODE_APPEND);
        return pref.getString(KEY_USER_NAME, "");
    }

    /**
     * Name and status go through one editor, so both are applied together.
     */
    public static void saveUserInfo(Context context, String name,int status) {
        SharedPreferences pref = context.getSharedPreferences(USER_INFO_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_USER_NAME, name);
        editor.putInt(KEY_STATUS, status);
        editor.apply();
    }

    public static void updateLogState(Context context,int status) {
        SharedPreferences pref = context.getSharedPreferences(USER_INFO_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_STATUS, status);
        editor.apply();
    }

    /**
     * Determine whether the user logs in
     */
    public static boolean hasUserLogged(Context context) {
        SharedPreferences pref = context.getSharedPreferences(USER_INFO_NAME, Context.MODE_APPEND);
        int status = pref.getInt(KEY_STATUS,0);
        if(status==1){
            return true;
        }
        return false;
    }

    /**
     * Both ids share the user_policy file with the new-feature flag.
     */
    public static void saveUserPolicyInfo(Context context, int pId, int crop) {
        SharedPreferences pref = context.getSharedPreferences(USER_POLICY, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_POLICY_ID, pId);
        editor.putInt(KEY_CROP_ID, crop);
        editor.apply();
    }

    public static int getUserPolicyId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(USER_POLICY, Context.MODE_APPEND);
        int id = pref.getInt(KEY_POLICY_ID, 0);
        return id;
    }

    public static int getUserCropId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(USER_POLICY, Context.MODE_APPEND);
        int id = pref.getInt(KEY_CROP_ID, 0);
        return id;
    }


    /**
     * Sets the flag to true; nothing in this class sets it back to false.
     */
    public static void setHasNewFeatureShown(Context context) {
        SharedPreferences pref = context.getSharedPreferences(USER_POLICY, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(HAS_NEW_FEATURE_SHOWN, true);
        editor.apply();
    }

    /**
     * Returns false until setHasNewFeatureShown has been called.
     */
    public static boolean getHasNewFeatureShown(Context context) {
        SharedPreferences pref = context.getSharedPreferences(USER_POLICY, Context.MODE_APPEND);
        //noinspection ConstantConditions
        return (pref == null) ? false : pref.getBoolean(HAS_NEW_FEATURE_SHOWN, false);
    }
}
