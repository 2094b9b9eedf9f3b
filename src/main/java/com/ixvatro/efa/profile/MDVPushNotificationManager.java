package com.ixvatro.efa.profile;

import android.content.SharedPreferences;

/**
 * Push notifications for this device, known by its registration id.
 */
public class MDVPushNotificationManager {

    public interface MDVPushNotificationResponseListener {
        void onPushNotificationResponse(boolean success);
    }

    private static final MDVPushNotificationManager instance = new MDVPushNotificationManager();

    public String regId;

    public static MDVPushNotificationManager getInstance() {
        return instance;
    }

    /**
     * Stores regId with the current app version and answers the listener, if any.
     */
    public void registerForPushNotification(MDVPushNotificationResponseListener listener) {
        GoogleCloudMessagingManager gcm = GoogleCloudMessagingManager.getInstance();
        // Needs GoogleCloudMessagingManager's context. The listener is told true whenever
        // storeRegistrationId returns.
        gcm.storeRegistrationId(gcm.context, regId);
        if (listener != null)
            listener.onPushNotificationResponse(true);
    }

    /**
     * Registers the stored id again when it was saved by another app version.
     */
    public void checkProfile() {
        GoogleCloudMessagingManager gcm = GoogleCloudMessagingManager.getInstance();
        // The no-argument getInstance returns null until ProfileManager.getInstance(Context) has
        // run, so the profile must exist first.
        SharedPreferences prefs = ProfileManager.getInstance().getAppPreferences();
        // A missing stored version reads as Integer.MIN_VALUE and counts as changed, unless
        // getAppVersion returns that same value.
        if (prefs.getInt(GoogleCloudMessagingManager.PROPERTY_APP_VERSION, Integer.MIN_VALUE)
                != GoogleCloudMessagingManager.getAppVersion(gcm.context)) {
            // The id is reread from storage before registering, replacing any regId held in
            // memory.
            regId = gcm.getRegistrationId(gcm.context);
            registerForPushNotification(null);
        }
    }
}
