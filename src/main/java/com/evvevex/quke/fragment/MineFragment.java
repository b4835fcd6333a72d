/*
 * Drives the signed-in user's profile screen. onCreateView binds the views and wires each button
 * to a web page, a login screen or another activity. onStart, onResume and onHiddenChanged(false)
 * first paint the user cached in CacheCenter, and the last two also fetch fresh data. setUserModel
 * fills in the stats, the avatar and the VIP state from a UserModel, and requestUserinfo feeds it
 * both the cached model and the network result, writing the latter back to the cache. ifLogin and
 * requestCheckin keep the check-in label in step with the login state and the server's answer.
 */
package com.evvevex.quke.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evvevex.base.support.BaseFragment;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.MainActivity;
import com.evvevex.quke.activity.me.BuyVipActivity;
import com.evvevex.quke.activity.me.CommonWebViewActivity;
import com.evvevex.quke.activity.me.InviteFriendActivity;
import com.evvevex.quke.activity.me.SettingActivity;
import com.evvevex.quke.activity.me.UserInfoActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.manager.request.RequestAlbumManager;
import com.evvevex.quke.manager.request.RequestUserManager;
import com.evvevex.quke.model.AppConfigModel;
import com.evvevex.quke.model.TokenModel;
import com.evvevex.quke.model.UserModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registered as the TitleView listener in onCreateView, so taps on the title bar's left and right
 * icons arrive in onIvLeftClick and onIvRightClick.
 */
public class MineFragment extends BaseFragment implements TitleView.OnTitleViewClickListener {

    /**
     * Every view field below is null until onCreateView runs, so onStart, onResume and the request
     * callbacks all depend on the view having been created first.
     */
    ImageView avatarImageView;
    TextView usernameTextView;
    ImageView vipIconImageView;
    TextView vipTimeTextView;
    TextView learnTextView;
    TextView pointTextView;
    TextView learnDayTextView;
    Button buyVipBtn;
    TitleView titleView;
    TextView meInviteTips;
    TextView meVipTips;
    Button mInviteBtnView;
    Button mOpenVipBtnView;
    private LinearLayout mPrivacyBtn;
    private LinearLayout mProtocolBtn;
    TextView checkinmineView;
    ImageView checkinImageView;


    /**
     * Holds the model most recently passed to setUserModel; the shown code only writes it and
     * never reads it back.
     */
    private UserModel userModel = null;

    /**
     * Runs on every start after the view exists, so the screen shows cached data and the check-in
     * label before any network reply comes back.
     */
    @Override
    public void onStart() {
        super.onStart();
        setUserModel(CacheCenter.getInstance().getUserModel());
        ifLogin();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so layout params on the root element are not applied; the
        // fragment machinery attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_mine, null);

        titleView = rootView.findViewById(R.id.titleView);
        titleView.setOnTitleViewClickListener(this);

        avatarImageView = rootView.findViewById(R.id.avatarImageView);
        usernameTextView = rootView.findViewById(R.id.usenameTextView);
        vipIconImageView = rootView.findViewById(R.id.vipIconImageView);
        vipTimeTextView = rootView.findViewById(R.id.vipTimeTextView);
        learnTextView = rootView.findViewById(R.id.learnTextView);
        pointTextView = rootView.findViewById(R.id.pointTextView);
        learnDayTextView = rootView.findViewById(R.id.learnDayTextView);
        buyVipBtn = rootView.findViewById(R.id.buyVipBtn);
        meInviteTips = rootView.findViewById(R.id.meInviteTips);
        meVipTips = rootView.findViewById(R.id.meVipTips);
        mInviteBtnView = rootView.findViewById(R.id.inviteBtnView1);
        mOpenVipBtnView = rootView.findViewById(R.id.openVipBtnView1);
        mProtocolBtn = rootView.findViewById(R.id.protocolBtn);
        mPrivacyBtn = rootView.findViewById(R.id.privacyBtn);
        checkinmineView = rootView.findViewById(R.id.checkinmineView);
        checkinImageView = rootView.findViewById(R.id.checkinmineBtnicon);


        // Both agreement buttons do nothing when the app config has not been cached yet, because
        // the page URL comes from that config.
        mPrivacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfigModel model = CacheCenter.getInstance().getAppConfigModel();
                if (model == null) {
                    return;
                }
                String url = model.getWebPrivacyUrl();
                OpenActivityHandler.OpenCommonWebActivity(getActivity(), "隐私协议", url);
            }
        });

        mProtocolBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfigModel model = CacheCenter.getInstance().getAppConfigModel();
                if (model == null) {
                    return;
                }
                String url = model.getWebEulaUrl();
                OpenActivityHandler.OpenCommonWebActivity(getActivity(), "用户服务协议", url);
            }
        });

        // Check-in is sent on every tap; the server's reply tells whether it was new or already
        // done that day.
        checkinmineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCheckin();
            }
        });

        mInviteBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), InviteFriendActivity.class);
                startActivity(i);
            }
        });

        // Without a stored token the avatar opens the code-login screen, while the username label
        // opens the password-login screen; with a token both open the user info page.
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(CacheCenter.getInstance().getToken())) {

                    OpenActivityHandler.OpenLoginCodeActivity(getActivity(), true);
                } else {
                    Intent i = new Intent(getActivity(), UserInfoActivity.class);
                    startActivity(i);
                }
            }
        });

        usernameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("点击详情页面");
                if (StringUtils.isEmpty(CacheCenter.getInstance().getToken())) {
                    OpenActivityHandler.OpenLoginPasswordActivity(getActivity(), true);
                } else {
                    Intent i = new Intent(getActivity(), UserInfoActivity.class);
                    startActivity(i);
                }
            }
        });
        // This button and buyVipBtn below run identical handlers, both opening BuyVipActivity.
        mOpenVipBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("点击立即开通");
                Intent i = new Intent(getActivity(), BuyVipActivity.class);
                startActivity(i);
            }
        });
        buyVipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("点击立即开通");
                Intent i = new Intent(getActivity(), BuyVipActivity.class);
                startActivity(i);
            }
        });

        LinearLayout settingBtn = rootView.findViewById(R.id.meSettingBtn);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("点击了设置");
                Intent i = new Intent(getActivity(), SettingActivity.class);
                // SettingActivity reads its title from the "titleName" extra, the same key the
                // help page uses below.
                i.putExtra("titleName", "设置");
                startActivity(i);
            }
        });

        LinearLayout applyBtn = rootView.findViewById(R.id.meApplyBtn);
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("饭团申请列表");
                OpenActivityHandler.OpenFantuanApplyActivity(getActivity());
            }
        });

        LinearLayout helpBtn = rootView.findViewById(R.id.meHelpBtn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("点击了帮助");

                AppConfigModel model = CacheCenter.getInstance().getAppConfigModel();
                if (model == null) {
                    return;
                }
                String url = model.getWebHelpUrl();

                // Launches CommonWebViewActivity directly, passing the title as "titleName" and
                // the URL as "urlString", instead of going through OpenActivityHandler as the
                // agreement buttons do.
                Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                intent.putExtra("titleName", "帮助中心");
                intent.putExtra("urlString", url);
                startActivity(intent);
            }
        });

        LinearLayout feedbackBtn = rootView.findViewById(R.id.meFeedbackBtn);
        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //意见反馈
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "12345678900");
                intent.setData(data);
                startActivity(intent);
            }
        });

        return rootView;
    }

    /**
     * Paints the cached user first so the screen fills at once, then asks the server for fresh
     * data, which overwrites it when it arrives.
     */
    @Override
    public void onResume() {
        super.onResume();

        setUserModel(CacheCenter.getInstance().getUserModel());

        requestUserinfo();

        updateLeftIcon();

        // The popup window is shown only when the host is MainActivity; any other host skips it.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.showWindow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Showing or hiding a fragment does not trigger onResume, so the same refresh as in onResume
     * is repeated here when the fragment becomes visible, as happens when switching tabs.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setUserModel(CacheCenter.getInstance().getUserModel());

            requestUserinfo();

            updateLeftIcon();
        }

    }

    /**
     * Reads the user from the cache rather than the field, and returns with no change when nobody
     * is cached.
     */
    public void updateLeftIcon() {

        UserModel userModel = CacheCenter.getInstance().getUserModel();
        if (userModel == null) {
            return;
        }
        // The new-message flag is stored per user under "MessageNewKey_" plus the user's tid. "1"
        // picks new_news_icon2 and any other value picks new_news_icon. A missing entry leaves the
        // message icon unchanged.
        String key = "MessageNewKey_" + userModel.getTid();
        String value = null;
        MapBean itemBean = MapDBHelper.getInstance().getItemByKey(key);
        if (itemBean != null) {
            value = itemBean.getValue();
        }


        if (value == null) {
            return;
        }
        if ("1".equals(value)) {
            titleView.ivLeft.setImageResource(R.drawable.new_news_icon2);
        } else {
            titleView.ivLeft.setImageResource(R.drawable.new_news_icon);
        }

    }

    @Override
    public void active() {
        super.active();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onIvRightClick(View view) {
        super.onIvRightClick(view);
        // The right title icon opens the messages, as the left one does.
        onIvLeftClick(view);
    }

    /**
     * Opens the messages only when a user is cached; otherwise the tap does nothing.
     */
    @Override
    public void onIvLeftClick(View view) {
        super.onIvLeftClick(view);
        UserModel userModel = CacheCenter.getInstance().getUserModel();
        if (userModel == null) {
            return;
        }
        OpenActivityHandler.OpenMessageActivity(getActivity());
    }

    /**
     * Resets the header to its logged-out look and hides the stats and the check-in icon; the
     * check-in label itself is left to ifLogin.
     */
    private void clearnLoginStatus() {
        avatarImageView.setBackgroundResource(R.drawable.default_avatar);
        avatarImageView.setImageResource(R.drawable.default_avatar);
        usernameTextView.setText("立即登录");
        vipIconImageView.setVisibility(View.INVISIBLE);
        vipTimeTextView.setVisibility(View.INVISIBLE);
        buyVipBtn.setVisibility(View.INVISIBLE);
        learnTextView.setVisibility(View.INVISIBLE);
        pointTextView.setVisibility(View.INVISIBLE);
        learnDayTextView.setVisibility(View.INVISIBLE);
        checkinImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns early in a logged-out state when the token model is missing or its token is null or
     * empty; otherwise it shows the logged-in views and fetches the profile.
     */
    private void requestUserinfo() {
        TokenModel tokenModel = CacheCenter.getInstance().getTokenModel();
        if (tokenModel == null) {
            clearnLoginStatus();
            return;
        }
        String token = tokenModel.getToken();
        if (token == null || token.length() == 0) {
            clearnLoginStatus();
            return;
        }

        // The VIP button stays invisible even when logged in, just as setUserModel leaves it.
        vipIconImageView.setVisibility(View.VISIBLE);
        vipTimeTextView.setVisibility(View.VISIBLE);
        buyVipBtn.setVisibility(View.INVISIBLE);
        learnTextView.setVisibility(View.VISIBLE);
        pointTextView.setVisibility(View.VISIBLE);
        learnDayTextView.setVisibility(View.VISIBLE);

        // When offline, only a toast is shown; the views just made visible keep whatever
        // setUserModel last wrote from the cache.
        if (!NetWorkUtils.isNetConnect(getContext())) {
            TUtils.showShort(getContext(), getResources().getString(R.string.network_off));
            return;
        }
        // The subscription is made without choosing a scheduler here, so onNext may arrive on a
        // background thread; that is why the view updates are posted through runOnUiThread.
        RequestUserManager.getInstance().requestInfo(getContext(), token).subscribe(new Observer<BaseResponseBean<UserModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                System.out.println("onSubscribe");
            }

            @Override
            public void onNext(final BaseResponseBean<UserModel> userModelBaseResponseBean) {

                // the fragment may already be detached when the response arrives
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null body or null data leaves both the screen and the cache as they
                        // were.
                        if (userModelBaseResponseBean == null) {
                            return;
                        }
                        if (userModelBaseResponseBean.getData() == null) {
                            return;
                        }
                        UserModel userModel = userModelBaseResponseBean.getData();
                        System.out.println("tid:" + userModel.getTid() + "     name:" + userModel.getUsername());
                        // Updates the screen, then writes the fresh model to the cache so that the
                        // next onStart or onResume reads the same values.
                        setUserModel(userModel);
                        CacheCenter.getInstance().updateUserModel(userModel);
                    }
                });
            }

            // Failures are only logged; the screen keeps the cached values that were drawn before
            // the request.
            @Override
            public void onError(Throwable e) {
                System.out.println("onError");
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                System.out.println("onComplete");
            }
        });

    }

    /**
     * The tip texts are refreshed from the app config even when the model is null, so a logged-out
     * screen still shows them.
     */
    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
        AppConfigModel appConfigModel = CacheCenter.getInstance().getAppConfigModel();
        if (appConfigModel != null) {
            String meInviteTipsStr = appConfigModel.getMeInviteTips();
            String meVipTipsStr = appConfigModel.getMeVipTips();
            meInviteTips.setText(meInviteTipsStr);
            meVipTips.setText(meVipTipsStr);
        }

        if (userModel == null) {
            return;
        }

        // beginDay counts whole days since the account's createTime and stays 0 when that string
        // is empty or cannot be parsed.
        int beginDay = 0;
        String beginTime = userModel.getCreateTime();
        Date date = new Date();
        Date beginDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (!StringUtils.isEmpty(beginTime)) {
                beginDate = sdf.parse(beginTime);
                // Integer division truncates: a gap of 90,000,000 ms gives 90,000,000 / 86,400,000
                // = 1 day.
                beginDay = (int) ((date.getTime() - beginDate.getTime()) / 24 / 60 / 60 / 1000);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String pointTotalStr = "" + userModel.getPointTotal();
        String learnTimeStr = "" + userModel.getPowerTotal();
        String strLearnDay = "" + beginDay;

        pointTextView.setText(pointTotalStr);
        learnTextView.setText(learnTimeStr);
        learnDayTextView.setText(strLearnDay);

        usernameTextView.setText(userModel.getUsername());

        String avatarUrl = userModel.getAvatarUrl();

        // RoundedCorners takes a radius in pixels; at 400 the corners of any image up to 800
        // pixels wide meet, which rounds it into a circle or capsule.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(400));
        // With DiskCacheStrategy.NONE the avatar is never written to the disk cache, so a picture
        // replaced under the same URL is fetched again.
        Glide.with(getContext()).load(avatarUrl).diskCacheStrategy(DiskCacheStrategy.NONE).apply(requestOptions).into(avatarImageView);


        try {
            Date date1 = new Date();//获取当前时间戳
            // Formatting with the date-only pattern and parsing the result back drops the time of
            // day, leaving midnight in the local zone for today.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf2.format(date1);
            date1 = sdf2.parse(dateStr);
            System.out.println("获取系统时间" + date1);

            // Role ids 2 and 3 count as VIP roles; any other id gets the plain icon and an empty
            // expiry text.
            if (userModel.getFkUserRoleTid() == 3 || userModel.getFkUserRoleTid() == 2) {
                vipIconImageView.setBackgroundResource(R.drawable.vip_selected);
                String endDateStr = userModel.getVipEndTime();
                Date endDate = sdf.parse(endDateStr);
                // The end time is parsed with the full date-time pattern, then cut down to its day
                // the same way as today, so the two can be compared day by day.
                endDate = sdf2.parse(sdf2.format(endDate));

                vipTimeTextView.setText(sdf2.format(endDate) + " 到期");
                // The membership only counts as expired when its end day is strictly before today:
                // an end day equal to today gives equal times, so the selected icon and its "到期"
                // text stay.
                if (sdf2.parse(sdf2.format(endDate)).getTime() < date1.getTime()) {
                    vipIconImageView.setBackgroundResource(R.drawable.vip);
                    vipTimeTextView.setText("");
                }

            } else {
                vipIconImageView.setBackgroundResource(R.drawable.vip);
                vipTimeTextView.setText("");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (userModel.getFkUserRoleTid() == 3) {
            buyVipBtn.setVisibility(View.INVISIBLE);
        } else {
            buyVipBtn.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Hides the check-in label when logged out. When logged in, it shows "已签到" with its icon only
     * if CacheCenter.checkinStatus is true.
     */
    public void ifLogin() {
        Boolean isLogin = CacheCenter.getInstance().isLogin();
        if (!isLogin) {
            checkinmineView.setVisibility(View.INVISIBLE);
        } else {
            // Logged in, the label is shown again; when not yet checked in, its text and icon are
            // left as they are.
            checkinmineView.setVisibility(View.VISIBLE);
            Boolean status = CacheCenter.getInstance().checkinStatus;
            if (status) {
                checkinmineView.setText("已签到");
                checkinImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the cached token as it is; whether it is empty is not checked here.
     */
    public void requestCheckin() {
        String token = CacheCenter.getInstance().getToken();
        RequestAlbumManager.getInstance().requestCheckin(getContext(), token).subscribe(new Observer<BaseResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseBean baseResponseBean) {
                // The code arrives as a string and 0 means success; any other code leaves the
                // label alone and shows nothing.
                int code = Integer.parseInt(baseResponseBean.getCode());
                if (code == 0) {
                    // On success the data is a numeric string: 0 means the check-in was just
                    // recorded, and any other value means it was already done today. Both cases
                    // mark the label as checked in.
                    int checkinStatus = Integer.parseInt((String) baseResponseBean.getData());
                    System.out.println("判断是否已经签到" + checkinStatus);
                    if (checkinStatus == 0) {
                        TUtils.showShort(getContext(), "签到成功");
                    } else {
                        TUtils.showShort(getContext(), "您今日已签到，请明日再来");
                    }

                    checkinmineView.setText("已签到");
                    checkinImageView.setVisibility(View.VISIBLE);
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
