package com.landedor.ui.model;

/**
 * One of my DIY emoticons. listflag is the page cursor; choosedIndex is the 1-based order in which
 * it was picked, 0 when not picked.
 */
public class MyDIYItem {
	private int listflag;
	private DIYData diybiaoqinginfo;
	private int choosedIndex;

	public int getListflag() {
		return listflag;
	}

	public void setListflag(int listflag) {
		this.listflag = listflag;
	}

	public DIYData getDiybiaoqinginfo() {
		return diybiaoqinginfo;
	}

	public void setDiybiaoqinginfo(DIYData diybiaoqinginfo) {
		this.diybiaoqinginfo = diybiaoqinginfo;
	}

	public int getChoosedIndex() {
		return choosedIndex;
	}

	public void setChoosedIndex(int choosedIndex) {
		this.choosedIndex = choosedIndex;
	}
}
