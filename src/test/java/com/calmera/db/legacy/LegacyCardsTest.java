/*
 * Checks that a card written through ClubCardsProvider reads back correctly through
 * CCRecordMgmt.getAllCardRecords. The test registers the provider with Robolectric, inserts one
 * row through the content resolver, and checks every field the migration reads.
 */
package com.calmera.db.legacy;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The old card store (ccholder.db, table CCInfo) as read by the one-time migration into keyring.db.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyCardsTest {

    @Test
    public void readsAnOldCardForTheMigration() {
        Context context = RuntimeEnvironment.getApplication();
        // The provider must be registered under its authority before any insert, or the resolver
        // has nothing to route CONTENT_URI to.
        Robolectric.setupContentProvider(ClubCardsProvider.class, ClubCardsProvider.AUTHORITY);

        // Every column is filled in except the physical-card flag, so the final assertion checks
        // how an unset flag is read.
        ContentValues values = new ContentValues();
        values.put("cc_barcode", "4000123");
        values.put(ClubCardsProvider.STORE_NAME, "Corner Shop");
        values.put(ClubCardsProvider.FKClubCards, 42);
        values.put(ClubCardsProvider.SERVER_CARD_ID, 9001);
        values.put(ClubCardsProvider.BARCODE_TYPE, "CODE_128");
        context.getContentResolver().insert(ClubCardsProvider.CONTENT_URI, values);

        List<CCRecord> cards = new CCRecordMgmt().getAllCardRecords(context);
        assertEquals(1, cards.size());
        CCRecord card = cards.get(0);
        assertEquals("4000123", card.getBarcode());
        assertEquals("Corner Shop", card.getStoreName());
        assertEquals(42, card.getFkClubCards());
        assertEquals(9001, card.getCardId());
        assertEquals("CODE_128", card.getBarcodeType());
        // The physical-card flag was never written, and it reads back as -1.
        assertEquals(-1, card.getHasPhysicalCard());
    }
}
