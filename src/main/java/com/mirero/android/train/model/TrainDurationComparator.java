/*
 * Orders train list entries by runTime with the shortest first; equal run times compare as 0, and
 * a null first entry sorts earlier.
 */
package com.mirero.android.train.model;

import com.mirero.android.business.train.TrainListModel;

import java.util.Comparator;

public class TrainDurationComparator implements Comparator<TrainListModel> {
	@Override
	public int compare(TrainListModel first, TrainListModel second) {
		if (first == null)
			return -1;
		if (second == null)
			return 1;
 
		if (first.runTime == second.runTime)
			return 0;
		return (first.runTime > second.runTime) ? 1 : -1;
	}
}
