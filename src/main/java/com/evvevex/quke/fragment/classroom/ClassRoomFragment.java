/*
 * Hosts the classroom screen: a title bar above a tab strip and a paging view, with one page per
 * category of the home data. Categories are first read from a JSON copy kept in MapDBHelper and
 * then requested from the network. The response is always written back to that store, but it
 * builds the pages only when the stored copy gave none. The first page is a HomeFragment whose
 * reference is kept, so that on resume, or when this fragment is shown again, the check-in status
 * is fetched and that page's adapter redrawn. Either title icon opens the message screen for a
 * cached user.
 */
package com.evvevex.quke.fragment.classroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evvevex.base.support.BaseFragment;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.net.support.retrofit.StatusErrorException;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.MainActivity;
import com.evvevex.quke.data.Keys;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.manager.request.RequestAlbumManager;
import com.evvevex.quke.model.HomeModel;
import com.evvevex.quke.model.UserModel;
import com.evvevex.quke.view.CategoryPagerAdapter;
import com.evvevex.quke.view.PagerSlidingTabStrip;
import com.evvevex.quke.view.ScrollViewPager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂
 */
public class ClassRoomFragment extends BaseFragment implements TitleView.OnTitleViewClickListener {


    TitleView titleView;
    PagerSlidingTabStrip mTabs;
    ScrollViewPager mViewPager;
    /**
     * Categories behind the tabs; the adapter built in initViewPager reads this list, and
     * getCategory only ever appends to it.
     */
    private List<HomeModel.CategorysBean> mCategories = new ArrayList();
    List<CommonCategoryFragment> mFragments = new ArrayList<>();


    int page = 1;
    /**
     * Key of the stored home response, built at construction from the same page size, page and
     * level values later passed to requestGetHome and saveHomeInfo; page stays 1 here, so it names
     * the first page.
     */
    String cacheKey = RequestAlbumManager.getHomeKey(Keys.DEFAULT_PAGE, page, Keys.DEFAULT_LEVEL);
    /**
     * Set once the stored copy produced categories; the network callback checks it so that the
     * tabs are not built a second time from the fresh response.
     */
    boolean isGetCache = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classroom, null);
        titleView = view.findViewById(R.id.titleView);
        titleView.setOnTitleViewClickListener(this);


        mTabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        mViewPager = (ScrollViewPager) view.findViewById(R.id.view_pager);
        // Called on every view creation, so the pager can be filled from the stored copy before
        // the network answers.
        getCategory();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLeftIcon();

        // Only a MainActivity host gets showWindow; other hosts skip it.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.showWindow();

        }

        // homeFragment is set only after the pager adapter has created its first page, so no
        // check-in request is sent before the categories load.
        if (homeFragment != null) {
            reqeustCheckinCheck();
        }
    }

    /**
     * Page 0 of the pager, assigned inside getFragment; reqeustCheckinCheck uses it to redraw the
     * home list.
     */
    HomeFragment homeFragment;


    /**
     * Runs when a fragment transaction shows or hides this fragment, which does not trigger
     * onResume; showing it again repeats the icon refresh and the check-in request.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        if (hidden) {
            System.out.println("隐藏");
        } else {
            System.out.println("显示");
            updateLeftIcon();

            if (homeFragment != null) {
                reqeustCheckinCheck();
            }
        }
    }

    public void updateLeftIcon() {

        UserModel userModel = CacheCenter.getInstance().getUserModel();
        if (userModel == null) {
            return;
        }

        // The flag is stored per user under MessageNewKey_ plus the user's tid. A value of "1"
        // selects new_news_icon2 and any other stored value selects new_news_icon. When nothing is
        // stored, the icon stays as it is.
        String key = "MessageNewKey_" + userModel.getTid();
        MapBean mapBean = MapDBHelper.getInstance().getItemByKey(key);
        String value = null;
        if (mapBean != null) {
            value = mapBean.getValue();
        }
        if (value != null) {

            if ("1".equals(value)) {
                titleView.ivLeft.setImageResource(R.drawable.new_news_icon2);
            } else {
                titleView.ivLeft.setImageResource(R.drawable.new_news_icon);
            }
        }
    }

    public void getCategory() {


        // The whole HomeModel is stored as JSON; only a non-empty value that parses to a model
        // with at least one category fills the tabs here.
        MapBean itemByKey = MapDBHelper.getInstance().getItemByKey(cacheKey);
        if (itemByKey != null) {
            String value = itemByKey.getValue();
            if (StringUtils.isNotEmpty(value)) {
                Gson gson = new Gson();
                HomeModel homeModel = gson.fromJson(value, HomeModel.class);
                if (homeModel != null) {
                    List<HomeModel.CategorysBean> categorys = homeModel.getCategorys();
                    if (categorys != null && categorys.size() > 0) {

                        isGetCache = true;
                        mCategories.addAll(categorys);
                        initViewPager();
                    }
                }
            }
        }

        // Without a connection, any tabs built from the cache stay as they are and no request is
        // made.
        if (!NetWorkUtils.isNetConnect(getActivity())) {
            TUtils.showShort(getActivity(), getResources().getString(R.string.network_off));
            return;
        }

        RequestAlbumManager.getInstance().requestGetHome(getContext(), Keys.DEFAULT_PAGE,
                page, Keys.DEFAULT_LEVEL).subscribe(new Observer<BaseResponseBean<HomeModel>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(final BaseResponseBean<HomeModel> homeModelBaseResponseBean) {

                // the fragment may already be detached when the response arrives
                if (getActivity() == null) {
                    return;
                }
                // The list and pager are view-bound, so the work is posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Saved on every response, even when the tabs came from the cache, so the
                        // next read of cacheKey sees this newer copy.
                        RequestAlbumManager.saveHomeInfo(Keys.DEFAULT_PAGE, page, Keys.DEFAULT_LEVEL, homeModelBaseResponseBean);

                        // Example: with a stored copy of five categories, isGetCache is true and
                        // the response only refreshes the store; with no stored copy, the
                        // response's categories build the tabs.
                        if (!isGetCache && homeModelBaseResponseBean != null) {

                            HomeModel data = homeModelBaseResponseBean.getData();
                            if (data != null) {

                                List<HomeModel.CategorysBean> categorys = data.getCategorys();
                                if (categorys != null && categorys.size() > 0) {
                                    mCategories.addAll(categorys);
                                    initViewPager();
                                }

                            }

                        }

                    }
                });


            }

            @Override
            public void onError(Throwable e) {

                if (e instanceof StatusErrorException) {

                    StatusErrorException errorException = (StatusErrorException) e;
                    errorException.getStatusCode();
                }

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Position 0 always becomes a HomeFragment and its category item is not used for it; every
     * other position becomes a CommonCategoryFragment for the item's tid. Each tab is titled with
     * the item's name.
     */
    public void initViewPager() {

        CategoryPagerAdapter<BaseFragment, HomeModel.CategorysBean> pagerAdapter = new CategoryPagerAdapter<BaseFragment, HomeModel.CategorysBean>(getChildFragmentManager(), mCategories) {
            @Override
            public BaseFragment getFragment(int position, HomeModel.CategorysBean item) {

                if (position == 0) {
                    // Kept so that onResume and onHiddenChanged can start the check-in request for
                    // this page.
                    homeFragment = new HomeFragment();
                    return homeFragment;
                }
                return CommonCategoryFragment.newInstance(item.getTid());
            }

            @Override
            protected CharSequence getTitle(HomeModel.CategorysBean item) {
                return item.getName();
            }
        };

        mFragments = (List<CommonCategoryFragment>) (List) pagerAdapter.getFragments();

        mViewPager.setAdapter(pagerAdapter);
        mTabs.attachToViewPager(mViewPager);
        // The page-change listener is set on the tab strip, not directly on the pager.
        mTabs.setOnPageChangeListener(new OnPagerChanger());
        if (mFragments.size() > 0) {
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * Of its three callbacks, only onPageSelected does anything: it reads the selected page's
     * title into a local.
     */
    private class OnPagerChanger implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            if (mViewPager.getAdapter() != null && mViewPager.getAdapter().getPageTitle(position) != null) {

                CharSequence pageTitle = mViewPager.getAdapter().getPageTitle(position);
                if (pageTitle != null) {

                    String s = pageTitle.toString();

                }

            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onIvRightClick(View v) {
        super.onIvRightClick(v);
        // Both title icons open the message screen, and both do nothing when no user is cached.
        if (CacheCenter.getInstance().getUserModel() == null) {
            return;
        }
        OpenActivityHandler.OpenMessageActivity(getActivity());

    }

    @Override
    public void onIvLeftClick(View v) {
        super.onIvLeftClick(v);
        if (CacheCenter.getInstance().getUserModel() == null) {
            return;
        }
        OpenActivityHandler.OpenMessageActivity(getActivity());
    }

    /**
     * 签到
     */
    public void reqeustCheckinCheck() {
        // Requires a login; the stored token is sent with the check request.
        if (!CacheCenter.getInstance().isLogin()) {
            return;
        }
        String token = CacheCenter.getInstance().getToken();
        RequestAlbumManager.getInstance().requestCheck(getContext(), token).subscribe(new Observer<BaseResponseBean>() {


            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseBean baseResponseBean) {


                // A code of 0 marks success. The data field is then a numeric string: 0 means not
                // checked in and any other number means checked in, and the result goes into the
                // shared CacheCenter flag.
                if (Integer.parseInt(baseResponseBean.getCode()) == 0) {

                    int checkinStatus = Integer.parseInt((String) baseResponseBean.getData());
                    if (checkinStatus == 0) {
                        CacheCenter.getInstance().checkinStatus = false;
                    } else {
                        CacheCenter.getInstance().checkinStatus = true;
                    }

                    // The home page's adapter is redrawn so its rows can pick up the new flag.
                    homeFragment.homeAdapter.notifyDataSetChanged();

                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }





}
