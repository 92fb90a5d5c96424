/*
 * Checks the badge of ShoppingListsMenuActionProvider: a count set before onCreateActionView is
 * applied to the view it builds, a later count changes that same badge, and zero hides it. The
 * action view is then measured with no size limit to show it keeps a nonzero width and height once
 * the badge is gone.
 */
package com.calmera.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.ralnebex.kring.google.zxing.client.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShoppingListsMenuActionProviderTest {

    @Test
    public void badgeShowsTheNumberOfUnfinishedListsAndHidesAtZero() {
        ShoppingListsMenuActionProvider provider =
                new ShoppingListsMenuActionProvider(RuntimeEnvironment.getApplication());
        // A count given before the view exists has to be kept and then shown when the view is
        // made.
        provider.setCount(2); // before the action view exists
        View actionView = provider.onCreateActionView();
        TextView badge = actionView.findViewById(R.id.badge_text_view);

        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        provider.setCount(0);
        // GONE rather than INVISIBLE, so the hidden badge takes no room in the layout.
        assertEquals(View.GONE, badge.getVisibility());
        // Without a badge the item still shows its word, so a touch reaches it.
        actionView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(actionView.getMeasuredWidth() > 0 && actionView.getMeasuredHeight() > 0);
    }
}
