/*
 * Shows a dialog whose body is HTML text rendered into a plain TextView, with a tag handler that
 * turns list tags into indented lines, numbered for ol. The setters must be called before the
 * dialog is created, because onCreateDialog reads text at that point. The confirm button forwards
 * to the registered listener if one is set, and cancel adds no action of its own.
 */
package com.mirero.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.widget.dialog.CustomDialog;

import org.xml.sax.XMLReader;

public class UpdateDialogFragment extends CallerBoundDialogFragment {
    public static final String TAG = "UpdateDialogFragment";
    String text;

    String appUrl;

    String versionName ;

    public void setText(String text) {
        this.text = text;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }


    OnConfirmedListener mOnConfirmedListener;
    public void setOnConfirmedListener(OnConfirmedListener onConfirmedListener) {
        mOnConfirmedListener = onConfirmedListener;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView;
        TextView textview = new TextView(getActivity().getApplicationContext());
        int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.default_margin);
        // Horizontal padding is twice the default margin and vertical padding is one margin.
        textview.setPadding(2 * padding, padding, 2 * padding, padding);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textview.setTextColor(0xff666666);
        // Html.fromHtml passes the tags it does not handle itself to MyTagHandler, which is where
        // list tags get their formatting.
        textview.setText(Html.fromHtml(text, null, new MyTagHandler()));
        rootView = textview;
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), R.string.new_version_title, R.string.update);
        builder.buttonTextSize(15);
        builder.titleTextSize(20);
        builder.negativeText(R.string.cancel);
        CustomDialog customDialog = builder.build();
        customDialog.setCustomView(rootView);
        customDialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                // When no listener is registered, confirming only closes the dialog through
                // CustomDialog's own handling.
                if (mOnConfirmedListener != null) {
                    mOnConfirmedListener.onConfirmed();
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
        return customDialog;
    }


    public interface OnConfirmedListener{
        public void onConfirmed();
    }


    public class MyTagHandler implements Html.TagHandler{
        /**
         * 下一个li标签是否为开始标签
         */
        boolean first = true;
        /**
         * 父标签
         */
        String parent=null;
        /**
         * 记录<ol>中的小项列表的序号
         */
        int index = 1;

        @Override
        public void handleTag(boolean opening, String tag, Editable output,
                              XMLReader reader) {
            if(tag.equals("ul")){
                parent = "ul";
            }else if(tag.equals("ol")){
                parent = "ol";
                if (opening) {
                    // Opening an ol restarts numbering at 1; closing a ul or ol leaves parent
                    // unchanged, so later li tags follow the last list kind seen.
                    index = 1;
                }
            }
            // Each li arrives twice, once for its opening tag and once for its closing tag. first
            // flips on every call, so only the opening call writes a prefix. For
            // <ol><li>a</li><li>b</li></ol> the output is "\n\t1. a\n\t2. b".
            if(tag.equals("li")){
                if(parent.equals("ul")){
                    if(first){
                        output.append("\n\t");
                        first= false;
                    }else{
                        first = true;
                    }
                }
                else{
                    if(first){
                        output.append("\n\t"+(index)+". ") ;
                        first=false;
                        index++;
                    }else{
                        first = true;
                    }
                }
            }
        }
    }
}
