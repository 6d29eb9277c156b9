package com.mirero.android.enumtype;

/**
 * Flight list sort orders, in the row order of the sort menu (SortTypeAdapter).
 */
public enum FlightSortEnum {
    sortByTime, sortByPriceAsce, sortByPriceDsce, sortByDuration
}
