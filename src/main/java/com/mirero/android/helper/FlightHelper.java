/*
 * Static helpers for the flight booking screens: a bit test on the booking range, a check of a
 * chosen cabin class against a travel policy, and policy summary text built from three different
 * policy holders. Other helpers pick a passenger's ID card, sort the adapter's flight list in
 * place, assemble the order JSON for one leg, route to the next screen, and map airline codes to
 * logos and names. fillOrderFlight reads shared state it does not own: the cached user info, the
 * guest executor and the reason choices held in FlightDataKeeper. Those reasons must be stored
 * before it is called, or no RC fields are sent.
 */
package com.mirero.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirero.android.R;
import com.mirero.android.business.account.CorpPolicyResponse;
import com.mirero.android.business.account.IDCardModel;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.account.ReasonModel;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.business.flight.FlightClassModel;
import com.mirero.android.business.flight.FlightListModel;
import com.mirero.android.enumtype.FlightSortEnum;
import com.mirero.android.flight.activity.FlightBackTripListActivity;
import com.mirero.android.flight.activity.FlightFillOrderActivity;
import com.mirero.android.flight.adapter.FlightListAdapter;
import com.mirero.android.flight.model.FlightDurationComparator;
import com.mirero.android.flight.model.FlightPolicyRuleModel;
import com.mirero.android.flight.model.FlightPriceAsceComparator;
import com.mirero.android.flight.model.FlightPriceDsceComparator;
import com.mirero.android.flight.model.FlightSearchConditionsModel;
import com.mirero.android.flight.model.FlightTimeComparator;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.FlightDataKeeper;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.utils.DateUtils;
import com.mirero.android.utils.LogUtils;
import com.mirero.android.utils.StringUtils;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member except getAirLineList is static, so callers use the class without an instance.
 */
public class FlightHelper {
    /**
     * Bit 0 of an orderRange value; flight booking is allowed when this bit is set, whatever the
     * other bits hold.
     */
    public static final int ORDER_MODEL_CODE = 1;

    // 检查是否有订机权限
    public static boolean hasBookingAccess(int orderRange) {
        // Tests only the lowest bit, so orderRange 3 gives 3 & 1 = 1 and returns true, while 2
        // gives 2 & 1 = 0 and returns false.
        boolean canOrder = false;
        if ((orderRange & ORDER_MODEL_CODE) > 0) {
            canOrder = true;
        }
        return canOrder;
    }

    // 检查是否符合差旅规则
    public static FlightPolicyRuleModel checkPolicyRule(FlightClassModel classModel, int lowestClassPrice,
            CorpPolicyResponse policy, DateTime departDate) {
        // With a null class or policy the model goes back exactly as constructed, and none of the
        // three checks below runs.
        FlightPolicyRuleModel ruleModel = new FlightPolicyRuleModel();

        if (classModel == null) {
            return ruleModel;
        }
        if (policy == null) {
            return ruleModel;
        }

        // policyPrice is the lowest class price supplied by the caller, and currentPrice truncates
        // adultPrice by the int cast, so 530.9 becomes 530 before the comparison.
        ruleModel.policyPrice = lowestClassPrice;
        ruleModel.policy = policy;
        ruleModel.currentPrice = (int) classModel.adultPrice;
        // Read before the discount check because the comparison below uses the policy's discount
        // threshold.
        int policyDiscount = policy.discountRc;

        // Price passes by default and is only restricted when fltPriceRc is "T" in any letter
        // case.
        ruleModel.isPriceLegal = true;
        if ("T".equalsIgnoreCase(policy.fltPriceRc)) {
            // Under the price rule, only the exact lowest price passes; a policyPrice of 0 means
            // there is nothing to compare against and also passes. With a lowest price of 500, a
            // chosen price of 620 fails and 500 passes.
            ruleModel.isPriceLegal = ruleModel.currentPrice == ruleModel.policyPrice
                    || ruleModel.policyPrice == 0;
        }

        ruleModel.isDiscountLegal = false;
        ruleModel.currentDiscount = classModel.discount;
        if ("T".equalsIgnoreCase(policy.isFltDiscountRC)) {
            // The comparison is strict, so a class discount equal to the policy threshold fails:
            // threshold 8 with discount 8 gives false, and discount 7.5 gives true.
            ruleModel.isDiscountLegal = ruleModel.currentDiscount < policyDiscount;
        } else {
            ruleModel.isDiscountLegal = true;
        }

        ruleModel.isPreDaysLegal = false;
        int preTime = policy.fltPreBookDays;
        // Today is formatted by DateUtils and parsed back into a date4j DateTime so both ends of
        // numDaysFrom are DateTime values; this relies on formatDate producing text that DateTime
        // accepts. departDate must not be null.
        String curDateString = DateUtils.formatDate(new Date());
        DateTime currentDate = new DateTime(curDateString);
        // Days counted from today to departure, stored even when the rule is off. Today the 10th
        // and departure on the 13th gives 3; with fltPreBookDays 3 the check passes, and with 4 it
        // fails.
        ruleModel.currentPreDays = currentDate.numDaysFrom(departDate);
        if ("T".equalsIgnoreCase(policy.fltPreBookRC)) {
            ruleModel.isPreDaysLegal = ruleModel.currentPreDays >= preTime;
        } else {
            ruleModel.isPreDaysLegal = true;
        }
        // The overall verdict holds only when every one of the three sub-checks passed, so a
        // single failure marks the class as outside policy.
        ruleModel.isLegal = ruleModel.isDiscountLegal && ruleModel.isPreDaysLegal
                && ruleModel.isPriceLegal;

        return ruleModel;
    }

    // 差旅描述
    public static String createPolicyDesc(Context ctx, CorpPolicyResponse policy) {
        // Builds the summary from a corporate policy response; a null policy yields an empty
        // string rather than the no-policy text.
        String policyDesc = "";
        if (policy == null) {
            return policyDesc;
        }
        // An orderRange of 0 skips the access check entirely, so only a non-zero range without bit
        // 0 blocks booking and short-circuits to the cannot-book message.
        if (policy.orderRange != 0) {
            int orderRange = policy.orderRange;
            boolean canOrder = (orderRange & ORDER_MODEL_CODE) > 0;
            if (!canOrder) {
                return ctx.getString(R.string.can_not_booking_flight);
            }
        }

        StringBuilder sb = new StringBuilder();
        // Each enabled rule appends its formatted resource text with no separator added here, so
        // any spacing or punctuation must come from the string resources.
        if ("T".equalsIgnoreCase(policy.fltPreBookRC)) {
            sb.append(String.format(ctx.getString(R.string.flight_policy_dys), policy.fltPreBookDays));
        }
        if ("T".equalsIgnoreCase(policy.fltPriceRc) && policy.preMinute != 0) {
            // The time template receives preMinute for both placeholders, and this part appears
            // only when the price rule is on and preMinute is non-zero.
            sb.append(String.format(ctx.getString(R.string.flight_policy_time), policy.preMinute,
                    policy.preMinute));
        }
        if ("T".equalsIgnoreCase(policy.isFltDiscountRC)) {
            sb.append(String.format(ctx.getString(R.string.under_discount), policy.discountRc));
        }

        // One insurance sentence is appended on every path, either allowed or not allowed.
        if ("T".equalsIgnoreCase(policy.insuranceRc)) {
            sb.append(ctx.getString(R.string.can_buy_insurance));
        } else {
            sb.append(ctx.getString(R.string.policy_can_not_buy_insurance));
        }
        policyDesc = sb.toString();
        if (StringUtils.isEmpty(policyDesc)) {
            policyDesc = ctx.getString(R.string.no_policy);
        }
        return policyDesc;
    }

    /**
     * Variant for the logged-in user's info: a null model gives an empty string, and a model with
     * policyID 0 whose isFltNeedRC is not "T" gives the no-policy text before any access check.
     */
    public static String createPolicyDesc(Context ctx, UserInfoResponse model) {
        if (model == null) {
            return "";
        }
        // Both conditions must hold for the no-policy text; policyID 0 with isFltNeedRC "T" still
        // builds a full description.
        if (model.policyID == 0 && !"T".equalsIgnoreCase(model.isFltNeedRC)) {
            return ctx.getString(R.string.no_policy);
        }
        if (model.orderRange != 0) {
            int orderRange = model.orderRange;
            boolean canOrder = (orderRange & ORDER_MODEL_CODE) > 0;
            if (!canOrder) {
                return ctx.getString(R.string.can_not_booking_flight);
            }
        }
        StringBuilder sb = new StringBuilder();
        // Unlike the other variants, the text starts with the policy name and a comma; a null
        // policyName is appended as the text "null".
        sb.append(model.policyName).append(",");
        if ("T".equalsIgnoreCase(model.fltPreBookRC)) {
            sb.append(String.format(ctx.getString(R.string.flight_policy_dys), model.fltPreBookDays));
        }
        // Here the time part depends only on preMinute being positive, with no flag check, so a
        // preMinute of 30 is always shown and 0 or a negative value never is.
        if (model.preMinute > 0) {
            sb.append(String.format(ctx.getString(R.string.flight_policy_time), model.preMinute,
                    model.preMinute));
        }
        if ("T".equalsIgnoreCase(model.isFltDiscountRC)) {
            // The discount figure comes from fltDiscountRC, while isFltDiscountRC decides whether
            // it is shown.
            sb.append(String.format(ctx.getString(R.string.under_discount), model.fltDiscountRC));
        }

        // Insurance is read from the insurance field here, not from an insuranceRc field as in the
        // other two variants.
        if ("T".equalsIgnoreCase(model.insurance)) {
            sb.append(ctx.getString(R.string.can_buy_insurance));
        } else {
            sb.append(ctx.getString(R.string.policy_can_not_buy_insurance));
        }

        return sb.toString();
    }

    /**
     * Variant for a selected passenger: null gives an empty string, and policyId 0 gives the
     * no-policy text with no further checks.
     */
    public static String createPolicyDesc(Context ctx, PersonModel person) {
        if (person == null) {
            return "";
        }
        if (person.policyId == 0) {
            return ctx.getString(R.string.no_policy);
        }
        if (person.orderRange != 0) {
            int orderRange = person.orderRange;
            boolean canOrder = (orderRange & ORDER_MODEL_CODE) > 0;
            if (!canOrder) {
                return ctx.getString(R.string.can_not_booking_flight);
            }
        }
        StringBuilder sb = new StringBuilder();
        // Starts with the generic policy label resource instead of a policy name.
        sb.append(ctx.getResources().getString(R.string.policy));
        if ("T".equalsIgnoreCase(person.fltPreBookRC)) {
            sb.append(String.format(ctx.getString(R.string.flight_policy_dys), person.fltPreBookDays));
        }
        // The time part is gated by isNeedRCFltN rather than by the value of preMinute, so a flag
        // of "T" with preMinute 0 still formats 0 into the text.
        if ("T".equalsIgnoreCase(person.isNeedRCFltN)) {
            sb.append(String.format(ctx.getString(R.string.flight_policy_time), person.preMinute,
                    person.preMinute));
        }
        if ("T".equalsIgnoreCase(person.isFltDiscountRC)) {
            sb.append(String.format(ctx.getString(R.string.under_discount), person.fltDiscountRC));
        }

        if ("T".equalsIgnoreCase(person.insuranceRc)) {
            sb.append(ctx.getString(R.string.can_buy_insurance));
        } else {
            sb.append(ctx.getString(R.string.policy_can_not_buy_insurance));
        }
        return sb.toString();
    }

    /**
     * Fills person.mSelectedCard only when nothing is selected yet, so a card the user already
     * picked is never replaced. person must not be null. An empty or null card list leaves the
     * selection unchanged.
     */
    public static void getDefaultCard(PersonModel person) {
        ArrayList<IDCardModel> cardList = person.cardList;
        if (cardList == null || cardList.size() == 0) {
            return;
        }
        if (person.mSelectedCard != null) {
            return;
        }
        if (cardList.size() == 1) {
            person.mSelectedCard = cardList.get(0);
        }
        IDCardModel selectCard = null;
        // The first card flagged isDefault "T", in any case, wins; with several flagged cards, the
        // earliest in list order is taken.
        for (IDCardModel card : cardList) {
            if ("T".equalsIgnoreCase(card.isDefault)) {
                selectCard = card;
                break;
            }
        }
        // Without any default flag the first card is used, so a non-empty list always ends with a
        // selection. For cards A (isDefault "F") and B (isDefault "T"), B is selected.
        if (selectCard == null) {
            selectCard = cardList.get(0);
        }
        person.mSelectedCard = selectCard;
    }

    /**
     * Same selection rules as the PersonModel overload, applied to the logged-in user's info: an
     * existing choice is kept, then the first default-flagged card, else the first card.
     */
    public static void getDefaultCard(UserInfoResponse person) {
        ArrayList<IDCardModel> cardList = person.cardList;
        if (cardList == null || cardList.size() == 0) {
            return;
        }
        if (person.mSelectedCard != null) {
            return;
        }
        if (cardList.size() == 1) {
            person.mSelectedCard = cardList.get(0);
        }
        IDCardModel selectCard = null;
        for (IDCardModel card : cardList) {
            if ("T".equalsIgnoreCase(card.isDefault)) {
                selectCard = card;
                break;
            }
        }
        if (selectCard == null) {
            selectCard = cardList.get(0);
        }
        person.mSelectedCard = selectCard;
    }

    /**
     * Sorts the adapter's list in place with a pairwise exchange: for each position i, every later
     * item j is compared with the current item at i and swapped in when the comparator reports the
     * pair out of order. This takes about n²/2 comparisons. A null adapter does nothing, and a
     * null sortType throws NullPointerException at the switch.
     */
    public static void sortFlightList(final FlightListAdapter adapter, FlightSortEnum sortType) {

        if (adapter != null) {
            ArrayList<FlightListModel> data = adapter.getAllData();
            switch (sortType) {
                case sortByTime:
                    FlightTimeComparator timeCompare = new FlightTimeComparator();

                    // With keys 3, 1, 2 and a comparator that is positive when the first key is
                    // larger: i=0 swaps with 1 to give 1, 3, 2; i=1 swaps with 2 to give 1, 2, 3;
                    // i=2 has nothing left to compare.
                    for (int i = 0; i < data.size(); i++) {

                        for (int j = i; j < data.size(); j++) {
                            // Both items are re-read on each inner step because an earlier swap
                            // may already have put a different item at position i.
                            FlightListModel itemi = data.get(i);
                            FlightListModel itemj = data.get(j);

                            int flag = timeCompare.compare(itemi, itemj);
                            // The time and duration branches swap on any positive comparator
                            // result.
                            if (flag > 0) {
                                data.set(i, itemj);
                                data.set(j, itemi);
                            }
                        }
                    }

                    // setAllData receives the same list object, then every row is marked changed
                    // so the visible list rebinds in the new order; item count and positions of
                    // rows do not change.
                    adapter.setAllData(data);
                    Log.e("data.size()=", data.size() + "");
                    Log.e("起飞时间", "起飞时间");
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                    break;

                case sortByPriceAsce:

                    FlightPriceAsceComparator asceCompare = new FlightPriceAsceComparator();

                    for (int i = 0; i < data.size(); i++) {

                        for (int j = i; j < data.size(); j++) {
                            FlightListModel itemi = data.get(i);
                            FlightListModel itemj = data.get(j);

                            int flag = asceCompare.compare(itemi, itemj);
                            // The price branches swap only when the comparator returns exactly 1,
                            // so the order they produce depends on the comparators returning 1 for
                            // out-of-order pairs.
                            if (flag == 1) {
                                data.set(i, itemj);
                                data.set(j, itemi);
                            }
                        }
                    }

                    adapter.setAllData(data);
                    Log.e("data.size()=", data.size() + "");
                    Log.e("价格生序", "价格生序");
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                    break;

                case sortByPriceDsce:

                    // Same exchange loop as the ascending branch, with the descending price
                    // comparator deciding the swaps.
                    FlightPriceDsceComparator dsceCompare = new FlightPriceDsceComparator();

                    for (int i = 0; i < data.size(); i++) {

                        for (int j = i; j < data.size(); j++) {
                            FlightListModel itemi = data.get(i);
                            FlightListModel itemj = data.get(j);

                            int flag = dsceCompare.compare(itemi, itemj);
                            if (flag == 1) {
                                data.set(i, itemj);
                                data.set(j, itemi);
                            }
                        }
                    }

                    adapter.setAllData(data);
                    Log.e("data.size()=", data.size() + "");
                    Log.e("价格降序", "价格降序");
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                    break;

                case sortByDuration:

                    // Same exchange loop, ordered by the duration comparator with the any-positive
                    // swap rule.
                    FlightDurationComparator durationCompare = new FlightDurationComparator();

                    for (int i = 0; i < data.size(); i++) {

                        for (int j = i; j < data.size(); j++) {
                            FlightListModel itemi = data.get(i);
                            FlightListModel itemj = data.get(j);

                            int flag = durationCompare.compare(itemi, itemj);
                            if (flag > 0) {
                                data.set(i, itemj);
                                data.set(j, itemi);
                            }
                        }
                    }

                    adapter.setAllData(data);
                    Log.e("data.size()=", data.size() + "");
                    Log.e("起飞时长", "起飞时长");
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 生成填写订单所需的航班信息
     *
     * @param context 上下文
     * @param isBackTrip 是否是返程
     * @param condition 查询条件
     * @param listModel 机票对象
     * @param classModel 航班仓位对象
     * @param lowestPrice 最低价
     * @param largestPrice 最高价
     * @return 航班信息
     */
    public static JSONObject fillOrderFlight(Context context, boolean isBackTrip,
            FlightSearchConditionsModel condition, FlightListModel listModel,
            FlightClassModel classModel, int lowestPrice, int largestPrice) {
        // Builds the order payload for one leg from the search condition, the chosen flight and
        // the chosen class. condition, listModel, classModel, both cities and flightClass must be
        // non-null, since a NullPointerException is not caught by the JSONException handler below.
        JSONObject jsonObject = new JSONObject();
        FlightDataKeeper keeper = FlightDataKeeper.getInstance();
        try {
            // Policy fields are sent only for public travel under a policy; private bookings skip
            // the whole block, including LowestPrice and LargestPrice.
            if (condition.isForPublic && condition.hasPolicy) {
                // val and policyDiscount stay 0 when the relevant cached user or guest is missing,
                // and 0 is then sent with any reason code.
                int val = 0;
                int policyDiscount = 0;
                UserInfoResponse person = CacheManager.getInstance().getUserInfo(context);
                PersonModel guest = GuestKeeper.getInstance().executor;
                // When booking for oneself the thresholds come from the cached user info;
                // otherwise they come from the guest executor held by GuestKeeper.
                if (condition.isForSelf) {
                    if (person != null) {
                        val = person.fltPreBookDays;
                        LogUtils.e("---", person.fltDiscountRC + "");
                        policyDiscount = person.fltDiscountRC;
                    }
                } else {
                    if (guest != null) {
                        val = guest.fltPreBookDays;
                        policyDiscount = guest.fltDiscountRC;
                    }
                }
                // Each leg sends the reasons picked for that leg.
                ReasonModel daysReason = isBackTrip ? keeper.backPreDaysReason : keeper.preDaysReason;
                ReasonModel priceReason = isBackTrip ? keeper.backPriceReason : keeper.priceReason;
                ReasonModel rateReason = isBackTrip ? keeper.backDiscountReason : keeper.discountReason;
                // Each RC pair is written only when a reason was stored for that rule, so a leg
                // that broke no rule sends none. The price pair reports the lowest price, not the
                // chosen one.
                if (daysReason != null) {
                    jsonObject.put("RCofDays", val);
                    jsonObject.put("RCofDaysCode", daysReason.reasonCode);
                }
                if (priceReason != null) {
                    jsonObject.put("RCofPrice", lowestPrice);
                    jsonObject.put("RCofPriceCode", priceReason.reasonCode);
                }
                if (rateReason != null) {
                    jsonObject.put("RCofRate", policyDiscount);
                    jsonObject.put("RCofRateCode", rateReason.reasonCode);
                }

                jsonObject.put("LowestPrice", lowestPrice);
                jsonObject.put("LargestPrice", largestPrice);
            }

            // Flight, class and price details are copied for every booking; IsLowestPrice is
            // always false and Remarks is always empty.
            jsonObject.put("Flight", listModel.flight);
            jsonObject.put("OTAType", classModel.OTAType);
            jsonObject.put("AirlineCode", listModel.airlineCode);
            jsonObject.put("APortBuilding", listModel.aPortBuilding);
            jsonObject.put("APortCode", listModel.aPortCode);
            jsonObject.put("ArriveCityCode", condition.arriveCity.code);
            jsonObject.put("ArriveDate", listModel.arriveDate);
            jsonObject.put("ArriveTime", listModel.arriveTime);
            jsonObject.put("ChildOilFee", classModel.childOilFee);
            jsonObject.put("ChildStandardPrice", classModel.childStandardPrice);
            jsonObject.put("ChildTax", classModel.childTax);
            jsonObject.put("ChildPrice", classModel.childPrice);
            jsonObject.put("AdultOilFee", classModel.adultOilFee);
            jsonObject.put("AdultTax", classModel.adultTax);
            jsonObject.put("AdultStandardPrice", classModel.adultStandardPrice);
            jsonObject.put("AdultPrice", classModel.adultPrice);
            jsonObject.put("Rate", classModel.discount);
            // The class code is trimmed so surrounding spaces from the class data are not sent.
            jsonObject.put("Class", classModel.flightClass.trim());
            jsonObject.put("CraftType", listModel.craftType);
            jsonObject.put("DepartCityCode", condition.departCity.code);
            jsonObject.put("DPortBuilding", listModel.dPortBuilding);
            jsonObject.put("DPortCode", listModel.dPortCode);
            jsonObject.put("IsLowestPrice", false);
            jsonObject.put("Quantity", classModel.quantity);
            jsonObject.put("Remarks", "");
            jsonObject.put("StopTimes", listModel.stopTimes);
            jsonObject.put("SubClass", classModel.subClass);
            jsonObject.put("TakeOffTime", listModel.takeOffTime);
            jsonObject.put("TakeOffDate", listModel.takeOffDate);
            jsonObject.put("AirlineCode", listModel.airlineCode);
            jsonObject.put("FlyTime", listModel.flyTime);
            jsonObject.put("Guid", classModel.guid);
            jsonObject.put("MiutripGuid", classModel.miutripguid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 跳转到下一个界面
     */

    public static void toNextPage(Activity activity, boolean isBackTrip,
            FlightSearchConditionsModel conditionModel) {
        // A round trip that is still on its outbound leg goes to the return-flight list. A single
        // trip, or a return leg that has just been chosen, goes straight to order filling. For
        // example, isSingleTrip false with isBackTrip true leads to the order page.
        if (!conditionModel.isSingleTrip && !isBackTrip)// 非单程，则继续返程页
        {
            toBackTrip(activity, conditionModel);
        } else// 直接跳转到填写订单页
        {
            toOrderPage(activity, conditionModel);
        }
    }

    private static void toOrderPage(Activity activity, FlightSearchConditionsModel conditionModel) {
        // The Intent is built with the application context but started from the activity, so it
        // launches in the activity's task. The condition extra must be Serializable or Parcelable
        // for putExtra to accept it.
        Intent intent = new Intent(activity.getApplicationContext(), FlightFillOrderActivity.class);
        intent.putExtra("condition", conditionModel);
        activity.startActivity(intent);
    }

    private static void toBackTrip(Activity activity, FlightSearchConditionsModel conditionModel) {
        Intent intent = new Intent(activity.getApplicationContext(),
                FlightBackTripListActivity.class);
        // Unlike the order page intent, this one also carries isBackTrip true along with the same
        // condition.
        intent.putExtra("isBackTrip", true);
        intent.putExtra("condition", conditionModel);
        activity.startActivity(intent);
    }

    /**
     * Matches the two-character airline code case-insensitively against a fixed set of drawables.
     * A null or unknown code falls through every branch and returns 0, which is not a valid
     * resource id, so callers need to check for it before setting an image.
     */
    public static int getAirLineLogoByCode(String code) {
        if ("3u".equalsIgnoreCase(code)) {
            return R.drawable.logo_3u;
        } else if ("8c".equalsIgnoreCase(code)) {
            return R.drawable.logo_8c;
        } else if ("8l".equalsIgnoreCase(code)) {
            return R.drawable.logo_8l;
        } else if ("9C".equalsIgnoreCase(code)) {
            return R.drawable.logo_9c;
        } else if ("bk".equalsIgnoreCase(code)) {
            return R.drawable.bk;
        } else if ("CA".equalsIgnoreCase(code)) {
            return R.drawable.ca;
        } else if ("cn".equalsIgnoreCase(code)) {
            return R.drawable.hu;
        } else if ("cz".equalsIgnoreCase(code)) {
            return R.drawable.cz;
        } else if ("eu".equalsIgnoreCase(code)) {
            return R.drawable.eu;
        } else if ("fm".equalsIgnoreCase(code)) {
            return R.drawable.fm;
        } else if ("g5".equalsIgnoreCase(code)) {
            return R.drawable.g5;
        } else if ("gs".equalsIgnoreCase(code)) {
            return R.drawable.gs;
        } else if ("ho".equalsIgnoreCase(code)) {
            return R.drawable.ho;
        } else if ("hu".equalsIgnoreCase(code)) {
            return R.drawable.hu;
        } else if ("jd".equalsIgnoreCase(code)) {
            return R.drawable.jd;
        } else if ("jd".equalsIgnoreCase(code)) {
            return R.drawable.jd;
        } else if ("jr".equalsIgnoreCase(code)) {
            return R.drawable.jr;
        } else if ("kn".equalsIgnoreCase(code)) {
            return R.drawable.kn;
        } else if ("ky".equalsIgnoreCase(code)) {
            return R.drawable.ky;
        } else if ("mf".equalsIgnoreCase(code)) {
            return R.drawable.mf;
        } else if ("mu".equalsIgnoreCase(code)) {
            return R.drawable.mu;
        } else if ("ns".equalsIgnoreCase(code)) {
            return R.drawable.ns;
        } else if ("oq".equalsIgnoreCase(code)) {
            return R.drawable.oq;
        } else if ("pn".equalsIgnoreCase(code)) {
            return R.drawable.pn;
        } else if ("sc".equalsIgnoreCase(code)) {
            return R.drawable.sc;
        } else if ("tv".equalsIgnoreCase(code)) {
            return R.drawable.sc;
        } else if ("vd".equalsIgnoreCase(code)) {
            return R.drawable.vd;
        } else if ("zh".equalsIgnoreCase(code)) {
            return R.drawable.zh;
        } else if ("qw".equalsIgnoreCase(code)) {
            return R.drawable.qw;
        } else if ("gj".equalsIgnoreCase(code)) {
            return R.drawable.gj;
        } else if ("fu".equalsIgnoreCase(code)) {
            return R.drawable.fu;
        }
        return 0;
    }

    /**
     * Unlike the logo lookup, this match is case-sensitive and only upper-case codes succeed, so
     * "ca" returns an empty string. A null code throws NullPointerException because equals is
     * called on it.
     */
    public static String getAirLineName(String code) {
        if (code.equals("3U"))
            return "四川航空";
        else if (code.equals("8C"))
            return "东星航空";
        else if (code.equals("8L"))
            return "祥鹏航空";
        else if (code.equals("9C"))
            return "春秋航空";
        else if (code.equals("BK"))
            return "奥凯航空";
        else if (code.equals("CA"))
            return "中国国航";
        else if (code.equals("CN"))
            return "大新华";
        else if (code.equals("CZ"))
            return "南方航空";
        else if (code.equals("EU"))
            return "成都航空";
        else if (code.equals("FM"))
            return "上海航空";
        else if (code.equals("G5"))
            return "华夏航空";
        else if (code.equals("GS"))
            return "天津航空";
        else if (code.equals("HO"))
            return "吉祥航空";
        else if (code.equals("HU"))
            return "海南航空";
        else if (code.equals("JD"))
            return "首都航空";
        else if (code.equals("JR"))
            return "幸福航空";
        else if (code.equals("KN"))
            return "中国联航";
        else if (code.equals("KY"))
            return "昆明航空";
        else if (code.equals("MF"))
            return "厦门航空";
        else if (code.equals("MU"))
            return "东方航空";
        else if (code.equals("NS"))
            return "河北航空";
        else if (code.equals("OQ"))
            return "重庆航空";
        else if (code.equals("PN"))
            return "西部航空";
        else if (code.equals("SC"))
            return "山东航空";
        else if (code.equals("TV"))
            return "西藏航空";
        else if (code.equals("VD"))
            return "河南航空";
        else if (code.equals("ZH"))
            return "深圳航空";
        else if (code.equals("QW"))
            return "青岛航空";
        else if (code.equals("GJ"))
            return "浙江长龙航空";
        else if (code.equals("FU"))
            return "福州航空";
        else
            return "";
    }

    /**
     * Instance method, unlike the rest of the class. Each call returns a new list of 30 models
     * with only the code and name filled in, using the same codes in the same order as
     * getAirLineName, so callers may change the list freely.
     */
    public ArrayList<FlightListModel> getAirLineList() {

        ArrayList<FlightListModel> airlineList = new ArrayList<FlightListModel>();

        FlightListModel vo1 = new FlightListModel();
        vo1.airlineCode = "3U";
        vo1.airlineName = "四川航空";
        airlineList.add(vo1);

        FlightListModel vo2 = new FlightListModel();
        vo2.airlineCode = "8C";
        vo2.airlineName = "东星航空";
        airlineList.add(vo2);

        FlightListModel vo3 = new FlightListModel();
        vo3.airlineCode = "8L";
        vo3.airlineName = "祥鹏航空";
        airlineList.add(vo3);

        FlightListModel vo4 = new FlightListModel();
        vo4.airlineCode = "9C";
        vo4.airlineName = "春秋航空";
        airlineList.add(vo4);

        FlightListModel vo5 = new FlightListModel();
        vo5.airlineCode = "BK";
        vo5.airlineName = "奥凯航空";
        airlineList.add(vo5);

        FlightListModel vo6 = new FlightListModel();
        vo6.airlineCode = "CA";
        vo6.airlineName = "中国国航";
        airlineList.add(vo6);

        FlightListModel vo7 = new FlightListModel();
        vo7.airlineCode = "CN";
        vo7.airlineName = "大新华";
        airlineList.add(vo7);

        FlightListModel vo8 = new FlightListModel();
        vo8.airlineCode = "CZ";
        vo8.airlineName = "南方航空";
        airlineList.add(vo8);

        FlightListModel vo9 = new FlightListModel();
        vo9.airlineCode = "EU";
        vo9.airlineName = "成都航空";
        airlineList.add(vo9);

        FlightListModel vo10 = new FlightListModel();
        vo10.airlineCode = "FM";
        vo10.airlineName = "上海航空";
        airlineList.add(vo10);

        FlightListModel vo11 = new FlightListModel();
        vo11.airlineCode = "G5";
        vo11.airlineName = "华夏航空";
        airlineList.add(vo11);

        FlightListModel vo12 = new FlightListModel();
        vo12.airlineCode = "GS";
        vo12.airlineName = "天津航空";
        airlineList.add(vo12);

        FlightListModel vo13 = new FlightListModel();
        vo13.airlineCode = "HO";
        vo13.airlineName = "吉祥航空";
        airlineList.add(vo13);

        FlightListModel vo14 = new FlightListModel();
        vo14.airlineCode = "HU";
        vo14.airlineName = "海南航空";
        airlineList.add(vo14);

        FlightListModel vo15 = new FlightListModel();
        vo15.airlineCode = "JD";
        vo15.airlineName = "首都航空";
        airlineList.add(vo15);

        FlightListModel vo16 = new FlightListModel();
        vo16.airlineCode = "JR";
        vo16.airlineName = "幸福航空";
        airlineList.add(vo16);

        FlightListModel vo17 = new FlightListModel();
        vo17.airlineCode = "KN";
        vo17.airlineName = "中国联航";
        airlineList.add(vo17);

        FlightListModel vo18 = new FlightListModel();
        vo18.airlineCode = "KY";
        vo18.airlineName = "昆明航空";
        airlineList.add(vo18);

        FlightListModel vo19 = new FlightListModel();
        vo19.airlineCode = "MF";
        vo19.airlineName = "厦门航空";
        airlineList.add(vo19);

        FlightListModel vo20 = new FlightListModel();
        vo20.airlineCode = "MU";
        vo20.airlineName = "东方航空";
        airlineList.add(vo20);

        FlightListModel vo21 = new FlightListModel();
        vo21.airlineCode = "NS";
        vo21.airlineName = "河北航空";
        airlineList.add(vo21);

        FlightListModel vo22 = new FlightListModel();
        vo22.airlineCode = "OQ";
        vo22.airlineName = "重庆航空";
        airlineList.add(vo22);

        FlightListModel vo23 = new FlightListModel();
        vo23.airlineCode = "PN";
        vo23.airlineName = "西部航空";
        airlineList.add(vo23);

        FlightListModel vo24 = new FlightListModel();
        vo24.airlineCode = "SC";
        vo24.airlineName = "山东航空";
        airlineList.add(vo24);

        FlightListModel vo25 = new FlightListModel();
        vo25.airlineCode = "TV";
        vo25.airlineName = "西藏航空";
        airlineList.add(vo25);

        FlightListModel vo26 = new FlightListModel();
        vo26.airlineCode = "VD";
        vo26.airlineName = "河南航空";
        airlineList.add(vo26);

        FlightListModel vo27 = new FlightListModel();
        vo27.airlineCode = "ZH";
        vo27.airlineName = "深圳航空";
        airlineList.add(vo27);

        FlightListModel vo28 = new FlightListModel();
        vo28.airlineCode = "QW";
        vo28.airlineName = "青岛航空";
        airlineList.add(vo28);

        FlightListModel vo29 = new FlightListModel();
        vo29.airlineCode = "GJ";
        vo29.airlineName = "浙江长龙航空";
        airlineList.add(vo29);

        FlightListModel vo30 = new FlightListModel();
        vo30.airlineCode = "FU";
        vo30.airlineName = "福州航空";
        airlineList.add(vo30);

        return airlineList;
    }
}
