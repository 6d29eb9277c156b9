/*
 * Shows hotels from the hotel list as markers on an AMap map inside HotelListActivity and sends
 * map interaction back to that activity. Markers come either from a list passed to
 * addMarkers(ArrayList) or from the activity's loaded adapter through addMarkers(). Each marker
 * holds its HotelListModel, so the custom info window and its click can read the hotel back. A
 * marker click records the marker in currentMarker and opens its window, a map click closes it,
 * and a window click opens the detail page. searchVisibleRegion asks the activity to search the
 * area on screen and raises a mask that addMarkers(ArrayList) takes down.
 */
package com.mirero.android.hotel.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.VisibleRegion;
import com.squareup.picasso.Picasso;
import com.mirero.android.R;
import com.mirero.android.business.hotel.HotelListModel;
import com.mirero.android.hotel.activity.HotelListActivity;
import com.mirero.android.hotel.adapter.HotelListAdapter;
import com.mirero.android.utils.StringUtils;

import java.util.ArrayList;

public class HotelListMapFragment extends Fragment implements
        AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
        AMap.OnMapClickListener {

    /**
     * Obtained from mapView in onCreateView; every marker, camera and listener call goes through
     * it.
     */
    AMap aMap;
    MapView mapView;
    /**
     * Last adapter fetched from the activity by addMarkers(); it is only read there.
     */
    HotelListAdapter adapter;
    /**
     * Marker whose info window was last opened by a marker click, kept so a map click can close
     * it; it stays set after the window is closed.
     */
    Marker currentMarker;
    /**
     * Covers the map from the start of a region search until addMarkers(ArrayList) runs.
     */
    View maskView;

    @Override
    public void onMapClick(LatLng latLng) {
        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Each marker carries its hotel, whichever list it was added from.
        HotelListModel model = (HotelListModel) marker.getObject();
        HotelListActivity activity = (HotelListActivity) getActivity();
        activity.toDetailPage(model);
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * Returning true consumes the click, so the map skips its own marker handling; the window is
     * opened here instead, and the marker is remembered for onMapClick.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        currentMarker = marker;
        marker.showInfoWindow();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.hotel_list_map_fragment, container, false);
        mapView = (MapView) view.findViewById(R.id.map);
        // The MapView must receive onCreate before getMap is used, and the saved bundle restores
        // the map's own state.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        aMap.setOnMapLoadedListener(this);
        maskView = view.findViewById(R.id.shadow_view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering itself for these four listeners makes this fragment the single handler of
        // marker, info window and map clicks.
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnInfoWindowClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mapView is null after onDestroyView, and onSaveInstanceState can still run after that,
        // so the forward is guarded.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed before super, and the field is nulled so onSaveInstanceState can
        // tell that the view is gone.
        mapView.onDestroy();
        mapView = null;
        super.onDestroyView();
    }

    public void searchVisibleRegion() {

        //获取中心点
        LatLng mNorthEastLatLng = aMap.getCameraPosition().target;

        // The value sent as the radius is the ground distance between the near-left and near-right
        // corners, that is, the full width across the bottom edge of the screen.
        VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
        //计算半径
        float radius = AMapUtils.calculateLineDistance(visibleRegion.nearLeft,
                visibleRegion.nearRight);

        HotelListActivity activity = (HotelListActivity) getActivity();
        activity.searchVisibleRegion(mNorthEastLatLng, radius);
        activity.disableSortBtn();
        // The mask stays up until addMarkers(ArrayList) hides it, also for an empty or null
        // list.
        maskView.setVisibility(View.VISIBLE);

    }

    /**
     * Titles are positions in hotelList; each marker carries its hotel for the info window.
     */
    public void addMarkers(ArrayList<HotelListModel> hotelList) {

        // A null or empty list only takes the mask down: the map is not cleared, so markers from
        // the previous search stay on it.
        if (hotelList == null || hotelList.size() == 0) {
            maskView.setVisibility(View.GONE);
            return;
        }

        int count = hotelList.size();

        // Clearing removes every marker, currentMarker included, before the new set is drawn.
        aMap.clear();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (int i = 0; i < count; i++) {
            HotelListModel model = hotelList.get(i);

            // A hotel whose latitude or longitude is zero or below gets no marker and does not
            // widen the bounds. The index i still advances, so titles keep list positions: if
            // hotel 1 is skipped, the markers are titled 0 and 2.
            if (Double.valueOf(model.latitude) <= 0
                    || Double.valueOf(model.longitude) <= 0)
                continue;

            LatLng latLng = new LatLng(Double.valueOf(model.latitude), Double.valueOf(model.longitude));

            builder.include(latLng);

            MarkerOptions markerOptions = new MarkerOptions();
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_marker_big));

            // An anchor of 0.5, 0.5 centres the icon on the point; the object set on the returned
            // marker is what getInfoWindow and onInfoWindowClick read back.
            aMap.addMarker(markerOptions.anchor(0.5f, 0.5f)
                    .icon(icon)
                    .position(latLng)
                    .title(i + "")
                    .snippet(model.hotelName).draggable(false)).setObject(model);
        }


        // The camera is fitted to all placed hotels with a padding of 10. When every hotel was
        // skipped, the builder holds no point, build throws, and the camera stays where it was.
        try {
            LatLngBounds bounds = builder.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The mask goes down whether or not the camera moved.
        maskView.setVisibility(View.GONE);

    }

    /**
     * Draws the same markers as addMarkers(ArrayList) but reads them from the activity's adapter
     * and leaves the mask alone; a null or empty adapter returns before the map is cleared.
     */
    public void addMarkers() {

        HotelListActivity activity = (HotelListActivity) getActivity();

        adapter = activity.getLoadedData();

        if (adapter == null || adapter.getItemCount() == 0)
            return;

        int count = adapter.getItemCount();

        aMap.clear();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (int i = 0; i < count; i++) {
            HotelListModel model = adapter.getItem(i);

            // the loading footer, when the list has one, is no hotel
            if (model.isLoading == 1)
                continue;

            if (Double.valueOf(model.latitude) <= 0
                    || Double.valueOf(model.longitude) <= 0)
                continue;

            LatLng latLng = new LatLng(Double.valueOf(model.latitude), Double.valueOf(model.longitude));

            builder.include(latLng);

            MarkerOptions markerOptions = new MarkerOptions();
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_marker_big));

            aMap.addMarker(markerOptions.anchor(0.5f, 0.5f)
                    .icon(icon)
                    .position(latLng)
                    .title(i + "")
                    .snippet(model.hotelName).draggable(false)).setObject(model);
        }


        // With no hotel placed, no point is included and build fails into the catch.
        try {
            LatLngBounds bounds = builder.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * getInfoWindow supplies the whole window for every marker, so no contents view is returned.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getInfoWindow(Marker marker) {

        // A fresh view is inflated without a parent each time a window opens.
        View view = getActivity().getLayoutInflater().inflate(R.layout.hotel_map_item_info_layout, null, false);

        HotelListModel model = (HotelListModel) marker.getObject();

        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView price = (TextView) view.findViewById(R.id.price);

        // Picasso loads the hotel image asynchronously, showing place_holder while loading and
        // when loading fails.
        Picasso.with(getActivity().getApplicationContext())
                .load(model.img)
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder)
                .into(image);

        name.setText(model.hotelName);

        // The price is cut to an int before formatting, so 299.9 shows as 299. The first character
        // of the result is then sized to 12dp, and the last one gets text_plus_style.
        String priceString = String.format(getString(R.string.price_init), (int)model.lowestPrice);
        SpannableString spannableString = new SpannableString(priceString);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(getActivity().getApplicationContext(), R.style.text_plus_style),
                spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(spannableString);

        return view;
    }

}
