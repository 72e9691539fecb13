package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Stand-in for the emojicon library (not served): the grid of emoji (the library's obfuscated
 * name b_2). A tap on an emoji is passed to the context (the hosting activity) when it implements
 * a_2.
 */
public class b_2 extends GridView {

	/** Told which emoji was tapped. */
	public interface a_2 {
		void a(Emojicon emojicon);
	}

	public b_2(final Context context) {
		super(context);
		setNumColumns(7);
		setGravity(Gravity.CENTER);
		setAdapter(new ArrayAdapter<Emojicon>(context, 0, Emojicon.ALL) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
				view.setGravity(Gravity.CENTER);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
				view.setText(getItem(position).getEmoji());
				return view;
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (context instanceof a_2) {
					((a_2) context).a(Emojicon.ALL[position]);
				}
			}
		});
	}
}
