/*
 * Reply to saving passengers: a list of integer ids read from the Pids key, which stays null when
 * the key is absent.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

/**
 * 保存其他类型的乘机人
 */
public class SavePassengerListResponse extends ResponseData {

    @Override
    public void clearData() {
    }

    @Expose
    @SerializedName("Pids")
    public ArrayList<Integer> pIds;

}
