package com.evvevex.net.bean;

import java.util.ArrayList;

/**
 * An answer whose data is an array.
 */
public class BaseResponseArrayBean<T> extends BaseResponseBean<ArrayList<T>> {
}
