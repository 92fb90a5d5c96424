/*
 * Retrofit interface for shopping lists and their items, made of Call-returning endpoints plus the
 * request and response models they exchange. Most request bodies wrap their fields in one outer
 * field named after the resource, such as shopping_list or shopping_list_item. Bulk sync sends
 * lists and items as a single JSON string built with Gson, and metadata returns products and
 * categories for a given version. Helper builds the multipart part used for item photo uploads.
 */
package com.dalsavik.api;

import com.google.gson.Gson;
import com.dalsavik.api.rx.IgnoredResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ShoppingListsApi {

    @SuppressWarnings("UnusedDeclaration")
    class ShoppingLists {
        /**
         * Starts empty, so a reply with no shopping_lists field yields an empty list rather than
         * null.
         */
        public List<ShoppingList> shopping_lists = new ArrayList<ShoppingList>();
    } // end class ShoppingLists

    /**
     * The created list comes back wrapped under shopping_list, as with the other single-list
     * endpoints.
     */
    @POST("shopping_lists.json")
    Call<WrappedShoppingList> postShoppingList(@Body CreateShoppingList postShoppingList);

    
    @SuppressWarnings("UnusedDeclaration")
    class CreateShoppingList {

        /**
         * Outer field name shopping_list is the wrapper key the body is sent under.
         */
        public final ShoppingListData shopping_list;

        public CreateShoppingList(String name, String uuid) {
            // Without a retailer the id is 0, and the primitive field is still serialized, so the
            // body carries retailer_id 0 rather than omitting it.
            shopping_list = new ShoppingListData(name, uuid, 0);
        }
        
        public CreateShoppingList(String name, String uuid, long retailerId) {
            shopping_list = new ShoppingListData(name, uuid, retailerId);
        }

        public static class ShoppingListData {
            public final String guid;
            public final String name;
            public final long retailer_id;

            public ShoppingListData(String name, String uuid, long retailerId) {
                // The caller's uuid is sent under the field name guid.
                this.guid = uuid;
                this.name = name;
                this.retailer_id = retailerId;
            }
        }
    } // end class CreateShoppingList

    /*
     * GET shopping_lists/:id.json
     */

    @GET("shopping_lists/{shopping_list_id}.json")
    Call<WrappedShoppingList> getShoppingList(@Path("shopping_list_id") long shoppingListId, @Query("version") long version);

    @SuppressWarnings("UnusedDeclaration")
    class CreateShoppingListItem {

        /**
         * Each constructor argument maps one-to-one onto a field of this nested object; itemUuid
         * goes out as guid.
         */
        public final ShoppingListItemData shopping_list_item;

        public CreateShoppingListItem(
                long shoppingListId,
                String shoppingListGuid,
                String itemUuid,
                String itemTitle,
                String itemNotes,
                boolean completed,
                boolean active
        ) {
            // Argument order here is completed then active, so the two booleans must be passed in
            // that order.
            shopping_list_item = new ShoppingListItemData(shoppingListId, shoppingListGuid, itemUuid, itemTitle, itemNotes, completed, active);
        }

        public static class ShoppingListItemData {
            public final long shopping_list_id;
            public final String shopping_list_guid;
            public final String guid;
            public final String title;
            public final String notes;
            public final boolean completed;
            public final boolean active;

            public ShoppingListItemData(
                    long shoppingListId,
                    String shoppingListGuid,
                    String itemUuid,
                    String itemTitle,
                    String itemNotes,
                    boolean completed,
                    boolean active) {
                this.shopping_list_id = shoppingListId;
                this.shopping_list_guid = shoppingListGuid;
                this.guid = itemUuid;
                this.title = itemTitle;
                this.notes = itemNotes;
                this.completed = completed;
                this.active = active;
            }
        }
    } // end class CreateShoppingListItem

    @SuppressWarnings("UnusedDeclaration")
    class UpdateShoppingListItem {

        /**
         * Unlike the create body, this one carries no list id, list guid or item guid; it sends
         * only title, notes and the two flags, all four every time.
         */
        public final ShoppingListItemData shopping_list_item;

        public UpdateShoppingListItem(String itemTitle, String itemNotes, boolean completed, boolean active) {
            shopping_list_item = new ShoppingListItemData(itemTitle, itemNotes, completed, active);
        }

        public static class ShoppingListItemData {
            public final String title;
            public final String notes;
            public final boolean completed;
            public final boolean active;

            public ShoppingListItemData(String itemTitle, String itemNotes, boolean completed, boolean active) {
                this.title = itemTitle;
                this.notes = itemNotes;
                this.completed = completed;
                this.active = active;
            }
        }
    } // end class UpdateShoppingListItem

    /**
     * Sends just the active and completed flags of one item and gets the item back wrapped under
     * shopping_list_item.
     */
    @PATCH("shopping_list_items/{shopping_list_item_id}.json")
    Call<WrappedShoppingListItem> patchShoppingListItemFlags(
            @Path("shopping_list_item_id") long shoppingListItemId,
            @Body UpdateShoppingListItemFlags flags
    );

    /**
     * Same endpoint as the flags patch, sent as multipart with one photo part; Helper.filePart
     * builds that part under the form name shopping_list_item[photo].
     */
    @Multipart
    @PATCH("shopping_list_items/{shopping_list_item_id}.json")
    Call<WrappedShoppingListItem> patchShoppingListItemPhoto(
            @Path("shopping_list_item_id") long shoppingListItemId,
            @Part MultipartBody.Part photo
    );

    /*
     * POST shopping_list_views.json
     */

    @POST("shopping_list_views.json")
    Call<IgnoredResponse> postShoppingListView(@Body ShoppingListView shoppingListView);

    /**
     * Body for shopping_list_views.json that wraps only the list id; the reply is typed as
     * IgnoredResponse.
     */
    @SuppressWarnings("UnusedDeclaration")
    class ShoppingListView {

        public final Data shopping_list_view;

        public ShoppingListView(long shoppingListId) {
            shopping_list_view = new Data(shoppingListId);
        }

        public static class Data {
            public final long shopping_list_id;

            public Data(long shoppingListId) {
                shopping_list_id = shoppingListId;
            }
        }
    } // end class ShoppingListView

    @SuppressWarnings("UnusedDeclaration")
    class ReorderRequest {

        public static class ReorderData {
            public final long shopping_list_id;
            /**
             * The new item order travels as one string that this class passes through unchanged;
             * its format is set by whoever builds it.
             */
            public final String shopping_list_item_ids;

            public ReorderData(long shoppingListId, String shoppingListItemIds) {
                shopping_list_id = shoppingListId;
                shopping_list_item_ids = shoppingListItemIds;
            }
        }

        public final ReorderData shopping_list_reorder;

        public ReorderRequest(long shoppingListId, String shoppingListItemIds) {
            shopping_list_reorder = new ReorderData(shoppingListId, shoppingListItemIds);
        }
    } // end class ReorderRequest

    // PATCH shopping_list_items/:id.json
    class UpdateShoppingListItemFlags {
        public static class Data {
            public final boolean active;
            public final boolean completed;

            /**
             * Parameter order is active then completed, the reverse of the item constructors
             * above, so swapped booleans would still compile.
             */
            public Data(boolean active, boolean completed) {
                this.active = active;
                this.completed = completed;
            }
        }

        /**
         * Wrapped under shopping_list_item, the same key the multipart photo field uses.
         */
        public final Data shopping_list_item;

        public UpdateShoppingListItemFlags(boolean active, boolean completed) {
            shopping_list_item = new Data(active, completed);
        }
    }

    /**
     * GET shopping_lists/metadata.json
     */
    @GET("shopping_lists/metadata.json")
    Call<Metadata> getMetadata(@Query("version") long version);

    /**
     * Post shopping_lists/sync.json
     */
    @POST("shopping_lists/sync.json")
    Call<ShoppingLists> bulkSyncAllShoppingLists(@Query("local_shopping_list_ids") String localShoppingListIds, @Body BulkSyncData bulkSyncData);

    /**
     * Patch /shopping_lists/:id.json
     */
    @PATCH("shopping_lists/{shopping_list_id}.json")
    Call<WrappedShoppingList> patchShoppingList(@Path("shopping_list_id") long shoppingListId, @Body EditShoppingList editShoppingList);

    /**
     * Bulk sync body whose data field holds JSON text, not a nested object: fill a Data, call
     * toJsonString, and assign the result to data, so the lists and items travel as one string
     * value.
     */
    class BulkSyncData {
        public static class Data {
            /**
             * Both lists start empty and are final, so callers add to them rather than replace
             * them.
             */
            public final List<ShoppingList> shopping_lists = new ArrayList<>();
            public final List<ShoppingListItem> shopping_list_items = new ArrayList<>();

            public String toJsonString() {
                // A default Gson uses the public field names as keys; with nothing added the
                // result is {"shopping_lists":[],"shopping_list_items":[]}.
                Gson gson = new Gson();
                return gson.toJson(this);
            }
        }

        /**
         * A slimmer list shape holding only the fields sent in a sync. It shares its simple name
         * with the response ShoppingList below, so references need qualifying.
         */
        public static class ShoppingList {
            public String guid;
            public long id;
            public String name;
            public String sort_type;
            public boolean active;
        }

        public static class ShoppingListItem {
            public String guid;
            public String title;
            public String notes;
            public boolean completed;
            public String shopping_list_guid;
            public long shopping_list_id;
            public boolean active;
            /**
             * Position of the item within its list, sent with each item so the order is carried
             * along.
             */
            public int position;
        }


        /**
         * Empty until assigned, so a body sent without calling toJsonString carries an empty
         * string.
         */
        public String data = "";
    }


    /**
     * Lists start empty, so a metadata reply that omits products or categories still gives
     * non-null lists.
     */
    class Metadata {
        public long version;
        public List<Product> products = new ArrayList<>();
        public List<Category> categories = new ArrayList<>();
    }

    class Product {
        public long id;
        public long category_id;
        public String name;
        /**
         * Defaults to true, so a product whose JSON lacks active counts as active; Category does
         * the same.
         */
        public boolean active = true;
        public List<String> aliases = new ArrayList<>();
    }

    class Category {
        public long id;
        public String name;
        public int order;
        public boolean active = true;
    }

    /**
     * Unlike CreateShoppingList, the name and retailer_id sit at the top level of the body with no
     * shopping_list wrapper.
     */
    class EditShoppingList {
        public EditShoppingList(String name, long retailerId) {
            this.name = name;
            this.retailer_id = retailerId;
        }
        public String name;
        public long retailer_id;
    }

    @SuppressWarnings("UnusedDeclaration")
    public class WrappedShoppingList {
        /**
         * The response puts the list under the shopping_list key, so callers read it from this
         * field.
         */
        public ShoppingList shopping_list;
    }



    /**
     * Full list as returned by the server. Timestamps such as updated_at and last_notification_at
     * are kept as raw strings with no parsing.
     */
    @SuppressWarnings("UnusedDeclaration")
    class ShoppingList {
        public long id;
        public long retailer_id;
        public String guid;

        public String owner_name;
        public String name;
        public boolean active;
        public String sort_type;
        public String status;
        public long version;
        public String share_url;
        public String last_notification_at;
        public String updated_at;

        /**
         * Starts empty, so a reply without shopping_list_items gives an empty list rather than
         * null.
         */
        public List<ShoppingListItem> shopping_list_items = new ArrayList<ShoppingListItem>();
    }

    class DefaultList {
        public long id;
        public String name;
    }

    @SuppressWarnings("UnusedDeclaration")
    public class WrappedShoppingListItem {
        public ShoppingListItem shopping_list_item;
    }

    /**
     * Item as returned by the server, carrying numeric ids and guids for both itself and its list,
     * plus product and category ids.
     */
    @SuppressWarnings("UnusedDeclaration")
    class ShoppingListItem {
        public long id;
        public long shopping_list_id;
        public long shopping_product_id;
        public long shopping_category_id;
        public String shopping_list_guid;
        public String guid;
        public String title;
        public String notes;
        public String photo_url;
        public String photo_action_url;
        public int position;
        public boolean completed;
        public boolean active;
    }

    class Helper {
        public static MultipartBody.Part filePart(File file) {
            // The part is typed multipart/form-data rather than an image type.
            MediaType mediaType = MediaType.parse("multipart/form-data");
            // The file is read when the request body is written, not here, so it must still exist
            // when the call runs.
            RequestBody requestFile = RequestBody.create(mediaType, file);
            // The form name shopping_list_item[photo] nests the photo under the item resource; the
            // filename is the file's own, so photo.jpg is sent as photo.jpg.
            return MultipartBody.Part.createFormData("shopping_list_item[photo]", file.getName(), requestFile);
        }
    }
}
