/*
 * Dictionary entry that AppConfigModel and HomeV101Model hold in lists of categories and banners,
 * with an isSelected flag.
 */
package com.evvevex.quke.model;

import java.io.Serializable;

public class DictModel implements Serializable
{
    public int tid;
    public String name;
    public String code;
    public String type;
    public int sort;
    public String extendData;
    public String subName;
    public boolean isSelected;

    public int fkParentTid;
    public String value;
    public String remark;
    public String createTime;
    public String updateTime;
    public int delFlag;

    /**
     * This constructor is declared explicitly because adding the two-argument constructor removes
     * Java's implicit no-argument one.
     */
    public DictModel(){
    	
    }

    public DictModel(int tid, String name) {
        this.tid = tid;
        this.name = name;
    }
}
