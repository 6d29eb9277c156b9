package com.mirero.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter for policy and reject reasons. Row 0 is the prompt, so callers read row i as
 * reason i-1.
 */
public class ReasonAdapter extends ArrayAdapter<String> {

    public ReasonAdapter(Context context, String prompt) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add(prompt);
    }
}
