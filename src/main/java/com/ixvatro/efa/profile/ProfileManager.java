package com.ixvatro.efa.profile;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvatro.common.util.AppConfig;

/**
 * The user's profile: app preferences and the profile database.
 */
public class ProfileManager {

    private static final String DATABASE_NAME = "profile";
    private static final int DATABASE_VERSION = 1;

    private static ProfileManager instance;

    private final Context context;
    private final MDVDBHelper databaseHelper;

    /**
     * Creates the manager for this application on the first call, preparing its database.
     */
    public static ProfileManager getInstance(Context context) {
        // The manager is recreated when the application context differs by identity. Otherwise the
        // existing manager and its database helper are reused.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new ProfileManager(context.getApplicationContext());
        return instance;
    }

    /**
     * @return the manager created at start, or null before that.
     */
    public static ProfileManager getInstance() {
        return instance;
    }

    private ProfileManager(Context context) {
        this.context = context;
        databaseHelper = new MDVDBHelper(context, DATABASE_NAME, DATABASE_VERSION);
        // prepare runs inside getInstance(Context), on the calling thread.
        databaseHelper.prepare();
    }

    public Context getContext() {
        return context;
    }

    public SharedPreferences getAppPreferences() {
        // The private file "app_preferences". The stored app version that checkProfile compares is
        // read from it.
        return context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public String getActiveEfaKey() {
        // Always DEFAULT_EFA_KEY, whatever the configuration holds.
        return AppConfig.DEFAULT_EFA_KEY;
    }
}
