/*
 * Checks FormValidator's checks against a fresh KeyRingDatabase built for each test and closed
 * after it, then checks that AddCardActivity shows the first failed rule in a dialog and stays
 * open. validate takes the barcode or gift-card number, a gift-card flag, the program id, the
 * store name, the PIN, the barcode type, a flag that decides whether an empty type is refused, and
 * the database. The duplicate check reads cards stored in that database, so the duplicate test
 * writes its card there first.
 */
package com.calmera.add_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.db.entities.Program;
import com.ralnebex.kring.google.zxing.client.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The add-card form's rules, in their order: store name (generic program 534), barcode or
 * gift-card number, PIN for gift cards, barcode type, duplicate active card.
 */
@RunWith(RobolectricTestRunner.class)
public class FormValidatorTest {
    private KeyRingDatabase db;
    private FormValidator validator;

    @Before
    public void setUp() {
        db = new KeyRingDatabase(RuntimeEnvironment.getApplication());
        validator = new FormValidator(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void refusesIncompleteFormsInOrder() {
        // Every field is empty, yet program 534 gets the store-name error first, which shows the
        // store-name rule runs before the barcode rule.
        FormValidator.Result r = validator.validate("", false, 534, "", "", "", true, db);
        assertEquals(FormValidator.ERROR_NO_STORE_NAME, r.getError());
        assertEquals("Please enter a store name.", r.getMessage());

        // With the store name filled in, the next rule in the order, the barcode, is the one that
        // fails.
        assertEquals(FormValidator.ERROR_NO_BARCODE, validator.validate("", false, 534, "Corner Shop", "", "", true, db).getError());
        // Program 101 needs no store name, and a null barcode is refused just as an empty one is.
        assertEquals(FormValidator.ERROR_NO_BARCODE, validator.validate(null, false, 101, null, null, "CODE128", false, db).getError());
        // With the gift-card flag set, an empty number gets the gift-card-number error instead of
        // the barcode error.
        assertEquals(FormValidator.ERROR_NO_GIFT_CARD_NUMBER, validator.validate("", true, 103, null, "", "QR", false, db).getError());
        assertEquals(FormValidator.ERROR_NO_PIN, validator.validate("777", true, 103, null, "", "QR", false, db).getError());
        // With the seventh argument true, an empty barcode type is refused; the same input with it
        // false passes on the next line.
        assertEquals(FormValidator.ERROR_NO_BARCODE_TYPE, validator.validate("12345", false, 101, null, null, "", true, db).getError());

        assertTrue(validator.validate("12345", false, 101, null, null, "", false, db).isValid());
        assertTrue(validator.validate("777", true, 103, null, "1234", "QR", false, db).isValid());
    }

    @Test
    public void refusesADuplicateActiveCardOnly() {
        Card card = new Card();
        card.setId(1001);
        card.setProgramId(101);
        card.setBarcode("12345");
        card.setBarcodeType("CODE128");
        card.setActive(true);
        // The card must be stored and active before validation so the duplicate rule has a match
        // to find.
        db.createOrUpdate(card);

        // Same program and same barcode as the stored active card, so validation gets the
        // duplicate error.
        FormValidator.Result r = validator.validate("12345", false, 101, null, null, "CODE128", false, db);
        assertEquals(FormValidator.ERROR_DUPLICATE_CARD, r.getError());
        // Only the program id differs, and the result is valid, so a duplicate needs the same
        // program and not only the same barcode.
        assertTrue(validator.validate("12345", false, 102, null, null, "CODE128", false, db).isValid());

        card.setActive(false);
        db.update(card);
        // Once the stored card is inactive, the identical input passes, so only active cards count
        // as duplicates.
        assertTrue(validator.validate("12345", false, 101, null, null, "CODE128", false, db).isValid());
    }

    @Test
    public void theFormShowsTheFirstBrokenRuleAndStaysOpen() {
        // As the flow opens the form once "Other Store Not Listed" was chosen.
        AddCardActivity form = Robolectric.buildActivity(AddCardActivity.class, AddCardActivity.createIntent(
                RuntimeEnvironment.getApplication()).putExtra("programId", Program.GENERIC_PROGRAM_ID)).setup().get();
        // The store-name field is empty, so the first click must show the store-name message.
        form.findViewById(R.id.btn_create_card).performClick();
        assertEquals("Please enter a store name.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) form.findViewById(R.id.store_name_edit_text)).setText("Corner Shop");
        form.findViewById(R.id.btn_create_card).performClick();
        assertEquals(form.getString(R.string.error_noBarcodeEntered_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused submit leaves the form open, so the user can still correct it.
        assertFalse(form.isFinishing());
    }
}
