package com.umeng.socialize.shareboard;

/**
 * Stand-in for the Umeng share board settings (the share SDK is not served): whether the board
 * shows a cancel button.
 */
public class ShareBoardConfig {

    public boolean mCancelButtonVisible = true;

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        mCancelButtonVisible = visible;
        return this;
    }
}
