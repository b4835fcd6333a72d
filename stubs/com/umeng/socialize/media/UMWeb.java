package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share web link (the share SDK is not served): a URL with a title, a
 * description and a thumbnail. No platform is here to receive it (see ShareAction), so nothing
 * of it is kept.
 */
public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
