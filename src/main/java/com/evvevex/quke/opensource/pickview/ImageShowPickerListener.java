package com.evvevex.quke.opensource.pickview;

import java.util.List;

/**
 * Clicks in ImageShowPickerView. remainNum is the number of free cells left beside the add cell,
 * so one more than remainNum images may still be added.
 */
public interface ImageShowPickerListener {

    void addOnClickListener(int remainNum);

    void picOnClickListener(List<ImageShowPickerBean> list, int position, int remainNum);

    void delOnClickListener(int position, int remainNum);
}
