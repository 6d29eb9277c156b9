/*
 * Holds a user profile parsed from JSON by Gson: company and department, seat and hotel amount
 * limits, booking window settings, approval and policy flags, and a list of ID cards. Each exposed
 * field is bound to a server key through @SerializedName, so the JSON key, not the Java name,
 * decides what fills it. The class is also Java Serializable, so a whole instance can be written
 * with Java serialization, mSelectedCard included.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * @category 获取用户信息
 */
public class UserInfoResponse extends ResponseData implements Serializable{
	/**
	 * Fixed serialization id; changing it makes instances written with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 7818514274619058800L;
	@Expose
    @SerializedName("HotelRC")
	public String hotelRC;//(ensure&no)
	@Expose
    @SerializedName("DeptID")
	public int deptID;
	@Expose
    @SerializedName("CorpName")
	public String corpName;
	@Expose
    @SerializedName("CorpID")
	public int corpID;
	@Expose
    @SerializedName("DeptName")
	public String deptName;
	/**
	 * Several fields differ from their keys, for example dSeat reads D_Bullet, commonSeat reads
	 * P_Common and gSeat reads G_HightSpeed, so match server data by key.
	 */
	@Expose
    @SerializedName("D_Bullet")
	public int dSeat;//(enusre&no)
	@Expose
    @SerializedName("P_Common")
	public int commonSeat;//(enusre&no)
	@Expose
    @SerializedName("G_HightSpeed")
	public int gSeat;//(ensure&no)
	@Expose
    @SerializedName("ApprovalType")
	public int approvalType;//(1/2/3)
	@Expose
    @SerializedName("SourceFlag")
	public int sourceFlag;//(1/2/3)
	@Expose
    @SerializedName("OrderForSelf")
	public int orderForSelf;
	@Expose
    @SerializedName("CanUseCorpPay")
	public int canUserCorpPay;
	@Expose
    @SerializedName("LastMinute")
	public int lastMinute;//(0)
	@Expose
    @SerializedName("PreMinute")
	public int preMinute;//(0)
	@Expose
    @SerializedName("AccessLevel")
	public int accessLevel;
	@Expose
    @SerializedName("FltPreBookDays")
	public int fltPreBookDays;//(500)
	/**
	 * mobile is filled from Mobilephone, and userEmail below is filled from Email.
	 */
	@Expose
    @SerializedName("Mobilephone")
	public String mobile;
	@Expose
    @SerializedName("DefaultCostCenter")
	public int defaultCostCenter;//(0)
	@Expose
    @SerializedName("PolicyName")
	public String policyName;
	@Expose
    @SerializedName("FltDiscountRC")
	public int fltDiscountRC;
	@Expose
    @SerializedName("UserName")
	public String userName;
	@Expose
    @SerializedName("LastName")
	public String lastName;//(张)
	@Expose
    @SerializedName("isFltDiscountRC")
	public String isFltDiscountRC;
	@Expose
    @SerializedName("MiddleName")
	public String middleName;//(三)
	@Expose
    @SerializedName("FirstName")
	public String firstName;
	@Expose
    @SerializedName("Insurance")
	public String insurance;
	/**
	 * Typed as String, so a check must compare text such as "true" rather than read a boolean;
	 * isFltNeedRC and isFltDiscountRC are Strings too.
	 */
	@Expose
    @SerializedName("IsNeedRC_Trn")
	public String isTrainNeedRC;//(false/true)
	@Expose
    @SerializedName("FltPreBookRC")
	public String fltPreBookRC;
	@Expose
    @SerializedName("IsNeedRC_FltN")
	public String isFltNeedRC;//(false/true)
	@Expose
    @SerializedName("Email")
	public String userEmail;
	@Expose
    @SerializedName("EmployeeID")
	public String employeeID;
	@Expose
    @SerializedName("Logo")
	public String logo;
	@Expose
    @SerializedName("OrderRange")
	public int orderRange;
	/**
	 * The three Htl keys fill hotel-prefixed int fields, so a decimal value in the reply would not
	 * parse into them.
	 */
	@Expose
    @SerializedName("HtlAmountLimtMax")
	public int hotelAmountLimtMax;
	@Expose
    @SerializedName("HtlTwoAmountMax")
	public int hotelTwoAmountMax;
	@Expose
    @SerializedName("HtlOneAmountMax")
	public int hotelOneAmountMax;
	@Expose
    @SerializedName("HasPolicy")
	public int hasPolicy;
	@Expose
    @SerializedName("UID")
	public String uid;
	@Expose
    @SerializedName("CorpUID")
	public String corpUID;
	@Expose
    @SerializedName("PolicyID")
	public int policyID;
	@Expose
    @SerializedName("IDCardList")
	public ArrayList<IDCardModel> cardList = new ArrayList<IDCardModel>();
	public IDCardModel mSelectedCard;
	/**
	 * Left empty, so calling it keeps every parsed value.
	 */
	@Override
	public void clearData() {

	}

}
