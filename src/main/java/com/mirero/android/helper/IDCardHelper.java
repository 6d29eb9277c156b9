package com.mirero.android.helper;

import com.mirero.android.business.account.IDCardModel;
import com.mirero.android.business.account.PersonModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Chinese resident ID-card numbers (居民身份证): 15 digits (old), or 17 digits plus a check
 * character (digit or X) whose 6 digits after the area code are the birthday.
 */
public class IDCardHelper {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    private static final String PROVINCES = "11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,"
            + "44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91";

    /**
     * @return "" when the number is valid, otherwise the reason to show
     */
    public static String IDCardValidate(String idCard) throws ParseException {
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return "身份证号码长度应该为15位或18位";
        }
        String body = idCard.length() == 18 ? idCard.substring(0, 17) : idCard;
        if (!body.matches("[0-9]+")) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
        }
        String birthday = birthDigits(idCard);
        if (!isDate(birthday)) {
            return "身份证生日无效";
        }
        if (!PROVINCES.contains(idCard.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        if (idCard.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
            }
            char check = CHECK_CODES.charAt(sum % 11);
            if (Character.toUpperCase(idCard.charAt(17)) != check) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }

    /**
     * The birthday as "yyyy-MM-dd", the form the birthday picker writes; "" for a number too short.
     */
    public static String getBirthDayFromIDcardNum(String idCard) {
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return "";
        }
        String digits = birthDigits(idCard);
        return digits.substring(0, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6, 8);
    }

    /**
     * The same rule as FlightHelper.getDefaultCard: the first card marked default, else the first.
     */
    public IDCardModel defaultCard(ArrayList<IDCardModel> cards) {
        PersonModel holder = new PersonModel();
        holder.cardList = cards;
        FlightHelper.getDefaultCard(holder);
        return holder.mSelectedCard;
    }

    // yyyyMMdd; 15-digit numbers carry a two-digit year of the 1900s
    private static String birthDigits(String idCard) {
        return idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return date.getTime() <= System.currentTimeMillis()
                    && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
