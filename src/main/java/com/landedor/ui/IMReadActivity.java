/*
 * Shows a bookshelf screen inside a single-tab TabHost, with a cancel button that closes it.
 * onCreate sets the plugin title background and initializes the plugin SDK before inflating the
 * layout. It then adds one tab whose content is DLBookshelfProxyActivity and selects it.
 */
package com.landedor.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.ixlara.book.dynamicload.DLBookshelfProxyActivity;
import com.ixlara.book.utils.PluginUtil;

public class IMReadActivity extends ActivityGroup
{
	public TabHost tab_host;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PluginUtil.setTitleBg(getResources().getDrawable(R.drawable.repeat_blue_gezi_bg));
		PluginUtil.initSDK(this);
		setContentView(R.layout.im_activity);
		
		tab_host = (TabHost) findViewById(R.id.tab_host);
		// Tabs whose content is an Intent need the local activity manager passed here, or adding
		// the tab fails.
		tab_host.setup(getLocalActivityManager());
		tab_host.getTabWidget().setDividerDrawable(null); // 去掉分隔线
		
		TabHost.TabSpec ts;
		View view;
		ts = tab_host.newTabSpec("1");
		view = getLayoutInflater().inflate(R.layout.tab_indicator, null);
		// The indicator view is tagged with its tab number.
		view.setTag(1);
		ts.setIndicator(view);
		
		ts.setContent(new Intent(this, DLBookshelfProxyActivity.class));
		tab_host.addTab(ts);
		
		findViewById(R.id.im_bt_cancel).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
				
			}
		});
		
		tab_host.setCurrentTab(0);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
