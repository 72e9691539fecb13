/*
 * Serializable record of one gift: name, picture name and count, all held as strings.
 */
package com.landedor.ui.model;

import java.io.Serializable;

public class GiftEntity implements Serializable{
		private String giftname;
		private String giftpicname;
		/**
		 * The count is a String, so callers must parse it before doing any arithmetic with it.
		 */
		private String giftnum;
		/**
		 * Leaves every field null; the three-argument constructor below fills all three at once.
		 */
		public GiftEntity() {
		}
		public String getGiftname() {
			return giftname;
		}
		public String getGiftnum() {
			return giftnum;
		}
		public String getGiftpicname() {
			return giftpicname;
		}
		public void setGiftname(String giftname) {
			this.giftname = giftname;
		}
		public void setGiftnum(String giftnum) {
			this.giftnum = giftnum;
		}
		public void setGiftpicname(String giftpicname) {
			this.giftpicname = giftpicname;
		}
		public GiftEntity(String giftname, String giftpicname, String giftnum) {
			super();
			this.giftname = giftname;
			this.giftpicname = giftpicname;
			this.giftnum = giftnum;
		}
	
}
