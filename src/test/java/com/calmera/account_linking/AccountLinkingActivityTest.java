/*
 * Drives the add-card flow as far as the account-linking screen under Robolectric, then checks
 * both ways out of that screen. flowWithProgramChosen syncs programs from LocalServer, starts
 * AddCardFlowActivity and answers the first screen it started with a program id. Each test then
 * builds the linking activity from the intent the flow started, and hands that screen's result
 * back to the flow by hand, so the flow's next step can be checked.
 */
package com.calmera.account_linking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.calmera.add_card.AddCardActivity;
import com.calmera.add_card.AddCardFlowActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.search.SearchActivityTest;
import com.calmera.settings.KeyRingSettings;
import com.calmera.syncer.ProgramsSyncer;
import com.dalsavik.api.DalsavikApiTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.LocalServer;

/** Account linking as the add-card flow runs it after a program is chosen, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountLinkingActivityTest {

    private static AddCardFlowActivity flowWithProgramChosen(long programId) {
        // What the programs sync the start enqueues does (its network constraint waits here): the server's programs.
        assertTrue(ProgramsSyncer.sync(RuntimeEnvironment.getApplication(), 0) > 0);
        AddCardFlowActivity flow = Robolectric.buildActivity(AddCardFlowActivity.class,
                AddCardFlowActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        Intent choose = shadowOf(flow).getNextStartedActivity();
        // Answers the first started screen with result code 2 and a programId extra, the way the
        // program chooser does.
        shadowOf(flow).receiveResult(choose, 2, new Intent().putExtra("programId", programId));
        return flow;
    }

    @Test
    public void refreshesTheProgramsRetailerAndReturnsToTheFlowWhichOpensTheCardForm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Signs in on LocalServer and stores the session, so the linking step runs as a signed-in
        // user.
        new KeyRingSettings(app).onLogin(DalsavikApiTest.signIn(LocalServer.get().getUrl(), "linking@example.com"),
                "linking@example.com", false);
        AddCardFlowActivity flow = flowWithProgramChosen(102);
        ShadowActivity.IntentForResult link = shadowOf(flow).getNextStartedActivityForResult();
        assertEquals(AccountLinkingActivity.class.getName(), link.intent.getComponent().getClassName());
        assertEquals(102, link.intent.getLongExtra("programId", 0));

        AccountLinkingActivity linking = Robolectric.buildActivity(AccountLinkingActivity.class, link.intent).setup().get();
        // The linking screen finishes on its own once its work is done; the wait polls until then.
        SearchActivityTest.await(linking::isFinishing);
        // Program 102's retailer (Page Turner Books) came from the server into keyring.db.
        assertEquals("Page Turner Books", new KeyRingDatabase(app).findRetailerById(2).getName());
        int result = shadowOf(linking).getResultCode();
        assertEquals(AccountLinkingActivity.AccountLinkingConstants.ADD_CARD, result);

        // Passing back the linking result with its intent makes the flow open the card form for
        // the same program, 102.
        shadowOf(flow).receiveResult(link.intent, result, shadowOf(linking).getResultIntent());
        Intent form = shadowOf(flow).getNextStartedActivity();
        assertEquals(AddCardActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(102, form.getLongExtra("programId", 0));
    }

    @Test
    public void backingOutOfLinkingEndsTheFlow() {
        // Runs without signing in; here leaving the linking screen with back sets result code 5,
        // and the flow given 5 without data finishes itself.
        AddCardFlowActivity flow = flowWithProgramChosen(101);
        Intent link = shadowOf(flow).getNextStartedActivity();
        AccountLinkingActivity linking = Robolectric.buildActivity(AccountLinkingActivity.class, link).setup().get();
        linking.onBackPressed();
        assertEquals(5, shadowOf(linking).getResultCode());

        shadowOf(flow).receiveResult(link, 5, null);
        assertTrue(flow.isFinishing());
    }
}
