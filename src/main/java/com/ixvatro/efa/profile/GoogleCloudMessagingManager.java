package com.ixvatro.efa.profile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixvatro.common.util.AppConfig;

import java.io.IOException;

public class GoogleCloudMessagingManager 
{
	GoogleCloudMessaging gcm;
	Context context;
	
	String regid;
    
	/**
	 * Without a stored instance, one is made and stored with the profile manager's context.
	 */
	public static GoogleCloudMessagingManager getInstance()
	{
        if (instance != null)
                return instance;
        else
        	return getInstance(ProfileManager.getInstance().getContext());
	}

	
	/**
	 * The context given on the first call is kept; later contexts are ignored.
	 */
	public static GoogleCloudMessagingManager getInstance(Context context)
	{
        if (instance == null)
                instance = new GoogleCloudMessagingManager(context);
        return instance;
	}

    /**
     * Preference keys and the Play Services dialog request code.
     */
    static final String TAG = "GCM";
    
    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    

    private static GoogleCloudMessagingManager instance = null;

    
    /**
     * Checks if GCM services are available and tries to load a registration id from application preferences.
     * If there is no such id, a new one will be generated.
     */
    private GoogleCloudMessagingManager(Context context)
    {
    	// store context, needed when checking for permissions within the UI
    	this.context = context;
    	
    	// Check device for Play Services APK. If check succeeds, proceed with GCM registration.
    	if (checkPlayServices(null))
    	{
            gcm = GoogleCloudMessaging.getInstance(context);
            regid = getRegistrationId(context);
    		
            // getRegistrationId returns "" rather than null when nothing is stored.
            if (regid.equals(""))
            {
            	registerInBackground(null);
            }
            else
            {
            	Log.i(TAG, "Registration id: "+regid);
            }
        }
    	else
    	{
    		Log.i(TAG, "No valid Google Play Services APK found.");
        }
    }
    
    
    /**
     * Checks if GCM services are available.
     * 
     * @return true if GCM services are available, false otherwise.
     */
    public boolean checkPlayServices(Activity activity) 
    {
    	boolean result;
    	
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        
        if (resultCode != ConnectionResult.SUCCESS) 
        {
            // A dialog is shown only for recoverable errors and only when an activity is given;
            // otherwise the error is just logged.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode) && activity != null)
            {
            	GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();            	
            }
            else
            {
                Log.i("KA", "This device is not supported.");
            }
            
            result = false;
        }
        else
        {
        	result = true;        	
        }
     
        return result;
    }
    
    
    /**
     * Updates the registration id. If none is stored, a new one will be fetched in the background;
     * otherwise the profile is checked.
     *
     * @return true if GCM services are available, false otherwise.
     */
    public boolean checkRegistrationID(MDVPushNotificationManager.MDVPushNotificationResponseListener listener)
    {
    	boolean result;
    	
    	// Returns true as soon as Play Services are available, even before background registration
    	// completes.
    	if (checkPlayServices(null))
    	{
            gcm = GoogleCloudMessaging.getInstance(context);
            regid = getRegistrationId(context);
    		
            if (regid.equals(""))
            {
            	registerInBackground(listener);
            }
            else
            {
            	Log.i(TAG, "Registration id: "+regid);
            	// With a stored ID, the profile is checked instead of registering, and the
            	// listener is not used.
            	MDVPushNotificationManager.getInstance().checkProfile();
            }
            
            result = true;
        }
    	else
    	{
    		Log.i(TAG, "No valid Google Play Services APK found.");
    		result = false;
        }
    	
    	return result;
    }
    
    
    /**
     * Gets the current registration ID for application on GCM service, if there is one
     * saved in the application's {@code SharedPreferences}.
     *
     * @param context application's context.
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    public String getRegistrationId(Context context)
    {
    	SharedPreferences prefs = getGCMPreferences();

        // Reads from the shared app preferences of ProfileManager rather than a dedicated
        // preference file.
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        if (registrationId.equals(""))
        {
            Log.i(TAG, "Registration not found." );
            return "";
        }
        else
        {
        	return registrationId;
        }
    }
    

    private SharedPreferences getGCMPreferences()
    {
    	return ProfileManager.getInstance().getAppPreferences();    	
    }
    
    
    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    static int getAppVersion(Context context) 
    {
        // Looking up this app's own package name cannot normally fail, so a failure is turned into
        // an unchecked exception.
        try 
        {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    
    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Passes the registration ID to the profile managers and registers for push notifications.
     */
    private void registerInBackground(final MDVPushNotificationManager.MDVPushNotificationResponseListener listener) 
    {
        new AsyncTask<Void, Void, String>() 
        {
            @Override
            protected String doInBackground(Void... params) 
            {
                String msg = "";
                
                try
                {
                    if (gcm == null) 
                        gcm = GoogleCloudMessaging.getInstance(context);

                    // Runs off the main thread because register blocks on a network call.
                    regid = gcm.register(AppConfig.getInstance().GCM_SenderId);
                    
                    msg = "Device registered, registration ID="+regid;
                    	
                    // The new ID is handed to both profile managers before push registration
                    // starts, since that registration uses it.
                    EFAProfileManager.getInstance().regId = regid;
                    MDVPushNotificationManager.getInstance().regId = regid;
                    MDVPushNotificationManager.getInstance().registerForPushNotification(listener);
                } 
                catch (IOException ex) 
                {
                    // On failure the ID is not stored, so the next check tries registering again.
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) 
            {
            	Log.i(TAG, msg);
            }
        }.execute(null, null, null);
    }
    
    
    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    public void storeRegistrationId(Context context, String regId) 
    {
        SharedPreferences prefs = getGCMPreferences();

        int appVersion = getAppVersion(context);

        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        // The app version is saved alongside the ID.
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }
}
