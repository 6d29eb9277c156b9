/*
 * Volley POST request that sends a JSON body as a form parameter named Json and hands the decoded
 * reply to a ResponseCallback. The body is either a Gson dump of a RequestData or a caller-built
 * string. Replies are decoded as GB2312 and delivered only while the owning Activity is alive.
 * Network errors become a can-not-connect failure, and delivered text goes to parshResponse unless
 * the request was canceled.
 */
package com.mirero.android.http;

import android.app.Activity;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mirero.android.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class BaseRequest extends Request<String> {

    private ResponseCallback callback;
    private RequestData data;
    private static final String CHARSET = "GB2312";
    private static final String REQUEST_PARAM_KEY = "Json";
    private Activity mActivity;
    private String jsonData;

    public BaseRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    public BaseRequest(final Activity activity, RequestData data, final ResponseCallback callback) {
        super(Request.Method.POST, data.getUrl(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e("--error---", error + "");
                // isDestroyed exists only from API 17, so older devices check just for null; a
                // dead Activity gets no callback at all.
                if (null == activity || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
                    return;
                }
                callback.onFailure(HttpErrorInfo.CODE_OF_CAN_NOT_CONNECT, HttpErrorInfo.MSG_OF_CAN_NOT_CONNECT);
            }
        });
        this.mActivity = activity;
        this.data = data;
        this.callback = callback;
    }

    /**
     * For a caller-built JSON body; when jsonData is set, getParams sends it as is and ignores
     * data.
     */
    public BaseRequest(final Activity activity, String url, String jsonData, final ResponseCallback callback) {
        super(Request.Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null == activity || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
                    return;
                }
                callback.onFailure(HttpErrorInfo.CODE_OF_CAN_NOT_CONNECT, HttpErrorInfo.MSG_OF_CAN_NOT_CONNECT);
            }
        });
        this.jsonData = jsonData;
        this.mActivity = activity;
        this.callback = callback;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        Map<String, String> mParams = new HashMap<>();
        String json;
        if (jsonData == null) {
            // HTML escaping is off so characters such as < and = stay literal; @Expose is not
            // enforced because exclusion is not enabled on this builder.
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            json = gson.toJson(data);
        } else {
            json = jsonData;
        }
        LogUtils.i("--json--->", json);
        // Volley form-encodes this map into the POST body, so the server reads the whole JSON from
        // the single Json field.
        mParams.put(REQUEST_PARAM_KEY, json);
        return mParams;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The body is decoded as GB2312, falling back to the platform default charset if that
            // is unavailable; the parsed cache headers let Volley's cache store the reply.
            parsed = new String(response.data, CHARSET);
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        LogUtils.i("deliverResponse--->", response);
        if (null == mActivity || (Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed())) {
            return;
        }
        // A request canceled after its reply arrived reports onCanceled instead of being parsed.
        if (isCanceled()) {
            callback.onCanceled(this);
        } else {
            callback.parshResponse(mActivity, this, response);
        }
    }

}
