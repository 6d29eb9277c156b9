/*
 * Holds a flight's check against the company policy: the policy, the flight's values and the
 * allowed price, and one legal flag per rule, which the reason dialog reads.
 */
package com.mirero.android.flight.model;

import com.mirero.android.business.account.CorpPolicyResponse;

public class FlightPolicyRuleModel {

    public boolean isLegal; // 机票是否合法

    public CorpPolicyResponse policy;

    public int policyPrice;
    public int currentPrice;

    public int currentPreDays;

    public float currentDiscount;

    public boolean isPreDaysLegal;

    public boolean isPriceLegal;

    public boolean isDiscountLegal;

}
