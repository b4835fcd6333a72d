/*
 * Filters the regions from AreaHandler as the user types, listing those whose name contains the
 * typed text. A tapped region is recorded with AreaHandler and returned to the caller under
 * INTENT_EXTRA_1. A shared Handler delays a not-found toast so that it shows only after the text
 * has gone two seconds without matches. That pending toast is cancelled on clear, on a match and
 * on destroy.
 */
package com.evvevex.quke.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevex.base.utils.TUtils;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.bean.AreaBean;
import com.evvevex.quke.handler.AreaHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地区的界面
 */
public class AreaSearchActivity extends BusinessActivity {

    public static final String RESULT_ACTION = "regionSearchActivity#result";

    EditText mSearch;
    TextView mCancel;
    ListView mRegions;
    private ImageView mClear;

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_search);
        findView();
        initView();
        mHandler = new Handler();
    }

    private void findView() {
        mSearch = findViewById(R.id.login_region_search_search);
        mCancel = findViewById(R.id.login_region_search_cancel);
        mRegions = findViewById(R.id.login_region_search_regions);
        mClear = findViewById(R.id.login_text_clear);
    }


    private void initView() {
        //要搜索展示的地区
        final List<AreaBean> data = new ArrayList<>();
        //所有地区
        final List<AreaBean> regions = AreaHandler.getRegionList();
        //适配器
        final RegionsAdapter adapter = new RegionsAdapter(this, data);
        //设置适配器
        mRegions.setAdapter(adapter);
        // data is the same list the adapter shows, so each edit rebuilds it in place and
        // notifyDataSetChanged redraws the rows.
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //清空原有数据
                data.clear();
                //要搜索的字符串
                String search = editable.toString();
                //根据输入文字搜索地区名字，加入所要展示的数组
                if (TextUtils.isEmpty(search)) {
                    // Empty text shows an empty list, hides the clear button and cancels any
                    // pending not-found toast.
                    adapter.notifyDataSetChanged();
                    mClear.setVisibility(View.GONE);
                    mHandler.removeCallbacksAndMessages(null);
                    return;
                }
                for (AreaBean region : regions) {
                    // Plain substring match on the name, so typing 日 matches 日本; every region is
                    // checked on every edit.
                    if (region.name.contains(search)) {
                        data.add(region);
                    }
                }
                if (data.size() == 0) {
                    // No match restarts the two-second toast timer; any match cancels it.
                    hint();
                } else {
                    mHandler.removeCallbacksAndMessages(null);
                }
                mClear.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel finishes without setting a result, so AreaListActivity stays open.
                finish();
            }
        });
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text runs afterTextChanged with empty input, which resets the list
                // and hides this button.
                mSearch.setText("");
            }
        });
    }

    private void hint() {
        // Removing first keeps at most one toast pending, so fast typing without matches yields a
        // single toast two seconds after the last such edit.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TUtils.showShort(getApplicationContext(), "找不到所搜索的国家");
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        // Drops a pending toast so it is not shown after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 选择地区
     *
     * @param region 地区
     */
    private void selectRegion(AreaBean region) {
        // Uses the same extra key as AreaListActivity, which forwards this Intent unchanged to its
        // own caller.
        AreaHandler.onRegionSelected(region);
        Intent data = new Intent();
        data.putExtra("INTENT_EXTRA_1", region);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 地区搜索结果的适配器
     */
    private static class RegionsAdapter extends BaseAdapter {

        /**
         * 上下文
         */
        private final WeakReference<AreaSearchActivity> mActivity;

        /**
         * 局器布局填充器
         */
        private final LayoutInflater mLayoutInflater;

        /**
         * 匹配的地区
         */
        private final List<AreaBean> mData;

        /**
         * 标准构造器
         *
         * @param activity 上下文
         * @param data     数据来源
         */
        public RegionsAdapter(AreaSearchActivity activity, List<AreaBean> data) {
            // Weak reference so that the adapter does not by itself keep the activity reachable.
            mActivity = new WeakReference<>(activity);
            mData = data;
            mLayoutInflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.login_item_region, viewGroup, false);
                // Every row here is a region, so the section title is hidden once at inflation and
                // stays hidden when the row is recycled.
                view.findViewById(R.id.login_section_title).setVisibility(View.GONE);
            }
            TextView nameText = view.findViewById(R.id.login_region_name);
            final AreaBean region = mData.get(i);
            nameText.setText(region.name + " " + region.areaCode);
            // The listener is replaced on each bind so that a recycled row selects the region it
            // now shows.
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.get().selectRegion(region);
                }
            });
            return view;
        }
    }

}
