/*
 * Holds an area's name, code, pinyin initials and a domestic flag in final fields; being
 * Serializable, instances can be put into a Bundle or Intent as extras.
 */
package com.evvevex.quke.bean;

import java.io.Serializable;

public class AreaBean implements Serializable {
    public final String name;
    public final String areaCode;
    public final String pinyinInitials;

    public final boolean isDomestic;

    public AreaBean(String name, String areaCode, String pinyinInitials, boolean isDomestic) {
        this.name = name;
        this.areaCode = areaCode;
        this.pinyinInitials = pinyinInitials;
        this.isDomestic = isDomestic;
    }
}
