package com.mirero.android.enumtype;

/**
 * Train list sort orders, in the row order of the sort menu (TrainSortAdapter).
 */
public enum TrainSortEnum {
    sortByDepartTime, sortByArriveTime, sortByDuration
}
