/*
 * Lazily creates one shared instance that, during construction, takes the first cached last-known
 * fix it finds among the enabled providers and keeps its coordinates. Nothing refreshes these
 * values afterwards, so getLatitude and getLongitude return the fix captured at creation, or 0.0
 * for both when none was found. The Context passed on any later call is ignored.
 */
package com.testin.agent.sysinfo;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class LocationTracker
{
  private static LocationTracker instance = null;
  private LocationManager locationManager;
  private double longitude;
  private double latitude;
  private Location lastLocation = null;

  private LocationTracker(Context context)
  {
    if (this.locationManager == null) {
      this.locationManager = ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE));
    }

    if (this.lastLocation == null) {
      this.lastLocation = findLastKnownLocation();
    }

    if (this.lastLocation != null)
      updateLocation(this.lastLocation);
  }

  public static LocationTracker getInstance(Context context)
  {
    if (instance == null) {
      instance = new LocationTracker(context);
    }

    return instance;
  }

  private void updateLocation(Location location) {
    this.latitude = location.getLatitude();
    this.longitude = location.getLongitude();
  }

  private Location findLastKnownLocation() {
    Location bestResult = null;
    try {
      List<String> matchingProviders = this.locationManager.getProviders(true);

      // Providers are scanned from the end of the list backwards, and the first non-null fix wins
      // with no comparison of age or accuracy.
      for (int i = matchingProviders.size() - 1; i >= 0; i--) {
        String provider = matchingProviders.get(i);

        Location location = this.locationManager.getLastKnownLocation(provider);
        if (location != null) {
          return location;
        }

      }

    }
    catch (SecurityException e)
    {
      // Without location permission the lookup yields null, and the coordinates stay at 0.0.
      Logger.logInfo("Permission denied for fetching last known GPS location (ACCESS_FINE_LOCATION)");
    }
    return bestResult;
  }

  public double getLatitude()
  {
    return this.latitude;
  }

  public double getLongitude() {
    return this.longitude;
  }
}
