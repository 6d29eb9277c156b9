/*
 * Callback with no arguments, signalled when a person selection completes.
 */
package com.mirero.android.common;

public interface OnSelectPersonDoneListener {
	void onSelectPersonDone();
}
