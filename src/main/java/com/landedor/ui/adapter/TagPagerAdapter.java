package com.landedor.ui.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.landedor.ui.activity.SucaiListActivity;
import com.landedor.ui.fragment.IndexListFragment;
import com.landedor.ui.listener.ScrollCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * One IndexListFragment page per tag of a sucai type. The page in front reports its scrolling to
 * the hosting SucaiListActivity, which shows or hides its title zone.
 */
public class TagPagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> tags = new ArrayList<>();
    private String sucaiType;

    public TagPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The tags shown as pages, in page order; callers fill it and call notifyDataSetChanged.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setSucaiType(String sucaiType) {
        this.sucaiType = sucaiType;
    }

    @Override
    public Fragment getItem(int position) {
        IndexListFragment fragment = new IndexListFragment();
        Bundle args = new Bundle();
        args.putString("sucai_tag", tags.get(position));
        args.putString("sucai_type", sucaiType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position);
    }

    /**
     * Pages are rebuilt after the tag list changes.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof IndexListFragment && container.getContext() instanceof SucaiListActivity) {
            final SucaiListActivity activity = (SucaiListActivity) container.getContext();
            ((IndexListFragment) object).setScrollCallback(new ScrollCallback() {
                @Override
                public void onHeaderScroll(boolean visible) {
                    activity.setTitleVisible(visible);
                }
            });
        }
    }
}
