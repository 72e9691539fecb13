/*
 * Confirmation listener that unfollows a user: on confirm it calls delFollow and hands the reply
 * to RelationUpdateCallback, which writes the result back into the adapter row at the stored
 * position.
 */
package com.landedor.ui.adapter;

import com.landedor.ui.api.ApiClient;
import com.landedor.ui.ui.ConfirmDialog;

class FollowConfirmCallback implements ConfirmDialog.ConfirmListener {
    final FollowUserAdapter adapter;
    final int uid;
    final int position;

    FollowConfirmCallback(FollowUserAdapter adapter, final int uid,
            final int position) {
        this.adapter = adapter;
        this.uid = uid;
        this.position = position;
    }

    @Override
    public void onConfirm(Object... params) {
        ApiClient.getInstance().delFollow(adapter.context, uid,
                new RelationUpdateCallback(this, adapter.context));
    }

    /**
     * Cancelling leaves the relation and the list unchanged.
     */
    @Override
    public void cancel() {
    }
}
