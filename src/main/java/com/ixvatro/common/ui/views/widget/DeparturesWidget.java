/*
 * Home-screen widget provider. Each update starts the subclass's update service with the provider
 * class name; the service puts the departures layout into every widget instance of that provider
 * and then stops itself.
 */
package com.ixvatro.common.ui.views.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.ixvatro.common.R;

/**
 * Home-screen widget; each update is handed to the update service, which fills every instance
 * of widgetClass.
 */
public class DeparturesWidget extends AppWidgetProvider {

    private static final String EXTRA_WIDGET_CLASS = "widgetClass";

    /**
     * Left unset here; onUpdate calls widgetClass.getName() and starts updateServiceClass, so a
     * subclass has to assign both before an update arrives.
     */
    protected Class<? extends DeparturesWidget> widgetClass;
    protected Class<? extends UpdateService> updateServiceClass;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.startService(new Intent(context, updateServiceClass)
                .putExtra(EXTRA_WIDGET_CLASS, widgetClass.getName()));
    }

    public static class UpdateService extends Service {

        @Override
        public void onStart(Intent intent, int startId) {
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_departures);
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            // The class name from the intent decides whose widget IDs get the layout, so providers
            // sharing this service update only their own instances.
            manager.updateAppWidget(manager.getAppWidgetIds(
                    new ComponentName(getPackageName(), intent.getStringExtra(EXTRA_WIDGET_CLASS))), views);
            stopSelf(startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
