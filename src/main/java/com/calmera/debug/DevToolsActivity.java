package com.calmera.debug;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.remote_config.RemoteConfigService;

/**
 * Developer tools, a plain list of the debugging helpers that no other screen reaches. It has a
 * Dagger entry but nothing to inject.
 */
public class DevToolsActivity extends BaseAppCompatActivity {

    private static final String[] TOOLS = {"Log Firebase installation token"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Developer Tools");
        ListView toolsListView = new ListView(this);
        toolsListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, TOOLS));
        toolsListView.setOnItemClickListener((parent, view, position, id) -> {
            // The token goes to the log (tag of RemoteConfigService), for Firebase test devices.
            RemoteConfigService.getInstance().logFirebaseTestAppToken();
            toast("Token written to the log");
        });
        setContentView(toolsListView);
    }
}
