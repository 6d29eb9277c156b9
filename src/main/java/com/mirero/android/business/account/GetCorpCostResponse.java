/*
 * Response holding the cost-center items that Gson reads from the costs key, each a
 * CostCenterModel with its own selectable values.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class GetCorpCostResponse extends ResponseData
{
	@Expose
	@SerializedName("costs")
	public ArrayList<CostCenterModel>  costCenters = new ArrayList<CostCenterModel>();

	@Override
	public void clearData()
	{
	}

}
