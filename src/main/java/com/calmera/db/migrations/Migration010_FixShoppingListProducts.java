/*
 * Adds `category_id` to shopping_list_products only when the table still has `Deletecategory_id`,
 * which it checks by reading the table's column list.
 */
package com.calmera.db.migrations;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class Migration010_FixShoppingListProducts implements Migration {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        addCategoryIdColumnIfMissing(db);
    }

    private void addCategoryIdColumnIfMissing(SQLiteDatabase db) {
        Cursor cursor = null;

        try {
            // LIMIT 0 returns no rows, but the cursor still reports the table's column names for
            // getColumnIndex to search.
            cursor = db.rawQuery("SELECT * FROM shopping_list_products LIMIT 0", null);

            // tables still holding the old column lack `category_id`
            final String columnName = "Deletecategory_id";
            final int idx = cursor.getColumnIndex(columnName);

            if (idx != -1) {
                db.execSQL("ALTER TABLE `shopping_list_products` ADD COLUMN `category_id` BIGINT;");
            }

        } catch (Exception e) {
            // Any failure, including an ALTER on a table that already has `category_id`, is logged
            // at debug level and swallowed, so onUpgrade returns normally.
            Log.d("DATABASE_MIGRATION", "EXCEPTION: " + e.getLocalizedMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
