/*
 * Shows a single hotel on an AMap 2D map with a custom info window holding the hotel's image,
 * address and lowest price, all taken from intent extras. onCreate centres the camera on the
 * hotel, places one marker and opens its info window. The map then asks this activity, which is
 * its InfoWindowAdapter, for the window content. Each lifecycle callback is forwarded to the
 * MapView, as that view requires.
 */
package com.mirero.android.hotel.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.utils.StringUtils;

public class HotelMapDetailActivity extends BaseActivity implements AMap.InfoWindowAdapter {


    MapView mapView;

    AMap aMap;

    String img;

    String name;

    int lowestPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_view_layout);
        name = getIntent().getStringExtra("name");
        // A missing "lowestPrice" extra shows as 0 in the formatted price.
        lowestPrice = getIntent().getIntExtra("lowestPrice",0);
        img = getIntent().getStringExtra("img");
        setUpToolbar();
        getToolBar().setTitle(name);

        mapView = (MapView) findViewById(R.id.map);
        // The MapView receives the saved state so it can restore itself; this must come before
        // getMap is used.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // Missing coordinates default to latitude 0, longitude 0.
        double latitude = getIntent().getDoubleExtra("latitude",0);
        double longitude = getIntent().getDoubleExtra("longitude",0);
        final LatLng latlng = new LatLng(latitude,longitude);

        aMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));
        // The adapter is set before showInfoWindow, so the opened window uses this activity's
        // content.
        aMap.setInfoWindowAdapter(this);
        // The marker is added at once, not when the map reports it has loaded: without its tiles
        // (no network) that report never comes. showInfoWindow then triggers getInfoContents.
        BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_big));
        Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).
                icon(bd).position(latlng).
                title(name).snippet("").draggable(false));
        marker.showInfoWindow();
        // Zooms to five levels below the map's maximum, animated after the initial jump to the
        // position.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 5));
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded after super so the map's own state is stored in the same bundle.
        mapView.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        // The map is torn down before the activity's own destroy.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }


    /**
     * Returning null keeps AMap's default window frame, and AMap then asks getInfoContents for the
     * inner view.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View v = getLayoutInflater().inflate(R.layout.hotel_detail_map_pop, null);

        ImageView image = (ImageView) v.findViewById(R.id.image);
        TextView addressText = (TextView) v.findViewById(R.id.address);
        TextView price = (TextView) v.findViewById(R.id.price);

        String format = getString(R.string.price_init);
        String initPrice = String.format(format,lowestPrice);
        // The address is read from the intent each time the window is built. A null or empty
        // address hides its row.
        String address = getIntent().getStringExtra("address");
        if (!StringUtils.isEmpty(address)) {
            addressText.setText(address);
        } else {
            addressText.setVisibility(View.GONE);
        }

        // Picasso loads img asynchronously into the view. The placeholder shows while loading and
        // stays if loading fails.
        Picasso.with(this).load(img).placeholder(R.drawable.place_holder).error(R.drawable.place_holder).into(image);
        SpannableString spannableString = new SpannableString(initPrice);
        // The first character is set to 12 dip, and the last character gets text_plus_style. For a
        // formatted string of n characters, the spans cover [0,1) and [n-1,n).
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(getApplicationContext(), R.style.text_plus_style), initPrice.length() - 1, initPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(spannableString);
        return v;
    }
}
