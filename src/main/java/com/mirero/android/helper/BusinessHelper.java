/*
 * Answers booking-permission questions from the user info cached through CacheManager. Both
 * methods grant access when no user info is cached or when policyID is 0. Otherwise they decide
 * from the orderRange or orderForSelf fields of that user info.
 */
package com.mirero.android.helper;

import android.content.Context;

import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.storage.CacheManager;

public class BusinessHelper {
    /**
     * 判断会员是否能预订对应类型对应天数内的产品
     *
     * @param context
     * @param businessType 0 机票，1 酒店，2 火车票
     * @return
     */
    public static boolean hasBookingAccess(Context context, int businessType) {
        // Stays true when no user info is cached or businessType is anything other than 0, 1 or 2,
        // so those cases are allowed.
        boolean hasBookingAccess = true;
        UserInfoResponse userInfo = CacheManager.getInstance().getUserInfo(context);
        if (userInfo != null) {
            int policyID = userInfo.policyID;
            if (policyID == 0) {
                return true;
            }
            // Each branch hands the same orderRange value to the helper for that product type and
            // returns its answer unchanged.
            switch (businessType) {
                case 0:
                    hasBookingAccess = FlightHelper.hasBookingAccess(userInfo.orderRange);
                    break;
                case 1:
                    hasBookingAccess = HotelHelper.hasBookingAccess(userInfo.orderRange);
                    break;
                case 2:
                    hasBookingAccess = TrainHelper.hasBookingAccess(userInfo.orderRange);
                    break;
                default:
                    break;
            }
        }
        return hasBookingAccess;
    }

    /**
     * 判断是否可以预定他人
     *
     * @param context
     * @return true 可以预定，false 不可预定
     */
    public static boolean canBookingForOthers(Context context) {
        boolean canBooking = true;
        UserInfoResponse userInfo = CacheManager.getInstance().getUserInfo(context);
        if (userInfo != null) {
            int policyID = userInfo.policyID;
            if (policyID == 0) {
                return true;
            }
            // Only orderForSelf equal to 0 permits booking for others; for example, orderForSelf 1
            // makes this return false.
            canBooking = userInfo.orderForSelf == 0;
        }
        return canBooking;
    }
}
