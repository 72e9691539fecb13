/*
 * Shows the chat room layout and adds nothing beyond the BaseFragmentActivity setup.
 */
package com.landedor.ui.activity;

import android.os.Bundle;

import com.landedor.ui.R;
import com.landedor.ui.base.BaseFragmentActivity;

public class ChatRoomActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
    }



}
