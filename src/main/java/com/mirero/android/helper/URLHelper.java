/*
 * Builds request URLs from a method name and a module number; three methods differ only in the
 * version suffix they append, and one builds taxi URLs from a separate base. A null or empty
 * method name always gives "".
 */
package com.mirero.android.helper;

import android.text.TextUtils;

/**
 * URL及参数Helper类
 */
public class URLHelper {

	/**
	 * Taken from the system property travel.service.url when set, else this default; the module
	 * name is appended directly after it, so it is expected to end with "/".
	 */
	private final static String URL = System.getProperty("travel.service.url", "http://www.travel-service.example/api/");

	private final static String TAXI_TEST_URL = "http://test.kuaidadi.com/api/";	// 滴滴打车测试地址
    private final static String TEST_URL = "http://test.travel-service.example/api/";	// 测试地址
    private final static String TEST_URL11 = "http://192.168.0.101:8079/api/";	// 测试地址

	
	private final static String API_VERSION = "_1_1";
	private final static String API_VERSION3 = "_1_3";
	private final static String API_VERSION2 = "_1_2";

	/**
	 * Module numbers understood by the getUrlByMethodName methods; 4 has no mapping.
	 */
	public static int ACCOUNT_MODEL =1; 
	public static int FLIGHT_MODEL=2;
	public static int HOTEL_MODEL = 3;
	public static int COMMON_MODEL =5;
	public static int TRAIN_MODEL =6;

    /*
     * 打车URL地址
     */
    public static String getUrlByTaxi(String mName, int mMode) {
        String url = "";
        if (TextUtils.isEmpty(mName)) {
            return url;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(TAXI_TEST_URL);

        sb.append(mName);
        url = sb.toString();
        return url;
    }

    /**
     * 方法的处理
     */
    public static String getUrlByMethodName(String mName, int mMode) {
        String url = "";
        if (TextUtils.isEmpty(mName)) {
            return url;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(URL);

        // Maps the module number to a path segment: mode 2 with "search" gives the base plus
        // "flight_1_1/search/api". Any unmapped number appends nothing, so mode 4 with "x" gives
        // the base plus "_1_1/x/api".
        switch (mMode) {
            case 1:
                sb.append("account");
                break;
            case 2:
                sb.append("flight");
                break;
            case 3:
                sb.append("hotel");
                break;
            case 5:
                sb.append("common");
                break;
            case 6:
                sb.append("train");
        }
        sb.append(API_VERSION);
        sb.append("/");
        sb.append(mName);
        sb.append("/api");
        url = sb.toString();
        return url;
    }

	/**
	 * Same as getUrlByMethodName but with the "_1_2" suffix.
	 */
	public static String getUrlByMethodName2(String mName, int mMode) {
		String url = "";
		if (TextUtils.isEmpty(mName)) {
			return url;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(URL);

		switch (mMode) {
			case 1:
				sb.append("account");
				break;
			case 2:
				sb.append("flight");
				break;
			case 3:
				sb.append("hotel");
				break;
			case 5:
				sb.append("common");
				break;
			case 6:
				sb.append("train");
		}
		sb.append(API_VERSION2);
		sb.append("/");
		sb.append(mName);
		sb.append("/api");
		url = sb.toString();

		return url;
	}
	
	/**
	 * Same as getUrlByMethodName but with the "_1_3" suffix.
	 */
	public static String getUrlByMethodName3(String mName, int mMode) {
		String url = "";
		if (TextUtils.isEmpty(mName)) {
			return url;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(URL);

		switch (mMode) {
			case 1:
				sb.append("account");
				break;
			case 2:
				sb.append("flight");
				break;
			case 3:
				sb.append("hotel");
				break;
			case 5:
				sb.append("common");
				break;
			case 6:
				sb.append("train");
		}
		sb.append(API_VERSION3);
		sb.append("/");
		sb.append(mName);
		sb.append("/api");
		
		url = sb.toString();

		return url;
	}
}
