/*
 * Holds two DictModel lists, categorys and banners, behind pass-through accessors; either list
 * stays null until it is set.
 */
package com.evvevex.quke.model;

import java.util.List;

public class HomeV101Model {

    private List<DictModel> categorys ;

    private List<DictModel> banners;

    public List<DictModel> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<DictModel> categorys) {
        this.categorys = categorys;
    }

    public List<DictModel> getBanners() {
        return banners;
    }

    public void setBanners(List<DictModel> banners) {
        this.banners = banners;
    }
}
