package com.evvevex.quke.opensource.pickview;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevex.quke.activity.fantuan.NineGridTestLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked images, four square cells a row, each with a delete mark, followed by an add
 * cell while fewer than MAX_NUM images are held. The children are built in code and laid out as
 * NineGridTestLayout lays out its cells.
 */
public class ImageShowPickerView extends NineGridTestLayout {
    /**
     * Most images one picker holds; the add cell disappears when it is reached.
     */
    public static final int MAX_NUM = 9;

    private final List<ImageShowPickerBean> dataList = new ArrayList<>();
    private Loader loader;
    private ImageShowPickerListener pickerListener;
    private TextView addView;

    public ImageShowPickerView(Context context, AttributeSet attrs) {
        super(context, attrs, 4, 6);
    }

    public void setImageLoaderInterface(Loader loader) {
        this.loader = loader;
    }

    public void setPickerListener(ImageShowPickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    public void setShowAnim(boolean showAnim) {
        setLayoutTransition(showAnim ? new LayoutTransition() : null);
    }

    public void setNewData(List<? extends ImageShowPickerBean> list) {
        dataList.clear();
        for (ImageShowPickerBean bean : list) {
            if (dataList.size() < MAX_NUM) {
                dataList.add(bean);
            }
        }
    }

    public List<ImageShowPickerBean> getDataList() {
        return dataList;
    }

    /**
     * Builds the cells for the current data and the add cell.
     */
    public void show() {
        removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            addView(createImageCell(dataList.get(i)));
        }
        updateAddView();
    }

    public void addData(ImageShowPickerBean bean) {
        if (dataList.size() >= MAX_NUM) {
            return;
        }
        dataList.add(bean);
        // The image cells come first, in list order, so the new one goes before the add cell.
        addView(createImageCell(bean), dataList.size() - 1);
        updateAddView();
    }

    public void addData(List<? extends ImageShowPickerBean> list) {
        for (ImageShowPickerBean bean : list) {
            addData(bean);
        }
    }

    private int remainNum() {
        return MAX_NUM - dataList.size() - 1;
    }

    private void updateAddView() {
        if (addView == null) {
            addView = new TextView(getContext());
            addView.setText("+");
            addView.setTextSize(32);
            addView.setTextColor(Color.parseColor("#999999"));
            addView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            addView.setGravity(Gravity.CENTER);
            addView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickerListener != null) {
                        pickerListener.addOnClickListener(remainNum());
                    }
                }
            });
        }
        // A view removed with an animation keeps its parent until the animation ends, so the
        // children are asked instead.
        boolean attached = indexOfChild(addView) >= 0;
        if (dataList.size() < MAX_NUM && !attached) {
            addView(addView);
        } else if (dataList.size() >= MAX_NUM && attached) {
            removeView(addView);
        }
    }

    private View createImageCell(ImageShowPickerBean bean) {
        final FrameLayout cell = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(imageView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loader.displayImage(getContext(), bean.getImageShowPickerUrl(), imageView);

        TextView delView = new TextView(getContext());
        delView.setText("×");
        delView.setTextColor(Color.WHITE);
        delView.setBackgroundColor(Color.parseColor("#99000000"));
        delView.setGravity(Gravity.CENTER);
        cell.addView(delView, new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.TOP | Gravity.END));

        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerListener != null) {
                    pickerListener.picOnClickListener(dataList, indexOfChild(cell), remainNum());
                }
            }
        });
        delView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = indexOfChild(cell);
                if (position < 0) {
                    // Already removed, still fading out.
                    return;
                }
                dataList.remove(position);
                removeView(cell);
                updateAddView();
                if (pickerListener != null) {
                    pickerListener.delOnClickListener(position, remainNum());
                }
            }
        });
        return cell;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
