package com.belritra.barcodepicker.internal.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class LocationHub {

    private static final int DESIRED_ACCURACY = 50; // m

    /**
     * Given a context, returns an alternative for the LocationManager.getLastKnownLocation()
     * method that finds the most precise location available.
     *
     * @param context the context
     * @return the location
     */
    public static Location getLastKnownLocation(Context context) {
        // Returns null when no provider list exists or when a provider throws SecurityException; a
        // null result can also mean no provider had a last known location.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // The list of available location providers
        List<String> providers = locationManager.getProviders(true);
        if (providers == null) {
            return null;
        }

        // The variable keeping track of the best location found in the list.
        Location bestLocation = null;

        // Set a default criteria
        Criteria criteria = new Criteria();

        // For the first implementation we look for the highest accuracy possible.
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        // Loop through the providers and get the last known location for each
        for (String name : providers) {
            try {
                Location candidateLocation = locationManager.getLastKnownLocation(name);

                // If this is the first time we have a candidate location, we pick it as the best one.
                if (bestLocation == null) {
                    // This may assign null; the next provider is then taken as the new starting
                    // point, so null results never become a comparison base.
                    bestLocation = candidateLocation;
                    continue;
                }

                // If a particular provider has no last known location it will return null. We skip it.
                if (candidateLocation == null) {
                    continue;
                }

                // Positive means the candidate fix is more recent. The accuracy difference is
                // positive when the candidate's radius is smaller. It is 0 unless both fixes
                // report accuracy.
                long timeDifference = candidateLocation.getTime() - bestLocation.getTime();
                float accuracyDifference = bestLocation.hasAccuracy() && candidateLocation.hasAccuracy() ?
                        bestLocation.getAccuracy() - candidateLocation.getAccuracy() :
                        0;

                // Differences under 50 m count as equal accuracy. For example, 30 m against 70 m
                // (difference 40) lets the newer fix win.
                if (Math.abs(accuracyDifference) < DESIRED_ACCURACY) {
                    accuracyDifference = 0;
                }

                // If the candidate location is newer and more accurate, it wins.
                if (timeDifference >= 0 && accuracyDifference >= 0) {
                    bestLocation = candidateLocation;
                }
                // If all else is true, the best is still the best.
            } catch (SecurityException e) {
                // One denied provider aborts the whole search, and any location found so far is
                // dropped.
                return null;
            }
        }
        return bestLocation;
    }

}
