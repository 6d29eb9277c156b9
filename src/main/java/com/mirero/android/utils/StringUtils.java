/*
 * Stateless static helpers for validating input, parsing numbers, and building display text. The
 * text covers prices, delivery addresses, airport names, distances, ID types and name initials.
 * Several helpers build on isEmpty, which treats null, "" and the literal "null" as empty. The
 * price and distance helpers reuse formatDouble1 for one-decimal rounding.
 */
package com.mirero.android.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.mirero.android.R;
import com.mirero.android.business.flight.CommonDeliveryAddressModel;
import com.mirero.android.business.flight.CorpAddressModel;
import com.mirero.android.business.flight.ZQAddressModel;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class StringUtils {
	/**
	 * null或者空字串都算空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		// Checking for the text "null" also catches values that arrive as that literal string
		// rather than as a real null.
		return str == null || "".equals(str) || "null".equals(str);
	}

	/**
	 * 检测字符串是否是邮箱格式
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		String str = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 判断手机号码
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean isPhone(String phone) {
		// Accepts 11-character mobile numbers with a prefix of 13x, 14x, 15x, 17x or 18x and an
		// optional hyphen after the third digit. The last three positions may be digits or "***",
		// so "13812345678" and "138-12345***" both match.
		String strPattern = "^((?:13\\d|15[\\d]|14[\\d]|17[\\d]|18[\\d])-?\\d{5}(\\d{3}|\\*{3}))$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	public static boolean isAllChinese(String str) {

		boolean isMatches = true;
		
		// Checks one character at a time against the CJK range U+4E00 to U+9FA5 and stops at the
		// first miss; an empty string never enters the loop and returns true.
		for (int i = 0; i < str.length(); i++) {
			String subStr = str.substring(i, i + 1);
			boolean b = subStr.matches("[\\u4e00-\\u9fa5]+");
			if (!b) {
				isMatches = false;
				break;
			}
		}

		return isMatches;
	}

	public static boolean containChinese(String str) {
		
		if(str == null)
		{
			return false;
		}
		
		// matches() requires the whole string to fall in the CJK range, so "a中" gives false and ""
		// gives false.
		return str.matches("[\\u4e00-\\u9fa5]+");
	}

	public static boolean isEnName(String str) {
		
		if(isEmpty(str))
		{
		    return false;
		}

		//验证姓名是否合法,字母和空格的组合
		return str.matches("^[a-zA-Z\\s]+$");
	}
	
	/**
	 * 验证是否全是字母
	 * @param str
	 * @return
	 */
	public static boolean isAllENChar(String str) {
		
		if(isEmpty(str))
		{
		    return false;
		}
		
		//验证姓名是否合法,a-zA-Z
		return str.matches("^[a-zA-Z]+$"); 
	}

	/**
	 * 空字符串格式化
	 * 
	 * @return
	 */
	public static String formatEmptyString(String str) {

		// Turns null, "" and "null" into "" so the result can be appended directly to display
		// text.
		if (isEmpty(str))
			return "";
		else
			return str;
	}

	/**
	 * 百分比格式化
	 * 
	 * @return
	 */
	public static String formatDouble(Double value) {
		// 指定格式
		DecimalFormat df = new DecimalFormat("00%");
		// The "00%" pattern multiplies by 100 and pads to two integer digits with half-even
		// rounding: 0.05 gives "05%" and 0.456 gives "46%".
		return df.format(value);
	}

	/**
	 * 保留小数点一位
	 * 
	 * @param value
	 * @return
	 */
	public static String formatDouble1(double value) {
		// 指定格式
		DecimalFormat df = new DecimalFormat("0.0");
		// Always shows exactly one decimal with half-even rounding, so 3.14 gives "3.1" and 2
		// gives "2.0".
		return df.format(value);
	}

	/**
	 * 解析String为Integer
	 * 
	 * @param string
	 * @return
	 */
	public static int parseStringToInteger(String string) {

		int i = 0;
		// Null or "" returns 0. Negative numbers are clamped to 0, and unparsable text also
		// returns 0 after the stack trace is printed; for example, "-5" and "abc" both give 0.
		if (string == null || "".equals(string))
			return i;
		try {
			i = Integer.parseInt(string);
			if (i < 0)
				i = 0;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * 解析String为Double
	 * 
	 * @param string
	 * @return
	 */
	public static double parseStringToDouble(String string) {

		double i = 0;
		if (string == null || "".equals(string))
			return i;
		try {
			// Same rules as the integer version: "12.5" gives 12.5, while "-1" and "x" give 0.
			i = Double.parseDouble(string);
			if (i < 0)
				i = 0;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * 格式化价格
	 * 
	 * @param context
	 * @param price
	 * @return
	 */
	public static SpannableString getPriceString(Context context, int price) {

		String priceString = String.format(context.getString(R.string.price_text), price);
		SpannableString priceSpannableString = new SpannableString(priceString);
		// Only the first character of the formatted text is sized to 12dp (the true argument means
		// the size is in density-independent pixels); the rest keeps the view's text size.
		priceSpannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return priceSpannableString;
	}

	public static SpannableString getPriceString(Context context, String price) {
		String priceString = String.format(context.getString(R.string.price_text2), price);
		SpannableString priceSpannableString = new SpannableString(priceString);
		priceSpannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return priceSpannableString;
	}

	public static SpannableString getPriceString(Context context, float price) {
		// The float is rounded to one decimal first, so 12.35f is shown through the price_text2
		// format as "12.3" or "12.4", depending on its binary value.
		String p = StringUtils.formatDouble1((double) price);
		String priceString = String.format(context.getString(R.string.price_text2), p);
		SpannableString priceSpannableString = new SpannableString(priceString);
		priceSpannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return priceSpannableString;
	}

	/**
	 * 格式化配送地址(企业)
	 * 
	 * @param deliveryAddress
	 * @return
	 */
	public static String getDeliveryAddress(Context context, CorpAddressModel deliveryAddress) {
		String addressString = "";
		if (deliveryAddress == null) {
			return addressString;
		}
		StringBuilder sb = new StringBuilder();
		String province = deliveryAddress.ProvinceName;
		// When the province name ends with the R.string.city text, its final character is dropped,
		// because the city text is appended after the city name further on.
		if (!isEmpty(province) && province.endsWith(context.getString(R.string.city))) {
			province = province.substring(0, province.length() - 1);
		}
		sb.append(formatEmptyString(province));
		String city = deliveryAddress.CityName;
		if (!isEmpty(city)) {
			// The parts are concatenated with no separators in the order province, city plus the
			// city text, canton, then address, and empty parts are skipped.
			sb.append(deliveryAddress.CityName).append(context.getString(R.string.city));
		}
		String canton = deliveryAddress.CantonName;
		if (!isEmpty(canton)) {
			sb.append(canton);
		}
		String address = deliveryAddress.Address;
		if (!isEmpty(address)) {
			sb.append(address);
		}
		addressString = sb.toString();
		return addressString;
	}

	/**
	 * 格式化配送地址(ZQ)
	 * 
	 * @param zqAddress
	 * @return
	 */
	public static String getDeliveryAddress(Context context, ZQAddressModel zqAddress) {
		String addressString = "";
		if (zqAddress == null) {
			return addressString;
		}
		StringBuilder sb = new StringBuilder();
		String address = zqAddress.Address;
		// Only the Address field is used; as with provinces, one trailing character is removed
		// when it ends with the R.string.city text.
		if (!isEmpty(address) && address.endsWith(context.getString(R.string.city))) {
			address = address.substring(0, address.length() - 1);
		}
		sb.append(formatEmptyString(address));
		addressString = sb.toString();
		return addressString;
	}

	/**
	 * 格式化配送地址(常用)
	 * 
	 * @param deliveryAddress
	 * @return
	 */
	public static String getDeliveryAddress(Context context,
			CommonDeliveryAddressModel deliveryAddress) {
		String addressString = "";
		if (deliveryAddress == null) {
			return addressString;
		}
		StringBuilder sb = new StringBuilder();
		// Same assembly as the corporate version, reading the lowercase fields of
		// CommonDeliveryAddressModel.
		String province = deliveryAddress.provinceName;
		if (!isEmpty(province) && province.endsWith(context.getString(R.string.city))) {
			province = province.substring(0, province.length() - 1);
		}
		sb.append(formatEmptyString(province));
		String city = deliveryAddress.cityName;
		if (!isEmpty(city)) {
			sb.append(city).append(context.getString(R.string.city));
		}
		String canton = deliveryAddress.cantonName;
		if (!isEmpty(canton)) {
			sb.append(canton);
		}
		String address = deliveryAddress.address;
		if (!isEmpty(address)) {
			sb.append(address);
		}
		addressString = sb.toString();
		return addressString;
	}

	public static String shortAirPortName(String name) {

		if (isEmpty(name)) {
			return "";
		} else if (name.endsWith("国际机场"))
		{
			name = name.substring(0, name.length() - 4);

		} else if (name.endsWith("机场"))
		{
			name = name.substring(0, name.length() - 2);
		}

		return name;
	}

	/**
	 * 格式化距离
	 * 
	 * @param f
	 * @return
	 */
	public static String convertDistance(Context context, float f) {
		String s = "约";
		// Below 1000 the value is truncated to whole metres, so 999.9 gives "约999" plus the
		// R.string.m text. At 1000 or more it is shown in kilometres with one decimal, so 1530
		// gives "约1.5" plus the R.string.km text.
		if (f < 1000) {
			s += (int) f;
			s += context.getString(R.string.m);
		} else {
			f = f / 1000;
			String d = StringUtils.formatDouble1((double) f);
			s += d;
			s += context.getString(R.string.km);
		}

		return s;
	}

	/**
	 * 根据证件类型ID获取证件名称
	 * 
	 * @param iDCard
	 * @return
	 */
	public static String getIDCardNameById(Context context, int iDCard) {
		// Defaults to the "other" name, so IDs outside 0 to 5 also return it. Case 9 sets the same
		// value and falls through to the default break.
		String result = context.getString(R.string.other);
		switch (iDCard) {
		case 0:
			result = context.getString(R.string.IDCard);
			break;
		case 1:
			result = context.getString(R.string.passport);
			break;
		case 2:
			result = context.getString(R.string.certificate_officers);
			break;
		case 3:
			result = context.getString(R.string.re_entry_permit);
			break;
		case 4:
			result = context.getString(R.string.HongKong_and_Macao_pass);
			break;
		case 5:
			result = context.getString(R.string.MTP);
			break;
		case 9:
			result = context.getString(R.string.other);
		default:
			break;
		}
		return result;
	}

	public static String getNameFirstLetter(String name) {

		String firstChar = "#";
		if (name == null || name.length() == 0) {
			firstChar = "#";
			return firstChar;
		}
		firstChar = name.substring(0, 1);
		
		// A first character that is a Latin letter is returned unchanged, keeping its case.
		if(isAllENChar(firstChar))
		{
			return firstChar;
		}
		
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		String[] pinyin = null;
		try {
			// pinyin4j returns null for characters that are not Chinese, such as digits or
			// symbols, and these map to "#". For a character with several readings, only the first
			// reading is used, and its first letter comes back in pinyin4j's default lowercase.
			pinyin = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0), format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		if (pinyin == null) {
			firstChar = "#";
		} else {
			firstChar = pinyin[0].substring(0, 1);
		}

		return firstChar;
	}
}
