/*
 * Records in onCreate whether the current configuration is landscape, so subclasses can read
 * isLandscape after their own super.onCreate call.
 */
package com.landedor.ui.base;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    protected boolean isLandscape;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
