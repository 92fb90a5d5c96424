/*
 * Wraps the local shopping-list item store for creating, soft-deleting, reading and converting
 * items. Creating an item writes it locally with the next free position. Deleting first marks the
 * row inactive, then a background thread removes it on the server and from the local store.
 * apiItemToItem builds a local entity from an API item, resolving its category and list through
 * their server ids. Reading a list's active items also starts a background download of missing
 * retailer logos. All methods share the one dataSource field, including the background threads,
 * and close() releases it.
 */
package com.calmera.shoppinglists;

import android.content.Context;

import com.calmera.api.ShoppingListsApi;
import com.calmera.api.signature.ApiSignature;
import com.calmera.db.RetailerDataSource;
import com.calmera.db.RetailerModel;
import com.calmera.db.ShoppingListCategoryDataSource;
import com.calmera.db.ShoppingListDataSource;
import com.calmera.db.ShoppingListItemDataSource;
import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.db.entities.ShoppingListProduct;
import com.calmera.user.AccountCardServices;
import com.calmera.utilities.ApacheHttpClient;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.FileServices;
import com.calmera.utilities.NetworkServices;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.StatusLine;

@Deprecated
public class ItemDataSource {
	/**
	 * This is the single item store behind every instance method, and it is also used from the
	 * threads started by webDeleteItem and updateRetailerLogos.
	 */
	private final ShoppingListItemDataSource dataSource;
    private final Context context;

	public ShoppingListItemDataSource getDataSource() { return dataSource; }
	
	public ItemDataSource(Context context) {
	    this.context = context;
		dataSource = new ShoppingListItemDataSource(context);
	}
	
	public void close() {
		dataSource.close();
	}


	public ShoppingListItem createItem(String title, ShoppingListProduct product, ShoppingList shoppingList)
	{
	    return createItem(title, product, shoppingList, null, null);
	}

	/**
	 * The new item goes after the highest position among the list's active items. For example,
	 * active positions 0, 3 and 1 give the new item 4, and an empty list gives 0. Fetching the
	 * active items may also start a logo download thread.
	 */
	public ShoppingListItem createItem(String title, ShoppingListProduct product,
	                                   ShoppingList shoppingList, String attachmentType, String attachmentId) {
		
		//determine sort order of new list
		int max_position = -1;
		List<ShoppingListItem> items = getAllActiveItems(shoppingList);
		for(int i=0; i<items.size(); i++) {
			ShoppingListItem item = items.get(i);
			if(item.getPosition() > max_position) {
				max_position = item.getPosition();
			}
		}
		int position = max_position + 1;
		
		//create a new shopping list item
		ShoppingListItem shoppingListItem = new ShoppingListItem();
		// The dirty counter starts at 1 and deleteItem raises it by one.
		shoppingListItem.setDirty(1);
		shoppingListItem.setTitle(title);
		shoppingListItem.setActive(true);
		shoppingListItem.setCreatedAt(new Date());
		shoppingListItem.setUpdatedAt(new Date());
		shoppingListItem.setPosition(position);
		shoppingListItem.setShoppingList(shoppingList);
		shoppingListItem.setAttachmentType(attachmentType);
		shoppingListItem.setAttachmentId(attachmentId);

		// The category is copied from the product only when a product is given; otherwise it stays
		// unset.
		if (product != null) {
			shoppingListItem.setCategory(product.getCategory());
		}

		//insert into database
		dataSource.create(shoppingListItem);
		
		return shoppingListItem;
	}
	
	/**
	 * The row is saved as inactive before the server call, so it drops out of active queries even
	 * when the device is offline or the server delete fails. The row itself is removed only by
	 * webDeleteItem's thread.
	 */
	public void deleteItem(ShoppingListItem shoppingListItem) {
		shoppingListItem.setActive(false);
		shoppingListItem.setDirty(shoppingListItem.getDirty() + 1);
		updateItem(shoppingListItem);
		
		webDeleteItem(shoppingListItem);
		
		//delete img file if exists
		String filename = ShoppingListItem.getImageFilename(shoppingListItem.getId()); 
		File file = new File(AppConstants.imgPath, filename);
		if(file.exists()) {
			file.delete();
		}
	}

	/**
	 * Image files are removed before deleteAll because their names come from item ids, which can
	 * no longer be read once the rows are gone.
	 */
	public void logout(){
		//must delete all attached image files as well
		for (ShoppingListItem item : dataSource.getAll())
		{
			File file = new File(AppConstants.imgPath,
								 ShoppingListItem.getImageFilename(item.getId()));

			if (file.exists()) {
				file.delete();
			}
		}

		dataSource.deleteAll();
	}

	public void updateItem(ShoppingListItem shoppingListItem) {
		dataSource.createOrUpdateByServerId(shoppingListItem);
	}
	
	public List<ShoppingListItem> getAllItems(ShoppingList shoppingList) {
		return dataSource.getItems(shoppingList);
	}

	public List<ShoppingListItem> getAllActiveItems(ShoppingList shoppingList) {
		
		//get shopping list items
		List<ShoppingListItem> shoppingListItems = dataSource.getActiveItems(shoppingList);
		
		//now also check for retailer logo and download if needed
		ArrayList<Long> retailerIds = new ArrayList<Long>();
		// Ids of zero or less are skipped, so only items with a retailer trigger a logo check.
		for(ShoppingListItem shoppingListItem : shoppingListItems) {
			if(shoppingListItem.getRetailerId() > 0) {
				retailerIds.add(shoppingListItem.getRetailerId());
			}
		}
		updateRetailerLogos(retailerIds);
		
		//return
		return shoppingListItems;
	}
	
	public List<ShoppingListItem> getAllActiveItems() {
		return dataSource.getActiveItems();
	}
	
	public List<ShoppingListItem> getAllActiveItemsForAttachment(String attachmentId) {
		return dataSource.getActiveItemsForAttachment(attachmentId);
	}
	
	/**
	 * Unlike getAllActiveItems, this keeps one id per active item, including zeros and duplicates.
	 */
	public ArrayList<Long> getAllActiveRetailerIds() {
		
		//get shopping list items
		List<ShoppingListItem> shoppingListItems = dataSource.getActiveItems();
		
		//collect the retailer id of each item
		ArrayList<Long> result = new ArrayList<Long>();
		for(ShoppingListItem shoppingListItem : shoppingListItems) {
			result.add(shoppingListItem.getRetailerId());
		}
		return result;
	}
		
	/**
	 * Returns at once. When online, a new thread compares each id with every stored retailer and
	 * downloads a logo only when the URL is non-empty and the file is not already in imgPath. When
	 * offline, nothing is fetched.
	 */
	void updateRetailerLogos(final ArrayList<Long> retailerIds) {
		
		//only proceed if we are online
		if(NetworkServices.connected_to_internet(context)) {
		
			//scan item retailers to see if logo is needed and download 
			Thread t = new Thread() {
				public void run() {
					RetailerDataSource retailerDataSource = new RetailerDataSource(context);
					List<RetailerModel> retailers = retailerDataSource.getAllRetailers();
					for(int i=0; i<retailerIds.size(); i++) {
						long retailerId = retailerIds.get(i);
						for(int j=0; j<retailers.size(); j++) {
			                RetailerModel retailer = retailers.get(j);
			                if(retailer.getRetailerId() == retailerId) {
			                	String url = retailer.getLogoUrl();
			                	if(url != null && url.length() > 0) {
			                		// The file name is a hash of the URL, so the same URL always
			                		// maps to the same file and an existing file is not downloaded
			                		// again.
			                		String filename = AccountCardServices.hashFilename(url);
			                		File file = new File(AppConstants.imgPath, filename);
			                		if(file.exists() == false) {
				                		FileServices.createFileOnDevice(url, filename);
			                		}
			                	}
			                }
						}
					}
				}
			};
			t.start();
		}	
	}
	
	public ShoppingListItem getItem(long id) {
		return dataSource.findById(id);
	}
	
	public ShoppingListItem getItemFromServerId(long serverId) {
		return dataSource.findByServerId(serverId);
	}

	/**
	 * Null strings from the API become empty strings, and null timestamps leave the matching dates
	 * unset. The category and list stores are opened only for their server-id lookups.
	 */
	public static ShoppingListItem apiItemToItem(ShoppingListsApi.ShoppingListItem item, Context context) {
        ShoppingListItem itemModel = new ShoppingListItem();
        itemModel.setServerId(item.id);
        itemModel.setTitle(item.title != null ? item.title : "");
        itemModel.setNotes(item.notes != null ? item.notes : "");
        itemModel.setQuantity(item.quantity);
        itemModel.setImageUrl(item.photo_url != null ? item.photo_url : "");
        itemModel.setPosition(item.position);
        itemModel.setCardId(item.card_id);
        itemModel.setProgramId(item.program_id);
        itemModel.setCouponId(item.coupon_id);
        itemModel.setRetailerId(item.retailer.id);
        itemModel.setRetailerName(item.retailer.name != null ? item.retailer.name : "");
        itemModel.setActive(item.active);

        itemModel.setCompleted(item.completed);
        if (item.completed_at != null){
			itemModel.setCompletedAt(item.completed_at.toDate());
		}

        // Without a completer email, completedBy is set to an empty string.
        if (item.completed_by != null && item.completed_by.email != null)
        {
            itemModel.setCompletedBy(item.completed_by.email);
        } else {
            itemModel.setCompletedBy("");
        }
        if (item.created_at != null)
            itemModel.setCreatedAt(item.created_at.toDate());
        if (item.updated_at != null)
            itemModel.setUpdatedAt(item.updated_at.toDate());
        itemModel.setAttachmentData(item.attachment_data != null ? item.attachment_data : "");
        itemModel.setAttachmentId(item.attachment_id != null ? item.attachment_id : "");
        itemModel.setAttachmentType(item.attachment_type != null ? item.attachment_type : "");

		ShoppingListCategoryDataSource categoryDataSource = new ShoppingListCategoryDataSource(context);
		// The finally block closes the store even when the lookup throws.
		try {
			itemModel.setCategory(categoryDataSource.findByServerId(item.shopping_category_id));
		}
		finally {
			categoryDataSource.close();
		}
		ShoppingListDataSource listDataSource = new ShoppingListDataSource(context);
		try {
			itemModel.setShoppingList(listDataSource.findByServerId(item.shopping_list_id));
		}
		finally {
			listDataSource.close();
		}

        return itemModel;
    }
	
	//deletes the item on the server, then removes it from the local database
	public void webDeleteItem(final ShoppingListItem item) {
		
		// All the work runs on a background thread. When offline, nothing happens and the inactive
		// local row remains.
		Thread t = new Thread() {
			public void run() {
				if(NetworkServices.connected_to_internet(context)) {
					
						//call delete
						boolean deleteFromDB = false;
						// A server id of 0 skips the request and deletes the local row right away.
						if(item.getServerId() == 0) {
							deleteFromDB = true;
						}
						else {
							String url = "https://shopping.cardapp.example/api/shopping_list_items/" + item.getServerId() + ".json";
							// The API signature must be appended before the request is sent.
							url = ApiSignature.appendApiSignatureToUri(context, url);
							StatusLine statusLine = ApacheHttpClient.httpDELETE(url);
							// Only status 200 deletes locally. A null status line or any other
							// code, such as 204 or 404, leaves the inactive row in place.
							if(statusLine != null) {
								if(statusLine.getStatusCode() == 200) { //success - record should be gone
									deleteFromDB = true;
								}
							}
						}
						
						//if succesful, delete
						if(deleteFromDB) {
							dataSource.deleteById(item.getId());
						}
					
				}	
			}
		};
		t.start();
	}
}
