/*
 * A traveller, either an employee or a service card, parsed from JSON together with the company,
 * department and booking policy data that limit what they may book, plus fields with no JSON
 * annotation. It can be handed between Android components as a Parcelable. Only the fields written
 * in writeToParcel survive that trip; every other field comes back as 0, false or null. Its
 * identity documents are held as IDCardModel entries, which are parcelled through that class's own
 * CREATOR.
 */
package com.mirero.android.business.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.business.flight.InsuranceModel;

import java.util.ArrayList;

public class PersonModel implements Parcelable {

    @Expose
    @SerializedName("UniqueID")
    public String uId;

    @Expose
    @SerializedName("PassengerID")
    public int passengerId;

    // 员工名称
    @Expose
    @SerializedName("UserName")
    public String userName;

    @Expose
    @SerializedName("CorpUID")
    public String corpUID;

    // 部门id
    @Expose
    @SerializedName("DeptID")
    public int deptId;

    // 部门名称
    @Expose
    @SerializedName("DeptName")
    public String deptName;

    // 政策id
    @Expose
    @SerializedName("PolicyID")
    public int policyId;

    // 政策名称
    @Expose
    @SerializedName("PolicyName")
    public String policyName;

    // 最早预定时间
    @Expose
    @SerializedName("PreMinute")
    public int preMinute;

    // 最晚预定时间
    @Expose
    @SerializedName("LastMinute")
    public int lastMinute;

    // 提前预定国内天数(供应商直签公司)
    @Expose
    @SerializedName("FltPreBookDays")
    public int fltPreBookDays;

    // ---提前预定国内天数(非供应商直签公司专用,获取时除以12)
    @Expose
    @SerializedName("IntFltPreBookDays")
    public int intFltPreBookDays;
    // 住宿1晚允许最高消费
    @Expose
    @SerializedName("HtlAmountLimtMax")
    public int hotelAmountLimitMax;

    // 二级城市酒店日预订上限
    @Expose
    @SerializedName("HtlOneAmountMax")
    public int hotelOneAmountMax;

    // 一级城市酒店日预订上限
    @Expose
    @SerializedName("HtlTwoAmountMax")
    public int hotelTwoAmountMax;

    // 员工号
    @Expose
    @SerializedName("EmployeeID")
    public String employeeId;

    // 电话号码
    @Expose
    @SerializedName("Mobile")
    public String mobile;

    // 员工 or 服务卡
    @Expose
    @SerializedName("IsEmoloyee")
    public boolean isEmployee;

    // 是否服务卡
    @Expose
    @SerializedName("IsServer")
    public boolean isServerCard;

    /**
     * This field and the five below it are read from JSON but are not parcelled, so a copy rebuilt
     * from a parcel holds 0 or null for them.
     */
    @Expose
    @SerializedName("OrderRange")
    public int orderRange;
    @Expose
    @SerializedName("Birthday")
    public String birthday;
    @Expose
    @SerializedName("Email")
    public String email;
    @Expose
    @SerializedName("D_Bullet")
    public int dSeat;
    @Expose
    @SerializedName("G_HightSpeed")
    public int gSeat;
    @Expose
    @SerializedName("P_Common")
    public int commonSeat;

    @Expose
    @SerializedName("HotelPolicyTitle")
    public String hotelPolicy;

    @Expose
    @SerializedName("FlightPolicyTitle")
    public String flightPolicy;

    // --------------以下是酒店专用
    @Expose
    @SerializedName("HotelRC")
    public String hotelRC;


    /**
     * Has no Expose annotation, so when Gson is set to honour Expose only, this field and the
     * other unannotated fields here are neither read from nor written to JSON.
     */
    public String hotelPolicyDesc;

    // -----------以下是机票专用
    public String flightPolicyDesc;
    // 动态控政策是否需要理由
    @Expose
    @SerializedName("IsNeedRC_FltN")
    public String isNeedRCFltN;

    public int costId;

    public String nameFirstLetter;
    /**
     * Defaults to false and is not parcelled, so a copy rebuilt from a parcel always reads false.
     */
    public boolean isTitle = false;

    public CostCenterSelectItem costCenter;
    // -----------以下是高铁火车专用

    @Expose
    @SerializedName("IsNeedRC_Trn")
    public String isNeedRC_Trn;

    public String trainPolicyDesc;

    public String telephone;
    public String fax;
    public String country;

    public int index;

    public boolean isEmployeeList=false;
    @Expose
    @SerializedName("IsFltDiscountRC")
    public String isFltDiscountRC;
    /**
     * Parcelled together with the name parts, but in a different order from their declarations:
     * first, middle and last name, then the full name.
     */
    @Expose
    @SerializedName("FullENName")
    public String fullENName;
    public String contactConfirmtype;
    // 机票打折政策要求Admin 管理员设置
    @Expose
    @SerializedName("FltDiscountRC")
    public int fltDiscountRC;

    @Expose
    @SerializedName("FltPreBookRC")
    public String fltPreBookRC;

    @Expose
    @SerializedName("Insurance")
    public String insuranceRc;

    /**
     * Starts empty; after a parcel round trip it is replaced by a new list filled through
     * IDCardModel.CREATOR.
     */
    @Expose
    @SerializedName("IDCardList")
    public ArrayList<IDCardModel> cardList = new ArrayList<IDCardModel>();

    // 订机票用来存默认选中证件
    public IDCardModel mSelectedCard;

    public InsuranceModel insurance;

    @Expose
    @SerializedName("MiddleName")
    public String middleName;

    @Expose
    @SerializedName("LastName")
    public String lastName;

    @Expose
    @SerializedName("FirstName")
    public String firstName;

    /**
     * Has no annotation but is parcelled, inverted in the same way as the other booleans.
     */
    public boolean hasAdminAccess;
    /**
     * This field and approvalType are the last two values written and read.
     */
    @Expose
    @SerializedName("DefaultCostCenter")
    public int defaultCostCenter;

    @Expose
    @SerializedName("ApprovalType")
    public int approvalType;

    /**
     * No-argument constructor, called by createFromParcel and available to Gson.
     */
    public PersonModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 27 values in a fixed order, and createFromParcel reads them back one for one; adding,
     * removing or moving a write without the matching read shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uId);
        dest.writeInt(passengerId);
        dest.writeString(userName);
        dest.writeString(corpUID);
        dest.writeInt(deptId);
        dest.writeString(deptName);
        dest.writeInt(policyId);
        dest.writeString(policyName);
        dest.writeInt(preMinute);
        dest.writeInt(lastMinute);
        dest.writeInt(fltPreBookDays);
        dest.writeInt(intFltPreBookDays);
        dest.writeInt(hotelAmountLimitMax);
        dest.writeString(employeeId);
        dest.writeString(mobile);
        // Booleans are written as inverted ints, with true stored as 0 and false as 1; for
        // example, isEmployee true writes 0, and the reader turns that back into true.
        dest.writeInt(isEmployee ? 0 : 1);
        dest.writeInt(isServerCard ? 0 : 1);
        dest.writeString(hotelPolicy);
        dest.writeString(flightPolicy);
        // Written as a typed list, so each item is flattened by IDCardModel.writeToParcel.
        dest.writeTypedList(cardList);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(fullENName);
        // Also inverted: hasAdminAccess true is written as 0.
        dest.writeInt(hasAdminAccess ? 0 : 1);
        dest.writeInt(defaultCostCenter);
        dest.writeInt(approvalType);
    }

    /**
     * Static CREATOR that Android uses to rebuild a PersonModel from a parcel.
     */
    public static final Creator<PersonModel> CREATOR = new Creator<PersonModel>() {

        @Override
        public PersonModel createFromParcel(Parcel source) {
            // 读取顺序需与 writeToParcel 的写入顺序一致
            PersonModel card = new PersonModel();
            card.uId = source.readString();
            card.passengerId = source.readInt();
            card.userName = source.readString();
            card.corpUID = source.readString();
            card.deptId = source.readInt();
            card.deptName = source.readString();
            card.policyId = source.readInt();
            card.policyName = source.readString();
            card.preMinute = source.readInt();
            card.lastMinute = source.readInt();
            card.fltPreBookDays = source.readInt();
            card.intFltPreBookDays = source.readInt();
            card.hotelAmountLimitMax = source.readInt();
            card.employeeId = source.readString();
            card.mobile = source.readString();
            // Reverses the inversion: a stored 0 means true, and any other value means false.
            card.isEmployee = source.readInt() == 0 ? true : false;
            card.isServerCard = source.readInt() == 0 ? true : false;
            card.hotelPolicy = source.readString();
            card.flightPolicy = source.readString();
            // A fresh list replaces the initial one, so all entries come from the parcel.
            ArrayList<IDCardModel> cards = new ArrayList<IDCardModel>();
            source.readTypedList(cards, IDCardModel.CREATOR);
            card.cardList = cards;
            card.firstName = source.readString();
            card.middleName = source.readString();
            card.lastName = source.readString();
            card.fullENName = source.readString();
            card.hasAdminAccess = source.readInt() == 0 ? true : false;
            card.defaultCostCenter = source.readInt();
            card.approvalType = source.readInt();
            return card;
        }

        // Returns a typed array of the requested size, with every slot null.
        @Override
        public PersonModel[] newArray(int size) {
            return new PersonModel[size];
        }

    };

}
