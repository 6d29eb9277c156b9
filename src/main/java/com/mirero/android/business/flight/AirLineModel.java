/*
 * Plain holder pairing an airline code with its short name; the constructor stores both arguments
 * as given.
 */
package com.mirero.android.business.flight;

public class AirLineModel {
	public String code;
	public String shortName;

	public AirLineModel(String airlineCode, String airlineShortName) {
		code = airlineCode;
		shortName = airlineShortName;
	}

}
