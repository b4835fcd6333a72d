package com.umeng.socialize.shareboard;

/**
 * Stand-in for a button of the Umeng share board (the share SDK is not served): its keyword is the
 * one given to ShareAction.addButton, or the platform's name for a platform button.
 */
public class SnsPlatform {

    public String mKeyword;
}
