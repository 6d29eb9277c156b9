/*
 * Request for one district by numeric id, sent as the body key ID to the common module.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 
 * @category 根据ID获取分区信息
 * @ServerAPI GetCantonByID请求实体类
 * 
 */
public class GetCantonByIDRequest extends RequestData {

	@Expose
	public int ID;

	@Override
	public String getUrl() {
		// The method string spells Id with a lowercase d; it forms the URL, so it must stay as
		// written.
		return URLHelper.getUrlByMethodName("GetCantonById",
				URLHelper.COMMON_MODEL);
	}
}
