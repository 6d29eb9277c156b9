// Stand-in for the UnionPay SDK's global sizes, which no registry serves: the card row height.
package com.unionpay.mobile.android.global;

public class a {
	/** Default height of a card row, in pixels. */
	public static int y = 96;
}
