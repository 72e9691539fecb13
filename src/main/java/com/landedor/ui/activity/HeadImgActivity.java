/*
 * Shows selectable tags in a TagListUI; after the view is laid out on resume, it is filled with
 * twenty generated labels and this activity is passed as the selection listener, whose handler
 * does nothing.
 */
package com.landedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.adapter.TagListAdapter;
import com.landedor.ui.ui.TagListUI;

public class HeadImgActivity extends Activity implements TagListAdapter.OnTagSelectedListener {
    private TagListUI tagList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_img);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting to the view delays setTags until after layout; the labels run from 精选0 to 精选19
        // and are set again on every resume.
        tagList.post(new Runnable() {
            @Override
            public void run() {
                String[] tags = new String[20];
                for (int i = 0; i < tags.length; i++) {
                    tags[i] = "精选" + i;
                }
                tagList.setTags(tags, HeadImgActivity.this);
            }
        });
    }

    @Override
    public void onTagSelected(String tag) {
    }

    private void initViews() {
        tagList = (TagListUI) findViewById(R.id.taglistui);
        RecyclerView re = (RecyclerView) findViewById(R.id.headimg_recyclerview);
    }
}
