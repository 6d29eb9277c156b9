/*
 * One passenger entry sent in SavePassengerListRequest. Because there is no SerializedName, each
 * JSON key is the field name as written, for example IsEmoloyee; IDCardList holds IDCardModel
 * entries, so their keys come from that class's SerializedName values.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SavePassengerList {
    @Expose
    public String Name;
    @Expose
    public String MobilePhone;
    @Expose
    public boolean IsEmoloyee;
    @Expose
    public String Telephone;
    @Expose
    public String Email;
    @Expose
    public String Fax;
    @Expose
    public boolean IsServer;
    @Expose
    public String Country;
    @Expose
    public String Birthday;
    @Expose
    public int Type;
    @Expose
    public int PassengerID;
    @Expose
    public String CorpUID;
    @Expose
    public String ContactConfirmType;
    @Expose
    public String FirstName;
    @Expose
    public String MiddleName;
    @Expose
    public String LastName;
    @Expose
    public ArrayList<IDCardModel> IDCardList;

    public SavePassengerList() {
        super();
    }
}
