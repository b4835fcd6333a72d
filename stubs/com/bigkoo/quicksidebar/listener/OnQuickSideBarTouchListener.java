package com.bigkoo.quicksidebar.listener;

/**
 * Stand-in for the QuickSideBar library's listener (the library is not served): told the letter
 * under the finger, its index and its centre height in the bar, and when touching starts and ends.
 */
public interface OnQuickSideBarTouchListener {
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
