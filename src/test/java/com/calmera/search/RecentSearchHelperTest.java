/*
 * Tests the recent-search store in RecentSearchHelper's companion against the "search"
 * SharedPreferences file. Each search goes through a helper that pauses a few milliseconds, so
 * consecutive entries get distinct stamps. The tests check a cap of seven newest-first entries,
 * that a repeat moves to the front without being duplicated, that clearing empties the store, and
 * that a query containing a semicolon comes back whole.
 */
package com.calmera.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The plain android Application is used in place of the manifest's application class, so the app's
 * own start-up does not run for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentSearchHelperTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("search", Context.MODE_PRIVATE);

    private void search(String query) throws InterruptedException {
        RecentSearchHelper.Companion.putRecentSearch(prefs, query);
        // A 3 ms gap keeps two puts from sharing a millisecond, where their order would be a tie.
        Thread.sleep(3); // entries are ordered by their millisecond stamp
    }

    @Test
    public void keepsTheSevenNewestSearchesNewestFirst() throws Exception {
        // Nine searches against a cap of seven: q1 and q2 drop out, and q9, the latest, comes
        // first.
        for (int i = 1; i <= 9; i++) {
            search("q" + i);
        }
        assertEquals(Arrays.asList("q9", "q8", "q7", "q6", "q5", "q4", "q3"),
                RecentSearchHelper.Companion.getRecentSearches(prefs));
    }

    @Test
    public void aRepeatedSearchMovesToTheFrontOnce() throws Exception {
        search("pizza");
        search("milk");
        // Searching "pizza" again moves it ahead of "milk" instead of adding a third entry, so the
        // list has two items.
        search("pizza");
        assertEquals(Arrays.asList("pizza", "milk"), RecentSearchHelper.Companion.getRecentSearches(prefs));

        RecentSearchHelper.Companion.clearRecentSearches(prefs);
        assertTrue(RecentSearchHelper.Companion.getRecentSearches(prefs).isEmpty());
    }

    @Test
    public void aSearchWithASemicolonIsKeptWholeAndOnce() throws Exception {
        search("salt;pepper");
        // The identical second search collapses into the first, so exactly one whole "salt;pepper"
        // entry remains.
        search("salt;pepper");
        assertEquals(Arrays.asList("salt;pepper"), RecentSearchHelper.Companion.getRecentSearches(prefs));
    }
}
