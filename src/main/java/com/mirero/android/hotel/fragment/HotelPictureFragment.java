/*
 * Shows one hotel picture, loaded by Picasso into a zoomable TouchImageView, in one of two modes
 * chosen by fromPage. The caller sets the URL, name, position and an optional scale type through
 * the setters before the view is built, because onCreateView and onViewCreated read them. In
 * FROM_HOTEL_DETAIL mode the caption bar is hidden and a tap opens the picture page of
 * HotelDetailActivity. In FROM_HOTEL_PICTURE mode the caption shows the name and the position.
 */
package com.mirero.android.hotel.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mirero.android.R;
import com.mirero.android.hotel.activity.HotelDetailActivity;
import com.mirero.android.widget.TouchImageView;

public class HotelPictureFragment extends Fragment implements View.OnClickListener {

    public static final int FROM_HOTEL_DETAIL = 0;
    public static final int FROM_HOTEL_PICTURE = 1;

    TouchImageView mImageView;
    View bottomView;
    TextView picName;
    TextView indexText;
    String name;
    String url;
    int count;
    int index;

    /**
     * Null keeps the scale type from the layout.
     */
    ImageView.ScaleType mScaleType;

    /**
     * Stays in detail mode when setFromPage is never called.
     */
    int fromPage = FROM_HOTEL_DETAIL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.hotel_picture_item, container, false);
        mImageView = (TouchImageView) view.findViewById(R.id.image_view);
        bottomView = view.findViewById(R.id.bottom_layout);
        picName = (TextView) view.findViewById(R.id.picture_name);
        indexText = (TextView) view.findViewById(R.id.index);

        if (mScaleType != null) {
            mImageView.setScaleType(mScaleType);
        }


        if (fromPage == FROM_HOTEL_DETAIL) {
            // Only detail mode listens for taps on the image.
            mImageView.setOnClickListener(this);
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Picasso.with(getActivity().getApplicationContext())
                .load(url)
                .placeholder(R.drawable.place_holder_big)
                .error(R.drawable.place_holder_big)
                .into(mImageView);

        if (fromPage == FROM_HOTEL_PICTURE) {
            picName.setText(name);
            // The position is shown as given, so setImageIndex(3, 10) reads 3/10; no offset is
            // added to index.
            indexText.setText(index + "/" + count);
        }
    }

    @Override
    public void onClick(View view) {
        // The cast requires the host activity to be HotelDetailActivity.
        HotelDetailActivity activity = (HotelDetailActivity) getActivity();
        activity.toPicturePage();
    }

    public void setImageData(String url, String name) {
        this.name = name;
        this.url = url;
    }

    public void setImageIndex(int index, int count) {
        this.index = index;
        this.count = count;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.mScaleType = scaleType;
    }

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

}
