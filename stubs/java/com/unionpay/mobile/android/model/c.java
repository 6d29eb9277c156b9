// Stand-in for the UnionPay SDK's card item, which no registry serves: what CardListView lists.
package com.unionpay.mobile.android.model;

/** A card row: its shown text, and its kind (0 = the kind drawn with the list's first icon). */
public class c {
	private final String text;
	private final int kind;

	public c(String text, int kind) {
		this.text = text;
		this.kind = kind;
	}

	public String c() {
		return text;
	}

	public int d() {
		return kind;
	}
}
