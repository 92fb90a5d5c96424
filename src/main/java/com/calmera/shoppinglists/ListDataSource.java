/*
 * Keeps locally stored shopping lists in step with a server. Creating or deleting a list first
 * writes to the database and marks the row dirty, then a background thread posts or deletes it on
 * the server when the device is connected. syncLists pushes dirty lists and items before fetching
 * server data from a stored version, refreshes categories and products, then merges each server
 * list and its items into the local tables, leaving dirty local rows untouched. A migration flag
 * and the last server version are kept in the "UserInfo" preferences and decide whether the fetch
 * is full or incremental.
 */
package com.calmera.shoppinglists;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.calmera.api.ShoppingListsApi;
import com.calmera.api.models.ShoppingListCategory;
import com.calmera.api.models.ShoppingListProduct;
import com.calmera.api.signature.ApiSignature;
import com.calmera.db.ShoppingListAliasDataSource;
import com.calmera.db.ShoppingListCategoryDataSource;
import com.calmera.db.ShoppingListDataSource;
import com.calmera.db.ShoppingListItemDataSource;
import com.calmera.db.ShoppingListProductDataSource;
import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.syncer.ShoppingListItemSyncer;
import com.calmera.syncer.ShoppingListSyncer;
import com.calmera.utilities.ApacheHttpClient;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.NetworkServices;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class ListDataSource {
	/**
	 * Preferences key for the version the server returned on the last syncLists; "0" is sent
	 * instead when nothing is stored or a full sync is forced.
	 */
	public static final String SHOPPING_LIST_DATA_VERSION = "web_get_all_lists_version";
	/**
	 * Preferences flag set after the first completed syncLists; while it is false, every sync is
	 * treated as full.
	 */
	private static final String KEY_SHOPPING_LIST_MIGRATION = "KEY_SHOPPING_LIST_MIGRATION";
	/**
	 * Shared by listToPairs, which runs on webPostList threads; SimpleDateFormat is not
	 * thread-safe, which is why listToPairs is synchronized.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private final Context context;
	private final ShoppingListDataSource dataSource;

	public ListDataSource(Context context) {
        this.context = context;
		this.dataSource = new ShoppingListDataSource(context);
	}

	public ShoppingListDataSource getDataSource() {
		return dataSource;
	}

	public void close() {
		this.dataSource.close();
	}

	/**
	 * The list is saved as dirty before the upload is tried, so if the device is offline or the
	 * post fails, syncDirtyLists can still push it later. A null user name is stored as an empty
	 * owner. The returned object is the local copy; a successful post later replaces the database
	 * row with the server's version.
	 */
	public ShoppingList createList(String listTitle) {
		ShoppingList list = new ShoppingList();
		list.setDirty(true);
		list.setName(listTitle);
		list.setActive(true);
		list.setOwnedByMe(true);
		list.setCreatedAt(new Date());
		list.setUpdatedAt(new Date());
        String owner = AppConstants.getUserName(context);
        if (owner == null) {
            owner = "";
        }
		list.setOwner(owner);

		this.dataSource.create(list);
		webPostList(list);

		return list;
	}

	public void updateList(ShoppingList list) {
		dataSource.createOrUpdate(list);
	}

	/**
	 * Soft delete. Each item's image file is removed, the item is set inactive, its dirty counter
	 * is incremented, and it is saved and deleted on the server. The list is then set inactive and
	 * dirty. If the device is offline, the row stays that way, and syncDirtyLists later pushes it
	 * and removes it and its items locally.
	 */
	public void deleteList(ShoppingList list) {
		ItemDataSource itemsDS = new ItemDataSource(context);
		List<ShoppingListItem> items = itemsDS.getAllItems(list);
		for (int i = 0; i < items.size(); i++) {
			ShoppingListItem dbItem = items.get(i);
			java.io.File file = new File(AppConstants.imgPath, ShoppingListItem.getImageFilename(dbItem.getId()));
			if (file.exists()) {
				file.delete();
			}
			dbItem.setActive(false);
			// On items, dirty is a counter rather than a flag; syncShoppingListItem treats any
			// value above zero as local changes not yet sent.
			dbItem.setDirty(dbItem.getDirty() + 1);
			itemsDS.updateItem(dbItem);
			itemsDS.webDeleteItem(dbItem);
		}

		list.setActive(false);
		list.setDirty(true);
		this.updateList(list);
		this.webDeleteList(list);
	}

	/**
	 * Removes every list row through the data source; this method touches no other table.
	 */
	public void logout() {
		this.dataSource.deleteAll();
	}

	public List<ShoppingList> getAllActiveLists() {
		return dataSource.getAllActive();
	}

	public ShoppingList getList(long id) {
		return dataSource.findById(id);
	}
	
	ShoppingList getListFromServerId(long serverId) {
		return dataSource.findByServerId(serverId);
	}

	/**
	 * Builds the form fields for the create request. Null created, updated or shared dates are
	 * left out instead of being sent empty, so the pair count varies from 8 to 11.
	 */
	synchronized List<NameValuePair> listToPairs(ShoppingList list){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7); 
		nameValuePairs.add(new BasicNameValuePair("id", Long.toString(list.getServerId())));
		nameValuePairs.add(new BasicNameValuePair("name", list.getName()));
		nameValuePairs.add(new BasicNameValuePair("program_id", Long.toString(list.getProgramId())));
		nameValuePairs.add(new BasicNameValuePair("retailer_id", Long.toString(list.getRetailerId())));
		nameValuePairs.add(new BasicNameValuePair("active", Boolean.toString(list.isActive())));

		if(list.getCreatedAt() != null){
			String createdDate = dateFormat.format(list.getCreatedAt());
			nameValuePairs.add(new BasicNameValuePair("created_at",createdDate));
		}
		if(list.getUpdatedAt() != null){
			String updatedDate = dateFormat.format(list.getUpdatedAt());
			nameValuePairs.add(new BasicNameValuePair("updated_at",updatedDate));
		}
		nameValuePairs.add(new BasicNameValuePair("owned_by_me", Boolean.toString(list.isOwnedByMe())));
		nameValuePairs.add(new BasicNameValuePair("owner", list.getOwner()));
		if(list.getSharedOn() != null) {
			String sharedOnDate = dateFormat.format(list.getSharedOn());
			nameValuePairs.add(new BasicNameValuePair("shared_on",sharedOnDate));
		}

		return nameValuePairs;
	}

    /**
     * Maps an API list model to a new entity with no local id; callers copy the id from the
     * matching row. retailer and owner are read without null checks, so the response must include
     * them. A missing program_id leaves the entity's default. Share emails are joined with ", ",
     * so two shares become one string with both emails separated by a comma and a space. With no
     * shares, sharedWith is left unset.
     */
    ShoppingList apiListToList(ShoppingListsApi.ShoppingList list) {
        ShoppingList shoppingList = new ShoppingList();

        shoppingList.setServerId(list.id);
        shoppingList.setName(list.name);
        if (list.program_id != null) {
            shoppingList.setProgramId(list.program_id);
        }
        shoppingList.setActive(list.active);
        shoppingList.setRetailerId(list.retailer.id);
        if (list.created_at != null) {
            shoppingList.setCreatedAt(list.created_at.toDate());
        }
        if (list.updated_at != null) {
            shoppingList.setUpdatedAt(list.updated_at.toDate());
        }
        shoppingList.setOwnedByMe(list.owned_by_me);
        shoppingList.setOwner(list.owner.email);

        ArrayList<String> shares = new ArrayList<String>();
        for (ShoppingListsApi.ShoppingListShare share : list.shared_with) {
            shares.add(share.email);
        }
        if (shares.size() > 0) {
            shoppingList.setSharedWith(TextUtils.join(", ", shares));
        }

        shoppingList.setSortType(list.sort_type);

        return shoppingList;
    }

	/**
	 * Parses the JSON that the create endpoint returns. Each field is read in its own try block,
	 * so a missing or mistyped field leaves that property at its default and parsing goes on.
	 */
	ShoppingList jsonToList(JSONObject json_obj){
		ShoppingList list = new ShoppingList();

		try{ list.setServerId(json_obj.getLong("id")); }	catch(Exception e){}
		try{ list.setName(json_obj.getString("name")); } 	catch(Exception e){}
		try{ list.setProgramId(json_obj.getLong("program_id")); } 	catch(Exception e){}
		try{ list.setActive(json_obj.getBoolean("active")); } catch(Exception e){}
		try{
			JSONObject retailer_obj = json_obj.getJSONObject("retailer");
			list.setRetailerId(retailer_obj.getLong("id"));
		} catch(Exception e){}

        SimpleDateFormat formatter;
        try{
            // Server timestamps use an ISO-style form. Every 'T' becomes a space and every 'Z'
            // becomes "-0000" so the Z zone pattern can parse them, for example a value shaped
            // date'T'time'Z' becomes "date time-0000". Text that still fails to parse leaves the
            // date unset.
            formatter = new SimpleDateFormat("yyyy-MM-dd H:mm:ssZ");

            String created_at = null;
            try{ created_at = json_obj.getString("created_at"); } catch(Exception e){}
            if(created_at != null) {
                created_at = created_at.replace("T", " ");
                created_at = created_at.replace("Z", "-0000");
                try{ list.setCreatedAt(formatter.parse(created_at)); } catch(Exception e){}
            }

            String updated_at = null;
            try{ updated_at = json_obj.getString("updated_at"); } catch(Exception e){}
            if (updated_at != null) {
                updated_at = updated_at.replace("T", " ").replace("Z", "-0000");
                try{ list.setUpdatedAt(formatter.parse(updated_at)); } catch(Exception e){}
            }

            try{ list.setOwnedByMe(json_obj.getBoolean("owned_by_me")); } catch(Exception e){}

            try{
                JSONObject owner_obj = json_obj.getJSONObject("owner");
                list.setOwner(owner_obj.getString("email"));
            } catch(Exception e){}

            // The current user's name is compared with each share email so the shared_at of this
            // user's own share becomes the list's sharedOn date.
            String meEmail = AppConstants.getUserName(context);
            try{
                JSONArray shared_with_arr = json_obj.getJSONArray("shared_with");
                String sharedWith = "";
                // Empty emails are skipped when joining. If any entry lacks an email field,
                // getString throws and the catch below skips setSharedWith completely, so a
                // partial string is never stored.
                for (int i = 0; i < shared_with_arr.length(); i++) {
                    JSONObject obj = shared_with_arr.getJSONObject(i);
                    String email = obj.getString("email");
                    if (email != null && email.length() > 0) {
                        if (sharedWith.length() > 0) {
                            sharedWith = sharedWith + ", ";
                        }
                        sharedWith = sharedWith + email;
                    }
                    if (email != null && email.equals(meEmail)) {
                        String shared_at = obj.getString("shared_at");
                        if (shared_at != null) {
                            shared_at = shared_at.replace("T", " ");
                            shared_at = shared_at.replace("Z", "-0000");
                            try {
                                list.setSharedOn(formatter.parse(shared_at));
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                list.setSharedWith(sharedWith);
            } catch(Exception e){}
        }
        catch(Exception e){
            e.printStackTrace();
        }
		
		return list;
	}

	/**
	 * Order matters. Local changes are pushed first, then server data is fetched, categories are
	 * stored before products (products look up their category by server id), lists are merged, and
	 * only then is the new version saved. If a step throws, the version is not advanced and the
	 * next call asks for the same data again.
	 */
	public void syncLists(boolean isFullSync) {
        final SharedPreferences preferences = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Until one sync has finished after migration, the stored version is ignored and
        // everything is fetched.
        boolean useLegacyMethod = !preferences.getBoolean(KEY_SHOPPING_LIST_MIGRATION, false);
        if (useLegacyMethod) {
            isFullSync = true;
        }

		String version = "0";
		if (!isFullSync) {
            version = preferences.getString(SHOPPING_LIST_DATA_VERSION, "0");

		}

        // sync dirty data to server
        syncDirtyLists();

        // Fetch list data from the server
        ShoppingListsApi.Client client = new ShoppingListsApi.Client(context);
        // Passes the stored version, or "0" on a full sync; the version in the reply is saved
        // below for the next call.
        ShoppingListsApi.ShoppingLists shoppingLists = client.getShoppingLists(version);

        // Update our local cache of categories and products
        syncShoppingListCategories(shoppingLists.categories);
        syncShoppingListProducts(shoppingLists.products, shoppingLists.client_products);

        // now iterate over the lists that came back and update local copy
        for (ShoppingListsApi.ShoppingList shoppingList : shoppingLists.shopping_lists) {
            // syncShoppingList skips any list still dirty locally, so edits that were not pushed
            // are not overwritten.
            syncShoppingList(shoppingList);
        }

        // Save version data so that we can let it know what data it needs to send back
        preferences.edit()
                .putString(SHOPPING_LIST_DATA_VERSION, String.valueOf(shoppingLists.version))
                .commit();

        // Set our flag once we have migrated the data at least once.
        if (!preferences.getBoolean(KEY_SHOPPING_LIST_MIGRATION, false)) {
            // Set only after the first successful pass, so interrupted syncs keep fetching in
            // full.
            preferences.edit()
                    .putBoolean(KEY_SHOPPING_LIST_MIGRATION, true)
                    .commit();
        }
	}

    /**
     * Collects dirty lists, plus the parent list of every dirty item, into a HashSet. A list found
     * both ways is pushed once when the two instances compare equal.
     */
    private void syncDirtyLists() {
        // sync dirty data to server
        final Set<ShoppingList> dirtyLists = new HashSet<ShoppingList>();
        List<ShoppingList> list = dataSource.getDirty();
        for (ShoppingList shoppingList : list) {
            dirtyLists.add(shoppingList);
        }
        final ShoppingListItemDataSource itemDataSource = new ShoppingListItemDataSource(context);
        try {
            List<ShoppingListItem> dirtyItems = itemDataSource.getDirtyItems();
            for (ShoppingListItem item : dirtyItems) {
                ShoppingList shoppingList = item.getShoppingList();
                // Reload the item's list from the database before collecting it
                dataSource.getDao().refresh(shoppingList);
                dirtyLists.add(shoppingList);
            }

            final ShoppingListSyncer syncer = new ShoppingListSyncer(context.getApplicationContext());
            for (ShoppingList shoppingList: dirtyLists) {
                // Each collected list is pushed. Active lists then push their dirty items, while
                // inactive ones, which are deleted lists, are removed locally together with their
                // items.
                syncer.push(shoppingList);
                if (shoppingList.isActive()) {
                    pushListItems(shoppingList);
                } else {
                    dataSource.deleteById(shoppingList.getId());

                    try {
                        // Remove the deleted list's items locally
                        DeleteBuilder<ShoppingListItem, Long> deleteBuilder = itemDataSource.getDao().deleteBuilder();
                        // "shoppingList_id" must match the item table's foreign key column, or the
                        // delete removes nothing.
                        deleteBuilder.where().eq("shoppingList_id", shoppingList.getId());
                        itemDataSource.getDao().delete(deleteBuilder.prepare());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
		} finally {
            itemDataSource.close();
        }
    }

    /**
     * The item's list is refreshed from the database, so the server id check uses the stored row
     * and not a stale in-memory copy. Items whose list has no server id (0 or less) are skipped
     * and stay dirty for a later sync.
     */
    private void pushListItems(ShoppingList shoppingList) {
        final ShoppingListItemSyncer itemSyncer = new ShoppingListItemSyncer(context);
        final ShoppingListItemDataSource itemDataSource = new ShoppingListItemDataSource(context);
        final ShoppingListDataSource listDataSource = new ShoppingListDataSource(context);
        try {
            List<ShoppingListItem> dirtyItems = itemDataSource.getDirtyItems(shoppingList);
            for (ShoppingListItem item : dirtyItems) {
                listDataSource.getDao().refresh(item.getShoppingList());
                if (item.getShoppingList().getServerId() > 0) {
                    itemSyncer.push(item);
                }
            }
        } finally {
            itemDataSource.close();
            listDataSource.close();
        }
    }

    /**
     * Matches by server id. A list that is unknown locally and already inactive on the server is
     * never stored. A known list that is dirty locally is left as is, and so are its items,
     * because the method returns before the item loop. Otherwise the local id is copied so
     * createOrUpdate overwrites the existing row and clears dirty.
     */
    private void syncShoppingList(ShoppingListsApi.ShoppingList shoppingList) {
        ShoppingList serverList = apiListToList(shoppingList);

        ShoppingList dbList = getListFromServerId(shoppingList.id);
        if (dbList == null) {
            // don't update if it is already inactive
            if (!serverList.isActive()) {
                return;
            }
            // List has not been created yet
            updateList(serverList);
            // Reloaded so the items below link to the stored row that carries the generated local
            // id.
            dbList = getListFromServerId(serverList.getServerId());
        } else {
            // List has been created, update it
            if (dbList.isDirty()) {
                return;
            }
            serverList.setId(dbList.getId());
            serverList.setDirty(false);

            updateList(serverList);
        }

        // Now update the items
        for (ShoppingListsApi.ShoppingListItem item : shoppingList.shopping_list_items) {
            syncShoppingListItem(dbList, item);
        }
    }

    /**
     * Skips items with unsent local changes (dirty counter above zero). For existing items, the
     * local id is reused, and both image files are deleted when the server URL is empty or differs
     * from the stored one; a null URL counts as empty. updateImage then downloads the image again.
     */
    private void syncShoppingListItem(ShoppingList dbList, ShoppingListsApi.ShoppingListItem item) {
        final ItemDataSource itemDataSource = new ItemDataSource(context);
        try {
            ShoppingListItem serverItem = ItemDataSource.apiItemToItem(item, context);
            ShoppingListItem dbItem = itemDataSource.getItemFromServerId(serverItem.getServerId());
            if (dbItem != null && dbItem.getDirty() > 0) {
                return;
            }

            if (dbItem != null) {
                // existing server item, check it image changes update image if required
                serverItem.setId(dbItem.getId());

                String serverImageUrl = "";
                if (serverItem.getImageUrl() != null) {
                    serverImageUrl = serverItem.getImageUrl();
                }
                String dbImageUrl = "";
                if (dbItem.getImageUrl() != null) {
                    dbImageUrl = dbItem.getImageUrl();
                }
                if (serverImageUrl.length() == 0 || !serverImageUrl.contentEquals(dbImageUrl)) {
                    // We either lost it, or it was changed so delete the local file and it will be redownloaded
                    String fileName = ShoppingListItem.getImageFilename(dbItem.getId());
                    final File fileFull = new File(AppConstants.imgPath, fileName);
                    fileFull.delete();
                    // The thumbnail uses the full image's file name with "thumb" appended.
                    final File fileThumb = new File(AppConstants.imgPath, fileName + "thumb");
                    fileThumb.delete();
                }
            }

            // Links the item to the local list row, not to the server's list id.
            serverItem.setShoppingList(dbList);
            itemDataSource.updateItem(serverItem);

            // start downloading the image if it is not stored yet
            updateImage(serverItem);
        } finally {
            itemDataSource.close();
        }
    }

    /**
     * Starts the download service only when the item has a non-empty URL and no file with its
     * image name exists yet. The service receives the URL and the target path as extras.
     */
    private void updateImage(ShoppingListItem item) {
        String image_url = "";
        if (item.getImageUrl() != null) {
            image_url = item.getImageUrl();
        }

        // check if image file exists locally
        if(image_url.length() > 0) {
            final File file = new File(AppConstants.getImageDirectory(), ShoppingListItem.getImageFilename(item.getId()));
            if (!file.exists()) {
                final Intent intent = new Intent(context, ShoppingListItemImageDownloader.class);
                intent.putExtra("url", image_url);
                intent.putExtra("destination_path", file.getPath());
                context.startService(intent);
            }
        }
    }

    /**
     * Active categories are inserted or updated by server id, and inactive ones are deleted by
     * server id.
     */
    void syncShoppingListCategories(List<ShoppingListCategory> categories) {
        final ShoppingListCategoryDataSource categoryDataSource = new ShoppingListCategoryDataSource(context);
        for (ShoppingListCategory category : categories) {
            if (category.active) {
                com.calmera.db.entities.ShoppingListCategory cat = new com.calmera.db.entities.ShoppingListCategory(category);
                categoryDataSource.createOrUpdateByServerId(cat);
            } else {
                categoryDataSource.deleteByServerId(category.id);
            }
        }

        categoryDataSource.close();
    }


    /**
     * Regular products are stored first, then client products, which get the client flag set; both
     * passes share the same product and alias data sources.
     */
    void syncShoppingListProducts(List<ShoppingListProduct> products, List<ShoppingListProduct> clientProducts) {
        final ShoppingListProductDataSource productDataSource = new ShoppingListProductDataSource(context);
        final ShoppingListAliasDataSource aliasDataSource = new ShoppingListAliasDataSource(context);

        try {
            syncShoppingListProducts(productDataSource, aliasDataSource, products, false);
            syncShoppingListProducts(productDataSource, aliasDataSource, clientProducts, true);
        } finally {
            aliasDataSource.close();
            productDataSource.close();
        }
    }

    /**
     * For each active product, an entity is built, filled from the API model, flagged, linked to
     * the local category found by its server id, and upserted by server id. The product's own name
     * is then registered as an alias, followed by each alias from the server, through
     * find-or-create calls keyed on product and text. Inactive products are deleted by server id.
     */
    void syncShoppingListProducts(
            ShoppingListProductDataSource productDataSource,
            ShoppingListAliasDataSource aliasDataSource,
            List<ShoppingListProduct> products, boolean isClientProduct) {
        final ShoppingListCategoryDataSource categoryDataSource = new ShoppingListCategoryDataSource(context);
        try {
            for (ShoppingListProduct product : products) {
                if (product.active) {
                    com.calmera.db.entities.ShoppingListProduct shoppingListProduct =
                            productDataSource.build();
                    shoppingListProduct.copy(product);
                    shoppingListProduct.setClientProduct(isClientProduct);
                    shoppingListProduct.setCategory(categoryDataSource.findByServerId(product.category_id));
                    productDataSource.createOrUpdateByServerId(shoppingListProduct);
                    aliasDataSource.findOrCreateByShoppingListProductAndText(shoppingListProduct, shoppingListProduct.getName());
                    for (String alias : product.aliases) {
                        aliasDataSource.findOrCreateByShoppingListProductAndText(shoppingListProduct, alias);
                    }
                } else {
                    productDataSource.deleteByServerId(product.id, aliasDataSource);
                }
            }
        } finally {
            categoryDataSource.close();
        }
    }

    /**
     * Does nothing when offline, so the list stays dirty for syncDirtyLists. On a 200 response,
     * only the first line of the body is read and parsed as JSON. The server's version of the list
     * is saved over the local row, keeping its local id and clearing dirty. Any other status, a
     * null response or a parse failure leaves the row dirty.
     */
    void webPostList(final ShoppingList list) {
		if(NetworkServices.connected_to_internet(this.context)){
			Thread t = new Thread(){
				@Override
				public void run(){
					String url = ApiSignature.appendApiSignatureToUri(context, AppConstants.server_root_443 + "/shopping_lists.json");
					List<NameValuePair> nameValuePairs = listToPairs(list);
					HttpResponse http_response = ApacheHttpClient.post(url, nameValuePairs);

					if(http_response != null) {
						StatusLine status_line = http_response.getStatusLine();
						if(status_line != null){
							if(status_line.getStatusCode() == 200){
								try{
									BufferedReader in = new BufferedReader(new InputStreamReader(http_response.getEntity().getContent()));
									String response = in.readLine();
									in.close();

									JSONObject json_response = new JSONObject(response);
									ShoppingList serverList = jsonToList(json_response);
									serverList.setId(list.getId());
									serverList.setDirty(false);
									updateList(serverList);
								}
								catch(Exception e){}
							}
						}
					}
				}
			};
			
			t.start();
		}
	}

	/**
	 * A list with server id 0 was never uploaded, so its row is deleted without a request.
	 * Otherwise the row is deleted only after a 200 reply to the DELETE. When offline, no thread
	 * runs and the row stays inactive and dirty.
	 */
	void webDeleteList(final ShoppingList list) {
		if(NetworkServices.connected_to_internet(this.context)){
			Thread t = new Thread(){
				@Override
				public void run(){
					boolean deleteFromDB = false;
					if (list.getServerId() == 0) {
						deleteFromDB = true;
					} else {
						String url = ApiSignature.appendApiSignatureToUri(context, AppConstants.server_root_443 + "/shopping_lists/" + list.getServerId() + ".json");
						StatusLine status_line = ApacheHttpClient.httpDELETE(url);
						if (status_line != null && status_line.getStatusCode() == 200) {
							deleteFromDB = true;
						}
					}

					if (deleteFromDB) {
						dataSource.deleteById(list.getId());
					}
				}
			};
			
			t.start();
		}
	}
}
