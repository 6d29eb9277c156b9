/*
 * Abstract base for request bodies: subclasses supply the URL, and Gson serializes these common
 * fields with their own.
 */
package com.mirero.android.http;

import com.google.gson.annotations.Expose;
import com.mirero.android.WanDaApplication;
import com.mirero.android.utils.DateUtils;

public  abstract class RequestData {

    @Expose
    protected String processTime;

    @Expose
    private int appId;

    @Expose
    protected String authTkn;

    @Expose
    protected String ServerFrom;

    /**
     * Each instance stamps process time, token and device id when constructed, with appId fixed at
     * 1.
     */
    protected RequestData() {
        this.processTime = DateUtils.getProcessTime();
        this.appId = 1;
        this.authTkn = WanDaApplication.getToken();
        this.ServerFrom = WanDaApplication.getDeviceId_2();
    }

    public abstract String getUrl();

    public String getRequestString() {
        return null;
    }
}
