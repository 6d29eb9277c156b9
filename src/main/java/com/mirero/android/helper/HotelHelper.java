/*
 * Builds display text and numbers for corporate hotel travel policies and room guarantee rules.
 * The booking right is bit 4 of an order-range mask, tested the same way by every policy method.
 * The policy texts come from a policy response, cached user info or a traveller record; one
 * variant also writes the chosen ceiling back into the search model. The guarantee methods all
 * branch on the same six guarantee-type codes, so the description, amount and need checks must
 * stay consistent when a code is added.
 */
package com.mirero.android.helper;

import android.content.Context;

import com.mirero.android.R;
import com.mirero.android.business.account.CorpPolicyResponse;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.business.hotel.GetGuaranteePolicyResponse;
import com.mirero.android.hotel.model.HotelConditionModel;
import com.mirero.android.utils.DateUtils;

import hirondelle.date4j.DateTime;

import java.util.Date;

public class HotelHelper {

    /**
     * Bit mask for the hotel-booking right in an order range; its value is 4, so for example range
     * 6 grants booking and range 3 does not.
     */
    public static final int ORDER_MODEL_CODE = 1 << 2;

    /**
     * True only when bit 4 is set; a range of 0 gives false here, unlike the display variants,
     * which exempt 0.
     */
    public static boolean hasBookingAccess(int orderRange) {
        return ((orderRange & ORDER_MODEL_CODE) > 0);
    }

    /**
     * Picks the nightly price ceiling for the model's check-in city and records it on the model. A
     * null model yields only the default ceiling text. A null check-in city uses the default
     * limit.
     */
    public static String getHotelPolicyDesc(final Context context, final CorpPolicyResponse response,
            final HotelConditionModel model) {
        if (response == null) {
            return "";
        }

        // Unlike the display variants, an order range of 0 is rejected here, because 0 & 4 is 0.
        if ((response.orderRange & ORDER_MODEL_CODE) <= 0) {
            return context.getString(R.string.can_not_booking_hotel);
        }

        // Any hotel rule flag other than "T", in any letter case, means no policy applies, so the
        // model is marked policy-free.
        if (!"T".equalsIgnoreCase(response.hotelRc)) {
            if (model != null) {
                model.hasPolicy = false;
            }
            return context.getString(R.string.no_policy);
        }

        // Cities outside both level lists fall back to the default limit
        int maxPrice = response.hotelAmountLimtMax;
        String policy = "";

        if (model == null) {
            maxPrice = response.hotelAmountLimtMax;
            return context.getString(R.string.price_ceiling) + maxPrice + context.getString(R.string.yuan);
        }

        if (model.checkInCity != null) {
            // City ids are matched as strings, so the int id is converted with + "" before the
            // list lookup.
            if (response.firstLevelCities.contains(model.checkInCity.id + "")) {
                maxPrice = response.hotelOneAmountMax;
            } else if (response.secondLevelCities.contains(model.checkInCity.id + "")) {
                maxPrice = response.hotelTwoAmountMax;
            }
        } else {
            maxPrice = response.hotelAmountLimtMax;
        }

        policy = response.policyName + ","
                + context.getString(R.string.price_ceiling) + maxPrice
                + context.getString(R.string.yuan);

        // Writes back the flag, ceiling and text so later screens can read them from the model
        // without asking again.
        if (model != null) {
            model.hasPolicy = true;
            model.policyMaxPrice = maxPrice;
            model.policyText = policy;
        }

        return policy;
    }

    /**
     * Lists the three ceilings, for first-level cities, second-level cities and the default, each
     * per room-night. An order range of 0 is exempt from the booking-bit check.
     */
    public static String getHotelDisplayPolicyDesc(final Context context,
            final CorpPolicyResponse response) {
        if (response == null) {
            return "";
        }

        if (response.orderRange != 0 && (response.orderRange & ORDER_MODEL_CODE) <= 0) {
            return context.getString(R.string.can_not_booking_hotel);
        }

        if (!"T".equalsIgnoreCase(response.hotelRc)) {
            return context.getString(R.string.no_policy);
        }

        String policy = "一级城市" + response.hotelOneAmountMax + "元/间夜;"
                + "二级城市" + response.hotelTwoAmountMax + "元/间夜;"
                + "默认标准" + response.hotelAmountLimtMax + "元/间夜";

        return policy;

    }

    /**
     * Same three-ceiling text, taken from cached user info. A policy id of 0 means no policy and
     * is checked before the booking bit.
     */
    public static String getHotelPolicyDesc(Context context, UserInfoResponse userInfo) {
        if (userInfo == null || context == null) {
            return "";
        } else if (userInfo.policyID == 0) {
            return context.getString(R.string.no_policy);
        } else if (userInfo.orderRange != 0 && (userInfo.orderRange & ORDER_MODEL_CODE) <= 0) {
            return context.getString(R.string.can_not_booking_hotel);
        } else if (!"T".equalsIgnoreCase(userInfo.hotelRC)) {
            return context.getString(R.string.no_policy);
        } else {
            String policy = "一级城市" + userInfo.hotelOneAmountMax + "元/间夜;"
                    + "二级城市" + userInfo.hotelTwoAmountMax + "元/间夜;"
                    + "默认标准" + userInfo.hotelAmountLimtMax + "元/间夜";

            return policy;
        }
    }

    /**
     * Same text as the user-info variant, built from a traveller record. Unlike that variant it
     * does not null-check the context.
     */
    public static String getHotelPolicyDesc(Context context, PersonModel personModel) {
        if (personModel == null) {
            return "";
        } else if (personModel.policyId == 0) {
            return context.getString(R.string.no_policy);
        } else if (personModel.orderRange != 0 && (personModel.orderRange & ORDER_MODEL_CODE) <= 0) {
            return context.getString(R.string.can_not_booking_hotel);
        } else if (!"T".equalsIgnoreCase(personModel.hotelRC)) {
            return context.getString(R.string.no_policy);
        } else {
            int hotelMaxPrice = personModel.hotelAmountLimitMax;
            int hotelMaxPriceLevel1 = personModel.hotelOneAmountMax;
            int hotelMaxPriceLevel2 = personModel.hotelTwoAmountMax;

            String policy = "一级城市" + hotelMaxPriceLevel1 + "元/间夜;"
                    + "二级城市" + hotelMaxPriceLevel2 + "元/间夜;"
                    + "默认标准" + hotelMaxPrice + "元/间夜";

            return policy;
        }
    }

    /**
     * Returns null, not "", on missing input. The text is the description, then the type-specific
     * guarantee rule, then cancel and change deadlines.
     */
    public static String getGuaranteePolicyDesc(Context context, GetGuaranteePolicyResponse response) {
        if (context == null || response == null) {
            return null;
        }

        StringBuilder guaranteeDesc = new StringBuilder();

        guaranteeDesc.append(response.description);
        guaranteeDesc.append(",");

        // isTomorrow 0 picks the same-day wording for the cut-off time, any other value the
        // next-day wording.
        String day = response.isTomorrow == 0
                ? context.getString(R.string.hotel_over_time_day) : context.getString(R.string.hotel_over_time_day2);

        // Types 9 and 13 add an arrival-time condition and 17 and 21 a room-count condition. 1, 9
        // and 17 guarantee the whole stay, 5, 13 and 21 the first night. Other codes add no rule
        // text.
        switch (response.danBaoType) {
            case 1:
                guaranteeDesc.append(context.getString(
                        R.string.hotel_guarantee_all));
                break;

            case 5:
                guaranteeDesc.append(context.getString(
                        R.string.hotel_guarantee_first_day));
                break;

            case 9:
                guaranteeDesc.append(String.format(
                        context.getString(R.string.hotel_over_time_text), day, response.overTime));
                guaranteeDesc.append(context.getString(
                        R.string.hotel_guarantee_all));
                break;

            case 13:
                guaranteeDesc.append(String.format(
                        context.getString(R.string.hotel_over_time_text), day, response.overTime));
                guaranteeDesc.append(context.getString(
                        R.string.hotel_guarantee_first_day));
                break;

            case 17:
                guaranteeDesc.append(String.format(
                        context.getString(R.string.hotel_over_rooms_text), response.overRooms));
                guaranteeDesc.append(context.getString(
                        R.string.hotel_guarantee_all));
                break;

            case 21:
                guaranteeDesc.append(String.format(
                        context.getString(R.string.hotel_over_rooms_text), response.overRooms));
                guaranteeDesc.append(context.getString(
                        R.string.hotel_guarantee_first_day));
                break;
        }

        // Formats now and parses it back so both sides of the comparison are date4j DateTime
        // values.
        String currentDate = DateUtils.formatDate(new Date());
        DateTime currentDateTime = new DateTime(currentDate);

        // Deadlines are shown only when both times are present. A deadline already past shows the
        // cannot-cancel or cannot-change text instead.
        if (response.lastCancelTime != null
                && response.lastChangeTime != null) {

            DateTime cancelDateTime = new DateTime(response.lastCancelTime);
            DateTime changeDateTime = new DateTime(response.lastChangeTime);

            if (cancelDateTime.lt(currentDateTime)) {
                guaranteeDesc.append(context.getString(R.string.can_not_cancel));
            } else {
                guaranteeDesc.append(String.format(context.getString(R.string.hotel_cancel_time),
                        cancelDateTime.format("M月D日 hh:mm")));
            }

            if (changeDateTime.lt(currentDateTime)) {
                guaranteeDesc.append(context.getString(R.string.can_not_change));
            } else {
                guaranteeDesc.append(String.format(context.getString(R.string.hotel_change_time),
                        changeDateTime.format("M月D日 hh:mm")));
            }
        }

        return guaranteeDesc.toString();
    }

    /**
     * Whole-stay types charge price × rooms × nights, first-night types price × rooms. For example
     * 300, 2 rooms, 3 nights gives 1800 for type 1 and 600 for type 5. Unknown types give 0.
     */
    public static float getGuaranteeAmount(GetGuaranteePolicyResponse response,
            float price, int roomCounts, int days) {
        float amount = 0;
        switch (response.danBaoType) {
            case 1:
            case 9:
            case 17:
                amount = price * roomCounts * days;
                break;
            case 5:
            case 13:
            case 21:
                amount = price * roomCounts;
                break;
        }
        return amount;
    }

    /**
     * Types 1 and 5 always need a guarantee. Unknown types never do.
     */
    public static boolean isNeedGuarantee(GetGuaranteePolicyResponse response,
            int roomCounts, int arriveTime) {
        boolean isNeed = false;
        switch (response.danBaoType) {
            case 1:
            case 5:
                isNeed = true;
                break;
            case 9:
            case 13:
                // A next-day cut-off never triggers. Otherwise arrival is compared directly with
                // overTime, e.g. overTime 18 and arriveTime 20 needs a guarantee.
                if (response.isTomorrow == 1) {
                    isNeed = false;
                } else if (arriveTime > response.overTime) {
                    isNeed = true;
                }
                break;
            case 17:
            case 21:
                // Only strictly more rooms than overRooms trigger, so booking exactly overRooms
                // rooms needs none.
                if (roomCounts > response.overRooms) {
                    isNeed = true;
                }
                break;
        }

        return isNeed;
    }

}
