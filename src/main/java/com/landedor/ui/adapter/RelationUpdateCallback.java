/*
 * Handles the delFollow reply: it writes the returned relation code into the item at the confirm
 * callback's position and redraws the whole FollowUserAdapter.
 */
package com.landedor.ui.adapter;

import android.content.Context;

import com.landedor.ui.api.JsonResponseListener;

class RelationUpdateCallback extends JsonResponseListener<Integer> {
    final FollowConfirmCallback confirmCallback;

    RelationUpdateCallback(FollowConfirmCallback confirmCallback, Context ctx) {
        super(ctx);
        this.confirmCallback = confirmCallback;
    }

    @Override
    public void handleData(Integer data) {
        confirmCallback.adapter.getItem(confirmCallback.position).setRelation(
                data);
        confirmCallback.adapter.notifyDataSetChanged();
    }
}
