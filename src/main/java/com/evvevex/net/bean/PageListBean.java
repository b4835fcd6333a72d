package com.evvevex.net.bean;

import java.util.List;

/**
 * One page of a list: {"list": [...]}.
 */
public class PageListBean<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
