package com.calmera.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calmera.db.entities.Card;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.db.entities.DatabaseOpenHelper;
import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.db.migrations.Migration;
import com.calmera.db.migrations.Migration001_CreateShoppingListEntities;
import com.calmera.db.migrations.Migration002_CreateCards;
import com.calmera.db.migrations.Migration003_CreateGeofences;
import com.calmera.db.migrations.Migrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowFirebaseCrashlytics.class)
public class KeyRingDatabaseTest {
    private Context context;
    private KeyRingDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new KeyRingDatabase(context);
    }

    @After
    public void tearDown() {
        db.close();
    }

    private Map<String, String> schema() {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        SQLiteDatabase sqlite = helper.getWritableDatabase();
        assertEquals(10, sqlite.getVersion());
        Map<String, String> tables = new TreeMap<>();
        try (Cursor c = sqlite.rawQuery("SELECT name, sql FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (c.moveToNext()) {
                tables.put(c.getString(0), c.getString(1));
            }
        }
        helper.close();
        return tables;
    }

    @Test
    public void freshAndUpgradedDatabasesGetTheSameSchema() {
        Map<String, String> fresh = schema();
        assertTrue(fresh.keySet().containsAll(Arrays.asList("shopping_lists", "shopping_list_items",
                "cards", "geofences", "client_retailers", "trending_retailers", "retailer_sale_pins")));
        assertTrue(fresh.get("shopping_list_items").contains("photoNeedsUpload"));

        context.deleteDatabase(DatabaseOpenHelper.DATABASE_NAME);
        SQLiteDatabase old = context.openOrCreateDatabase(DatabaseOpenHelper.DATABASE_NAME, 0, null);
        new Migrator(new Migration[]{new Migration001_CreateShoppingListEntities(),
                new Migration002_CreateCards(), new Migration003_CreateGeofences()}).migrate(old, 0, 3);
        old.setVersion(3);
        old.close();

        assertEquals(fresh, schema());
    }

    @Test
    public void clientRetailersWithTheirCards() {
        ClientRetailer retailer = new ClientRetailer();
        retailer.setId(7);
        db.createOrUpdate(retailer);
        for (long id = 100; id < 103; id++) {
            Card card = new Card();
            card.setId(id);
            card.setClientRetailerId(7);
            card.setProgramId(5);
            card.setBarcode("code" + id);
            card.setActive(id != 102);
            card.setFrontPhoto(id == 101 ? "https://photo" : null);
            db.createOrUpdate(card);
        }

        assertEquals(Arrays.asList(7L), db.getAllClientRetailerIds());
        assertEquals(2, db.findAllActiveCardsByClientRetailerId(7).size());
        assertEquals(Arrays.asList(100L, 101L), db.getAllActiveCardIds());
        assertEquals(101, db.findCardByBarcodeAndProgramId("code101", 5).getId());
        assertNull(db.findCardByBarcodeAndProgramId(null, 5));
        assertEquals(101, new com.calmera.db.query.CardFinder(db)
                .findFirstActiveCardWithAPhoto(db.findClientRetailerById(7)).getId());
        assertTrue(db.deleteInactiveCards());
        assertEquals(2, db.getNumberOfCards());
    }

    @Test
    public void shoppingListsAndItems() {
        ShoppingList list = new ShoppingList();
        list.setName("Groceries");
        list.setActive(true);
        list.setServerId(55);
        db.createOrUpdate(list);
        assertTrue(list.getId() > 0);
        assertEquals("Groceries", db.findShoppingListByServerId(55).getName());
        assertEquals(1, db.findAllShoppingListsWithMissingGuids().size());

        ShoppingListItem milk = db.createNewShoppingListItem("milk", null, list, ShoppingListItem.createGuid());
        ShoppingListItem eggs = db.createNewShoppingListItem("eggs", null, list, ShoppingListItem.createGuid());
        assertEquals(1, milk.getPosition());
        assertEquals(2, eggs.getPosition());
        assertEquals(3, db.getNewItemPosition(list));
        assertEquals(list.getId(), db.findShoppingListItemByGuid(eggs.getGuid()).getShoppingListId());

        // highest position first
        List<ShoppingListItem> active = db.getActiveShoppingListItems(list);
        assertEquals("eggs", active.get(0).getTitle());
        assertEquals(2, db.getAllDirtyShoppingListItems().size());

        eggs.setDirty(false);
        db.update(eggs);
        db.updateShoppingListItemCompletedStatus(milk.getId(), true);
        assertEquals(1, db.getCompletedShoppingListItems(list).size());
        assertEquals(1, db.getAllDirtyShoppingListItems().size());
        ShoppingListItemDataSource items = new ShoppingListItemDataSource(context);
        assertEquals(1, items.getDirtyItems(list).size());
        items.close();
        assertEquals(0, db.getNumberOfIncompleteActiveShoppingListItems() - 1);
        assertEquals(1, list.itemsLeft(context));

        db.markAllCleanShoppingListItemsInactive(list);
        assertEquals(Arrays.asList("milk"), titles(db.getActiveShoppingListItems(list)));

        db.delete(list);
        ShoppingList deleted = db.findShoppingListByLocalId(list.getId());
        assertFalse(deleted.isActive());
        assertTrue(deleted.isDirty());
        assertTrue(db.getAllActiveLists().isEmpty());
        assertTrue(db.getActiveShoppingListItems(list).isEmpty());
        assertFalse(db.findShoppingListItemByLocalId(milk.getId()).isActive());
    }

    private static List<String> titles(List<ShoppingListItem> items) {
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getTitle();
        }
        return Arrays.asList(titles);
    }
}
