/*
 * Process-wide entry point that checks connectivity, builds a BaseRequest and queues it on the
 * application's shared Volley RequestQueue. Both sendRequest overloads report bad input or no
 * network through the callback's onFailure before anything is queued, and both use the same
 * 45-second retry policy. Static helpers report whether any network or specifically Wi-Fi is
 * connected. cancelAllRequest drops everything in the shared queue.
 */
package com.mirero.android.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.mirero.android.R;
import com.mirero.android.WanDaApplication;
import com.mirero.android.utils.LogUtils;

public class HttpClient {

    private static final int DEFAULT_TIME_OUT = 45 * 1000;

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return Singleton.instance;
    }

    /**
     * Holder class: the JVM creates instance once, on the first getInstance call, with no explicit
     * locking.
     */
    private static final class Singleton {
        public static final HttpClient instance = new HttpClient();
    }

    public void cancelAllRequest(Activity activity) {
        WanDaApplication application = (WanDaApplication) activity.getApplication();
        RequestQueue mRequestQueue = application.getRequestQueue();
        // The filter accepts every request, so requests started from other activities are canceled
        // too, not just this one's.
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    public static boolean hasNetwork(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }

        } catch (Exception e) {
        	// When the connectivity lookup throws, the device is treated as online so the request
        	// still goes out; isWifiConnected answers false in the same case.
        	e.printStackTrace();
            return true;
        }
        return false;
    }

    public void sendRequest(Activity activity, RequestData requestData, ResponseCallback callback) {
        // A null activity returns with no callback at all, since both the error message and the
        // request queue come from it.
        if (null == activity) {
            return;
        }
        if (null == requestData) {
            callback.onFailure(-1, activity.getString(R.string.error_request_params));
            return;
        }
        boolean hasNetwork = hasNetwork(activity.getApplicationContext());
        if (!hasNetwork) {
            LogUtils.i("---no Network--->", "--->");
            callback.onFailure(HttpErrorInfo.CODE_OF_NO_NETWORK, HttpErrorInfo.MSG_OF_NO_NETWORK);
            return;
        }
        WanDaApplication application = (WanDaApplication) activity.getApplication();
        RequestQueue mRequestQueue = application.getRequestQueue();
        LogUtils.i("---url--->", requestData.getUrl());
        BaseRequest request = new BaseRequest(activity, requestData, callback);
        // One retry with multiplier 1: Volley grows the timeout by itself times the multiplier, so
        // the first try waits 45 s and the retry 90 s.
        request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIME_OUT, 1, 1));
        mRequestQueue.add(request);

    }

    public void sendRequest(final Activity activity, String url, String jsonData, final ResponseCallback callback) {
        // A null url or body fails at once with code -1 and the request-params message.
        if (url == null || jsonData == null) {
            callback.onFailure(-1, activity.getString(R.string.error_request_params));
            return;
        }
        boolean hasNetwork = hasNetwork(activity.getApplicationContext());
        if (!hasNetwork) {
            callback.onFailure(HttpErrorInfo.CODE_OF_NO_NETWORK, HttpErrorInfo.MSG_OF_NO_NETWORK);
            return;
        }
        WanDaApplication application = (WanDaApplication) activity.getApplication();
        RequestQueue mRequestQueue = application.getRequestQueue();
        LogUtils.i("---url--->", url);
        BaseRequest request = new BaseRequest(activity, url, jsonData, callback);
        request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIME_OUT, 1, 1));
        mRequestQueue.add(request);

    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm;
        NetworkInfo info;
        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }

}
