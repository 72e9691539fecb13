/*
 * Groups a list of GiftEntity records with an int total into one Serializable object.
 */
package com.landedor.ui.model;

import java.io.Serializable;
import java.util.List;

public class GiftExt implements Serializable {
		/**
		 * GiftEntity is Serializable too, so serializing this object works as long as the List
		 * implementation assigned here is serializable.
		 */
		private List<GiftEntity> giftsummary;
		private int totalbeannum;
		public List<GiftEntity> getGiftsummary() {
			return giftsummary;
		}
		public int getTotalbeannum() {
			return totalbeannum;
		}
		public void setGiftsummary(List<GiftEntity> giftsummary) {
			this.giftsummary = giftsummary;
		}
		public void setTotalbeannum(int totalbeannum) {
			this.totalbeannum = totalbeannum;
		}
}
