/*
 * Shows a titled list in an AlertDialog. The caller supplies the adapter, title resource and
 * selection listener through setters before showing it. onCreateDialog attaches the adapter and
 * this fragment as item-click handler. A tap reports the item's position and then dismisses the
 * dialog.
 */
package com.mirero.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mirero.android.R;

/**
 * 点击item自动关闭对话框
 */
public class ListDialogFragment extends CallerBoundDialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Read only in onCreateDialog, so it must be set before the dialog is created.
     */
    int titleResId;
    ListAdapter mAdapter;
    OnItemSelectedListener mOnItemSelectedListener;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is optional; the dialog closes after a tap whether or not one is set.
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(position);
        }
        // Dismissing after the listener call means the listener runs while the dialog is still
        // showing.
        dismiss();
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void setAdapter(ListAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
    }

    @SuppressLint("InflateParams")
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated with no parent because AlertDialog attaches it itself; the lint
        // suppression above covers that null root.
        View view = getActivity().getLayoutInflater().inflate(R.layout.list_dialog_fragment, null, false);
        ListView mListView = (ListView) view.findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        // The adapter stored by setAdapter is attached here, so calling setAdapter after the
        // dialog is created has no effect on the list.
        mListView.setAdapter(mAdapter);

        return new AlertDialog.Builder(getActivity())
                .setTitle(titleResId)
                .setView(view)
                .create();
    }
}
