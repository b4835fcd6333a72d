package com.evvevex.quke.opensource.pickview;

/**
 * An image held by ImageShowPickerView; the URL is what the picker shows and what the caller
 * uploads.
 */
public abstract class ImageShowPickerBean {

    public abstract String getImageShowPickerUrl();
}
