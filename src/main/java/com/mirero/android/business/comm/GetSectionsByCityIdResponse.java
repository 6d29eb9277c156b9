/*
 * Response carrying the section list for a city; by default its key is the field name sections,
 * and clearData does nothing.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class GetSectionsByCityIdResponse extends ResponseData {

	@Expose
	public ArrayList<GetSectionsByCityIdSections> sections;

	@Override
	public void clearData() {

	}

}
