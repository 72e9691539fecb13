/*
 * Builds one SucaiListFragment2 page per title, passing the title as the "sucai_tag" argument, and
 * reports the titles as tab labels. setTitles recreates every fragment; because getItemPosition
 * returns POSITION_NONE, the pager rebuilds all pages on the next notifyDataSetChanged, which the
 * caller must trigger after setTitles.
 */
package com.landedor.ui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.landedor.ui.fragment.SucaiListFragment2;

import java.util.ArrayList;
import java.util.List;

public class SucaiTabAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private List<String> titles = new ArrayList<String>();
    private List<SucaiListFragment2> fragments = new ArrayList<SucaiListFragment2>();

    public SucaiTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
        fragments.clear();
        for (int i = 0; i < this.titles.size(); i++) {
            final SucaiListFragment2 fragment = new SucaiListFragment2();
            final Bundle args = new Bundle();
            args.putString("sucai_tag", this.titles.get(i));
            fragment.setArguments(args);
            fragments.add(fragment);
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An out-of-range position gets an empty label instead of an exception.
        if (position >= 0 && position < titles.size()) {
            return titles.get(position);
        }
        return "";
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
