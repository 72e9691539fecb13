/*
 * Records per user which typed items have been marked, in a private SharedPreferences file named
 * "egg_" plus uid, keyed by type followed by id.
 */
package com.landedor.db;

import android.content.Context;
import android.content.SharedPreferences;

public class EggData {
	
	public static void saveEgg(Context context,String uid,String id, String type) {
		
		SharedPreferences egg = context.getSharedPreferences("egg_"+uid,
				Context.MODE_PRIVATE);
		
		egg.edit().putString(type+id, "true").commit();
	}

	public static boolean getEgg(Context context,String uid,String id, String type) {
		
		SharedPreferences egg = context.getSharedPreferences("egg_"+uid,
				Context.MODE_PRIVATE);
		// Only the key's presence is checked; the stored "true" is never read.
		return egg.contains(type+id);
	}
	
}
