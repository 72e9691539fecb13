/*
 * Serializable template entry with an int list flag and a DIYItemModel, whose revert method wraps
 * the model in a new SucaiInfo inside a new SucaiFlagInfo.
 */
package com.landedor.ui.model;

import java.io.Serializable;

public class DIYItem  implements Serializable{

    public DIYItem() {
    }

    public DIYItem(int listflag, DIYItemModel templateinfo) {
        this.listflag = listflag;
        this.templateinfo = templateinfo;
    }


    public int getListflag() {
        return listflag;
    }

    public DIYItemModel getTemplateinfo() {
        return templateinfo;
    }

    private int listflag;

    private DIYItemModel templateinfo;




    /**
     * 转换数据
     */
    public SucaiFlagInfo revert() {

        // New objects are built on each call, so two calls give two distinct results.
        SucaiFlagInfo sucaiFlagInfo = new SucaiFlagInfo();

        SucaiInfo sucaiInfo = new SucaiInfo();

        sucaiInfo.setDIYItemModel(this.getTemplateinfo());


        // The int flag becomes its decimal string, for example 3 becomes "3" and -1 becomes "-1".
        sucaiFlagInfo.setListflag("" + this.listflag);
        sucaiFlagInfo.setContentinfo(sucaiInfo);

        return sucaiFlagInfo;
    }

    public void setListflag(int listflag) {
        this.listflag = listflag;
    }

    public void setTemplateinfo(DIYItemModel templateinfo) {
        this.templateinfo = templateinfo;
    }



}
