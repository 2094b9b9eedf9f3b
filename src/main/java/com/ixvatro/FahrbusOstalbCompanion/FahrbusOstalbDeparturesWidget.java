/*
 * Departures home-screen widget. It names its own class and update service for the generic widget
 * implementation to use. The update service makes sure a configuration is installed before the
 * base service starts, since no activity may have run yet.
 */
package com.ixvatro.FahrbusOstalbCompanion;

import android.content.Intent;

import com.ixvatro.common.ui.views.widget.DeparturesWidget;
import com.ixvatro.common.util.AppConfig;

public class FahrbusOstalbDeparturesWidget extends DeparturesWidget {

    public FahrbusOstalbDeparturesWidget() {
        //Set variable defined in generic Widget implementation
        widgetClass = FahrbusOstalbDeparturesWidget.class;
        updateServiceClass = FahrbusOstalbUpdateService.class;
    }

    public static class FahrbusOstalbUpdateService extends UpdateService {

        @Override
        public void onStart(Intent intent, int startId) {
            // Acts only as a probe. The catch installs the app configuration when none has been
            // set, so later calls succeed.
            try {
                AppConfig.getInstance();
            } catch (IllegalStateException e) {
                AppConfig.init(new FahrbusOstalbAppConfig());
            }
            super.onStart(intent, startId);
        }
    }
}
