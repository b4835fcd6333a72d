/*
 * Shows the discover screen: each time the fragment resumes or becomes visible it requests the
 * home data, stores it in mFoundHomeBo and rebuilds four containers (banner, recommended groups,
 * hot articles, activity ranking) in loadData. Tapping the recommendation or article title
 * refetches just that list, writes it back into mFoundHomeBo and redraws only its container, while
 * the ranking title opens the ranking screen. Every item row goes through ClickToFantuanApplyInfo,
 * which opens the group's apply-info screen when logged in and the login screen otherwise. The
 * left title icon reflects a per-user new-message flag read through MapDBHelper.
 */
package com.evvevex.quke.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvevex.base.support.BaseFragment;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.MainActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.fragment.classroom.holder.RecommondHeadHolder;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.manager.JumpManager;
import com.evvevex.quke.manager.request.RequestFantuanManager;
import com.evvevex.quke.model.DictModel;
import com.evvevex.quke.model.HomeModel;
import com.evvevex.quke.model.HotArticleModel;
import com.evvevex.quke.model.RankModel;
import com.evvevex.quke.model.RecommendModel;
import com.evvevex.quke.model.UserModel;
import com.evvevex.quke.model.bo.FoundHomeBo;
import com.evvevex.quke.view.YouthBannerView;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FoundFragment extends BaseFragment implements TitleView.OnTitleViewClickListener {
    private View view;

    private TitleView mTitleView;
    private ScrollView mScrollView;
    private LinearLayout mController;

    /**
     * The four section containers are filled only by loadData and the two refresh callbacks, and
     * each of those clears the container before adding rows, so repeated loads replace content
     * instead of appending it.
     */
    private LinearLayout mBannerController;
    private LinearLayout mRecController;
    private LinearLayout mArticleController;
    private LinearLayout mRankController;

    /**
     * The last home response, shared by loadData, the banner click listener and both partial
     * refresh callbacks; it is null until a home request succeeds, and loadData then draws
     * nothing.
     */
    FoundHomeBo mFoundHomeBo;

    /**
     * Holds the same title view that initView also stores in mTitleView; updateLeftIcon changes
     * the icon through this reference.
     */
    TitleView titleView;

    public interface OnPageClickListener {
        void onPageItemClick(HomeModel.BannersBean pager, int position);
    }

    /**
     * Inflates the layout, registers this fragment for title clicks and resolves the containers
     * through initView; no data is loaded here, that first happens in onResume.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_found, null);
        titleView = (TitleView) view.findViewById(R.id.titleView);
        titleView.setOnTitleViewClickListener(this);
        initView(view);
        return view;
    }

    /**
     * Refetches the home data and refreshes the message icon on every resume, so content is
     * current after returning from another screen; the host window is shown only when the host is
     * MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        reqeustFoundHome();
        updateLeftIcon();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showWindow();
        }
    }

    /**
     * A fragment switched with hide and show does not get onResume, so becoming visible again
     * repeats the same refresh here; hiding only logs.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            System.out.println("隐藏");
        } else {
            System.out.println("显示");
            reqeustFoundHome();
            updateLeftIcon();
        }
    }


    /**
     * Sets the left title icon from a stored flag for the cached user; with no cached user nothing
     * changes.
     */
    public void updateLeftIcon() {
        UserModel userModel = CacheCenter.getInstance().getUserModel();
        if (userModel == null) {
            return;
        }
        // The flag is kept per user, e.g. tid 42 gives the key MessageNewKey_42.
        String key = "MessageNewKey_" + userModel.getTid();
        //获取对应的消息通知是否有新消息
        MapBean mapBean = MapDBHelper.getInstance().getItemByKey(key);
        String isNewMessage = null;
        if (mapBean != null) {
            isNewMessage = mapBean.getValue();
        }
        // A stored value of 1 shows new_news_icon2 and any other stored value shows new_news_icon;
        // with no row or a null value the current icon is left as it is.
        if (isNewMessage != null) {
            if ("1".equals(isNewMessage)) {
                titleView.ivLeft.setImageResource(R.drawable.new_news_icon2);
            } else {
                titleView.ivLeft.setImageResource(R.drawable.new_news_icon);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onIvRightClick(View v) {
        super.onIvRightClick(v);
    }

    /**
     * Opens the message screen only when a user is cached; otherwise the tap does nothing beyond
     * the base handling.
     */
    @Override
    public void onIvLeftClick(View v) {
        super.onIvLeftClick(v);
        if (CacheCenter.getInstance().getUserModel() == null) {
            return;
        }
        OpenActivityHandler.OpenMessageActivity(getActivity());
    }

    /**
     * Resolves the title view, the scroll view and the four section containers; these must be
     * found before any response arrives, because loadData clears and fills them.
     */
    private void initView(View view) {
        mTitleView = (TitleView) view.findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);

        mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
        mController = (LinearLayout) view.findViewById(R.id.controller);
        mBannerController = (LinearLayout) view.findViewById(R.id.bannerController);
        mRecController = (LinearLayout) view.findViewById(R.id.recController);
        mArticleController = (LinearLayout) view.findViewById(R.id.articleController);
        mRankController = (LinearLayout) view.findViewById(R.id.rankController);
    }

    OnBannerListener onBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            // position indexes getBanners in the same order loadData used to build the URL list,
            // so the tapped image maps to its own entry.
            DictModel banner = mFoundHomeBo.getBanners().get(position);
            // Follows the banner's link, as the home banner does.
            JumpManager.jumpByData(getActivity(), banner.extendData, null);
        }
    };

    /**
     * Passed to the banner view; all three callbacks are empty, so page changes trigger nothing
     * here.
     */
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


    /**
     * Redraws every section from mFoundHomeBo, starting by emptying all four containers.
     */
    private void loadData() {
        mBannerController.removeAllViews();
        mRecController.removeAllViews();
        mArticleController.removeAllViews();
        mRankController.removeAllViews();

        // With no data the containers stay empty; otherwise each section is drawn only when its
        // list is non-null, and an empty non-null list still gets its title row.
        if (mFoundHomeBo == null) {
            return;
        }
        //添加头部banner
        if (mFoundHomeBo.getBanners() != null) {
            //首页banner
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < mFoundHomeBo.getBanners().size(); i++) {
                // Each banner entry's value field goes into the banner's URL list in the same
                // order.
                urls.add(mFoundHomeBo.getBanners().get(i).value);
            }

            // A new banner view is built on each load and replaces the one removed at the top.
            YouthBannerView youthBannerView = new YouthBannerView(getContext(), 374, 121);
            youthBannerView.setData(urls, onPageChangeListener, onBannerListener);
            mBannerController.addView(youthBannerView);
        }
        //您可能感兴趣
        if (mFoundHomeBo.getRecommendList() != null) {
            //标题
            View titleRow = LayoutInflater.from(getContext()).inflate(R.layout.view_found_title, null);
            TextView titleTextView = (TextView) titleRow.findViewById(R.id.mainTextView);
            titleTextView.setText("您可能感兴趣");
            // Tapping this title refetches only the recommendation list through requestRecommend.
            titleRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("点击感兴趣");
                    requestRecommend();
                }
            });
            mRecController.addView(titleRow);

            // One row per recommended group in list order; a member count of 120 is shown as
            // 成员120+.
            for (int i = 0; i < mFoundHomeBo.getRecommendList().size(); i++) {
                RecommendModel model = mFoundHomeBo.getRecommendList().get(i);
                //填充数据
                View itemRow = LayoutInflater.from(getContext()).inflate(R.layout.view_found_fantuan, null);
                ImageView headImageView = itemRow.findViewById(R.id.headImageView);
                TextView nameTextView = (TextView) itemRow.findViewById(R.id.nameTextView);
                TextView memberTextView = (TextView) itemRow.findViewById(R.id.memberTextView);
                TextView infoTextView = (TextView) itemRow.findViewById(R.id.infoTextView);
                Glide.with(getContext()).load(model.getImageUrl()).into(headImageView);
                nameTextView.setText(model.getTitle());
                memberTextView.setText("成员" + model.getMemberCount() + "+");
                infoTextView.setText(model.getIntro());
                mRecController.addView(itemRow);
                itemRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // model is a fresh variable in each iteration, so each row's listener
                        // opens its own group's apply-info screen.
                        ClickToFantuanApplyInfo("" + model.getFkFantuanTid());
                    }
                });
            }
        }
        //精华文章
        if (mFoundHomeBo.getHotList() != null) {
            //标题
            View titleRow = LayoutInflater.from(getContext()).inflate(R.layout.view_found_title, null);
            TextView titleTextView = (TextView) titleRow.findViewById(R.id.mainTextView);
            titleTextView.setText("精华文章");
            // Tapping this title reloads only the article section through requestHotArticle.
            titleRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("点击文章");
                    requestHotArticle();
                }
            });
            mArticleController.addView(titleRow);
            // Each article row shows the content, author name and group title, and a tap opens the
            // row's group, not the article itself.
            for (int i = 0; i < mFoundHomeBo.getHotList().size(); i++) {
                HotArticleModel model = mFoundHomeBo.getHotList().get(i);
                //填充数据
                View itemRow = LayoutInflater.from(getContext()).inflate(R.layout.view_found_article, null);
                TextView contextTextView = (TextView) itemRow.findViewById(R.id.contextTextView);
                TextView nameTextView = (TextView) itemRow.findViewById(R.id.nameTextView);
                TextView mainTextView = (TextView) itemRow.findViewById(R.id.mainTextView);
                contextTextView.setText(model.getFkArticleContent());
                nameTextView.setText(model.getFkUserName());
                mainTextView.setText(model.getFkFantuanTitle());
                mArticleController.addView(itemRow);

                itemRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickToFantuanApplyInfo("" + model.getFkFantuanTid());
                    }
                });
            }
        }
        //饭团活跃排名
        if (mFoundHomeBo.getRankList() != null) {
            //标题
            View titleRow = LayoutInflater.from(getContext()).inflate(R.layout.view_found_title, null);
            TextView titleTextView = (TextView) titleRow.findViewById(R.id.mainTextView);
            // Only the ranking title sets the titleBtn text; the other two title rows leave it
            // untouched.
            TextView titleBtn = (TextView) titleRow.findViewById(R.id.titleBtn);
            titleBtn.setText("全部排名");
            titleTextView.setText("饭团活跃排名");
            // This title opens the full ranking screen instead of refetching the list.
            titleRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("点击排名");
                    requestRank();
                }
            });
            mRankController.addView(titleRow);

            for (int i = 0; i < mFoundHomeBo.getRankList().size(); i++) {
                RankModel model = mFoundHomeBo.getRankList().get(i);
                //填充数据
                View itemRow = LayoutInflater.from(getContext()).inflate(R.layout.view_found_rank, null);
                TextView rankTextView = (TextView) itemRow.findViewById(R.id.rankTextView);
                ImageView headImageView = itemRow.findViewById(R.id.headImageView);
                TextView ftTitleTextView = (TextView) itemRow.findViewById(R.id.ftTitleTextView);
                TextView infoTextView = (TextView) itemRow.findViewById(R.id.infoTextView);
                // The shown rank is the 1-based list position, so the server's order decides
                // ranking: index 0 shows 1, index 2 shows 3.
                rankTextView.setText((i + 1) + "");
                Glide.with(getContext()).load(model.getImageUrl()).into(headImageView);
                ftTitleTextView.setText(model.getFkFantuanTitle());
                infoTextView.setText(model.getFkFantuanIntro());
                mRankController.addView(itemRow);

                itemRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickToFantuanApplyInfo("" + model.getFkFantuanTid());
                    }
                });
            }
        }
    }

    /***
     * 判断是否跳转饭团申请信息界面
     *
     * @param fantuanTid
     */
    private void ClickToFantuanApplyInfo(String fantuanTid) {
        // Every item row in all three lists ends here; users who are not logged in go to the
        // password login screen, called with true, instead of the group screen.
        if (CacheCenter.getInstance().isLogin()) {
            OpenActivityHandler.OpenFantuanApplyInfoActivity(getActivity(), fantuanTid);
        } else {
            //跳转登录界面
            OpenActivityHandler.OpenLoginPasswordActivity(getActivity(), true);
        }
    }


    /***
     * 获取发现界面所有信息
     */
    private void reqeustFoundHome() {
        String token = CacheCenter.getInstance().getToken();
        // When offline, a short toast is shown and no request is made, so whatever is already
        // drawn stays on screen.
        if (!NetWorkUtils.isNetConnect(getContext())) {
            TUtils.showShort(getContext(), getResources().getString(R.string.network_off));
            return;
        }
        //初始化动态数据
        RequestFantuanManager.getInstance().requestHome(getContext(), token, "3", "1").subscribe(new Observer<BaseResponseBean<FoundHomeBo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseBean<FoundHomeBo> base) {
                // the fragment may already be detached when the response arrives
                if (getActivity() == null) {
                    return;
                }
                // Replaces the previous data wholesale, including lists refreshed by the title
                // taps, then redraws every section; a null data field leaves all containers empty
                // because loadData returns after clearing them.
                mFoundHomeBo = base.getData();
                //刷新列表
                loadData();
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and the screen keeps its previous content.
                LUtils.e(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /***
     * 获取饭团排行榜
     */
    private void requestRank() {
        // Makes no network request; it only opens the ranking activity.
        System.out.println("点击排名列表");
        OpenActivityHandler.OpenRankActivity(getActivity());
    }

    /***
     * 获取更多的热门文章
     */
    private void requestHotArticle() {
        String token = CacheCenter.getInstance().getToken();
        // Same offline guard as the home request: a toast and no request.
        if (!NetWorkUtils.isNetConnect(getContext())) {
            TUtils.showShort(getContext(), getResources().getString(R.string.network_off));
            return;
        }
        //初始化动态数据
        RequestFantuanManager.getInstance().requestHotArticle(getContext(), token, "3", "1").subscribe(new Observer<BaseResponseArrayBean<HotArticleModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseArrayBean<HotArticleModel> base) {
                // A response that arrives after the fragment has left its activity is dropped.
                if (getActivity() == null) {
                    return;
                }
                ArrayList<HotArticleModel> hotList = base.getData();
                // Stored in mFoundHomeBo so a later loadData keeps the refreshed list; no data is
                // an empty list. Only the article container is rebuilt here.
                mFoundHomeBo.setHotList(hotList != null ? hotList : new ArrayList<HotArticleModel>());
                // Clearing only this container leaves the banner, recommendation and ranking
                // sections as they are.
                mArticleController.removeAllViews();

                //标题
                View titleRow = LayoutInflater.from(getContext()).inflate(R.layout.view_found_title, null);
                TextView titleTextView = (TextView) titleRow.findViewById(R.id.mainTextView);
                titleTextView.setText("精华文章");
                // The rebuilt title gets the same listener, so each further tap refetches the list
                // again.
                titleRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("点击文章");
                        requestHotArticle();
                    }
                });
                mArticleController.addView(titleRow);
                // Rows are rebuilt from the stored list with the same layout and click handling as
                // in loadData.
                for (int i = 0; i < mFoundHomeBo.getHotList().size(); i++) {
                    HotArticleModel model = mFoundHomeBo.getHotList().get(i);
                    //填充数据
                    View itemRow = LayoutInflater.from(getContext()).inflate(R.layout.view_found_article, null);
                    TextView contextTextView = (TextView) itemRow.findViewById(R.id.contextTextView);
                    TextView nameTextView = (TextView) itemRow.findViewById(R.id.nameTextView);
                    TextView mainTextView = (TextView) itemRow.findViewById(R.id.mainTextView);
                    contextTextView.setText(model.getFkArticleContent());
                    nameTextView.setText(model.getFkUserName());
                    mainTextView.setText(model.getFkFantuanTitle());
                    mArticleController.addView(itemRow);

                    itemRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickToFantuanApplyInfo("" + model.getFkFantuanTid());
                        }
                    });
                }
            }

            // Failures are ignored: the old article rows stay and, unlike the home request,
            // nothing is logged.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /***
     * 获取更多的您可能感兴趣
     */
    private void requestRecommend() {
        String token = CacheCenter.getInstance().getToken();
        // Same offline guard as the other requests.
        if (!NetWorkUtils.isNetConnect(getContext())) {
            TUtils.showShort(getContext(), getResources().getString(R.string.network_off));
            return;
        }
        //初始化动态数据
        RequestFantuanManager.getInstance().requestRecommend(getContext(), token, "3", "1").subscribe(new Observer<BaseResponseArrayBean<RecommendModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseArrayBean<RecommendModel> base) {
                // A late response for a detached fragment is dropped.
                if (getActivity() == null) {
                    return;
                }
                ArrayList<RecommendModel> recommendList = base.getData();
                // Kept in mFoundHomeBo so the next loadData redraws this list; no data is an empty
                // list. Only the recommendation container is cleared.
                mFoundHomeBo.setRecommendList(recommendList != null ? recommendList : new ArrayList<RecommendModel>());
                // Only the recommendation container is emptied; the other three sections keep
                // their rows.
                mRecController.removeAllViews();

                //标题
                View titleRow = LayoutInflater.from(getContext()).inflate(R.layout.view_found_title, null);
                TextView titleTextView = (TextView) titleRow.findViewById(R.id.mainTextView);
                titleTextView.setText("您可能感兴趣");
                // The rebuilt title keeps refetching recommendations on each tap.
                titleRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("点击感兴趣");
                        requestRecommend();
                    }
                });
                mRecController.addView(titleRow);

                // Rows are rebuilt exactly as in loadData, including the member-count text and the
                // group click.
                for (int i = 0; i < mFoundHomeBo.getRecommendList().size(); i++) {
                    RecommendModel model = mFoundHomeBo.getRecommendList().get(i);
                    //填充数据
                    View itemRow = LayoutInflater.from(getContext()).inflate(R.layout.view_found_fantuan, null);
                    ImageView headImageView = itemRow.findViewById(R.id.headImageView);
                    TextView nameTextView = (TextView) itemRow.findViewById(R.id.nameTextView);
                    TextView memberTextView = (TextView) itemRow.findViewById(R.id.memberTextView);
                    TextView infoTextView = (TextView) itemRow.findViewById(R.id.infoTextView);
                    Glide.with(getContext()).load(model.getImageUrl()).into(headImageView);
                    nameTextView.setText(model.getTitle());
                    memberTextView.setText("成员" + model.getMemberCount() + "+");
                    infoTextView.setText(model.getIntro());
                    mRecController.addView(itemRow);

                    itemRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickToFantuanApplyInfo("" + model.getFkFantuanTid());
                        }
                    });
                }
            }

            // Failures are ignored, so the previous recommendation rows stay visible.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void setOnPageClickListener(RecommondHeadHolder.OnPageClickListener onPageClickListener) {

    }
}
