/*
 * Abstract fragment base whose subclasses must implement addSelectedPerson.
 */
package com.mirero.android.fragment;

import android.app.Fragment;

public abstract class BaseSelectPersonFragment extends Fragment {
    public abstract void addSelectedPerson();
}
