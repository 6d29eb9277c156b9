/*
 * Request body for the account module's GetCropNameByMumberUID method. None of its fields has a
 * SerializedName, so each JSON key is the field name exactly as spelled, for example SinaWeibUID
 * or ChinaUmsUID.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 通过登陆的用户名（手机号码），获取CorpName
 * 
 */
public class GetCropNameByMumberUID extends RequestData {

    @Override
    public String getUrl() {
        return URLHelper.getUrlByMethodName("GetCropNameByMumberUID",
                URLHelper.ACCOUNT_MODEL);
    }

    @Expose
    public String SourceID;
    @Expose
    public String UID;
    @Expose
    public String CropName;
    @Expose
    public String UserName;
    @Expose
    public String Mobilephone;
    @Expose
    public String Email;
    @Expose
    public String Tel;
    @Expose
    public String ChinaUmsUID;
    @Expose
    public String LoginPass;
    @Expose
    public String SinaWeibUID;

}
