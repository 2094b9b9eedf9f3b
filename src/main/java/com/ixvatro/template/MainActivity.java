package com.ixvatro.template;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixvatro.common.ui.controllers.InformationBarController;
import com.ixvatro.common.ui.views.NotificationButton;
import com.ixvatro.template.tabs.TabScreen;

import java.util.LinkedHashMap;

/**
 * Tab screen: a content area above a bar of tab buttons. The tab named by EXTRA_TAB, or else the
 * first, is shown at start.
 */
public abstract class MainActivity extends Activity {

    /** Intent action that opens the tab screen of the app. */
    public static final String ACTION_SHOW_TAB = "com.ixvatro.template.SHOW_TAB";
    /**
     * Holds a tag as given to addTab. A missing or unknown tag falls back to the first tab.
     */
    public static final String EXTRA_TAB = "tab";

    protected NotificationButton disruptionCounter;
    protected InformationBarController informationBarController;

    private final LinkedHashMap<String, TabScreen> tabs = new LinkedHashMap<String, TabScreen>();
    private final LinkedHashMap<String, View> buttons = new LinkedHashMap<String, View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tabs);
        // Runs after setContentView, so addTab can find the buttons in the layout.
        setupUI();
        String tag = getIntent().getStringExtra(EXTRA_TAB);
        // setupUI must add at least one tab, or next() throws NoSuchElementException.
        // LinkedHashMap keeps insertion order, so the fallback is the first tab added.
        showTab(tabs.containsKey(tag) ? tag : tabs.keySet().iterator().next());
    }

    protected abstract void setupUI();

    /**
     * Registers a tab shown when its button is pressed; startNow starts its screen at once
     * instead of on first opening.
     */
    protected void addTab(int buttonId, final String tag, int layoutId, TabScreen screen, boolean startNow) {
        screen.setLayoutId(layoutId);
        // Runs after setLayoutId, so an early start already has the layout id.
        if (startNow)
            screen.start(this);
        // Adding a tag twice replaces its screen and button; the earlier button keeps a listener
        // that now shows the new screen.
        tabs.put(tag, screen);
        // buttonId must be in main_tabs, or findViewById returns null and setOnClickListener
        // throws.
        View button = findViewById(buttonId);
        buttons.put(tag, button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(tag);
            }
        });
    }

    protected void showTab(String tag) {
        ViewGroup content = findViewById(R.id.tab_content);
        content.removeAllViews();
        // The tag must be registered, or tabs.get returns null and this throws
        // NullPointerException. start runs on every showing, and the view it returns replaces the
        // old content.
        content.addView(tabs.get(tag).start(this));
        // Only the shown tab's button ends up selected.
        for (String key : buttons.keySet())
            buttons.get(key).setSelected(key.equals(tag));
    }
}
