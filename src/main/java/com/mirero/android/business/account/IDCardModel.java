/*
 * One identity document of a person, parsed from JSON and passed between Android components either
 * as a Parcelable or through Java serialization.
 */
package com.mirero.android.business.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IDCardModel implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("UID")
	public String UId;

	// 证件类型
	@Expose
	@SerializedName("CardType")
	public int cardType;

	// 证件号
	@Expose
	@SerializedName("CardNumber")
	public String cardNumber;

	// 是否是默认
	@Expose
	@SerializedName("IsDefault")
	public String isDefault;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes four fields in a fixed order, and createFromParcel reads them back one for one; a new
	 * field must go at the same position in both places.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(UId);
		dest.writeInt(cardType);
		dest.writeString(cardNumber);
		dest.writeString(isDefault);
	}

	/**
	 * Android looks up this static CREATOR to rebuild instances from a parcel.
	 */
	public static final Creator<IDCardModel> CREATOR = new Creator<IDCardModel>() {

		@Override
		public IDCardModel createFromParcel(Parcel source) {
			IDCardModel card = new IDCardModel();
			card.UId = source.readString();
			card.cardType = source.readInt();
			card.cardNumber = source.readString();
			card.isDefault = source.readString();
			return card;
		}

		@Override
		public IDCardModel[] newArray(int size) {
			return new IDCardModel[size];
		}

	};
}
