/*
 * Shows a region picker: regions from AreaHandler are grouped under a header row for each first
 * pinyin initial, with a fixed hot-region block on top, and a side letter bar scrolls the list to
 * the matching header. Picking a row records it through AreaHandler and returns it to the caller
 * under the extra INTENT_EXTRA_1. The search button opens AreaSearchActivity, and its OK result is
 * passed straight back to the caller. Header rows and region rows share one list of AreaWrapper
 * and are told apart by whether a region is set.
 */
package com.evvevex.quke.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.evvevex.base.view.TitleView;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.bean.AreaBean;
import com.evvevex.quke.handler.AreaHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 地区选择界面
 */
public class AreaListActivity extends BusinessActivity {


    /**
     * Request code for the search screen; onActivityResult only forwards results that carry this
     * code.
     */
    public static final int REQUEST_CODE_1002 = 1002;
    TitleView mTitleView;
    FrameLayout mSearch;
    QuickSideBarTipsView mSideBarTipsView;
    QuickSideBarView mSideBarView;
    ListView mListView;
    /**
     * 地区
     */
    private List<AreaWrapper> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_area_list);
        // Data is built before the views are set up because initView hands mData to the adapter.
        initRegionData();
        findView();
        initView();
    }

    private void findView() {
        mTitleView = findViewById(R.id.login_region_list_titleView);
        mSearch = findViewById(R.id.login_region_list_search);
        mSearch.setOnClickListener(this);
        mSideBarTipsView = findViewById(R.id.login_region_list_side_bar_tips_view);
        mSideBarView = findViewById(R.id.login_region_list_side_bar_view);
        mListView = findViewById(R.id.login_region_list_list_view);
    }

    private void initView() {
        mTitleView.setTitleText(getString(R.string.login_choose_region_title));
        mTitleView.setOnTitleViewClickListener(this);
        mListView.setAdapter(new RegionAdapter(this, mData));
        mSideBarView.setLetters(Arrays.asList(getResources().getStringArray(R.array.quickSideBarLetters)));
        mSideBarView.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
            @Override
            public void onLetterChanged(String letter, int position, float y) {
                mSideBarTipsView.setText(letter, position, y);
                //有此字母的地区
                for (int i = 0; i < mData.size(); i++) {
                    // Scrolls to the first entry whose display name equals the touched letter,
                    // which is normally the header row for that initial; when no entry matches,
                    // the list stays where it is.
                    if (mData.get(i).mDisplayName.equals(letter)) {
                        mListView.setSelection(i);
                        break;
                    }
                }
            }

            @Override
            public void onLetterTouching(boolean touching) {
                // The tip bubble is visible only while the finger is on the side bar.
                mSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.login_region_list_search:
                startActivityForResult(new Intent(this, AreaSearchActivity.class), REQUEST_CODE_1002);
                break;
        }
    }

    /**
     * 初始化地区数据
     */
    private void initRegionData() {
        List<AreaBean> regions = AreaHandler.getRegionList();
        mData = new ArrayList<>();
        AreaBean preRegion = null;
        // Assumes the region list is sorted by initial: a header is added whenever a region's
        // first initial differs from the previous region's, so regions with initials AG, AJ, BX
        // give the rows A, region, region, B, region. Each pinyinInitials must be non-empty, or
        // charAt(0) throws.
        for (int i = 0; i < regions.size(); i++) {
            AreaBean region = regions.get(i);
            if (i != 0) {
                preRegion = regions.get(i - 1);
            }
            char c = region.pinyinInitials.charAt(0);
            if (preRegion == null) {
                mData.add(new AreaWrapper(String.valueOf(c)));
            } else {
                char preC = preRegion.pinyinInitials.charAt(0);
                if (preC != c) {
                    mData.add(new AreaWrapper(String.valueOf(c)));
                }
            }
            mData.add(new AreaWrapper(region));
        }
        //热门
        mData.add(0, new AreaWrapper(new AreaBean("新加坡", "+65", "XJP", false)));
        mData.add(0, new AreaWrapper(new AreaBean("日本", "+81", "RB", false)));
        mData.add(0, new AreaWrapper(new AreaBean("美国", "+1", "MG", false)));
        mData.add(0, new AreaWrapper(new AreaBean("加拿大", "+1", "JND", false)));
        mData.add(0, new AreaWrapper(new AreaBean("中国", "+86", "ZG", true)));
        // This header is added last at index 0, so it sits above the five hot regions, which end
        // up in reverse order of their inserts: 中国, 加拿大, 美国, 日本, 新加坡, all ahead of the lettered
        // sections.
        mData.add(0, new AreaWrapper("热门"));
    }

    /**
     * 某地区被选中
     *
     * @param region 地区
     */
    private void onItemClick(AreaBean region) {
        // Records the choice through AreaHandler before returning it to the caller under
        // INTENT_EXTRA_1 and closing.
        AreaHandler.onRegionSelected(region);
        Intent data = new Intent();
        data.putExtra("INTENT_EXTRA_1", region);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_1002) {
            // Passes the search screen's Intent on unchanged, so the caller receives the region
            // under the same extra key; a cancelled search leaves this screen open.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 地区
     */
    private static class AreaWrapper {
        /**
         * 地区
         */
        private AreaBean mRegion;
        /**
         * 要展示的名字
         */
        private String mDisplayName;

        /**
         * 参数构造器
         *
         * @param region 地区
         */
        public AreaWrapper(AreaBean region) {
            mRegion = region;
            mDisplayName = region.name;
        }

        /**
         * 参数构造器
         *
         * @param displayName 要展示的名字
         */
        public AreaWrapper(String displayName) {
            // A header row has no region, and getView uses that null to draw the row as a section
            // title.
            mDisplayName = displayName;
        }
    }

    /**
     * 地区的适配器
     */
    private static class RegionAdapter extends BaseAdapter {

        /**
         * 上下文
         */
        private final WeakReference<AreaListActivity> mActivity;
        /**
         * 地区
         */
        private final List<AreaWrapper> mRegions;
        /**
         * 行器布局填充器
         */
        private final LayoutInflater mLayoutInflater;

        /**
         * 标准构造器
         *
         * @param activity 上下文
         * @param regions  地区数组
         */
        public RegionAdapter(AreaListActivity activity, List<AreaWrapper> regions) {
            // The activity is held weakly so that the adapter does not by itself keep it
            // reachable.
            mActivity = new WeakReference<>(activity);
            mRegions = regions;
            mLayoutInflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return mRegions.size();
        }

        @Override
        public Object getItem(int i) {
            return mRegions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a new row gets its ViewHolder stored as the tag, and a reused row
            // takes it back from the tag.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.login_item_region, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final AreaWrapper regionWrapper = mRegions.get(i);
            // Each branch resets visibility, divider and click listener, because a recycled row
            // may last have shown the other kind of entry.
            if (regionWrapper.mRegion != null) {
                holder.mSectionTitle.setVisibility(View.GONE);
                holder.mRegionName.setVisibility(View.VISIBLE);
                holder.mRegionName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActivity.get().onItemClick(regionWrapper.mRegion);
                    }
                });
                holder.line.setVisibility(View.VISIBLE);
                // Region rows read as the name plus the area code, for example 日本 +81.
                holder.mRegionName.setText(regionWrapper.mDisplayName + " " + regionWrapper.mRegion.areaCode);
            } else {
                holder.mSectionTitle.setVisibility(View.VISIBLE);
                holder.mRegionName.setVisibility(View.GONE);
                holder.mRegionName.setOnClickListener(null);
                holder.line.setVisibility(View.GONE);
            }
            // The title text is set for both kinds of row, but it stays hidden on region rows.
            holder.mSectionTitle.setText(regionWrapper.mDisplayName);
            return view;
        }
    }

    /**
     * 项目持有器
     */
    public static class ViewHolder {
        /**
         * 表头名字
         */
        TextView mSectionTitle;
        /**
         * 地区名字
         */
        TextView mRegionName;

        View line;

        /**
         * 标准构造器
         *
         * @param row 要绑定的行
         */
        ViewHolder(View row) {
            // Looks up the header title, region name and divider of one row once, for reuse on
            // later binds.
            mSectionTitle = row.findViewById(R.id.login_section_title);
            mRegionName = row.findViewById(R.id.login_region_name);
            line = row.findViewById(R.id.login_region_item_line);
        }
    }

}
