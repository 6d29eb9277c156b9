/*
 * Orders train list entries by arrival using the arrival date and time joined into one string; a
 * null first entry sorts before the other.
 */
package com.mirero.android.train.model;

import com.mirero.android.business.train.TrainListModel;

import java.util.Comparator;

public class TrainArriveTimeComparator implements Comparator<TrainListModel> {
	@Override
	public int compare(TrainListModel first, TrainListModel second) {
		if (first == null)
			return -1;
		if (second == null)
			return 1;

		// The date comes first in the joined key, so string comparison decides by date and only
		// falls back to time when the dates match.
		String arriveTime0 = first.arriveDate + " " + first.arriveTime;
		String arriveTime1 = second.arriveDate + " " + second.arriveTime;
		return arriveTime0.compareTo(arriveTime1);
	}
}
