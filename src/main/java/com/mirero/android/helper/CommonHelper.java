/*
 * Validates passenger and contact lists before booking and reports the first problem found through
 * an ErrorInfoDialog. checkPassenger checks each passenger in turn: count limit, card presence,
 * card number, card type, card-specific number and birthday rules, then name rules. It then
 * compares every pair for duplicate card numbers, and it writes the birthday taken from a type-0
 * card back into the passenger. checkContact and checkContacts apply the same name and phone
 * checks to one or several contacts. Apart from a null Activity, each failing check calls
 * showErrorDialog and returns false at once.
 */
package com.mirero.android.helper;

import android.app.Activity;

import com.mirero.android.R;
import com.mirero.android.business.account.ContactModel;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.utils.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * 乘客和联系人校验的辅助方法
 */
public class CommonHelper {

    public static final int TYPE_FLIGHT_PASSENGER = 1;
    public static final int TYPE_TRAIN_PASSENGER = 2;

    /**
     * 检查乘客是否有效(如果这添加乘客时验证过，这里验证也多余)
     *
     * @param context
     * @param passengers
     * @param passengerType TYPE_FLIGHT_PASSENGER 或 TYPE_TRAIN_PASSENGER
     * @return
     */
    public static boolean checkPassenger(Activity context,
                                         ArrayList<PersonModel> passengers,
                                         int passengerType) {
        // A null Activity returns false without any dialog, because the dialog needs the
        // Activity's FragmentManager and string resources.
        if (context == null) {
            return false;
        }


        //判断是否有乘机人
        if (passengers == null || passengers.size() == 0) {
            showErrorDialog(context, context.getString(R.string.tip_no_passenger));
            return false;
        }
        //判断乘机人的数量
        if (passengerType == TYPE_FLIGHT_PASSENGER) {
            if(passengers.size() > 9){
                showErrorDialog(context, context.getString(R.string.flight_passenger_count_error));
                return false;
            }
        } else {
            if(passengers.size() > 5){
                showErrorDialog(context, context.getString(R.string.train_passenger_count_error));
                return false;
            }
        }
        // Checks stop at the first invalid passenger, so only one error is shown even when several
        // passengers are wrong.
        for (PersonModel passenger : passengers) {
            //判断是否有证件
            if (passenger.mSelectedCard == null) {
                String error = String.format(context.getString(R.string.tip_passenger_no_card),
                        passenger.userName);
                showErrorDialog(context, error);
                return false;
            }
            //判断证件号是否为空
            if (StringUtils.isEmpty(passenger.mSelectedCard.cardNumber)) {
                String error = String.format(
                        context.getString(R.string.tip_passenger_no_card_number),
                        passenger.userName);
                showErrorDialog(context, error);
                return false;
            }

            //判断证件类型是否正确
            int cardType = passenger.mSelectedCard.cardType;
            // Only train passengers are limited to card types 0, 1, 4 and 5; flight passengers may
            // carry any card type here.
            if (passengerType == TYPE_TRAIN_PASSENGER) {
                //火车票只允许证件类型 0，1，4，5
                if (cardType != 0 && cardType != 1 && cardType != 4 && cardType != 5) {
                    String error = String.format(
                            context.getString(R.string.tip_passenger_card_Type_invalid),
                            passenger.userName);
                    showErrorDialog(context, error);
                    return false;
                }
            }

            // Type 0 numbers go through IDCardHelper.IDCardValidate, which reports a problem as a
            // non-empty string. On success the birthday is taken from the number and overwrites
            // any value already entered for the passenger.
            if (passenger.mSelectedCard.cardType == 0) {
                try {
                    //判断身份证的有效性
                    String error = IDCardHelper.IDCardValidate(
                            passenger.mSelectedCard.cardNumber);
                    if (!"".equals(error)) {
                        showErrorDialog(context,
                                context.getString(R.string.passenger) + passenger.userName + error);
                        return false;
                    } else {
                        //赋值生日属性
                        passenger.birthday = IDCardHelper.getBirthDayFromIDcardNum(
                                passenger.mSelectedCard.cardNumber);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // Other card types need at least 6 characters, so a 5-character number fails. They
                // also need a birthday entered by hand, since none is derived from the number.
                if(passenger.mSelectedCard.cardNumber.length() < 6) {
                    String error = String.format(
                            context.getString(R.string.tip_passenger_card_number_length_invalid),
                            passenger.userName);
                    showErrorDialog(context, error);
                    return false;
                }

                //其他证件需要填写生日
                if (StringUtils.isEmpty(passenger.birthday)) {
                    String error = String.format(
                            context.getString(R.string.tip_passenger_no_birthday),
                            passenger.userName);
                    showErrorDialog(context, error);
                    return false;
                }
            }


            if (passenger.mSelectedCard.cardType == 0
                    || passenger.mSelectedCard.cardType == 2) {
                /**
                 * 证件类型为0或2时只需要判断名字是否为中文以及长度是否小于2
                 */
                if (!StringUtils.isAllChinese(
                        passenger.userName)) {
                    String error = String.format(
                            context.getString(R.string.tip_passenger_chinese_name_error),
                            passenger.userName);
                    showErrorDialog(context, error);
                    return false;
                } else {
                    if (passenger.userName.length() < 2) {
                        String error = String.format(
                                context.getString(R.string.tip_passenger_chinese_name_error),
                                passenger.userName);
                        showErrorDialog(context, error);
                        return false;
                    }
                }
            } else {
                // Card types other than 0 and 2 need English first and last names, each at least 2
                // characters long and made only of characters StringUtils.isAllENChar accepts. The
                // middle name is optional but is checked the same way when given.
                String firstName = passenger.firstName;
                String lastName = passenger.lastName;

                // When both names are empty, one combined message is shown. Otherwise each missing
                // or invalid part is reported on its own: presence and length come before
                // character checks, and the first name comes before the last name.
                if (StringUtils.isEmpty(firstName) && StringUtils.isEmpty(lastName)) {
                    String error = String.format(
                            context.getString(R.string.tip_passenger_no_en_name),
                            passenger.userName);
                    showErrorDialog(context, error);
                    return false;
                } else {
                    if (StringUtils.isEmpty(firstName)) {
                        String error = String.format(
                                context.getString(R.string.tip_passenger_no_first_name),
                                passenger.userName);
                        showErrorDialog(context, error);
                        return false;
                    }

                    if (firstName.length() < 2) {
                        String error = String.format(
                                context.getString(R.string.tip_passenger_first_name_length_invalid),
                                passenger.userName);
                        showErrorDialog(context, error);
                        return false;
                    }

                    if (StringUtils.isEmpty(lastName)) {
                        String error = String.format(
                                context.getString(R.string.tip_passenger_no_last_name),
                                passenger.userName);
                        showErrorDialog(context, error);
                        return false;
                    }

                    if (lastName.length() < 2) {
                        String error = String.format(
                                context.getString(R.string.tip_passenger_last_name_length_invalid),
                                passenger.userName);
                        showErrorDialog(context, error);
                        return false;
                    }

                    if (!StringUtils.isAllENChar(firstName)) {
                        String error = String.format(
                                context.getString(R.string.tip_passenger_first_name_invalid),
                                passenger.userName);
                        showErrorDialog(context, error);
                        return false;
                    }

                    if (!StringUtils.isAllENChar(lastName)) {
                        String error = String.format(
                                context.getString(R.string.tip_passenger_last_name_invalid),
                                passenger.userName);
                        showErrorDialog(context, error);
                        return false;
                    }
                    if (!StringUtils.isEmpty(passenger.middleName) && !StringUtils.isAllENChar(passenger.middleName)) {
                        String error = String.format(
                                context.getString(R.string.tip_passenger_middle_name_invalid),
                                passenger.userName);
                        showErrorDialog(context, error);
                        return false;
                    }
                }
            }
        }

        //判断重复
        for (int i = 0; i < passengers.size(); i++) {
            PersonModel currPassenger = passengers.get(i);

            for (int j = i + 1; j < passengers.size(); j++) {
                PersonModel nextPassenger = passengers.get(j);
                boolean isSameCardNum = false;
                boolean isSameName = false;
                //比较证件类型
                if (currPassenger.mSelectedCard.cardType == nextPassenger.mSelectedCard.cardType) {
                    //比较证件号
                    isSameCardNum =
                            currPassenger.mSelectedCard.cardNumber
                                    .equals(nextPassenger.mSelectedCard.cardNumber);
                }
                String currPassengerName = "";
                String nextPassengerName = "";
                // The name format for both passengers is chosen from the first passenger's card
                // type. Types 0 and 2 use userName; otherwise the name is built as last name,
                // slash, first name, a space, then StringUtils.formatEmptyString of the middle
                // name.
                if (currPassenger.mSelectedCard.cardType == 0
                        || currPassenger.mSelectedCard.cardType == 2) {
                    currPassengerName = currPassenger.userName;
                    nextPassengerName = nextPassenger.userName;
                } else {
                    currPassengerName =
                            currPassenger.lastName + "/" + currPassenger.firstName + " "
                                    + StringUtils.formatEmptyString(currPassenger.middleName);
                    nextPassengerName = nextPassenger.lastName + "/" + nextPassenger.firstName + " "
                            + StringUtils.formatEmptyString(nextPassenger.middleName);
                }

                //比较姓名
                isSameName = currPassengerName.equals(nextPassengerName);
                // The same card number with a different name reports both names as a card
                // conflict. The same card number and the same name reports one repeated passenger.
                // Matching names with different card numbers are allowed.
                if (isSameCardNum && !isSameName) {
                    String error = String.format(
                            context.getString(R.string.tip_passenger_card_repeat), currPassengerName,
                            nextPassengerName);
                    showErrorDialog(context, error);
                    return false;
                } else if (isSameCardNum && isSameName) {
                    String error = String.format(
                            context.getString(R.string.tip_passenger_repeat), currPassengerName);
                    showErrorDialog(context, error);
                    return false;
                }
            }
        }
        // Reached only when every passenger passed the checks and no pair shared a card type and
        // number.
        return true;
    }

    /**
     * 检查联系人联系方式是否有效（如果这添加联系人时验证过，这里验证也多余）
     *
     * @param context
     * @param contact
     * @return
     */
    public static boolean checkContact(Activity context, ContactModel contact) {
        if (context == null) {
            return false;
        }
        // A null contact is treated as no contact having been selected.
        if (contact == null) {
            CommonHelper.showErrorDialog(context, context.getString(R.string.select_contacts));
            return false;
        }
        String cName = contact.userName;
        if (StringUtils.isEmpty(cName)) {
            CommonHelper
                    .showErrorDialog(context, context.getString(R.string.contacts_name_error));
            return false;
        }
        // The phone must be non-empty and accepted by StringUtils.isPhone. The empty check comes
        // first so each case gets its own message.
        String mobile = contact.mobilephone;
        if (StringUtils.isEmpty(mobile)) {
            CommonHelper
                    .showErrorDialog(context, context.getString(R.string.contacts_tel_error));
            return false;
        }
        if (!StringUtils.isPhone(mobile)) {
            CommonHelper
                    .showErrorDialog(context, context.getString(R.string.contacts_name_error1));
            return false;
        }
        return true;
    }

    /**
     * 检查多个联系人联系方式是否有效
     *
     * @param context
     * @param contacts
     * @return
     */
    public static boolean checkContacts(Activity context, ArrayList<ContactModel> contacts) {
        if (context == null) {
            return false;
        }
        // An empty or null list gets the same message as a null single contact in checkContact.
        if (contacts == null || contacts.size() == 0) {
            CommonHelper.showErrorDialog(context, context.getString(R.string.select_contacts));
            return false;
        }

        // Contacts are checked in list order and the first failure stops the loop. Phone errors
        // here include the contact's userName, while an empty name uses the same message as
        // checkContact.
        for (ContactModel contact : contacts) {
            String cName = contact.userName;
            if (StringUtils.isEmpty(cName)) {
                CommonHelper.showErrorDialog(context, context.getString(R.string.contacts_name_error));
                return false;
            }
            String mobile = contact.mobilephone;
            if (StringUtils.isEmpty(mobile)) {
                String error = String.format(
                        context.getString(R.string.contacts_tel_error2), contact.userName);
                CommonHelper.showErrorDialog(context, error);
                return false;
            }
            if (!StringUtils.isPhone(mobile)) {
                String error = String.format(
                        context.getString(R.string.contacts_name_error2), contact.userName);
                CommonHelper.showErrorDialog(context, error);
                return false;
            }
        }

        return true;
    }

    /**
     * Does nothing when the Activity is null or the message is empty. Otherwise each call creates
     * a new ErrorInfoDialog and shows it through the Activity's FragmentManager with an empty tag.
     */
    public static void showErrorDialog(Activity context, String errorMessage) {
        if (context != null && !StringUtils.isEmpty(errorMessage)) {
            ErrorInfoDialog errorDialog = new ErrorInfoDialog();
            errorDialog.setErrorText(errorMessage);
            errorDialog.show(context.getFragmentManager(), "");
        }
    }
}
