package com.ixlara.book.dynamicload;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ixlara reader plug-in's bookshelf screen: no reader plug-in is installed here, so the
 * bookshelf is an empty screen with one line saying so.
 */
public class DLBookshelfProxyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView empty = new TextView(this);
		empty.setGravity(Gravity.CENTER);
		empty.setText("书架上没有书：阅读插件未安装");
		setContentView(empty);
	}
}
