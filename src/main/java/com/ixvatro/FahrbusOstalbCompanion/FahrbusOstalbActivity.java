/*
 * Main tabbed screen of the app. It installs the app configuration, then lets the base activity
 * build itself. Its setupUI override registers four tabs (departures, trips, map and disruptions)
 * and attaches an information bar controller to its view. The disruptions screen receives the
 * fifth tab button view.
 */
package com.ixvatro.FahrbusOstalbCompanion;

import android.os.Bundle;

import com.ixvatro.common.ui.controllers.InformationBarController;
import com.ixvatro.common.util.AppConfig;
import com.ixvatro.template.MainActivity;
import com.ixvatro.template.tabs.DepartureBoard;
import com.ixvatro.template.tabs.DisruptionProviderScreen;
import com.ixvatro.template.tabs.Map;
import com.ixvatro.template.tabs.TripScreen;

public class FahrbusOstalbActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialised before super.onCreate, so the configuration exists when the base class's
        // creation code runs.
        AppConfig.init(new FahrbusOstalbAppConfig());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupUI() {
        // Looked up first, because the disruptions screen built below needs this view.
        disruptionCounter = findViewById(R.id.tab_button_5);

        DisruptionProviderScreen disruptions = new DisruptionProviderScreen();
        disruptions.setNumberOfDisruptions(disruptionCounter);

        //Register tabs
        addTab(R.id.tab_button_1, "departures", R.layout.tab_departures, new DepartureBoard(), false);
        addTab(R.id.tab_button_2, "trips", R.layout.tab_trips, new TripScreen(), false);
        addTab(R.id.tab_button_4, "map", R.layout.tab_map, new Map(), false);
        addTab(R.id.tab_button_5, "disruptions", R.layout.tab_disruption_providers, disruptions, true);

        //Other UI components
        informationBarController = new InformationBarController(this);
        informationBarController.setView(findViewById(R.id.information_bar));
    }
}
