package com.evvevex.quke.opensource.pickview;

/**
 * A picked local image, by its file path.
 */
public class ImageBean extends ImageShowPickerBean {

    private String path;

    public ImageBean(String path) {
        this.path = path;
    }

    @Override
    public String getImageShowPickerUrl() {
        return path;
    }
}
