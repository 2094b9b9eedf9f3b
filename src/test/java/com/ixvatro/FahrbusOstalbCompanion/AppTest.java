/*
 * Drives the app's screens and widget under Robolectric and checks what each leaves behind: the
 * startup activity's config and next activity, the sidebar's language, list and dialogs, the tab
 * activity's wiring of buttons, screens and badge, and the widget update service. Private fields
 * are read by reflection through field, so these checks depend on the exact field names in
 * MainActivity, TabScreen, DisruptionProviderScreen and AppConfig.
 */
package com.ixvatro.FahrbusOstalbCompanion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvatro.common.i18n.I18n;
import com.ixvatro.common.util.AppConfig;
import com.ixvatro.efa.profile.ProfileManager;
import com.ixvatro.template.MainActivity;
import com.ixvatro.template.tabs.DisruptionProviderScreen;
import com.ixvatro.template.tabs.TabScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * getDeclaredField searches only the given class and not its superclasses, so owner must be
     * the class that declares the field, which can differ from the object's runtime class.
     */
    private static Object field(Class<?> owner, Object object, String name) throws Exception {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void startupInstallsConfigAndOpensSidebar() {
        // setup runs the full create, start and resume cycle, so the started intent and the
        // finishing flag are already in place when they are checked.
        Activity startup = Robolectric.buildActivity(StartupScreen.class).setup().get();
        assertTrue(AppConfig.getInstance() instanceof FahrbusOstalbAppConfig);
        assertNotNull(ProfileManager.getInstance());
        assertEquals(FahrbusOstalbSidebarActivity.class.getName(),
                shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(startup.isFinishing());
    }

    @Test
    public void sidebarSetsLanguageAndOpensTheChosenTab() {
        // The sidebar must replace this English setting, because usedLanguage is expected to be
        // "de" afterwards.
        I18n.setLanguage("en");
        FahrbusOstalbSidebarActivity sidebar = Robolectric.buildActivity(FahrbusOstalbSidebarActivity.class).setup().get();
        assertTrue(AppConfig.getInstance() instanceof FahrbusOstalbAppConfig);
        assertEquals("de", I18n.usedLanguage);

        // The sidebar's list is the first child of the content frame; its fourth entry, at
        // position 3, opens the disruptions tab.
        ListView list = (ListView)((ViewGroup)sidebar.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, list.getCount());
        assertEquals("Störungen", list.getItemAtPosition(3));
        shadowOf(list).performItemClick(3);
        Intent intent = shadowOf(sidebar).getNextStartedActivity();
        assertEquals("disruptions", intent.getStringExtra(MainActivity.EXTRA_TAB));
        // Resolving through the package manager checks that the manifest routes this intent to
        // FahrbusOstalbActivity.
        ResolveInfo target = sidebar.getPackageManager().resolveActivity(intent, 0);
        assertEquals(FahrbusOstalbActivity.class.getName(), target.activityInfo.name);

        // An id such as 99 still yields a showing dialog with an empty title and MdvDialogTheme,
        // while the two-argument form with id 1 returns false.
        sidebar.showDialog(99);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", shadowOf(dialog).getTitle().toString());
        assertEquals(R.style.MdvDialogTheme, ((ContextThemeWrapper)dialog.getContext()).getThemeResId());
        assertFalse(sidebar.showDialog(1, null));
    }

    @Test
    public void tabScreenShowsEachTabOnItsButton() throws Exception {
        Intent intent = new Intent(MainActivity.ACTION_SHOW_TAB).putExtra(MainActivity.EXTRA_TAB, "trips");
        FahrbusOstalbActivity main = Robolectric.buildActivity(FahrbusOstalbActivity.class, intent).setup().get();
        ViewGroup content = main.findViewById(com.ixvatro.template.R.id.tab_content);
        assertEquals("Verbindungen", ((TextView)content.getChildAt(0)).getText().toString());
        View badge = main.findViewById(R.id.tab_button_5);
        assertSame(badge, field(MainActivity.class, main, "disruptionCounter"));
        java.util.Map<?, ?> tabs = (java.util.Map<?, ?>)field(MainActivity.class, main, "tabs");
        assertSame(badge, field(DisruptionProviderScreen.class, tabs.get("disruptions"), "numberOfDisruptions"));
        assertNotNull(field(TabScreen.class, tabs.get("disruptions"), "view")); // started before it is opened
        // The map tab has not been opened, so TabScreen.start has not yet inflated its view.
        assertNull(field(TabScreen.class, tabs.get("map"), "view"));

        int[] buttons = {R.id.tab_button_1, R.id.tab_button_2, R.id.tab_button_4, R.id.tab_button_5};
        String[] words = {"Abfahrten", "Verbindungen", "Karte", "Störungen"};
        // Each click must put that tab's view first in the content and select its button, and the
        // content then shows the same word as the button.
        for (int i = 0; i < buttons.length; i++) {
            TextView button = main.findViewById(buttons[i]);
            assertEquals(words[i], button.getText().toString());
            button.performClick();
            assertEquals(words[i], ((TextView)content.getChildAt(0)).getText().toString());
            assertTrue(button.isSelected());
        }
        Object bar = field(MainActivity.class, main, "informationBarController");
        assertSame(main.findViewById(R.id.information_bar), field(bar.getClass(), bar, "view"));
    }

    @Test
    public void widgetUpdateInstallsConfigAndFillsEveryWidget() throws Exception {
        // Clears the AppConfig singleton so that the service must install the config itself.
        java.lang.reflect.Field config = AppConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null); // as before any activity ran
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Creating two widgets leads to a started update service, which is then driven by hand
        // through create and startCommand.
        int[] ids = shadowOf(manager).createWidgets(FahrbusOstalbDeparturesWidget.class, R.layout.tab_map, 2);

        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(FahrbusOstalbDeparturesWidget.FahrbusOstalbUpdateService.class.getName(),
                intent.getComponent().getClassName());
        ServiceController<FahrbusOstalbDeparturesWidget.FahrbusOstalbUpdateService> service =
                Robolectric.buildService(FahrbusOstalbDeparturesWidget.FahrbusOstalbUpdateService.class, intent);
        service.create().startCommand(0, 1);

        assertTrue(AppConfig.getInstance() instanceof FahrbusOstalbAppConfig);
        for (int id : ids)
            assertEquals("Abfahrten", ((TextView)shadowOf(manager).getViewFor(id)).getText().toString());
        // After filling every widget, the service stops itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
