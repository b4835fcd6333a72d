/*
 * Builds a reusable title bar by inflating a layout with a centre title, left and right text and
 * image controls, and a bottom line. The constructor first hides the four side controls. It then
 * walks the TitleView attributes set in XML and applies each one through checkArray, so a side
 * control shows only when an attribute or a later text setter reveals it. Clicks on the side
 * controls reach onClick, which forwards them by view id to one optional OnTitleViewClickListener.
 * Public setters change text, colours and backgrounds after inflation.
 */
package com.evvevex.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevex.base.R;
import com.evvevex.base.utils.StringUtils;

/**
 * 通用标题
 */
public class TitleView extends LinearLayout implements View.OnClickListener {
    /**
     * Inflating with this as the root attaches the layout here and returns this view itself.
     */
    View view;
    RelativeLayout rlTitle;
    TextView tvTitle;
    public ImageView ivLeft, ivRight;
    TextView tvLeft, tvRight;
    View vBottomLine;

    public TitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(R.layout.view_title, this);
        findView(view);

        //先将左右两侧的控件设置为不可见
        tvLeft.setVisibility(View.GONE);
        ivLeft.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
        tvRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);

        // getIndexCount and getIndex enumerate only the attributes actually present, so an omitted
        // attribute keeps the state set above. For example, a missing IvLeftVisibility leaves
        // ivLeft GONE.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        int indexCount = ta.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = ta.getIndex(i);
            checkArray(index, ta);
        }
        // The TypedArray is recycled after the loop, so checkArray must not keep a reference to
        // it.
        ta.recycle();


    }

    /**
     * The style argument is ignored and no default style is applied, because this delegates to the
     * two-argument constructor.
     */
    public TitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * Must run before checkArray or any setter, because those use the fields assigned here. It
     * also makes this view the click listener of the four side controls, routing their clicks to
     * onClick.
     */
    public void findView(View view) {
        rlTitle = (RelativeLayout) view.findViewById(R.id.rlTitle);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvLeft = (TextView) view.findViewById(R.id.tvLeft);
        tvRight = (TextView) view.findViewById(R.id.tvRight);
        ivLeft = (ImageView) view.findViewById(R.id.ivLeft);
        ivRight = (ImageView) view.findViewById(R.id.ivRight);
        vBottomLine = view.findViewById(R.id.bottom_line);

        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }


    /**
     * Applies one attribute index to its control. Visibility strings are mapped through
     * changeVisibilityToInt, and texts are applied only when non-empty. Drawables are applied only
     * when non-null. Colour attributes are read as resource ids, with the title colours as
     * fallback.
     */
    public void checkArray(int index, TypedArray ta) {
        if (index == R.styleable.TitleView_IvLeftVisibility) {
            ivLeft.setVisibility(changeVisibilityToInt(ta.getString(index)));
        } else if (index == R.styleable.TitleView_TvLeftVisibility) {
            tvLeft.setVisibility(changeVisibilityToInt(ta.getString(index)));
        } else if (index == R.styleable.TitleView_IvRightVisibility) {
            ivRight.setVisibility(changeVisibilityToInt(ta.getString(index)));
        } else if (index == R.styleable.TitleView_TvRightVisibility) {
            tvRight.setVisibility(changeVisibilityToInt(ta.getString(index)));
        } else if (index == R.styleable.TitleView_TvLeftText) {
            if (!StringUtils.isEmpty(ta.getString(index)))
                tvLeft.setText(ta.getString(index));
        } else if (index == R.styleable.TitleView_TvRightText) {
            if (!StringUtils.isEmpty(ta.getString(index)))
                tvRight.setText(ta.getString(index));
        } else if (index == R.styleable.TitleView_TitleText) {
            if (!StringUtils.isEmpty(ta.getString(index)))
                tvTitle.setText(ta.getString(index));
        } else if (index == R.styleable.TitleView_IvRightSrc) {
            // Reading by the styleable constant instead of index gives the same value here, since
            // this branch is taken only when the two are equal.
            Drawable drawable = ta.getDrawable(R.styleable.TitleView_IvRightSrc);
            if (drawable != null) {
                ivRight.setImageDrawable(drawable);
            }
        } else if (index == R.styleable.TitleView_IvLeftSrc) {
            Drawable drawable = ta.getDrawable(R.styleable.TitleView_IvLeftSrc);
            if (drawable != null) {
                ivLeft.setImageDrawable(drawable);
            }
        } else if (index == R.styleable.TitleView_IvRightSrc) {
            Drawable drawable = ta.getDrawable(R.styleable.TitleView_IvRightSrc);
            if (drawable != null) {
                ivRight.setImageDrawable(drawable);
            }
        } else if (index == R.styleable.TitleView_TitleBackgroundColor) {
            // getResourceId returns the fallback when the value is not a resource reference, so a
            // literal colour written in XML gives the default title background.
            int resourceId = ta.getResourceId(R.styleable.TitleView_TitleBackgroundColor,
                    R.color.main_title_bg);
            rlTitle.setBackgroundResource(resourceId);
        } else if (index == R.styleable.TitleView_TvLeftTextColor) {
            int resourceId = ta.getResourceId(R.styleable.TitleView_TvLeftTextColor,
                    R.color.main_title_text_color);
            tvLeft.setTextColor(getResources().getColor(resourceId));
        } else if (index == R.styleable.TitleView_TvRightTextColor) {
            int resourceId = ta.getResourceId(R.styleable.TitleView_TvRightTextColor,
                    R.color.main_title_text_color);
            tvRight.setTextColor(getResources().getColor(resourceId));
        } else if (index == R.styleable.TitleView_TitleTextColor) {
            int resourceId = ta.getResourceId(R.styleable.TitleView_TitleTextColor,
                    R.color.main_title_text_color);
            tvTitle.setTextColor(getResources().getColor(resourceId));
        } else if (index == R.styleable.TitleView_LineVisibility) {
            vBottomLine.setVisibility(changeVisibilityToInt(ta.getString(index)));
        } else if (index == R.styleable.TitleView_TitleBackgroundVisibility) {
            // Only hiding has an effect. GONE, or a value with no recognised keyword, removes the
            // background. "invisible" or "visible" leaves the current background.
            if (changeVisibilityToInt(ta.getString(index)) == View.GONE) {
                rlTitle.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Holds at most one listener. Setting a new one replaces the old, and null silences the
     * callbacks, because onClick checks for null.
     */
    private OnTitleViewClickListener mOnTitleViewClickListener;

    public void setOnTitleViewClickListener(OnTitleViewClickListener onTitleViewClickListener) {
        mOnTitleViewClickListener = onTitleViewClickListener;
    }

    //0--VISIBLE
    //4--INVISIBLE
    //8--GONE
    private int changeVisibilityToInt(String visibilityString) {
        // Null, empty or unmatched strings all give GONE. Matching is by substring, tested in the
        // order gone, inv, vis, as "invisible" also contains "vis".
        int visibility = View.GONE;
        if (visibilityString == null || "".equals(visibilityString)) {
            return View.GONE;
        }
        // contains is case-sensitive, so "VISIBLE" matches none of the keywords and falls through
        // to GONE.
        if (visibilityString.contains("gone")) {
            visibility = View.GONE;
        } else if (visibilityString.contains("inv")) {
            visibility = View.INVISIBLE;
        } else if (visibilityString.contains("vis")) {
            visibility = View.VISIBLE;

        }
        return visibility;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so only the four controls registered in findView can reach a
        // callback. While no listener is set, their clicks are dropped.
        if (v.getId() == R.id.tvLeft) {
            if (mOnTitleViewClickListener != null) {
                mOnTitleViewClickListener.onTvLeftClick(v);
            }
        } else if (v.getId() == R.id.tvRight) {
            if (mOnTitleViewClickListener != null) {
                mOnTitleViewClickListener.onTvRightClick(v);
            }
        } else if (v.getId() == R.id.ivLeft) {
            if (mOnTitleViewClickListener != null) {
                mOnTitleViewClickListener.onIvLeftClick(v);
            }
        } else if (v.getId() == R.id.ivRight) {
            if (mOnTitleViewClickListener != null) {
                mOnTitleViewClickListener.onIvRightClick(v);
            }
        }
    }

    /**
     * Callers implement all four callbacks. Each click on a side control calls exactly one of
     * them.
     */
    public interface OnTitleViewClickListener {
        void onTvLeftClick(View v);

        void onIvLeftClick(View v);

        void onTvRightClick(View v);

        void onIvRightClick(View v);
    }

    /**
     * A null title is shown as empty text.
     */
    public void setTitleText(String title) {
        if (title == null) {
            title = "";
        }
        tvTitle.setText(title);
    }

    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setTvRightTextColor(int color) {
        tvRight.setTextColor(color);
    }

    public void setTvLeftTextColor(int color) {
        tvLeft.setTextColor(color);
    }

    /**
     * Takes a colour value, whereas the TitleBackgroundColor attribute takes a resource id.
     */
    public void setTitleBackgroundColor(int color) {
        rlTitle.setBackgroundColor(color);
    }

    /**
     * Sets the background behind the image, not the image itself that IvLeftSrc sets.
     */
    public void setIvLeftBackgroundResource(int resId) {
        ivLeft.setBackgroundResource(resId);
    }

    public void setIvRightBackgroundResource(int resId) {
        ivRight.setBackgroundResource(resId);
    }

    /**
     * Text rejected by StringUtils.isNotEmpty leaves the control unchanged, including its
     * visibility. Accepted text also makes the control visible, undoing the constructor's hiding.
     */
    public void setTvRightText(String tvRightText) {
        if (StringUtils.isNotEmpty(tvRightText)){
            tvRight.setText(tvRightText);
            tvRight.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Follows the same rule as setTvRightText, for the left text.
     */
    public void setTvLeftText(String tvLeftText) {
        if (StringUtils.isNotEmpty(tvLeftText)){
            tvLeft.setText(tvLeftText);
            tvLeft.setVisibility(View.VISIBLE);
        }
    }
}
