/*
 * Shows a plain list of sidebar entries. Tapping one starts the tab screen through an implicit
 * intent limited to this package, passing the matching tab tag so that screen opens on that tab.
 */
package com.ixvatro.MdvCompanion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvatro.template.MainActivity;
import com.ixvatro.template.R;

/**
 * Sidebar; each entry opens the app's tab screen on its tab.
 */
public class Companion3SidebarActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab tags are matched to entries by position, so this array needs at least as many items
        // as sidebar_entries.
        final String[] tabs = getResources().getStringArray(R.array.sidebar_tabs);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.sidebar_entries)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MainActivity.ACTION_SHOW_TAB).setPackage(getPackageName())
                        .putExtra(MainActivity.EXTRA_TAB, tabs[position]));
            }
        });
        setContentView(list);
    }
}
