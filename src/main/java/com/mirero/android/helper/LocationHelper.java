package com.mirero.android.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.maps2d.model.LatLng;

/**
 * One location fix for the nearby-hotel search, from the platform's network and GPS providers:
 * their last known location at once, then the first new fix, which the listener hears once;
 * updates stop by themselves after it, or when the screen that started them stops them.
 */
public class LocationHelper {

    public interface OnLocationChangedListener {
        void onLocationChanged(LatLng latLng);
    }

    private LocationManager locationManager;
    private LatLng location;
    private OnLocationChangedListener onLocationChangedListener;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            location = new LatLng(fix.getLatitude(), fix.getLongitude());
            locationManager.removeUpdates(this);
            if (onLocationChangedListener != null) {
                onLocationChangedListener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public void startLocation(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        for (String provider : providers) {
            try {
                Location last = locationManager.getLastKnownLocation(provider);
                if (location == null && last != null) {
                    location = new LatLng(last.getLatitude(), last.getLongitude());
                }
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, locationListener,
                            Looper.getMainLooper());
                }
            } catch (RuntimeException e) {
                // provider missing on this device, or location not permitted
                e.printStackTrace();
            }
        }
    }

    public void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        onLocationChangedListener = null;
    }

    public boolean hasGetLocation() {
        return location != null;
    }

    /**
     * null until the first fix.
     */
    public LatLng getLocation() {
        return location;
    }

    public void setOnLocationChangedListener(OnLocationChangedListener listener) {
        this.onLocationChangedListener = listener;
    }
}
