package com.youth.banner.listener;

/**
 * Stand-in for the youth banner 1.4 click listener (the library is not served): told the position
 * of the page that was tapped.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
