/*
 * Records per user which typed items have been marked, in a private SharedPreferences file named
 * "flower_" plus uid, keyed by type followed by id.
 */
package com.landedor.db;

import android.content.Context;
import android.content.SharedPreferences;

public class FlowerData {
	
	public static void saveFlower(Context context,String uid,String id, String type) {
		
		SharedPreferences flower = context.getSharedPreferences("flower_"+uid,
				Context.MODE_PRIVATE);
		
		flower.edit().putString(type+id, "true").commit();
	}

	public static boolean getFlower(Context context,String uid,String id, String type) {
		
		SharedPreferences flower = context.getSharedPreferences("flower_"+uid,
				Context.MODE_PRIVATE);
		// Only the key's presence is checked; the stored value "true" is never read.
		return flower.contains(type+id);
	}
	
}
