/*
 * Builds the home page top section: a rounded banner sized from the screen width, plus shortcut
 * buttons for inviting friends, buying membership, checking in, learning records and the full
 * course list. A bind feeds the banner the value of each DictModel and keeps the list, so a banner
 * click can pass the matching model and position to an OnPageClickListener. Check-in goes through
 * RequestAlbumManager and records success in CacheCenter's checkinStatus, which later binds read
 * to choose the check-in icon.
 */
package com.evvevex.quke.fragment.classroom.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvevex.base.utils.DensityUtil;
import com.evvevex.base.utils.TUtils;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.manager.request.RequestAlbumManager;
import com.evvevex.quke.model.DictModel;
import com.evvevex.quke.view.MainBannerView;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HomeTopHolder extends ViewHolder<DictModel> implements View.OnClickListener {

    LinearLayout inviteBtn;
    LinearLayout openvipBtn;
    LinearLayout checkinBtn;
    LinearLayout allclassBtn;
    RelativeLayout rlBanner;
    LinearLayout learningrecordBtn;
    MainBannerView bannerView;
    ImageView checkinImageView;
    OnPageClickListener onPageClickListener;
     List<DictModel> mList;

    /**
     * Needs API 21 for clipping the banner to its outline, and reads the width argument as dp.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomeTopHolder(Context context, View view,int width) {
        super(context, view);
        inviteBtn = view.findViewById(R.id.inviteBtn);
         openvipBtn = view.findViewById(R.id.openvipBtn);
         checkinBtn = view.findViewById(R.id.checkinBtn);
         allclassBtn = view.findViewById(R.id.allclassBtn);
         checkinImageView =view.findViewById(R.id.checkinImageView);
         learningrecordBtn = view.findViewById(R.id.learningrecordBtn);
        rlBanner = view.findViewById(R.id.rlBanner);
        // Clips the banner container to a rectangle with a 40 px corner radius, computed from the
        // view's current size each time the outline is requested.
        rlBanner.setOutlineProvider(new ViewOutlineProvider() {
                                        @Override
                                        public void getOutline(View view, Outline outline) {
                                            outline.setRoundRect(0,0,view.getWidth(),view.getHeight(),40);
                                        }
                                    });
                rlBanner.setClipToOutline(true);

        // Keeps a 320:120 aspect ratio in dp using integer division. For example, width 360 gives
        // 360 × 120 / 320 = 135 dp of height, and both sizes are then converted to pixels.
        int bannerHeight = 120 * width /320;
        int bannerH= DensityUtil.dp2px(mContext,bannerHeight);
        int w= DensityUtil.dp2px(mContext,width);
            bannerView = new MainBannerView(mContext,w,bannerH);
        rlBanner.addView(bannerView);
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenActivityHandler.OpenInviteFriendActivity((Activity)mContext);
            }
        });
        openvipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenActivityHandler.OpenBuyVipActivity((Activity)mContext);

            }
        });
        // The result of requestCheckin updates the icon and the cached check-in flag.
        checkinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCheckin();


            }
        });
        learningrecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Learning records need a logged-in account; otherwise a short toast asks the user
                // to log in.
                if (!CacheCenter.getInstance().isLogin()) {
                    TUtils.showShort(mContext,"账号还未登录，请先登录");
                     } else
                     {
                         OpenActivityHandler.OpenLearRecordActivity((Activity) mContext);
                    }
            }
        });
        allclassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes an empty id string, where the album header passes a tid.
                OpenActivityHandler.OpenCourseListActivity((Activity)mContext,"");
            }
        });
    }
    public void setOnPageClickListener(OnPageClickListener listener){
        this.onPageClickListener = listener;
    }
    /**
     * Looks up the tapped model in mList, which the latest bind set. Banner positions match mList
     * indices because the banner strings are built from mList in order.
     */
    OnBannerListener onBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            if (onPageClickListener!=null){
                onPageClickListener.onPageItemClick(mList.get(position),position);
            }
        }
    };
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset , int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    @Override
    public void onBindViewHolder(List<DictModel> data, int position) {

        // The icon comes from the cached check-in flag, so a check-in made earlier in the session
        // shows as done after a rebind.
        if(CacheCenter.getInstance().checkinStatus)
        {
            checkinImageView.setBackgroundResource(R.drawable.checkin_40_4);
        }
        else
            checkinImageView.setBackgroundResource(R.drawable.uncheckin_40_40);
        mList = data;
        List<String> dataList = new ArrayList<>();
        // A null or empty list still reaches setData, as an empty string list.
        if (mList !=null && mList.size() > 0) {
            for (int i = 0; i<mList.size();i++){
                dataList.add(mList.get(i).value);
            }
        }

        bannerView.setData(dataList,onPageChangeListener,onBannerListener );
    }
    public void requestCheckin()
    {
        String token = CacheCenter.getInstance().getToken();
        RequestAlbumManager.getInstance().requestCheckin(mContext,token).subscribe(new Observer<BaseResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseBean baseResponseBean) {
                // Both code and data are strings parsed as integers, and only code 0 counts as
                // success. Data 0 means a fresh check-in and any other value means already checked
                // in today. In both cases the icon switches and the cached flag becomes true.
                if ((Integer.parseInt(baseResponseBean.getCode()))==0)
                {
                        if (Integer.parseInt((String)baseResponseBean.getData())==0)
                     {
                           TUtils.showShort(mContext,"签到成功");
                       }else
                      {
                           TUtils.showShort(mContext,"您今日已签到，请明日再来");

                       }


                                 checkinImageView.setBackgroundResource(R.drawable.checkin_40_4);
                                CacheCenter.getInstance().checkinStatus = true;
                             }

                          }
            // On error nothing changes: the icon and cached flag keep their values and no message
            // is shown.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
                   });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Callback for banner taps, given the DictModel at the tapped position and that position.
     */
    public interface OnPageClickListener{
        void onPageItemClick(DictModel model,int position);
    }
}
