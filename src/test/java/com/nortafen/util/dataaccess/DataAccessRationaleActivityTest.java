/*
 * Robolectric test that DataAccessRationaleActivity, opened with the platform's
 * ACTION_VIEW_PERMISSION_USAGE intent for the location group, shows the quoted app name followed
 * by the library's location-access message. It also checks that the activity puts the group name
 * in the action bar title.
 */
package com.nortafen.util.dataaccess;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.nortafen.util.R;
import com.nortafen.util.UtilTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = UtilTestApplication.class)
public class DataAccessRationaleActivityTest {

    @Test
    public void explainsTheLocationGroupInTheAppsOwnWords() {
        // This is the action the system uses to ask an app to explain its use of a permission
        // group; the group is named in EXTRA_PERMISSION_GROUP_NAME.
        Intent intent = new Intent(Intent.ACTION_VIEW_PERMISSION_USAGE)
                .putExtra(Intent.EXTRA_PERMISSION_GROUP_NAME, Manifest.permission_group.LOCATION);
        DataAccessRationaleActivity activity = Robolectric.buildActivity(DataAccessRationaleActivity.class, intent).setup().get();

        // The expected text is the app name in quotes, one space, then the resource message, all
        // in one TextView.
        String expected = "\"Key Ring\" " + RuntimeEnvironment.getApplication().getString(R.string.kr_location_access_message);
        assertEquals(expected, ((TextView) activity.findViewById(R.id.dataAccessRationaleText)).getText().toString());
        // Its title, on the theme's action bar.
        assertEquals(Manifest.permission_group.LOCATION, activity.getSupportActionBar().getTitle().toString());
    }
}
