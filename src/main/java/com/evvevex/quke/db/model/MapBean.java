package com.evvevex.quke.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One key/value row of the local cache (table MAP_BEAN). Keys are not unique; the row id is.
 */
@Entity
public class MapBean {

    @Id(autoincrement = true)
    private Long id;

    public String key;

    public String value;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
