/*
 * Stand-in for Google Play services, which is not served here: result codes of its
 * availability check.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
