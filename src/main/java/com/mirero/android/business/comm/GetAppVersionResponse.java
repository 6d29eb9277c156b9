/*
 * App version reply: a version name, a numeric version code, a download URL and update notes.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

/**
 * 
 * @category 获取App版本信息
 * @ServerAPI GetAppVersion 返回字段实体类
 * 
 */
public class GetAppVersionResponse extends ResponseData {

	/**
	 * The JSON key appVersion fills versionName; keys in this reply are camelCase, unlike the
	 * capitalised keys elsewhere.
	 */
	@Expose
	@SerializedName("appVersion")
	public String versionName;

	@Expose
	@SerializedName("apkUrl")
	public String apkUrl;

	@Expose
	@SerializedName("versionCode")
	public int versionCode;

	@Expose
	@SerializedName("updateNotes")
	public String updateNotes;

	@Override
	public void clearData() {

	}

}
