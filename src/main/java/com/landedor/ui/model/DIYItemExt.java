/*
 * Serializable list of DIYItem templates whose revert method turns the whole list into
 * SucaiFlagInfo entries.
 */
package com.landedor.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DIYItemExt  implements Serializable{

    public DIYItemExt(List<DIYItem> templatelist) {
        this.templatelist = templatelist;
    }

    public DIYItemExt() {
    }

    public List<DIYItem> getTemplatelist() {
        return templatelist;
    }

    public void setTemplatelist(List<DIYItem> templatelist) {
        this.templatelist = templatelist;
    }

    private List<DIYItem> templatelist;



    /**
     * 转换数据
     */
    public List<SucaiFlagInfo> revert() {

        List<DIYItem> list = this.getTemplatelist();


        List<SucaiFlagInfo> sucaiFlagInfoList = new ArrayList<>();

        // Calls DIYItem.revert on each item in order, so the result has the same size and order as
        // the input, and an empty list gives an empty result.
        for(int i = 0;i < list.size();i++){

            sucaiFlagInfoList.add(list.get(i).revert());
        }


        return sucaiFlagInfoList;
    }
}
