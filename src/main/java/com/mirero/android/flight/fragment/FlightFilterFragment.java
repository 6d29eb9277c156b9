/*
 * Shows a filter panel for flight search results: a cabin-class choice among three radio buttons
 * and a list of airline rows, each with a checkbox. The caller must call setData with a
 * FlightFilterModel and the available airlines before the view is created, because onViewCreated
 * reads the model's classFilterType and filterAirLines to set the initial checks. User choices are
 * written straight into that shared model object, so the caller sees them without any copy-back.
 * Pressing the button only notifies the OnBeginFilterListener. onDestroyView drops the view
 * references, the airline list and the model, so setData is needed again before the view is
 * rebuilt.
 */
package com.mirero.android.flight.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gc.materialdesign.views.CheckBox;
import com.mirero.android.R;
import com.mirero.android.business.flight.AirLineModel;
import com.mirero.android.flight.model.FlightFilterModel;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.widget.MyRadioGroup;

import java.util.ArrayList;

/**
 * 航班查询 筛选Fram
 */

public class FlightFilterFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "FlightFilterFragment";
    LinearLayout airLineList;
    FlightFilterModel filterModel;
    RadioButton radioNoLimit, radioCoach, radioFirst;
    MyRadioGroup radioGroup;
    ArrayList<AirLineModel> filterAirLines;

    /**
     * Keeps a reference to the model rather than a copy, so later edits land in the caller's
     * object. The airlines are copied into a list this fragment owns, created on first use and
     * cleared first, so repeated calls replace the list instead of appending to it. A null
     * airLines would throw in addAll.
     */
    public void setData(FlightFilterModel model, ArrayList<AirLineModel> airLines) {
        this.filterModel = model;

        if (filterAirLines == null) {
            filterAirLines = new ArrayList<>();
        }
        filterAirLines.clear();
        filterAirLines.addAll(airLines);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only check events are acted on; unchecks, including those caused by the
        // setChecked(false) calls below if this listener is set on the buttons, fall through and
        // are ignored.
        if (isChecked) {
            // Records the matching class constant and unchecks the other two buttons, so only one
            // of the three stays on even without a group enforcing it.
            switch (buttonView.getId()) {
                case R.id.radio_no_limit:
                    filterModel.classFilterType = FlightFilterModel.CLASS_FILTER_NO_LIMIT;
                    radioCoach.setChecked(false);
                    radioFirst.setChecked(false);
                    Log.e("radio_no_limit", buttonView.getId() + "");
                    break;
                case R.id.radio_coach:
                    filterModel.classFilterType = FlightFilterModel.CLASS_FILTER_COACH;
                    radioNoLimit.setChecked(false);
                    radioFirst.setChecked(false);
                    Log.e("radio_coach", buttonView.getId() + "");
                    break;
                case R.id.radio_first:
                    filterModel.classFilterType = FlightFilterModel.CLASS_FILTER_FIRST;
                    radioCoach.setChecked(false);
                    radioNoLimit.setChecked(false);
                    Log.e("radio_first", buttonView.getId() + "");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // The listener is optional; with none set, the button does nothing.
                if (onBeginFilterListener != null)
                    onBeginFilterListener.onBeginFilter();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.flight_filter_content, container, false);
        airLineList = (LinearLayout) v.findViewById(R.id.airline_list);
        radioNoLimit = (RadioButton) v.findViewById(R.id.radio_no_limit);
        radioCoach = (RadioButton) v.findViewById(R.id.radio_coach);
        radioFirst = (RadioButton) v.findViewById(R.id.radio_first);
        radioGroup = (MyRadioGroup) v.findViewById(R.id.radio_group);
        // MyRadioGroup reports the newly checked id, which is compared against each button's id to
        // pick the class constant. An id matching none of the three leaves classFilterType
        // unchanged.
        radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if (checkedId == radioNoLimit.getId())
                    filterModel.classFilterType = FlightFilterModel.CLASS_FILTER_NO_LIMIT;
                if (checkedId == radioCoach.getId())

                    filterModel.classFilterType = FlightFilterModel.CLASS_FILTER_COACH;
                if (checkedId == radioFirst.getId())

                    filterModel.classFilterType = FlightFilterModel.CLASS_FILTER_FIRST;
            }
        });
        v.findViewById(R.id.btn).setOnClickListener(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any classFilterType other than no-limit or first falls through to coach, so exactly one
        // button starts checked. This needs filterModel set by setData, or it throws.
        if (filterModel.classFilterType == FlightFilterModel.CLASS_FILTER_NO_LIMIT) {
            radioNoLimit.setChecked(true);
            radioCoach.setChecked(false);
            radioFirst.setChecked(false);
        } else if (filterModel.classFilterType == FlightFilterModel.CLASS_FILTER_FIRST) {
            radioNoLimit.setChecked(false);
            radioCoach.setChecked(false);
            radioFirst.setChecked(true);
        } else {
            radioNoLimit.setChecked(false);
            radioCoach.setChecked(true);
            radioFirst.setChecked(false);
        }
        updateAirLinesLayout();
    }

    @Override
    public void onDestroyView() {
        // Nulling the view references and clearing the list lets the old view tree and data be
        // released while the fragment instance lives on.
        radioNoLimit = radioCoach = radioFirst = null;
        airLineList.removeAllViews();
        airLineList = null;
        if (filterAirLines != null) {
            filterAirLines.clear();
            filterAirLines = null;
        }
        filterModel = null;
        super.onDestroyView();
    }

    private void updateAirLinesLayout() {
        // Rows are rebuilt from scratch, so a second call does not duplicate them.
        airLineList.removeAllViews();
        for (int i = 0; i < filterAirLines.size(); i++) {
            final AirLineModel airLineModel = filterAirLines.get(i);
            // Inflated with no parent; the row's size is given by addView below.
            View v = getActivity().getLayoutInflater().inflate(R.layout.flight_filter_airline_item, null);
            ImageView mImage = (ImageView) v.findViewById(R.id.image);
            TextView mText = (TextView) v.findViewById(R.id.text);
            final CheckBox mCheckBox = (CheckBox) v.findViewById(R.id.check_box);
            mText.setText(airLineModel.shortName);
            // The logo resource is looked up from the airline code, and the image is always made
            // visible.
            int resId = FlightHelper.getAirLineLogoByCode(airLineModel.code);

            mImage.setVisibility(View.VISIBLE);
            mImage.setImageResource(resId);

            // A row starts checked when its code matches any entry in the model's selection.
            // Matching is by code, not by object, so a different AirLineModel instance with the
            // same code counts as selected.
            boolean isAyAirline = false;
            for (AirLineModel airline : filterModel.filterAirLines) {
                if (airline.code.equals(airLineModel.code))
                    isAyAirline = true;
            }
            if (isAyAirline)
                mCheckBox.setChecked(true);
            else
                mCheckBox.setChecked(false);

            // The tag carries the row's airline to the click handler below.
            v.setTag(airLineModel);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row toggles it. If the code is already selected, the first match
                    // is removed and the box unchecked; otherwise the airline is appended and the
                    // box checked. The break right after remove stops the for-each before it would
                    // advance over the changed list and throw ConcurrentModificationException.
                    AirLineModel current = (AirLineModel) v.getTag();
                    boolean contains = false;
                    for (AirLineModel airLineModel : filterModel.filterAirLines) {
                        if (airLineModel.code.equals(current.code)) {
                            contains = true;
                            mCheckBox.setChecked(false);
                            filterModel.filterAirLines.remove(airLineModel);
                            break;
                        }
                    }
                    if (!contains) {
                        mCheckBox.setChecked(true);
                        filterModel.filterAirLines.add(current);
                    }
                }
            });
            // Direct taps on the checkbox keep the model in step. Unchecking removes the first
            // entry with this row's code, breaking out as above; checking appends this row's
            // airline.
            mCheckBox.setOncheckListener(new CheckBox.OnCheckListener() {
                @Override
                public void onCheck(boolean b) {
                    if (!b) {
                        for (AirLineModel selected : filterModel.filterAirLines) {
                            if (selected.code.equals(airLineModel.code)) {
                                filterModel.filterAirLines.remove(selected);
                                break;
                            }
                        }
                    } else {
                        filterModel.filterAirLines.add(airLineModel);
                    }
                }
            });
            // Each row spans the full width, with a fixed pixel height taken from the cell-height
            // dimension resource.
            airLineList.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.default_cell_height));
        }
    }

    /**
     * Called when the button is pressed; null until setOnBeginFilterListener is called.
     */
    OnBeginFilterListener onBeginFilterListener;

    public interface OnBeginFilterListener {
        void onBeginFilter();
    }

    public void setOnBeginFilterListener(OnBeginFilterListener onBeginFilterListener) {
        this.onBeginFilterListener = onBeginFilterListener;
    }
}
