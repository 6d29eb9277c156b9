/*
 * Wraps the rule object of the reply as one GetAPIChangeRule; clearData is empty, so the parsed
 * rule survives a call to it.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

/**
 * GetAPIChangeRuleResponse
 */
public class GetAPIChangeRuleResponse extends ResponseData {

    /**
     * rule
     */
    @SerializedName("rule")
    @Expose
    public GetAPIChangeRule rule;

    @Override
    public void clearData() {
    }
}
