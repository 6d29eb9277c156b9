/*
 * A passenger identity document whose JSON keys are the field names, which match the keys
 * IDCardModel uses.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;

public class SavePassengerIDCardList {
    @Expose
    public String UID;
    @Expose
    public int CardType;
    @Expose
    public String CardNumber;
    @Expose
    public String IsDefault;

    public SavePassengerIDCardList() {
        super();
    }
}
