package com.mirero.android.fragment;

import android.app.Fragment;

/**
 * Base for search screens, which must handle back presses and the search menu click themselves.
 */
public abstract class BaseSearchFragment extends Fragment {
    public static final String TAG = "SearchFragment";

    /**
     * back press handler
     */
    public abstract boolean onBackPressed();

    /**
     * here comes the search menu click event handler
     */
    public abstract void onSearchMenuPressed();
}
