/*
 * Holds one recommended hotel from the GetBoutiqueHotels reply, with its ID, name, price, hotel
 * id, image and city id, filled by Gson from the annotated keys.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecommendHotelModel {
    @Expose @SerializedName("ID") public int id;
    @Expose @SerializedName("hotelName") public String hotelName;
    @Expose @SerializedName("price") public float price;
    @Expose @SerializedName("hotelID") public int hotelId;
    @Expose @SerializedName("img") public String img;
    @Expose @SerializedName("cityID") public int cityId;
}
