/*
 * A record read from the RID, CorpID, ReasonCode, RCClass and RCType keys that can be passed
 * between Android components as a Parcelable.
 */
package com.mirero.android.business.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReasonModel implements Parcelable {
	@Expose
	@SerializedName("RID")
	public int rID;
	@Expose
	@SerializedName("CorpID")
	public int corpId;
	@Expose
	@SerializedName("ReasonCode")
	public String reasonCode;
	@Expose
	@SerializedName("RCClass")
	public int rcClass;
	@Expose
	@SerializedName("RCType")
	public int rcType;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all five fields, four ints and one string, in declaration order; createFromParcel
	 * must read them in exactly this order, or later values land in the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(rID);
		dest.writeInt(corpId);
		dest.writeString(reasonCode);
		dest.writeInt(rcClass);
		dest.writeInt(rcType);
	}

	public static final Creator<ReasonModel> CREATOR = new Creator<ReasonModel>() {
		@Override
		public ReasonModel createFromParcel(Parcel source) {
			ReasonModel card = new ReasonModel();
			card.rID   = source.readInt();
			card.corpId = source.readInt();
			card.reasonCode   = source.readString();
			card.rcClass   = source.readInt();
			card.rcType   = source.readInt();
			return card;
		}

		// Returns a typed array of the given size, with every slot null.
		@Override
		public ReasonModel[] newArray(int size) {
			return new ReasonModel[size];
		}

	};
}
