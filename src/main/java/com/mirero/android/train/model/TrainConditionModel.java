/*
 * Holds the conditions for a train ticket search: the two cities, the departure date, the trip
 * purpose flags, the chosen reason code and three seat policy integers. The constructor fills in
 * defaults. The model passes between Android components as a Parcelable, so writeToParcel and
 * CREATOR.createFromParcel must write and read the same fields in the same order.
 */
package com.mirero.android.train.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirero.android.business.account.ReasonModel;
import com.mirero.android.business.train.TrainCityModel;
import com.mirero.android.utils.DateUtils;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * 火车票查询条件用的模型
 * 
 */
public class TrainConditionModel implements Parcelable {
	/**
	 * Default departure city created by the constructor, which also points departCity at this same
	 * object.
	 */
	public TrainCityModel fromCity;
	
	/** 出发城市 */
	public TrainCityModel departCity;

	/** 到达城市 */
	public TrainCityModel arriveCity;

	/** 出发日期 */
	public DateTime departDate;

	/** 公出 or 私事 */
	public boolean isForPublic;

	public boolean isForSelf;
	
	/** 原因列表 */
	public ArrayList<ReasonModel> trainReason;
	
	/** 选中的原因代码 */
	public String selectedReasonCode;

	public boolean isTrainNeedRc;
	
	public int policyGSeat;
	public int policyDSeat;
	public int policyCSeat;
	
	/**
	 * The defaults are Shanghai to Beijing on today's date. departCity and arriveCity start as the
	 * very same objects as fromCity and toCity, so editing one alias changes the other until it is
	 * reassigned.
	 */
	public TrainConditionModel() {
		// 默认为上海
		fromCity = new TrainCityModel();
		fromCity.siteName = "上海";
		fromCity.siteSpell = "shanghai";		
		departCity = fromCity;
		
		//北京
		toCity = new TrainCityModel();
		toCity.siteName = "北京";
		toCity.siteSpell = "beijing";
		arriveCity = toCity;
		
		// 默认为当日
		String date = DateUtils.formatDate(new Date());
		departDate = new DateTime(date);
	}
	
	public static final Parcelable.Creator<TrainConditionModel> CREATOR
	   = new Parcelable.Creator<TrainConditionModel>() {
		public TrainConditionModel createFromParcel(Parcel in) {
			// Because this starts from the no-arg constructor, fromCity and toCity keep their
			// defaults, while departCity and arriveCity are replaced by fresh objects read from
			// the parcel.
			TrainConditionModel model = new TrainConditionModel();
			
			model.departCity = new TrainCityModel();
			model.departCity.siteName = in.readString();
			model.departCity.siteSpell = in.readString();
			
			model.arriveCity = new TrainCityModel();
			model.arriveCity.siteName = in.readString();
			model.arriveCity.siteSpell = in.readString();
			model.departDate = new DateTime(in.readString());
			
			// 布尔值以 0 表示 true
			model.isForPublic = in.readInt() == 0;
			model.isForSelf = in.readInt() == 0;
			model.selectedReasonCode = in.readString();
			model.isTrainNeedRc = in.readInt() == 0;
			
			model.policyGSeat = in.readInt();
			model.policyDSeat = in.readInt();
			model.policyCSeat = in.readInt();
			return model;
		}
	
		public TrainConditionModel[] newArray(int size) {
			return new TrainConditionModel[size];
		}
	};
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(departCity.siteName);
		dest.writeString(departCity.siteSpell);
		
		dest.writeString(arriveCity.siteName);
		dest.writeString(arriveCity.siteSpell);
		// The date is written as text in this pattern and parsed back by the DateTime string
		// constructor on read.
		dest.writeString(departDate.format("YYYY-MM-DD"));
		
		dest.writeInt(isForPublic ? 0 : 1);
		dest.writeInt(isForSelf ? 0 : 1);
		dest.writeString(selectedReasonCode);
		
		dest.writeInt(isTrainNeedRc ? 0 : 1);
		dest.writeInt(policyGSeat);
		dest.writeInt(policyDSeat);
		dest.writeInt(policyCSeat);
	}

	public TrainCityModel toCity;
}
