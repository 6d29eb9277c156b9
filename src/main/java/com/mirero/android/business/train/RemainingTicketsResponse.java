/*
 * Reply that holds the RemainTicketItem rows found under the remainTickets key.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class RemainingTicketsResponse extends ResponseData {

	/**
	 * Gson leaves this null, not empty, when remainTickets is missing from the JSON.
	 */
	@SerializedName("remainTickets")
	@Expose
	public ArrayList<RemainTicketItem> remainTickets;
	
	@Override
	public void clearData() {

	}

}
