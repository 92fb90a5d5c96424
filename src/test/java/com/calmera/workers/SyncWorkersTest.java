/*
 * Runs the client-retailers and programs-sync workers through WorkManager against the local server
 * and checks what they leave in the local databases. The helper run records the ids of existing
 * work under a unique name, schedules new work, and then polls until a run with a new id has
 * finished. It idles the main looper between polls. The retailers test signs in, stores the token
 * and creates a card first, so the worker has something to pull. The programs test resets the
 * stored version to 0 and syncs twice to see both the update and the no-change paths.
 */
package com.calmera.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.calmera.api.CardsApi;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.ProgramEntityDataSource;
import com.calmera.db.ProgramsDatabaseManager;
import com.calmera.settings.KeyRingSettings;
import com.dalsavik.api.DalsavikApiTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import server.LocalServer;

/** The workers MainApplication.initWorkers schedules, run by WorkManager against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SyncWorkersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Schedules the unique work as the app does and waits for that new run to finish. */
    private WorkInfo run(String uniqueName, Runnable schedule) throws Exception {
        WorkManager workManager = WorkManager.getInstance(app);
        // Ids of earlier runs under the same unique name are kept so that a run already finished
        // from before cannot end the wait.
        Set<UUID> before = workManager.getWorkInfosForUniqueWork(uniqueName).get().stream().map(WorkInfo::getId).collect(Collectors.toSet());
        schedule.run();
        // Thirty seconds in nanoseconds, measured with the monotonic nanoTime clock.
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (System.nanoTime() < deadline) {
            for (WorkInfo info : workManager.getWorkInfosForUniqueWork(uniqueName).get()) {
                // isFinished is also true for FAILED and CANCELLED, so the caller checks the state
                // itself.
                if (!before.contains(info.getId()) && info.getState().isFinished()) return info;
            }
            // Robolectric's main looper does not run posted tasks by itself; idling it lets work
            // posted to the main thread proceed between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        throw new AssertionError(uniqueName + " did not finish: " + workManager.getWorkInfosForUniqueWork(uniqueName).get());
    }

    @Test
    public void clientRetailersWorkerPullsTheUsersRetailersAndCardsIntoKeyringDb() throws Exception {
        // The token goes into KeyRingSettings so that the worker's API calls are made as this
        // newly signed-in user.
        new KeyRingSettings(app).setApiToken(DalsavikApiTest.signIn(LocalServer.get().getUrl(), "push-workers@example.com"));
        CardsApi.CreateCardRequest request = new CardsApi.CreateCardRequest();
        request.card.program_id = 104;
        request.card.barcode = "036000291452";
        request.card.barcode_type = "UPC_A";
        // The server's new_card_id is used after the sync to find this card in keyring.db.
        long cardId = new CardsApi.Client(app).addCard(request).execute().body().new_card_id;

        WorkInfo done = run(ClientRetailersWorker.TAG, () -> ClientRetailersWorker.Companion.scheduleWorker(app));

        assertEquals(WorkInfo.State.SUCCEEDED, done.getState());
        KeyRingDatabase db = new KeyRingDatabase(app);
        // keyring.db outlives a test in one JVM: other tests' rows may be there too
        assertTrue(db.getActiveMyRetailerClientRetailerIds().contains(4L));
        assertEquals("036000291452", db.findCardById(cardId).getBarcode());
        assertTrue(db.getAllActiveCardIds().contains(cardId));
    }

    @Test
    public void programsSyncStoresANewVersionAndSkipsTheSameVersion() throws Exception {
        // Version 0 is below what the server reports (1, per the assertion below), so the first
        // sync stores programs.
        ProgramsDatabaseManager.setVersion(app, 0);
        Runnable sync = () -> ProgramsSyncWorker.Companion.scheduleWorker(ProgramsSyncWorker.SYNC, app);

        assertEquals(WorkInfo.State.SUCCEEDED, run(ProgramsSyncWorker.TAG, sync).getState());
        assertEquals(1, ProgramsDatabaseManager.getVersion(app));
        assertEquals("Green Grocer Rewards", ProgramEntityDataSource.getProgram(app, 101).getName());

        // The same version again: no programs come, so one removed here stays removed.
        ProgramEntityDataSource programs = new ProgramEntityDataSource(app);
        // Program 101 is removed locally; if the second sync reloaded programs it would reappear.
        programs.deleteById(101L);
        programs.close();
        assertEquals(WorkInfo.State.SUCCEEDED, run(ProgramsSyncWorker.TAG, sync).getState());
        assertNull(ProgramEntityDataSource.getProgram(app, 101));
        // The stored version stays at 1 because the second sync found nothing newer.
        assertEquals(1, ProgramsDatabaseManager.getVersion(app));
    }
}
