/*
 * Hands launch on to another activity: mainClass must be set through the protected setter before
 * onCreate, which initialises ProfileManager with this context, starts mainClass and then
 * finishes.
 */
package com.ixvatro.template;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvatro.efa.profile.ProfileManager;

/**
 * Launcher: prepares the profile, opens the main class and finishes.
 */
public class StartupScreen extends Activity {

    private Class<?> mainClass;

    protected void setMainClass(Class<?> mainClass) {
        this.mainClass = mainClass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProfileManager.getInstance(this);
        startActivity(new Intent(this, mainClass));
        finish();
    }
}
