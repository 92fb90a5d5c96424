/*
 * Sends a shopping list's own fields to the server and saves the server's reply locally. push
 * updates the list when it already has a server id and creates it otherwise. On a non-null reply
 * it copies the server's values into the entity, marks it not dirty and writes it with
 * createOrUpdate. pushItemOrder sends only the list's item order. No dirty value is compared, so
 * the reply overwrites whatever the entity holds.
 */
package com.calmera.syncer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calmera.api.ShoppingListsApi;
import com.calmera.db.ShoppingListDataSource;
import com.calmera.db.entities.ShoppingList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;

public class ShoppingListSyncer {
    private final Context mContext;

    public ShoppingListSyncer(Context context) {
        mContext = context.getApplicationContext();
    }

    public void push(ShoppingList list) {
        ShoppingListsApi.ShoppingList apiList;

        try {
            ShoppingListsApi.Client api = new ShoppingListsApi.Client(mContext);

            if (list.getServerId() > 0) {
                apiList = api.putShoppingList(listToApiList(list));
            } else {
                apiList = api.postShoppingList(listToApiList(list));
            }

            // A null reply leaves the list untouched and still dirty.
            if (apiList == null) {
                return;
            }

        } catch (RetrofitError e) {
            Log.e("KR", String.format("Failed pushing list %s %d %d", list.getName(), list.getServerId(), list.getId()));
            return;
        }

        updateWithResponse(list, apiList);
    }

    public void pushItemOrder(long serverId, List<Long> itemIds) {
        HashMap<String, Object> params = new HashMap<>();
        // Item ids are joined with commas, so [5, 9, 2] is sent as "5,9,2". A RetrofitError is not
        // caught here and reaches the caller.
        params.put("item_order", TextUtils.join(",", itemIds));

        ShoppingListsApi.Client api = new ShoppingListsApi.Client(mContext);
        api.putShoppingList(serverId, params);
    }

    private ShoppingListsApi.ShoppingList listToApiList(ShoppingList list) {
        ShoppingListsApi.ShoppingList apiList = new ShoppingListsApi.ShoppingList();
        apiList.name = list.getName();
        apiList.active = list.isActive();

        long serverId = list.getServerId();
        // A list not yet on the server is sent without an id.
        if (serverId > 0) {
            apiList.id = serverId;
        }

        if (list.getSortType() != null && list.getSortType().length() > 0) {
            apiList.sort_type = list.getSortType();
        }

        long programId = list.getProgramId();
        if (programId > 0) {
            apiList.program_id = programId;
        }

        return apiList;
    }

    private void updateWithResponse(ShoppingList list, ShoppingListsApi.ShoppingList apiList) {
        // Clearing dirty before the save stores the row as in step with the server.
        list.setDirty(false);
        list.setServerId(apiList.id);
        list.setName(apiList.name);
        list.setSortType(apiList.sort_type);
        list.setActive(apiList.active);
        list.setOwnedByMe(apiList.owned_by_me);
        // The reply must carry owner and retailer objects, because both are dereferenced without a
        // null check.
        list.setOwner(apiList.owner.email);

        if (apiList.created_at != null) {
            list.setCreatedAt(apiList.created_at.toDate());
        }
        if (apiList.updated_at != null) {
            list.setUpdatedAt(apiList.updated_at.toDate());
        }
        // A missing program id in the reply keeps the local one.
        if (apiList.program_id != null) {
            list.setProgramId(apiList.program_id);
        }

        list.setRetailerId(apiList.retailer.id);

        ArrayList<String> shared = new ArrayList<>();
        for (ShoppingListsApi.ShoppingListShare share : apiList.shared_with) {
            shared.add(share.email);
        }
        // An empty share list leaves the previous sharedWith value in place. Two shares are stored
        // as "first, second".
        if (shared.size() > 0) {
            list.setSharedWith(TextUtils.join(", ", shared));
        }

        ShoppingListDataSource ds = new ShoppingListDataSource(mContext);
        try {
            ds.createOrUpdate(list);
        } finally {
            ds.close();
        }
    }
}
