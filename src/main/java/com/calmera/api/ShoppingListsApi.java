/*
 * Wraps a REST shopping-list service. The nested public classes are the request and response
 * bodies. Client turns app calls into calls on the private Retrofit Service interface, and Service
 * maps each call to an HTTP method and path. Every request method in Client starts from the query
 * map returned by getApiSignatureMap, adds its own parameters where needed, and passes it to
 * Service as URL query parameters. Client methods without a Callback wait for the response on the
 * calling thread. Those taking a Callback return at once, and Retrofit delivers the result or
 * error later through that Callback.
 */
package com.calmera.api;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.calmera.api.client.AbstractClient;
import com.calmera.api.models.ShoppingListCategory;
import com.calmera.api.models.ShoppingListProduct;
import com.calmera.api.models.ShoppingListProductsFeed;
import com.calmera.db.ShoppingListDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

public class ShoppingListsApi {

    /**
     * One shopping list, both sent and received. Boxed fields such as id, program_id and active
     * can be null, so a list built locally can leave them unset; primitive fields in the other
     * models default to 0 or false instead.
     */
    public static class ShoppingList {
        public Long id;
        public Long program_id;
        public String name;
        public ShoppingListOwner owner;
        public ShoppingListRetailer retailer;
        public String sort_type;
        public List<ShoppingListShare> shared_with;
        public DateTime updated_at;
        public DateTime created_at;
        public Boolean active;
        public Boolean owned_by_me;
        /**
         * The list's items travel nested in the same body as the list.
         */
        public List<ShoppingListItem> shopping_list_items;
    }

    /**
     * Response body of getShoppingLists: the lists plus product, client product and category
     * collections, alongside a version number.
     */
    public static class ShoppingLists {
        public long version;
        public List<ShoppingList> shopping_lists;
        public List<ShoppingListProduct> products;
        public List<ShoppingListProduct> client_products;
        public List<ShoppingListCategory> categories;
    }

    public static class ShoppingListRetailer {
        public long id;
        public String name;
        public String logo_url;
    }

    public static class ShoppingListOwner {
        public long id;
        public String email;
    }

    public static class ShoppingListShare {
        public long id;
        public DateTime shared_at;
        public String email;
    }

    /**
     * One item on a list. Primitive ids such as coupon_id, program_id and card_id read 0 when
     * unset, while shopping_category_id and shopping_product_id are boxed and stay null when
     * absent.
     */
    public static class ShoppingListItem {
        public long id;
        public long shopping_list_id;
        public DateTime created_at;
        public DateTime updated_at;
        public String title;
        public int quantity;
        public long coupon_id;
        public long program_id;
        public long card_id;
        public String photo_url;
        public boolean completed;
        public DateTime completed_at;
        public boolean active;
        public int position;
        public Long shopping_category_id;
        public Long shopping_product_id;
        public String attachment_id;
        public String attachment_type;
        public String attachment_data;
        public String notes;
        public ShoppingListItemCompletedBy completed_by;
        public ShoppingListRetailer retailer;
    }

    public static class ShoppingListItemCompletedBy {
        public long id;
        public String email;
    }

    public static class ShoppingListShareHistory {
        public List<String> emails;
    }

    /**
     * The constructor hands Service.class and the base URL to AbstractClient, from which mContext,
     * mService and getApiSignatureMap used below are inherited.
     */
    public static class Client extends AbstractClient<Service> {

        public Client(Context context) {
            super(context, Service.class, "https://shopping.example/api/");
        }
        
        /**
         * Blocking fetch of all lists. Besides version it sends local_ids: the server ids of every
         * list the local database reports as active, joined by commas. For example, active lists
         * with server ids 4 and 9 give "4,9".
         */
        public ShoppingLists getShoppingLists(String version) {
            Map<String, String> queryMap = this.getApiSignatureMap();
            queryMap.put("version", version);

            // Get a list of the server IDs for all active shopping lists
            ShoppingListDataSource ds = new ShoppingListDataSource(mContext);
            ArrayList<Long> ids = new ArrayList<Long>();
            // The try/finally closes the data source even if getAllActive throws, so the database
            // handle is released on failure too.
            try {
                for (com.calmera.db.entities.ShoppingList list: ds.getAllActive()) {
                    ids.add(list.getServerId());
                }
            } finally {
                ds.close();
            }
            // With no active lists the joined string is empty, and local_ids is still sent.
            String idString = TextUtils.join(",", ids);

            queryMap.put("local_ids", idString);
            
            return mService.getShoppingLists(queryMap);
        }

        public ShoppingListProductsFeed getShoppingProducts(String version) {
            Map<String, String> queryMap = this.getApiSignatureMap();

            return mService.getShoppingProducts(version, queryMap);
        }
        
        /**
         * The same request as the blocking variant, but asynchronous; the parsed feed or the error
         * reaches cb.
         */
        public void getShoppingProducts(String version, Callback<ShoppingListProductsFeed> cb) {
            Map<String, String> queryMap = this.getApiSignatureMap();

            mService.getShoppingProducts(version, queryMap, cb);
        }

        /**
         * Asynchronous fetch of the share history, whose body holds a list of email strings.
         */
        public void getShareHistory(Callback<ShoppingListShareHistory> cb) {
            Map<String, String> queryMap = this.getApiSignatureMap();

            mService.getShareHistory(queryMap, cb);
        }

        /**
         * Blocking POST to the clear endpoint. The returned Response is dropped, so a failure
         * shows only as a thrown RetrofitError.
         */
        public void clearShoppingProducts() {
            Map<String, String> queryMap = this.getApiSignatureMap();

            mService.postClearShoppingProducts(queryMap);
        }

        /**
         * Blocking. Sends only the fields in shoppingListData; a failed update reaches the caller
         * as a RetrofitError.
         */
        public void putShoppingList(long id, Map<String, Object> shoppingListData) {
            Map<String, String> queryMap = this.getApiSignatureMap();

            mService.putShoppingList(id, queryMap, shoppingListData);
        }

        /**
         * Blocking full-object update. The item's own id fills the {item} path segment, and the
         * parsed response body is returned.
         */
        public ShoppingListItem putShoppingListItem(ShoppingListItem shoppingListItem) {
            Map<String, String> queryMap = this.getApiSignatureMap();

            return mService.putShoppingListItem(shoppingListItem.id, queryMap, shoppingListItem);
        }

        /**
         * Same as putShoppingListItem but for a list. It sends the whole object, unlike the Map
         * overload above, which sends only the keys it is given.
         */
        public ShoppingList putShoppingList(ShoppingList shoppingList) {
            Map<String, String> queryMap = this.getApiSignatureMap();
            return mService.putShoppingList(shoppingList.id, queryMap, shoppingList);
        }

        /**
         * Blocking multipart upload of the photo for one item, e.g. "receipt.jpg" is sent with the
         * MIME type "image/jpeg".
         */
        public ShoppingListItem putShoppingListItemPhoto(long shoppingListItemId, File photo) {
            Map<String, String> queryMap = this.getApiSignatureMap();

            // FilenameUtils returns an empty string when the name has no extension, so a file
            // called "photo" is treated as png and sent as "image/png".
            String extension = FilenameUtils.getExtension(photo.getName());
            if (extension == null || extension.length() == 0) {
                extension = "png";
            }
            // Lower-casing with Locale.US makes "JPG" look up the same as "jpg", whatever the
            // device locale.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
            // An extension that MimeTypeMap has no entry for falls back to the generic binary
            // type.
            if (mimeType == null) {
                mimeType = "application/octet-stream";
            }
            TypedFile attachment = new TypedFile(mimeType, photo);

            // The file goes as the multipart part named "photo" to the item's PUT path, and the
            // updated item is returned.
            return mService.putShoppingListItemPhoto(shoppingListItemId, queryMap, attachment);
        }

        /**
         * Blocking create of an item. The returned object is parsed from the response, separate
         * from the one passed in, and carries any fields the server filled.
         */
        public ShoppingListItem postShoppingListItem(ShoppingListItem shoppingListItem) {
            Map<String, String> queryMap = this.getApiSignatureMap();

            return mService.postShoppingListItem(queryMap, shoppingListItem);
        }

        /**
         * Blocking create of a list; as with items, the returned object is the parsed response.
         */
        public ShoppingList postShoppingList(ShoppingList shoppingList) {
            Map<String, String> queryMap = this.getApiSignatureMap();

            return mService.postShoppingList(queryMap, shoppingList);
        }

        /**
         * Asynchronous share of one list with one email address. The JSON body carries
         * shopping_list_id, the list's server id, and user_email; the created share reaches cb.
         */
        public void postShoppingListShare(long shoppingListServerId, String email, Callback<ShoppingListShare> cb) {
            Map<String, String> queryMap = this.getApiSignatureMap();

            HashMap<String, Object> body = new HashMap<String, Object>();
            body.put("shopping_list_id", shoppingListServerId);
            body.put("user_email", email);
            mService.postShoppingListShare(queryMap, body, cb);
        }
    }

    /**
     * Retrofit builds the implementation of this interface from its annotations. Several endpoints
     * have two overloads on the same path, one blocking and one ending in a Callback.
     */
    private interface Service {

        @GET("/shopping_lists.json")
        ShoppingLists getShoppingLists(@QueryMap Map<String, String> queryMap);

        @GET("/shopping_products.json")
        ShoppingListProductsFeed getShoppingProducts(@Query("version") String version,
                                                     @QueryMap Map<String, String> queryMap);
        
        @GET("/shopping_products.json")
        void getShoppingProducts(@Query("version") String version,
                                 @QueryMap Map<String, String> queryMap,
                                 Callback<ShoppingListProductsFeed> cb);

        @GET("/shares.json")
        void getShareHistory(@QueryMap Map<String, String> queryMap,
                Callback<ShoppingListShareHistory> cb);

        @POST("/shopping_lists.json")
        void postShoppingList(@QueryMap Map<String, String> queryMap, @Body ShoppingList shoppingList,
                Callback<ShoppingList> cb);
        
        @POST("/shopping_lists.json")
        ShoppingList postShoppingList(@QueryMap Map<String, String> queryMap, @Body ShoppingList shoppingList);
        
        @POST("/shopping_list_items.json")
        ShoppingListItem postShoppingListItem(@QueryMap Map<String, String> queryMap, @Body ShoppingListItem shoppingListItem);

        @POST("/shopping_list_items.json")
        void postShoppingListItem(@QueryMap Map<String, String> queryMap, @Body ShoppingListItem shoppingListItem,
                Callback<ShoppingListItem> cb);

        @POST("/shopping_list_shares.json")
        void postShoppingListShare(@QueryMap Map<String, String> queryMap,
                                   @Body Map<String, Object> body, Callback<ShoppingListShare> cb);

        /**
         * Returns the raw Response, so no body is converted.
         */
        @POST("/shopping_products/clear.json")
        Response postClearShoppingProducts(@QueryMap Map<String, String> queryMap);

        /**
         * The Map body sends only the keys the caller put in it, while the overload below
         * serializes the whole ShoppingList.
         */
        @PUT("/shopping_lists/{list}.json")
        ShoppingList putShoppingList(@Path("list") long shoppingListId, @QueryMap Map<String, String> queryMap,
                @Body Map<String, Object> shoppingListData);

        @PUT("/shopping_lists/{list}.json")
        ShoppingList putShoppingList(@Path("list") long shoppingListId, @QueryMap Map<String, String> queryMap,
                                     @Body ShoppingList shoppingList);

        @PUT("/shopping_list_items/{item}.json")
        void putShoppingListItem(@Path("item") long shoppingListItemId, @QueryMap Map<String, String> queryMap,
                @Body Map<String, Object> shoppingListItemData, Callback<ShoppingListItem> cb);

        @PUT("/shopping_list_items/{item}.json")
        ShoppingListItem putShoppingListItem(@Path("item") long shoppingListItemId, @QueryMap Map<String, String> queryMap,
                @Body ShoppingListItem shoppingListItem);

        @Multipart
        @PUT("/shopping_list_items/{item}.json")
        ShoppingListItem putShoppingListItemPhoto( @Path("item") long shoppingListItemId, @QueryMap Map<String, String> queryMap,
                      @Part("photo")TypedFile photo);
    }
}
