package com.mirero.android.fragment;

import android.app.DialogFragment;
import android.os.Bundle;

/**
 * A dialog whose text, data and listener only its caller sets. Recreated by the system (its host
 * turned or restored) it has lost them, and would crash, sit there dead or, shown while a request
 * runs, never be dismissed, as the caller holds the old instance; so a recreated one closes at
 * once, and the caller's next tap opens a working one.
 */
public abstract class CallerBoundDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismiss();
        }
    }
}
