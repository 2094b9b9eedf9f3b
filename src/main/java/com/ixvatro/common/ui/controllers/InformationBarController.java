/*
 * Holds the activity an information bar belongs to, and the bar's view once setView has been
 * called.
 */
package com.ixvatro.common.ui.controllers;

import android.app.Activity;
import android.view.View;

/**
 * Controls the information bar of an activity.
 */
public class InformationBarController {

    private final Activity activity;
    private View view;

    public InformationBarController(Activity activity) {
        this.activity = activity;
    }

    public void setView(View view) {
        this.view = view;
    }
}
