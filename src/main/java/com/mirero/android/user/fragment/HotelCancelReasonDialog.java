package com.mirero.android.user.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.mirero.android.R;
import com.mirero.android.fragment.CallerBoundDialogFragment;
import com.mirero.android.widget.dialog.CustomListDialog;

/**
 * Picks why a hotel order is cancelled. The listener gets the 0-based index; the cancel request
 * sends index + 1 as ReasonID, so the order of R.array.hotel_cancel_reasons is the server's
 * reason numbering.
 */
public class HotelCancelReasonDialog extends CallerBoundDialogFragment {

    public interface OnSelectedListener {
        void OnSelected(int index);
    }

    private OnSelectedListener mOnSelectedListener;

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mOnSelectedListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CustomListDialog.Builder builder = new CustomListDialog.Builder(getActivity(), getString(R.string.select_reason),
                getResources().getStringArray(R.array.hotel_cancel_reasons));
        builder.titleTextSize(18);
        builder.titleColor(0xff666666);
        CustomListDialog dialog = builder.build();
        dialog.setListClickListener(new CustomListDialog.ListClickListener() {
            @Override
            public void onListItemSelected(int position, String[] items, String item) {
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.OnSelected(position);
                }
            }
        });
        return dialog;
    }
}
