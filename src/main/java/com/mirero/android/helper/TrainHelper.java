/*
 * Builds booking-policy text for trains and sorts the train list shown by an adapter.
 * hasBookingAccess and getTrainPolicyDesc both test bit ORDER_MODEL_CODE of an order-range mask.
 * The three getTrainPolicy overloads copy fields out of different account models into
 * getTrainPolicyDesc. That method walks two string-array resources of seat names and asks
 * checkDGSeat or checkPTKSeat, per name, whether that seat's bit is set in the matching seat mask.
 * sort reorders the adapter's list in place with one of three comparators, hands it back and
 * refreshes every row; all members are static and share no state.
 */
package com.mirero.android.helper;

import android.content.Context;
import android.util.Log;

import com.mirero.android.R;
import com.mirero.android.business.account.CorpPolicyResponse;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.business.train.TrainListModel;
import com.mirero.android.enumtype.TrainSortEnum;
import com.mirero.android.train.adapter.TrainListAdapter;
import com.mirero.android.train.model.TrainArriveTimeComparator;
import com.mirero.android.train.model.TrainDepartTimeComparator;
import com.mirero.android.train.model.TrainDurationComparator;

import java.util.ArrayList;

public class TrainHelper {

    /**
     * Bit 16 of an order-range mask; a value passes only when this bit is set, whatever its other
     * bits are.
     */
    public static final int ORDER_MODEL_CODE = 0x10; // 十六进制

    /**
     * 判定用户当前政策，是否有预定权限
     */
    public static boolean hasBookingAccess(int orderRang) {
        // The masked value is always 0 or 16, so a negative orderRang cannot flip the result: 0x18
        // (24) & 0x10 = 16 gives true, while 0x0F gives 0 and false.
        boolean isSuccess = false;
        if ((orderRang & ORDER_MODEL_CODE) > 0) {
            isSuccess = true;
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Does nothing for a null adapter, but enumTrainSort must be non-null because switching on a
     * null enum throws NullPointerException.
     */
    public static void sort(TrainListAdapter trainAdapter, TrainSortEnum enumTrainSort) {

        if (trainAdapter != null) {
            ArrayList<TrainListModel> listModels = trainAdapter.getAllData();
            // Each case runs the same exchange sort: item i is compared with every later item j
            // and the two are swapped when the comparator returns a positive value. After pass i,
            // slot i holds the smallest remaining item, and the list ends in ascending comparator
            // order after n(n-1)/2 comparisons. Equal items may change order: keys [2a, 2b, 1]
            // become [1, 2b, 2a] after pass 0.
            switch (enumTrainSort) {

                case sortByDepartTime: {
                    TrainDepartTimeComparator compare = new TrainDepartTimeComparator();

                    // Both items are re-read on every j because an earlier swap may have replaced
                    // the item at i.
                    for (int i = 0; i < listModels.size(); i++) {
                        for (int j = i + 1; j < listModels.size(); j++) {
                            TrainListModel trainListDeparttime = listModels.get(i);
                            TrainListModel trainDepartTimeTwo = listModels.get(j);
                            int s = 0;
                            s = compare.compare(trainListDeparttime, trainDepartTimeTwo);
                            if (s > 0) {
                                listModels.set(i, trainDepartTimeTwo);
                                listModels.set(j, trainListDeparttime);
                            }
                        }
                    }
                    // Every row from 0 to getItemCount() is marked changed, because any position
                    // may now hold a different train.
                    trainAdapter.setData(listModels);
                    Log.e("data.size()=", listModels.size() + "");
                    Log.e("出发时间", "出发时间");
                    trainAdapter.notifyItemRangeChanged(0, trainAdapter.getItemCount());
                    break;
                }

                // Same exchange sort, ordered by the arrival-time comparator.
                case sortByArriveTime: {
                    TrainArriveTimeComparator compare = new TrainArriveTimeComparator();

                    for (int i = 0; i < listModels.size(); i++) {
                        for (int j = i + 1; j < listModels.size(); j++) {
                            TrainListModel trainListArrivetime = listModels.get(i);
                            TrainListModel trainArrivetime = listModels.get(j);
                            int value = compare.compare(trainListArrivetime, trainArrivetime);
                            if (value > 0) {
                                listModels.set(i, trainArrivetime);
                                listModels.set(j, trainListArrivetime);
                            }
                        }
                    }
                    trainAdapter.setData(listModels);
                    Log.e("data.size()=", listModels.size() + "");
                    Log.e("daodashijian", "daodashijian");
                    trainAdapter.notifyItemRangeChanged(0, trainAdapter.getItemCount());
                    break;
                }

                // Same exchange sort, ordered by the duration comparator.
                case sortByDuration: {
                    TrainDurationComparator compare = new TrainDurationComparator();
                    for (int i = 0; i < listModels.size(); i++) {
                        for (int j = i + 1; j < listModels.size(); j++) {
                            TrainListModel trainListduration = listModels.get(i);
                            TrainListModel trainDurationTwo = listModels.get(j);

                            int value = compare.compare(trainListduration, trainDurationTwo);
                            if (value > 0) {
                                listModels.set(i, trainDurationTwo);
                                listModels.set(j, trainListduration);
                            }
                        }
                    }
                    trainAdapter.setData(listModels);
                    Log.e("data.size()=", listModels.size() + "");
                    Log.e("起飞时长", "起飞时长");
                    trainAdapter.notifyItemRangeChanged(0, trainAdapter.getItemCount());
                    break;
                }
                // Any other sort type leaves the list and adapter untouched.
                default:
                    break;
            }
        }

    }


    /**
     * The first failing check returns a single message: null context gives "", policyID 0 gives
     * the no-policy text, and a nonzero orderRange without bit ORDER_MODEL_CODE gives the
     * cannot-book text. An isNeedRc other than exactly "T", null included, gives the no-policy
     * text again. An orderRange of 0 skips the booking-bit test, and policyName is never read.
     */
    private static String getTrainPolicyDesc(Context con, int orderRange, String isNeedRc, String policyName, int gSeat, int dSeat, int commonSeat, int policyID) {
        if (con == null) {
            return "";
        }
        if (policyID == 0) {
            return con.getString(R.string.no_policy);
        }
        if ((orderRange) != 0 && ((orderRange & ORDER_MODEL_CODE) <= 0)) {
            return con.getString(R.string.can_not_booking_train);
        }
        if (!"T".equals(isNeedRc)) {
            return con.getString(R.string.no_policy);
        }
        // Each of the three sections is a heading string followed either by the all-order text,
        // when every name in the array is allowed, or by the allowed names joined by "," and ended
        // by ";". A mask of 0 allows nothing, leaving just the heading.
        StringBuilder buff = new StringBuilder();
        buff.append(con.getString(R.string.highway_order));
        int enableCount = 0;
        String enableSeatsName = "";
        String[] gdSeates = con.getResources().getStringArray(R.array.train_gd_seates);
        for (int i = 0; i < gdSeates.length; i++) {
            String seatName = gdSeates[i];
            if (checkDGSeat(con, seatName, gSeat)) {
                // The last entry is written with ";" and the others with ","; when the last is not
                // allowed the list ends in ",", which is turned into ";" below. For [X, Y, Z] with
                // X and Y allowed, "X,Y," becomes "X,Y;".
                if (i == gdSeates.length - 1) {
                    enableSeatsName = enableSeatsName + seatName + ";";
                } else {
                    enableSeatsName = enableSeatsName + seatName + ",";
                }
                enableCount++;
            }
        }
        if (enableSeatsName.endsWith(",")) {
            enableSeatsName = enableSeatsName.substring(0, enableSeatsName.length() - 1) + ";";
        }
        // Because the count is compared with the array length, an empty array also yields the
        // all-order text.
        if (enableCount == gdSeates.length) {
            buff.append(con.getString(R.string.all_order));
        } else {
            buff.append(enableSeatsName);
        }

        // The second section reuses the same seat-name array but tests it against dSeat.
        buff.append(con.getString(R.string.mu_train_order));
        enableCount = 0;
        enableSeatsName = "";
        for (int i = 0; i < gdSeates.length; i++) {
            String seatName = gdSeates[i];
            if (checkDGSeat(con, seatName, dSeat)) {
                if (i == gdSeates.length - 1) {
                    enableSeatsName = enableSeatsName + seatName + ";";
                } else {
                    enableSeatsName = enableSeatsName + seatName + ",";
                }
                enableCount++;
            }
        }
        if (enableSeatsName.endsWith(",")) {
            enableSeatsName = enableSeatsName.substring(0, enableSeatsName.length() - 1) + ";";
        }
        if (enableCount == gdSeates.length) {
            buff.append(con.getString(R.string.all_order));
        } else {
            buff.append(enableSeatsName);
        }

        // The third section uses a different seat-name array and checkPTKSeat against commonSeat.
        buff.append(con.getString(R.string.other_can_order));
        enableSeatsName = "";
        enableCount = 0;
        String[] ptSeat = con.getResources().getStringArray(R.array.train_pt_seates);
        for (int i = 0; i < ptSeat.length; i++) {
            String seat = ptSeat[i];
            if (checkPTKSeat(con, seat, commonSeat)) {
                if (i == ptSeat.length - 1) {
                    enableSeatsName = enableSeatsName + seat + ";";
                } else {
                    enableSeatsName = enableSeatsName + seat + ",";
                }
                enableCount++;
            }

        }

        if (enableSeatsName.endsWith(",")) {
            enableSeatsName = enableSeatsName.substring(0, enableSeatsName.length() - 1) + ";";
        }
        if (enableCount == ptSeat.length) {
            buff.append(con.getString(R.string.all_order));
        } else {
            buff.append(enableSeatsName);
        }
        return buff.toString();
    }

    /**
     * Passes -1 as the policy id, so a corporate policy never takes the policyID == 0 branch.
     */
    public static String getTrainPolicy(Context context, CorpPolicyResponse corpPolicyModel) {
        if (context == null || corpPolicyModel == null) {
            return "";
        }
        return getTrainPolicyDesc(context, corpPolicyModel.orderRange, corpPolicyModel.isTrainNeedRC, corpPolicyModel.policyName, corpPolicyModel.gSeat, corpPolicyModel.dSeat, corpPolicyModel.commonSeat, -1);
    }

    /**
     * Forwards the model's own policy id, so an id of 0 yields the no-policy text.
     */
    public static String getTrainPolicy(Context context, PersonModel personModel) {
        if (context == null || personModel == null) {
            return "";
        }
        return getTrainPolicyDesc(context, personModel.orderRange, personModel.isNeedRC_Trn, personModel.policyName, personModel.gSeat, personModel.dSeat, personModel.commonSeat, personModel.policyId);

    }

    /**
     * Like the PersonModel overload, an id of 0 here yields the no-policy text.
     */
    public static String getTrainPolicy(Context context, UserInfoResponse userInfoModel) {
        if (context == null || userInfoModel == null) {
            return "";
        }
        return getTrainPolicyDesc(context, userInfoModel.orderRange, userInfoModel.isTrainNeedRC, userInfoModel.policyName, userInfoModel.gSeat, userInfoModel.dSeat, userInfoModel.commonSeat, userInfoModel.policyID);
    }


    /**
     * A mask of 0 returns false before any lookup. Otherwise the seat name is matched by substring
     * against five resource strings in order, tested with bits 1, 2, 4, 8 and 16, and the first
     * match decides. A name matching none of them is allowed. For example, mask 6 (binary 110)
     * allows names matching the second and third strings and rejects the first. context must be
     * non-null.
     */
    public static boolean checkDGSeat(Context context, String seatName, int policyCode) {
        boolean flag = false;
        if (policyCode == 0) {
            flag = false;
            return flag;
        }
        String businessSeat = context.getString(R.string.business_sit);
        String principalSeat = context.getString(R.string.the_principal_seat);
        String aSeat = context.getString(R.string.A_seat);
        String bSeat = context.getString(R.string.B_seat);
        String softSleep = context.getString(R.string.soft_sleeping_berth);
        // A name containing two of these strings is judged only by the earlier one in this chain.
        if (seatName.contains(businessSeat)) {
            if ((policyCode & 1) > 0) {
                flag = true;
            } else {
                flag = false;
            }
        } else if (seatName.contains(principalSeat)) {
            if ((policyCode & 2) > 0) {
                flag = true;
            } else {
                flag = false;
            }
        } else if (seatName.contains(aSeat)) {
            if ((policyCode & 4) > 0) {
                flag = true;
            } else {
                flag = false;
            }
        } else if (seatName.contains(bSeat)) {
            if ((policyCode & 8) > 0) {
                flag = true;
            } else {
                flag = false;
            }
        } else if (seatName.contains(softSleep)) {
            if ((policyCode & 16) > 0) {
                flag = true;
            } else {
                flag = false;
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Same scheme as checkDGSeat with its own five strings at bits 1, 2, 4, 8 and 16, except that
     * a name matching none of them is rejected. The soft-sleeper string uses bit 1 here but bit 16
     * in checkDGSeat, so the two masks are read differently.
     */
    public static boolean checkPTKSeat(Context context, String seatName, int policyCode) {
        boolean allowed = false;
        if (policyCode == 0) {
            allowed = false;
            return allowed;
        }
        String softSleep = context.getString(R.string.soft_sleeping_berth);
        String hardSleep = context.getString(R.string.hard_sleeping_berth);
        String softSeat = context.getString(R.string.soft_seat);
        String hardSeat = context.getString(R.string.hard_seat);
        String noSeat = context.getString(R.string.no_seat);
        if (seatName.contains(softSleep)) {
            if ((policyCode & 1) > 0) {
                allowed = true;
            } else {
                allowed = false;
            }
        } else if (seatName.contains(hardSleep)) {
            if ((policyCode & 2) > 0) {
                allowed = true;
            } else {
                allowed = false;
            }
        } else if (seatName.contains(softSeat)) {
            if ((policyCode & 4) > 0) {
                allowed = true;
            } else {
                allowed = false;
            }
        } else if (seatName.contains(hardSeat)) {
            if ((policyCode & 8) > 0) {
                allowed = true;
            } else {
                allowed = false;
            }
        } else if (seatName.contains(noSeat)) {
            if ((policyCode & 16) > 0) {
                allowed = true;
            } else {
                allowed = false;
            }
        } else {
            allowed = false;
        }
        return allowed;
    }

}
