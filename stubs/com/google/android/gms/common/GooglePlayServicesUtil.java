/*
 * Stand-in for Google Play services, which is not served here: it answers that the services
 * are available unless a test's own call to setAvailability says otherwise.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Only SERVICE_MISSING counts as recoverable here; Play services also accepts update-required
 * codes.
 */
public final class GooglePlayServicesUtil {

    private static int availability = ConnectionResult.SUCCESS;

    public static void setAvailability(int resultCode) {
        availability = resultCode;
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }

    public static boolean isUserRecoverableError(int resultCode) {
        return resultCode == ConnectionResult.SERVICE_MISSING;
    }

    public static Dialog getErrorDialog(int resultCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services: " + resultCode).create();
    }
}
