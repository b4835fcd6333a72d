/*
 * Hosts the home banner carousel. The constructor adds a YouthBannerView into rlBanner. Each bind
 * turns the banner beans into a list of their values and passes it to the view together with the
 * page-change and click listeners. The bean list from the last bind is kept, so a click at a
 * carousel index can be mapped back to its bean and handed to the OnPageClickListener set from
 * outside.
 */
package com.evvevex.quke.fragment.classroom.holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvevex.quke.R;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.HomeModel;
import com.evvevex.quke.view.YouthBannerView;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class RecommondHeadHolder extends ViewHolder<HomeModel.BannersBean> implements View.OnClickListener {

    //Banner
    RelativeLayout rlBanner;
    YouthBannerView bannerView;
    List<HomeModel.BannersBean> bannerList;

    OnPageClickListener onPageClickListener;

    public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;

    }

    public interface OnPageClickListener {
        void onPageItemClick(HomeModel.BannersBean bean, int position);
    }

    public RecommondHeadHolder(Context context, View itemView) {
        super(context, itemView);

        //banner
        rlBanner = itemView.findViewById(R.id.rlBanner);
        // The banner view is built in code and added to rlBanner, so the layout supplies only the
        // container; 374 and 121 are passed to YouthBannerView as given.
        bannerView = new YouthBannerView(mContext, 374, 121);
        rlBanner.addView(bannerView);

    }

    @Override
    public void onBindViewHolder(List<HomeModel.BannersBean> bannerList, int i) {
        this.bannerList = bannerList;
        List<String> bannerData = new ArrayList<>();
        // A null or empty list still calls setData, with an empty value list.
        if (bannerList != null && bannerList.size() > 0) {
            for (int j = 0; j < bannerList.size(); j++) {
                bannerData.add(bannerList.get(j).getValue());
            }
        }

        //设置banner数据
        bannerView.setData(bannerData, onPageChangeListener, onBannerListener);
    }

    @Override
    public void onClick(View v) {

    }

    //========================banner==========================
    //Banner轮播事件
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    //Banner点击事件
    OnBannerListener onBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            // The index is used directly on bannerList from the most recent bind, so it matches
            // only while the carousel values were built from that same list in the same order.
            if (onPageClickListener != null) {
                onPageClickListener.onPageItemClick(bannerList.get(position), position);
            }
        }
    };

}
