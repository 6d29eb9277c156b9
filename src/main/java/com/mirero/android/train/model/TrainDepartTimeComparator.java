/*
 * Orders train list entries by departure time using string comparison of departTime; a null first
 * entry sorts before the other.
 */
package com.mirero.android.train.model;

import com.mirero.android.business.train.TrainListModel;

import java.util.Comparator;

public class TrainDepartTimeComparator implements Comparator<TrainListModel> {
	@Override
	public int compare(TrainListModel first, TrainListModel second) {
		if (first == null)
			return -1;
		if (second == null)
			return 1;

		return first.departTime.compareTo(second.departTime);
	}
}
