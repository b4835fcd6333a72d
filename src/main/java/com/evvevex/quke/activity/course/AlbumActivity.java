/*
 * Shows one album's chapters in a two-page ViewPager (act list and HTML intro) above a video
 * player, and plays whichever act the user picks. getAlbumInfo flattens every catalog and its acts
 * into mList for AlbumActAdapter, whose taps come back through addClick. addClick checks login and
 * VIP dates for paid acts, then decodes the media URL, builds a fresh VideoPlayer and surface, and
 * reports play and learning records. Player states, a one-second progress Timer and a
 * counter-guarded hide Timer drive the controls. Touch gestures and three seek bars share
 * currentPosition, trackingProgress and mTrackingProgressPosition to preview and commit seeks.
 */
package com.evvevex.quke.activity.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevex.base.support.BaseActivity;
import com.evvevex.base.utils.DensityUtil;
import com.evvevex.base.utils.Des3Utils;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.SystemUtil;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.course.adapter.AlbumActAdapter;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.fragment.classroom.holder.HomeAudioHolder;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.manager.request.RequestAlbumManager;
import com.evvevex.quke.media.MediaPlayerUtil;
import com.evvevex.quke.media.MediaPlayerWrapper;
import com.evvevex.quke.media.VideoPlayer;
import com.evvevex.quke.model.ActModel;
import com.evvevex.quke.model.CatalogModel;
import com.evvevex.quke.model.bo.ActVo;
import com.evvevex.quke.model.bo.AlbumActBo;
import com.evvevex.quke.utils.ParamsUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  章节列表页面
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener,AlbumActAdapter.ActListener{

    /**
     * Act list; it lives inside the mActView page, so it can only be looked up after initViewPage
     * has inflated that page.
     */
    private RecyclerView mCanContentView;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Web view on the intro page that receives the album's intro HTML in getAlbumInfo.
     */
    WebView mWebiew;

    private SurfaceView mSurfaceView;
    /**
     * Null until the first act is chosen; each addClick releases the old instance and initPlayer
     * replaces it, so most handlers check for null first.
     */
    private VideoPlayer player;

    /**
     * Page 0 of the ViewPager, inflated in initViewPage; it holds the act list.
     */
    View mActView;

    private TitleView mTitleView;
    /**
     * Page 1 of the ViewPager, inflated in initViewPage; it holds the intro web view.
     */
    View mIntroView;
    private TextView mTextView41;
    private TextView mTextView51;

    /**
     * Name of the first act of a catalog, overwritten for each catalog while the album response is
     * flattened.
     */
    private String videoTitle;

    /**
     * -1 means no finger is on a seek bar; any value of 0 or more is the dragged position in
     * milliseconds, and updateDisplay leaves the bars alone while it is set.
     */
    private int trackingProgress = -1;

    /**
     * Position in milliseconds to start from when play is pressed on a stopped player; set when a
     * seek bar is released before playback begins, and reset to 0 after each play or replay.
     */
    private int startPlayPosition;
    private ConstraintLayout mWrapBgView;
    private FrameLayout mFlMediaPlayer;
    View mOverlayWindowed;
    View mOverlayFullscreen;
    private TextView mTvProgress;
    private TextView mTvDuration;
    private TextView mTxtPlayer;
    SeekBar mSeekBarWindowed;
    /**
     * Signed millisecond distance between the gesture's target and currentPosition;
     * dismissProgressDialog applies it through seekRelatively when the finger lifts.
     */
    private int mTrackingProgressPosition;
    /**
     * Overlay that previews the seek target, total time and direction during a drag.
     */
    private RelativeLayout mProgressDialog;
    /**
     * True between ACTION_DOWN and ACTION_UP on the player area.
     */
    protected boolean mTouchingProgressBar = false;
    SeekBar mSeekBarFullscreen;
    private ImageView mImgPlayerRew;
    private ImageView mImgPlayerFf;

    /**
     * Touch origin of the current gesture in view pixels; ACTION_MOVE measures deltas against it.
     */
    protected float mDownX;
    protected int mSeekEndOffset;
    protected float mDownY;
    protected float mMoveY;

    /**
     * Becomes true once a horizontal drag of the current touch has been accepted as a seek
     * gesture; it stays true until the next ACTION_DOWN.
     */
    protected boolean mChangePosition = false;
    protected boolean mShowVKey = false;

    protected boolean mFirstTouch = false;

    private RelativeLayout mVideoPlayerLayout;
    private RelativeLayout mRootMedia;
    private TextView mTvProgressWindowed;
    private TextView mTvDurationWindowed;
    /**
     * Display-only progress bar; its touch listener swallows every event, so only updateDisplay
     * moves it.
     */
    private SeekBar mSeekBarWindowedMinimized;
    private TextView mTvProgressFullscreen;
    private TextView mTvDurationFullscreen;
    private ImageView mIvLoading;

    private ImageView mBtnPlay;
    private ImageView mBtnFullscreen;
    private ImageView mBtnPlayerRew15Windowed;
    private ImageView mBtnPlayerFf15Windowed;
    private ImageView mBtnPlayerRew15Fullscreen;
    private ImageView mBtnPlayerFf15Fullscreen;
    /**
     * Last known playback position in milliseconds. The progress handler refreshes it,
     * seekRelatively moves it, and it is the base for gesture and seek bar deltas.
     */
    public int currentPosition;

    /**
     * Replaced on every startProgressMonitor call because a cancelled Timer cannot schedule again;
     * it is null after stopProgressMonitor.
     */
    private Timer progressMonitorTimer = new Timer();
    /**
     * One Timer serves every hide task; stale tasks are neutralised by mediaControlsState instead
     * of being cancelled.
     */
    private Timer mediaControlTimer = new Timer();
    /**
     * Tracks whether the control layer was last shown or hidden, so a plain tap on the player
     * toggles it.
     */
    private boolean isShowMediaControl;
    /**
     * Period of the progress Timer in milliseconds.
     */
    private static final int PROGRESS_UPDATE_INTERVAL = 1000;
    /**
     * Message codes for PlayerMessageHandler; only the progress code is handled.
     */
    private static final int HANDLER_TYPE_PROGRESS = 0;
    private static final int HANDLER_TYPE_CONTROL = 1;
    /**
     * Milliseconds the controls stay visible before a hide task runs.
     */
    private static final int MEDIA_CONTROL_DISPLAY_DURATION_DURING_PLAYING = 3000;
    private AlbumActAdapter mAdapter;
    private Button mInfoBtn; // 简介
    private Button mActBtn;
    /**
     * Indicator image under the tabs; TranslateAnimation slides it between the act and intro tab
     * positions.
     */
    private ImageView mImageView18;     //选项卡位图
    private ImageView mImageView22;
    private LinearLayout mSwitchLayout;
    private ViewPager mViewPage;
    private ArrayList<View> pageviewList;

    /**
     * Stored display mode; SeekBarChangeListener compares against it to decide which of the two
     * seek bars may react.
     */
    private boolean isFullScreen;
    /**
     * Album id from the launching intent; -1 when the extra is absent, and it is passed to the
     * requests unchanged.
     */
    private long mAlbumId;

    /**
     * Flattened rows: each catalog row (only a CatalogModel) followed by its act rows (with an
     * ActModel); getFirstActIndex and getLastActIndex skip the rows without an ActModel.
     */
    private List<ActVo> mList;

    /**
     * Pixel x of the indicator under the intro tab, computed from screen width in initViewPage.
     */
    private int introTabX;
    /**
     * A quarter of the screen width; the indicator's act-tab position is derived from it.
     */
    private int offset = 0;  //动画图片偏移量
    private int currIndex = 0; // 记录当前页

    /**
     * Selected act's tid plus a fixed constant; it becomes the first query parameter of the share
     * link.
     */
    private Long actId;

    private TextView mTxtName;
    private TextView mCountTextView;
    private TextView mDifTextView;
    private LinearLayout mTitleLinerLayout;
    private ImageView mImgShare;

    private int bmpW;
    private TextView mNameTextView;
    private ImageView mIvBack;

    private RelativeLayout layoutOnly;

    /**
     * Lets a scroll hide or show the title bar only once per scroll gesture; each scroll state
     * change sets it again.
     */
    private boolean canHide = true;

    /**
     * Pixels a finger must move on either axis before a touch on the player counts as a drag.
     */
    public static final int THRESHOLE = 40;
    /**
     * Two ACTION_DOWNs no more than 500 ms apart are treated as a play or pause tap.
     */
    private static final int MIN_LONG_INTERVAL_TIME = 500;// 两次点击的间隔

    /**
     * Mirrors whether hideView last hid mTitleLinerLayout, so repeated calls with the same value
     * do nothing.
     */
    private boolean isHide;

    /**
     * Running sum of vertical scroll deltas.
     */
    private int totalDy;

    /**
     * Null until an act is played; resetVideoSize and entering fullscreen return early while it is
     * null.
     */
    private ActVo mCurrentActVo;

    /**
     * Playable URL decoded with Des3Utils from the act's mediaUrl in addClick.
     */
    private String mMediaUrl;
    /**
     * Share description and custom share text.
     */
    private String remark;
    /**
     * Cover image URL, used as the share image and downloaded as the player background; clickShare
     * returns early while it is null.
     */
    private String coverImg;
    /**
     * Poster background URL; when it is non-empty, the share board gets an extra poster button.
     */
    private String post;
    private String postQr;
    /**
     * Paid flag of the last tapped act; a value of 2 sends addClick through the login and VIP
     * checks.
     */
    private int isFree;
    private int isfree;
    private int userId;
    private String b64UId;
    private String b64ActId;

    /**
     * Down time of the last touch that did not count as a double tap.
     */
    private long mLastDownTime;

    /**
     * mList is created before getAlbumInfo and handed to the adapter in initView, so the request
     * callback and the adapter share one list instance.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Without the extra the id is -1 and the album request still runs with it.
        mAlbumId = getIntent().getLongExtra("INTENT_EXTRA_1", -1);
        mList = new ArrayList<>();
        getAlbumInfo();// 获得课程信息
        initView();

    }

    /**
     * Stops the progress Timer and releases the player before the activity goes away, so no tick
     * reads a released player.
     */
    @Override
    protected void onDestroy() {
        stopMedia();
        super.onDestroy();
    }


    /**
     * Re-applies window flags, orientation and player size for the stored mode; on first resume
     * isFullScreen is false, so this sets portrait and the 16:9 windowed size.
     */
    public void onResume() {
        super.onResume();
        toggleFullScreen(isFullScreen);
    }

    /**
     * Looks up views and wires listeners after setContentView. initViewPage must run before the
     * act list and web view are read, because those live in the inflated pages.
     */
    private void initView(){
        mWrapBgView = findViewById(R.id.wrapBgView);
        mRootMedia = findViewById(R.id.rootMedia);
        mVideoPlayerLayout = findViewById(R.id.videoPlayerLayout);
        mFlMediaPlayer = findViewById(R.id.mediaPlayer);

        mSeekBarWindowed = findViewById(R.id.seekBarWindowed);
        mSeekBarFullscreen = findViewById(R.id.seekBarFullscreen);
        mOverlayWindowed = findViewById(R.id.overlayWindowed);
        mOverlayFullscreen = findViewById(R.id.overlayFullscreen);

        mTitleView = findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);

        mNameTextView = (TextView)findViewById(R.id.nameTextView);
        mTextView41 = (TextView)findViewById(R.id.textView41);
        mCountTextView = (TextView)findViewById(R.id.countTextView);
        mTextView51 = (TextView)findViewById(R.id.textView51);
        mDifTextView = (TextView)findViewById(R.id.difTextView);
        mTitleLinerLayout = (LinearLayout)findViewById(R.id.titleLinerLayout);

        mActBtn = (Button)findViewById(R.id.actBtn);
        mActBtn.setOnClickListener(this);
        mImageView18 = (ImageView)findViewById(R.id.imageView18);

        mInfoBtn = (Button)findViewById(R.id.infoBtn);
        mInfoBtn.setOnClickListener(this);

        mSwitchLayout = (LinearLayout)findViewById(R.id.switchLayout);
        mViewPage = (ViewPager)findViewById(R.id.viewPage);

        mBtnPlay = findViewById(R.id.btn_play);
        mBtnPlay.setOnClickListener(this);
        mBtnPlayerRew15Windowed = findViewById(R.id.btn_player_rew15_windowed);
        mBtnPlayerRew15Windowed.setOnClickListener(this);
        mBtnPlayerFf15Windowed = findViewById(R.id.btn_player_ff15_windowed);
        mBtnPlayerFf15Windowed.setOnClickListener(this);

        mBtnFullscreen = findViewById(R.id.btn_fullscreen);
        mBtnFullscreen.setOnClickListener(this);

        mSeekBarWindowed = findViewById(R.id.seekBarWindowed);
        mSeekBarWindowed.setOnClickListener(this);

        mTvProgressWindowed = findViewById(R.id.tv_progress_windowed);
        mTvDurationWindowed = findViewById(R.id.tv_duration_windowed);

        mIvBack = (ImageView)findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mImgShare = (ImageView)findViewById(R.id.img_share);
        mTxtName = (TextView)findViewById(R.id.txt_name);

        mBtnPlayerRew15Fullscreen = findViewById(R.id.btn_player_rew15_fullscreen);
        mBtnPlayerRew15Fullscreen.setOnClickListener(this);
        mBtnPlayerFf15Fullscreen = findViewById(R.id.btn_player_ff15_fullscreen);
        mBtnPlayerFf15Fullscreen.setOnClickListener(this);

        mTvProgressFullscreen = findViewById(R.id.tv_progress_fullscreen);
        mTvDurationFullscreen = findViewById(R.id.tv_duration_fullscreen);

        mIvLoading = findViewById(R.id.iv_loading);

        // 用于阻止进度条在播放器控制条未显示时被拖动
        mSeekBarWindowedMinimized = findViewById(R.id.seekBarWindowedMinimized);
        // Returning true consumes every touch, so this bar cannot be dragged.
        mSeekBarWindowedMinimized.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mTvProgress = findViewById(R.id.tv_progress);
        mTvDuration = findViewById(R.id.tv_duration);
        mImgPlayerRew = findViewById(R.id.img_player_rew);
        mTxtPlayer = findViewById(R.id.txt_player);
        mImgPlayerFf = findViewById(R.id.img_player_ff);
        mProgressDialog = findViewById(R.id.progress_dialog);

        // 初始化PageView
        initViewPage();

        // mActView and mIntroView exist only after initViewPage, so these lookups must follow it.
        mCanContentView = (RecyclerView)mActView.findViewById(R.id.can_content_view);

        mWebiew = mIntroView.findViewById(R.id.webview);

        mLayoutManager = new LinearLayoutManager(this);
        mCanContentView.setLayoutManager(mLayoutManager);

        // The adapter receives the same mList instance, so rows added later by getAlbumInfo appear
        // after notifyDataSetChanged.
        mAdapter = new AlbumActAdapter(this);
        mAdapter.setmList(mList);
        mCanContentView.setAdapter(mAdapter);
        // Starts a background download of whatever coverImg holds at this point.
        new DownloadImageTask().execute(coverImg);

        // Routes row taps from the adapter back to addClick.
        mAdapter.mListener = this;

        // Hides the title bar on a downward swipe and shows it on an upward swipe or when the list
        // is back at the top.
        mCanContentView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change allows one more hide or show, so a single fling toggles
                // the title bar at most once.
                canHide = true;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // When row 0 is fully visible the list is at the top, and the title bar is
                    // shown again whatever the last swipe did.
                    int position = ((LinearLayoutManager)layoutManager).findFirstCompletelyVisibleItemPosition();
                    if (position == 0) {
                        hideView(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy = totalDy + dy;
                System.out.println("x==" + dx + "     ----y==" + dy  + "     ---totalDy==" + totalDy);
                if (!canHide)
                    return;
                // A delta must exceed 5 px. For example, dy = 8 hides the bar and clears canHide,
                // so later onScrolled calls return until the state changes.
                if (dy > 5) {// 下滑隐藏
                    hideView(true);
                    canHide = false;
                }
                if (dy < -5) {// 上滑
                    hideView(false);
                    canHide = false;
                }

            }
        });

        // Each bar's listener is told which mode it belongs to and ignores events while the
        // activity is in the other mode.
        mSeekBarWindowed.setOnSeekBarChangeListener(new SeekBarChangeListener(false));
        mSeekBarFullscreen.setOnSeekBarChangeListener(new SeekBarChangeListener(true));

    }


    @Override
    public void onClick(View v) {
        // Handles taps on the player buttons, the tab buttons and the back arrow.
        switch(v.getId()) {
            case R.id.btn_play:
                // Stops the shared audio player if it is playing and refreshes SoundPlayerActivity
                // and HomeAudioHolder when they exist, so audio and video do not play at once.
                MediaPlayerUtil mediaPlayerUtil = MediaPlayerUtil.getInstance();
                if (mediaPlayerUtil.getmPlayer() != null && mediaPlayerUtil.isplay()) {
                    mediaPlayerUtil.stop();
                    if(SoundPlayerActivity.getInstace()!=null) {
                        SoundPlayerActivity.getInstace().updateUI();
                    }
                    if(HomeAudioHolder.getInstace()!=null) {
                        HomeAudioHolder.getInstace().initView();
                    }
                }

                // With no player yet, play means starting the first act row: its share fields are
                // copied, then addClick builds the player and starts it, so this branch returns.
                if (player == null) {
                    if (mList.size() > 0 && getFirstActIndex() > -1) {
                        ActVo actVo = mList.get(getFirstActIndex());
                        isFree = actVo.getActModel().isFree;
                        coverImg =  actVo.getActModel().coverImg;
                        post =  actVo.getActModel().post;
                        postQr =   actVo.getActModel().postQr;
                        mNameTextView.setText(actVo.getActModel().name);
                        remark =   actVo.getActModel().remark;

                        addClick(getFirstActIndex());
                    }
                    return;
                }
                // Stopped starts from startPlayPosition, completed replays from it, paused
                // resumes, and any other state (such as playing) pauses.
                int playState = player.getPlayerState();
                switch (playState) {
                    case MediaPlayerWrapper.State.STOPPED:
                    case MediaPlayerWrapper.State.COMPLETED:
                        try {
                            if (player.getPlayerState() == MediaPlayerWrapper.State.COMPLETED)
                                player.replay(startPlayPosition);
                            else
                                player.play(startPlayPosition);
                            startPlayPosition = 0;
                        } catch (Exception e) {
                            TUtils.showShort(this, "加载视频失败，请稍后再试。");
                            Log.e("Video", "Play video failed.");
                            e.printStackTrace();
                        }
                        break;
                    case MediaPlayerWrapper.State.PAUSED:
                        player.resumePlayer();
                        break;
                    default:
                        player.pausePlayer();
                        break;
                }

                break;
            case R.id.btn_player_rew15_windowed:
                // Seek buttons move by 15000 ms backward or forward in both layouts.
                seekRelatively(-15000);
                break;
            case R.id.btn_player_ff15_windowed:
                seekRelatively(15000);
                break;
            case R.id.btn_fullscreen:
                toggleFullScreen(!isFullScreen);
                break;
            case R.id.btn_player_rew15_fullscreen:
                seekRelatively(-15000);
                break;
            case R.id.btn_player_ff15_fullscreen:
                seekRelatively(15000);
                break;
            case R.id.infoBtn:
                // Shows the intro page and hides the title bar; only the flag is cleared here, the
                // player layout is not changed.
                mViewPage.setCurrentItem(1);
                mTitleLinerLayout.setVisibility(View.GONE);
                isFullScreen = false;
                break;
            case R.id.actBtn:
                mViewPage.setCurrentItem(0);
                isFullScreen = false;
                break;
            case R.id.iv_back:
                // The back arrow only leaves fullscreen; it does not finish the activity.
                toggleFullScreen(false);
                break;
            case R.id.seekBarWindowed:
                break;
        }
    }

    /**
     * Cancels the progress Timer before releasing the player, so no tick reads a released player.
     */
    private void stopMedia() {
        stopProgressMonitor();
        if (player != null)
            player.stopAndReleasePlayer();
    }

    /**
     * Returns the index of the first row with an ActModel, or -1 when there is none. For example,
     * [catalog, act, act] gives 1.
     */
    private int getFirstActIndex(){
        for(int i = 0;i<mList.size();i++){
            if(mList.get(i).getActModel() != null){
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans from the end for the last row with an ActModel; [catalog, act, catalog] gives 1, and
     * an empty list gives -1.
     */
    private int getLastActIndex(){
        for(int i = mList.size();i>0;i--){
            if(mList.get(i-1).getActModel() != null){
                return i-1;
            }
        }
        return -1;
    }

    @Override
    public void addClick(int position) {
        // Stops any audio first, as the play button does, so the new video does not overlap it.
        MediaPlayerUtil mediaPlayerUtil = MediaPlayerUtil.getInstance();
        if (mediaPlayerUtil.getmPlayer() != null && mediaPlayerUtil.isplay()){
            mediaPlayerUtil.stop();
            if(SoundPlayerActivity.getInstace()!=null) {
                SoundPlayerActivity.getInstace().updateUI();
            }
            if(HomeAudioHolder.getInstace()!=null) {
                HomeAudioHolder.getInstace().initView();
            }
        }

        // The position must be an act row; catalog rows carry no ActModel.
        isFree = mList.get(position).getActModel().isFree;
        // A value of 2 needs a logged-in user: without login a login prompt opens, and a buy
        // prompt opens for role ids 4 or 1 or for a VIP end date before today.
        if (isFree == 2) {
            if (!CacheCenter.getInstance().isLogin()) {
                goLogin();
                return;
            }

            try {
                // Formatting and then parsing with yyyy-MM-dd drops the time of day, so a VIP end
                // time later today still counts as valid.
                Date today = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = format.format(today);
                Date date = format.parse(dateStr);

                String vipTimeStr = format.format(format.parse(CacheCenter.getInstance().getUserModel().getVipEndTime()));
                Date vipEndTime = format.parse(vipTimeStr);
                if(CacheCenter.getInstance().getUserModel().getFkUserRoleTid() == 4
                        || CacheCenter.getInstance().getUserModel().getFkUserRoleTid() == 1){
                    buyVip();
                    return;
                }

                if ((vipEndTime.getTime() < date.getTime())) {
                    buyVip();
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Releases the previous player before new act data is copied, so only one VideoPlayer
        // holds a surface.
        if (position < mList.size()) {
            stopMedia();
            ActVo actVo = mList.get(position);
            mCurrentActVo = actVo;

            mNameTextView.setText(mCurrentActVo.getActModel().name);
            // The tid is offset by a fixed constant before it is stored for the share link.
            actId = mCurrentActVo.getActModel().tid + 3846;
            coverImg =  mCurrentActVo.getActModel().coverImg;
            postQr =   mCurrentActVo.getActModel().postQr;
            post =  mCurrentActVo.getActModel().post;
            remark =  mCurrentActVo.getActModel().remark;



            // If decoding or player setup throws, the error is only logged; the server requests
            // below are still sent.
            try {
                mMediaUrl = Des3Utils.decode(mCurrentActVo.getActModel().mediaUrl);
                initPlayer();
                playVideo(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each request returns at once when the user is not logged in. The finish record is
            // sent only when the last act row starts.
            requestGetActPlay(actVo.getActModel().tid);
            requestAddLearnRecord(actVo.getActModel().tid);
            if (position == getLastActIndex()) {
                requestFinishLearnRecord(actVo.getActModel().tid);
            }
        }
    }

    /**
     * Idempotent: it returns early when the title bar is already in the requested state, so rapid
     * scroll events do not re-apply visibility.
     */
    public void hideView(boolean hide) {
        if (hide) {
            if (isHide)
                return;
            isHide = true;
            mTitleLinerLayout.setVisibility(View.GONE);
        } else {
            if (!isHide)
                return;
            isHide = false;
            mTitleLinerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a VideoPlayer for mMediaUrl and swaps in a new SurfaceView, whose callback hands the
     * holder to the player. It also installs the gesture listener and shows the controls. An empty
     * URL only raises a toast; construction continues.
     */
    public void initPlayer(){
        if (StringUtils.isNullOrEmpty(mMediaUrl))
            TUtils.showShort(this, "视频地址不能为空！");

        player = new VideoPlayer(mMediaUrl, this, MediaPlayerWrapper.VIDEO);
        player.setStateChangeListener(new VideoPlayerStateChangeListener());
        // Removing the old surface before adding the new one keeps a single SurfaceView in the
        // frame across act changes.
        mFlMediaPlayer.removeView(mSurfaceView);
        mSurfaceView = new android.view.SurfaceView(this);
        mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mFlMediaPlayer.addView(mSurfaceView);
        mSurfaceView.getHolder().addCallback(new SurfaceHolderCallbackHandler());

        mRootMedia.setOnTouchListener(new VideoSurfaceTouchListener());

        showMediaControls();
    }

    /**
     * Same state switch as the play button, plus startOver: when true, a paused video restarts
     * from 0 instead of resuming.
     */
    private void playVideo(boolean startOver) {
        if (player == null)
            return;
        int playState = player.getPlayerState();
        switch (playState) {
            case MediaPlayerWrapper.State.STOPPED:
            case MediaPlayerWrapper.State.COMPLETED:
                try {
                    if (player.getPlayerState() == MediaPlayerWrapper.State.COMPLETED)
                        player.replay(startPlayPosition);
                    else
                        player.play(startPlayPosition);
                    startPlayPosition = 0;
                } catch (Exception e) {
                    TUtils.showShort(mContext, "加载视频失败，请稍后再试。");
                    LUtils.e(e);
                    e.printStackTrace();
                }
                break;
            case MediaPlayerWrapper.State.PAUSED:
                if (startOver)
                    player.replay(0);
                else
                    player.resumePlayer();
                break;
            default:
                player.pausePlayer();
        }
    }

    /**
     * Fits the video inside mRootMedia and keeps its aspect ratio. For example, 1920x1080 in
     * 1080x608 gives height 607.5, which fits, so the frame becomes 1080x607. 720x1280 gives 1920,
     * which is too tall, so the frame becomes 342x608.
     */
    public void resetVideoSize() {
        if (player == null || mCurrentActVo == null)
            return;
        float videoWidth = player.getVideoWidth();
        float videoHeight = player.getVideoHeight();
        // The parent size is read from layout params, which toggleFullScreen always sets to
        // explicit pixels, not from measured size.
        float parentWidth = mRootMedia.getLayoutParams().width;
        float parentHeight = mRootMedia.getLayoutParams().height;

        float height = parentWidth * videoHeight / videoWidth;
        float width;
        if (height > parentHeight) {
            height = parentHeight;
            width = videoWidth * parentHeight / videoHeight;
        } else {
            width = parentWidth;
        }
        mFlMediaPlayer.getLayoutParams().width = (int)width;
        mFlMediaPlayer.getLayoutParams().height = (int)height;
    }

    /**
     * Stores the mode, then sets window flags, orientation, mRootMedia size and overlay
     * visibility, and finally refits the video.
     */
    public void toggleFullScreen(boolean fullscreen) {
        isFullScreen = fullscreen;
        int vw = 0;
        int vh = 0;
        if(player != null){
            vw = player.getVideoWidth();
            vh = player.getVideoHeight();
        }

        if (fullscreen) {
            if (mCurrentActVo == null)
                return;

            // An stypeType of 1 stays upright and uses the short side as width and the long side
            // as height. Any other type switches to landscape and uses the long side as width.
            if(mCurrentActVo.getActModel().stypeType == 1){
                // 全屏
                mRootMedia.setBackgroundColor(Color.BLACK);

                int w =  SystemUtil.getScreenWidth(this);
                int h =  SystemUtil.getScreenHeight(this);
                int minW = w > h ? h : w;
                int maxH = w > h ? w : h;
                // The long side loses 2 dp and gains the status bar height, so the area also
                // covers the status bar region.
                maxH = maxH - DensityUtil.dp2px(this, 2) + SystemUtil.getStatusBarHeight(this);

                RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                        minW, maxH);
                relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mRootMedia.setLayoutParams(relParams);
                mOverlayWindowed.setVisibility(View.GONE);
                mSeekBarWindowed.setVisibility(View.GONE);
                mOverlayFullscreen.setVisibility(View.VISIBLE);
                mTitleView.setVisibility(View.GONE);
            }else{
                // 全屏
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                mRootMedia.setBackgroundColor(Color.BLACK);

                int w =  SystemUtil.getScreenWidth(this);
                int h =  SystemUtil.getScreenHeight(this);
                int maxW = w > h ? w : h;
                int minH = w > h ? h : w;
                minH = minH - DensityUtil.dp2px(this, 2) + SystemUtil.getStatusBarHeight(this);

                RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                        maxW, minH);
                relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mRootMedia.setLayoutParams(relParams);
                mOverlayWindowed.setVisibility(View.GONE);
                mSeekBarWindowed.setVisibility(View.GONE);
                mOverlayFullscreen.setVisibility(View.VISIBLE);
                mTitleView.setVisibility(View.GONE);
            }
        } else {
            // 退出全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            mRootMedia.setBackgroundColor(getResources().getColor(R.color.black));

            int w =  SystemUtil.getScreenWidth(this);
            int h =  SystemUtil.getScreenHeight(this);
            // Both values take the shorter screen side, so the windowed area is full width in
            // either orientation.
            int minW = h > w ? w : h;
            int minH = h > w ? w : h;
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                    minW, minH * 9/16);
            relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRootMedia.setLayoutParams(relParams);
            mOverlayWindowed.setVisibility(View.VISIBLE);
            mSeekBarWindowed.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.VISIBLE);
            mOverlayFullscreen.setVisibility(View.GONE);
        }
        // Must run after the new parent params are set, because resetVideoSize reads them.
        resetVideoSize();
    }

    /**
     * Gives the player the live holder on create, change and redraw, and null on destroy, so the
     * player only draws to an existing surface.
     */
    private class SurfaceHolderCallbackHandler implements SurfaceHolder.Callback2 {
        @Override
        public void surfaceRedrawNeeded(SurfaceHolder holder) {
            if (holder == null)
                return;
            player.setVideoDisplaySurface(holder);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                player.setVideoDisplaySurface(holder);
            } catch(Exception e) {
                LUtils.e(e);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (holder == null)
                return;
            // Fixes the buffer size to the reported surface size before the player receives the
            // holder.
            holder.setFixedSize(width, height);
            player.setVideoDisplaySurface(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (player == null)
                return;
            if (player != null)
                player.setVideoDisplaySurface(null);
        }
    }

    /**
     * Cancels the previous Timer and starts a new one that fires at once and then every second.
     */
    private void startProgressMonitor() {
        stopProgressMonitor();
        progressMonitorTimer = new java.util.Timer();
        progressMonitorTimer.schedule(new TimerTask() {
            // The Handler is created with the task, on the thread calling startProgressMonitor, so
            // its messages run on that thread's Looper while the timer thread only posts.
            private final Handler playerHandler = new PlayerMessageHandler();

            public void run() {
                if (player == null)
                    return;
                // Ticks before preparation post nothing, because duration and position are not
                // meaningful yet.
                if (player.isPrepared())
                    playerHandler.sendEmptyMessage(HANDLER_TYPE_PROGRESS);
            }
        }, 0, PROGRESS_UPDATE_INTERVAL);
    }

    /**
     * Turns timer ticks into a refresh of currentPosition and all progress views.
     */
    private class PlayerMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_PROGRESS) {
                currentPosition = player.getCurrentPosition();
                updateDisplay();
            }
        }
    }

    public void updateDisplay() {
        // While a finger holds a seek bar, the bars stay where the finger put them.
        if (player == null || !player.isPrepared() || trackingProgress >= 0)
            return;
        // Each bar's max is the duration in ms, so progress and buffer use the same unit. For
        // example, 600000 with position 150000 draws a quarter bar.
        int duration = player.getDuration();
        currentPosition = player.getCurrentPosition();
        int bufferProgress = player.getBufferingPosition();

        mSeekBarWindowed.setMax(duration);
        mSeekBarWindowed.setProgress(currentPosition);
        mSeekBarWindowed.setSecondaryProgress(bufferProgress);

        mSeekBarWindowedMinimized.setMax(duration);
        mSeekBarWindowedMinimized.setProgress(currentPosition);
        mSeekBarWindowedMinimized.setSecondaryProgress(bufferProgress);

        mSeekBarFullscreen.setMax(duration);
        mSeekBarFullscreen.setProgress(currentPosition);
        mSeekBarFullscreen.setSecondaryProgress(bufferProgress);

        mTvDurationWindowed.setText(ParamsUtil.millsecondsToStr(duration));
        mTvDurationFullscreen.setText(ParamsUtil.millsecondsToStr(duration));

        mTvProgressWindowed.setText(ParamsUtil.millsecondsToStr(currentPosition));
        mTvProgressFullscreen.setText(ParamsUtil.millsecondsToStr(currentPosition));

        int offset = duration - currentPosition;
        LUtils.i("Test-Step", "currentPosition:" + currentPosition + "|duration:" + duration);
    }

    /**
     * Moves currentPosition by a signed millisecond offset and seeks there. For example, 40000
     * with -15000 seeks to 25000.
     */
    private void seekRelatively(int offset) {
        currentPosition += offset;
        if (player != null)
            player.seekTo(currentPosition);
        if (currentPosition < 0)
            currentPosition = 0;
    }

    /**
     * The sign of deltaX picks the label and icon: positive shows the forward text and
     * fast-forward icon, and anything else shows the backward pair.
     */
    private void showProgressDialog(float deltaX, String seekTime, String totalTime, String deltaTime) {
        if (mProgressDialog.getVisibility() == View.GONE)
            mProgressDialog.setVisibility(View.VISIBLE);

        mTvProgress.setText(seekTime);
        mTvDuration.setText(totalTime);
        mTxtPlayer.setText((deltaX > 0 ? "前进" : "后退") + deltaTime);
        mImgPlayerFf.setVisibility(deltaX > 0 ? View.VISIBLE : View.GONE);
        mImgPlayerRew.setVisibility(deltaX > 0 ? View.GONE : View.VISIBLE);
    }

    protected void dismissProgressDialog() {
        // The seek is committed only if the dialog was showing, so a tap without a drag moves
        // nothing.
        if (mProgressDialog.getVisibility() == View.VISIBLE) {
            mProgressDialog.setVisibility(View.GONE);
            seekRelatively(mTrackingProgressPosition);
        }
    }

    /**
     * Generation counter: every show or hide increments it, and a hide task acts only if the
     * counter still equals the value from its show. For example, show (1), hide (2), show (3): the
     * task holding 1 does nothing, and the one holding 3 hides.
     */
    private final AtomicInteger mediaControlsState = new AtomicInteger();
    private void showMediaControls() {
        showMediaControls(false);
    }

    private void showMediaControls(boolean fullScreenOverlay) {
        isShowMediaControl = true;
        isFullScreen();
        int state = mediaControlsState.incrementAndGet();

        mVideoPlayerLayout.setVisibility(View.VISIBLE);

        // 若期间没有新的显示/隐藏请求，数秒后自动隐藏控制条
        mediaControlTimer.schedule(new HideMediaControlsTimerTask(state), MEDIA_CONTROL_DISPLAY_DURATION_DURING_PLAYING);
    }

    private class HideMediaControlsTimerTask extends TimerTask {
        private final int mState;

        private HideMediaControlsTimerTask(int state) {
            this.mState = state;
        }

        @Override
        public void run() {
            // Runs on the timer thread, so a stale generation exits before anything touches views,
            // and the real hide hops to the UI thread.
            if (mediaControlsState.get() != this.mState)
                return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideMediaControls();
                }
            });
        }
    }

    private void hideMediaControls() {
        isShowMediaControl = false;
        isFullScreen();
        // Increments the counter, so a pending hide task finds a newer generation and does
        // nothing.
        mediaControlsState.incrementAndGet();

        // Returns early when the layer is already gone and fully transparent.
        if ((mVideoPlayerLayout.getVisibility() == View.GONE) && (mVideoPlayerLayout.getAlpha() == 0f)) {
            return;
        }
        if (mVideoPlayerLayout != null)
            mVideoPlayerLayout.setVisibility(View.GONE);
    }

    private void stopProgressMonitor() {
        // Cancels and clears the Timer; calling it again is a no-op because of the null check.
        if (progressMonitorTimer != null) {
            progressMonitorTimer.cancel();
            progressMonitorTimer = null;
        }
    }

    /**
     * Interprets touches on the player area: a double tap toggles play, a horizontal drag previews
     * and commits a seek, and a plain tap toggles the control layer.
     */
    public class VideoSurfaceTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            long downTime = event.getDownTime();
            int screenWidth =  SystemUtil.getScreenWidth(mContext);
            int screenHeight =  SystemUtil.getScreenHeight(mContext);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchingProgressBar = true;
                    mDownX = x;
                    mDownY = y;
                    mMoveY = 0;
                    mChangePosition = false;
                    mShowVKey = false;
                    mFirstTouch = true;
                    // ACTION_DOWN's down time equals its event time, so this compares the starts
                    // of two touches. Within 500 ms the tap goes to onClick as if play were
                    // pressed.
                    if (downTime - mLastDownTime <= MIN_LONG_INTERVAL_TIME) {
                        onClick(mBtnPlay);
                    } else {
                        mLastDownTime = downTime;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // The axis is chosen once per touch, after the first move past 40 px. A
                    // horizontal drag becomes a seek only in fullscreen or while playing.
                    if (!mChangePosition && (absDeltaX > THRESHOLE || absDeltaY > THRESHOLE)) {
                        if (absDeltaX >= THRESHOLE) {
                            boolean canPlayVideo = isFullScreen || player.isPlaying();
                            if (Math.abs(screenWidth - mDownX) > mSeekEndOffset && canPlayVideo) {
                                mChangePosition = true;
                            } else {
                                mShowVKey = true;
                            }
                        } else {
                            boolean showVKey = Math.abs(screenHeight - mDownY) > mSeekEndOffset;
                            if (mFirstTouch) {
                                mFirstTouch = false;
                            }
                            mShowVKey = !showVKey;
                        }
                    }


                    if (mChangePosition) {
                        int duration = player.getDuration();
                        // The full screen width maps to the whole duration. For example, duration
                        // 600000, width 1080, drag +270 from 100000 gives 250000. duration*deltaX
                        // is float arithmetic, so long videos do not overflow int.
                        int toPosition = (int) (currentPosition + duration * deltaX / screenWidth);
                        if (toPosition > duration) {
                            toPosition = duration;
                        } else if (toPosition <= 0) {
                            toPosition = 0;
                        }
                        // Stored as a delta from currentPosition, so the commit on ACTION_UP can
                        // use seekRelatively.
                        mTrackingProgressPosition = toPosition - currentPosition;
                        String seekTime = ParamsUtil.millsecondsToStr(toPosition);
                        String totalTime = ParamsUtil.millsecondsToStr(duration);
                        String deltaTime = ParamsUtil.millSecondsToChineseStr(Math.abs(mTrackingProgressPosition));
                        showProgressDialog(deltaX, seekTime, totalTime, deltaTime);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mTouchingProgressBar = false;
                    // Dismissing first commits any pending gesture seek. After a seek the controls
                    // are shown; otherwise the tap toggles them.
                    dismissProgressDialog();
                    if (mChangePosition) {
                        showMediaControls();
                        break;
                    }

                    if (!isShowMediaControl) {
                        showMediaControls();
                    } else {
                        hideMediaControls();
                    }
                    break;
                default:
                    break;
            }

            // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this listener.
            return true;
        }
    }

    /**
     * One instance per seek bar; mFullscreen names the mode the bar belongs to, and events are
     * ignored while the activity is in the other mode.
     */
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        private final boolean mFullscreen;
        public SeekBarChangeListener(boolean fullscreen) {
            this.mFullscreen = fullscreen;
        }

        private int startTime = 0; // 开始拖动时间

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (this.mFullscreen != isFullScreen)
                return;

            // A user drag previews the target: the difference from currentPosition in ms supplies
            // the direction and the size text for the dialog.
            if (fromUser) {
                trackingProgress = progress;
                int duration = player.getDuration();
                int cursorX = trackingProgress - currentPosition;
                float deltaX = cursorX;
                String seekTime = ParamsUtil.millsecondsToStr(trackingProgress);
                String totalTime = ParamsUtil.millsecondsToStr(duration);
                String deltaTime = ParamsUtil.millSecondsToChineseStr(Math.abs(cursorX));
                showProgressDialog(deltaX, seekTime, totalTime, deltaTime);
            }  else {
                // A programmatic change that arrives while a drag value is still set clears the
                // value and closes the dialog.
                if(trackingProgress >= 0) {
                    trackingProgress = -1;
                    dismissProgressDialog();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (this.mFullscreen != isFullScreen)
                return;
            // Setting trackingProgress stops updateDisplay from moving the bars under the finger.
            startTime = seekBar.getProgress();
            trackingProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (this.mFullscreen != isFullScreen)
                return;
            // On release the bar's absolute value is used: it seeks a started player, or stores
            // startPlayPosition when stopped. The dialog is hidden directly, so no relative seek
            // is added on top.
            trackingProgress = -1;
            if (player.getPlayerState() != MediaPlayerWrapper.State.STOPPED) {
                player.seekTo(seekBar.getProgress());
            } else {
                // 还未播放
                startPlayPosition = seekBar.getProgress();
            }
            if (mProgressDialog.getVisibility() == View.VISIBLE) {
                mProgressDialog.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps player states to the play button, the loading animation and the progress Timer.
     */
    public class VideoPlayerStateChangeListener implements MediaPlayerWrapper.StateChangeListener {
        public void onStateChanged(int currentState) {
            // Called before each state is handled.
            updatePlayState(currentState);
            switch (currentState) {
                case MediaPlayerWrapper.State.PLAYING:
                    LUtils.i(TAG, "onStateChanged:PLAYING");
                    hideLoadingDialog();

                    // The progress Timer runs only while playing; the stopped, paused and
                    // completed states cancel it.
                    startProgressMonitor();

                    if (mIvLoading != null) {
                        mIvLoading.setVisibility(View.GONE);
                        ((AnimationDrawable)mIvLoading.getDrawable()).stop();
                    }
                    mBtnPlay.setImageResource(R.drawable.player_pause);
                    mBtnPlay.setVisibility(View.VISIBLE);

                    // Resizing changes layout params, so it is posted to the UI thread once the
                    // video size is known at playback start.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetVideoSize();
                        }
                    });
                    break;
                case MediaPlayerWrapper.State.PREPARING:
                    LUtils.i(TAG, "onStateChanged:PREPARING");
                    if (mIvLoading != null) {
                        mIvLoading.setVisibility(View.VISIBLE);
                        ((AnimationDrawable)mIvLoading.getDrawable()).start();
                    }

                    // While preparing, the play button is hidden and the animated loader is shown
                    // instead.
                    mBtnPlay.setImageResource(R.drawable.player_pause);
                    mBtnPlay.setVisibility(View.GONE);
                    break;
                case MediaPlayerWrapper.State.STOPPED:
                    stopProgressMonitor();
                    if (mIvLoading != null) {
                        mIvLoading.setVisibility(View.GONE);
                        ((AnimationDrawable) mIvLoading.getDrawable()).stop();
                    }

                    mBtnPlay.setImageResource(R.drawable.player_play);
                    mBtnPlay.setVisibility(View.VISIBLE);
                    break;
                case MediaPlayerWrapper.State.PAUSED:
                    LUtils.i(TAG, "onStateChanged:PAUSED");
                    stopProgressMonitor();
                    if (mIvLoading != null) {
                        mIvLoading.setVisibility(View.GONE);
                        ((AnimationDrawable)mIvLoading.getDrawable()).stop();
                    }

                    mBtnPlay.setImageResource(R.drawable.player_play);
                    mBtnPlay.setVisibility(View.VISIBLE);
                    break;
                case MediaPlayerWrapper.State.COMPLETED:
                    LUtils.i(TAG, "onStateChanged:COMPLETED");
                    stopProgressMonitor();

                    if (mIvLoading != null) {
                        mIvLoading.setVisibility(View.GONE);
                        ((AnimationDrawable)mIvLoading.getDrawable()).stop();
                    }

                    if (player.isPrepared()) {
                        int duration = player.getDuration();
                        int currentPosition = player.getCurrentPosition();
                        // Within 5 s of the end counts as finished. For example, duration 300000
                        // at 298000 shows the replay icon, while position 0 shows the play icon.
                        if (currentPosition > 0 && duration > 0 && (duration - currentPosition) < 5000) {
                            mBtnPlay.setImageResource(R.drawable.icon_replay);
                        } else {
                            mBtnPlay.setImageResource(R.drawable.player_play);
                        }
                    }

                    mBtnPlay.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Empty; called with every state before the listener's switch.
     */
    public void updatePlayState(int currentState) {
    }


    /**
     * 初始化图片的位移像素
     */
    public void initViewPage() {

        // Inflates the two pages, gives them to a PagerAdapter that adds and removes the same two
        // view instances, and places the tab indicator under the act tab.
        LayoutInflater inflater = getLayoutInflater();
        mActView = inflater.inflate(R.layout.view_album_actlist, null);
        mIntroView = inflater.inflate(R.layout.view_album_intro, null);

        pageviewList = new ArrayList<View>();// 将要分页显示的View装入数组中
        pageviewList.add(mActView);
        pageviewList.add(mIntroView);

        // 填充ViewPager的数据适配器
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so identity comparison is enough.
                return view == object;
            }

            @Override
            public int getCount() {
                return pageviewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                ((ViewPager) container).removeView(pageviewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(pageviewList.get(position));
                return pageviewList.get(position);
            }
        };
        mViewPage.setAdapter(pagerAdapter);
        mViewPage.setCurrentItem(0);
        mViewPage.addOnPageChangeListener(new MyOnPageChangeListener());

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // For example, 1080 px wide at density 3: offset 270 and 10 dp = 30, so introTabX = 780
        // and the act tab position is 240.
        offset = screenW /4;
        introTabX = (offset*3)-DensityUtil.dp2px(this, 10);
        // Slides the indicator from the intro position to the act position in 100 ms and keeps it
        // there, so page 0 starts with the indicator under its tab.
        Animation animation = new TranslateAnimation(introTabX, offset-DensityUtil.dp2px(this, 10), 0, 0);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(100);
        mImageView18.startAnimation(animation);
    }

    /**
     * ViewPager切换时间监听器
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Animates the indicator to the selected tab; selecting the intro page also hides the
         * title bar.
         */
        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0:
                    animation = new TranslateAnimation(introTabX, offset- DensityUtil.dp2px(mContext, 10) ,0,0);
                    break;
                case 1:
                    animation = new TranslateAnimation(offset, introTabX,0,0);
                    mTitleLinerLayout.setVisibility(View.GONE);
                    break;
            }
            currIndex = position;
            // pageviewList has two pages, so position is 0 or 1 and the animation is always set.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(200);
            mImageView18.startAnimation(animation);
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    // 判断是否是全屏
    public boolean isFullScreen() {
        // Reports the stored display mode.
        return isFullScreen;
    }

    /**
     * 获得课程工节信息
     */
    public void getAlbumInfo(){
        // Offline, it shows a toast and returns, leaving the list empty and the player unset.
        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity,
                    getResources().getString(R.string.network_off));
            return;
        }

        RequestAlbumManager.getInstance().requestGetAlbumActInfo(mContext, mAlbumId).subscribe(new Observer<BaseResponseBean<AlbumActBo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The loading dialog opens on subscribe and closes in onError or onComplete.
                showLoadingDialog();
            }

            @Override
            public void onNext(BaseResponseBean<AlbumActBo> baseResponseBean) {
                if (baseResponseBean != null) {
                    AlbumActBo albumActBo = baseResponseBean.getData();
                    if (albumActBo != null) {

                        // Each catalog adds its own row, then one row per act, so the adapter sees
                        // headings followed by their acts.
                        for (int i = 0; i < albumActBo.getCatalogList().size(); i++) {
                            CatalogModel catalogModel = albumActBo.getCatalogList().get(i);
                            ActVo catalogVo = new ActVo();
                            catalogVo.setCatalogModel(catalogModel);
                            mList.add(catalogVo);

                            for (int j = 0; j < catalogModel.actList.size(); j++) {
                                ActModel actModel = catalogModel.actList.get(j);
                                ActVo actVo = new ActVo();
                                actVo.setActModel(actModel);

                                // The first act of every catalog overwrites the share fields, name
                                // and actId and starts a cover download, so after the loop these
                                // hold the values from the last catalog's first act.
                                if(j == 0){
                                    coverImg =  actVo.getActModel().coverImg;
                                    postQr =   actVo.getActModel().postQr;
                                    post =  actVo.getActModel().post;
                                    videoTitle = actModel.name;
                                    actId = actVo.getActModel().tid + 3846;

                                    remark =  actVo.getActModel().remark;

                                    mNameTextView.setText(actVo.getActModel().name);
                                    new DownloadImageTask().execute(coverImg);
                                }
                                mList.add(actVo);
                            }
                        }

                        mAdapter.notifyDataSetChanged();

                        // With a null base URL, relative links in the intro resolve against
                        // about:blank.
                        mWebiew.loadDataWithBaseURL(null, albumActBo.getAlbum().intro, "text/html", "utf-8", null);

                        mCountTextView.setText(albumActBo.getAlbum().readCount+"人学习");
                        mDifTextView.setText(albumActBo.getAlbum().ageRange);
                        // The album title replaces the act name written inside the loop.
                        mNameTextView.setText(albumActBo.getAlbum().title);
                        mTitleView.setTitleText(albumActBo.getAlbum().title);

                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LUtils.e(e);
                hideLoadingDialog();
                TUtils.showShort(mContext, e.getMessage());
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }
    /**
     * 获得节目
     * @param tid
     */
    public void requestGetActPlay(long tid){

        // Skipped for guests. The call is fire-and-forget: every callback is empty and the
        // response is ignored.
        if(!CacheCenter.getInstance().isLogin()){
            return;
        }

        String userToken = CacheCenter.getInstance().getToken();

        RequestAlbumManager.getInstance().requestGetActPay(mContext, mAlbumId, tid, userToken).subscribe(new Observer<BaseResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseBean baseResponseBean) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 添加学习记录
     * @param tid
     */
    public void requestAddLearnRecord(long tid){

        // Skipped for guests; reports that the act was started and ignores the response.
        if(!CacheCenter.getInstance().isLogin()){
            return;
        }

        String userToken = CacheCenter.getInstance().getToken();

        RequestAlbumManager.getInstance().requestAddLearningRecrod(mContext, mAlbumId, tid, userToken).subscribe(new Observer<BaseResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseBean baseResponseBean) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 完成学习
     * @param tid
     */
    public void requestFinishLearnRecord(long tid){

        // Skipped for guests; addClick calls it only for the last act row, and the response is
        // ignored.
        if(!CacheCenter.getInstance().isLogin()){
            return;
        }

        String userToken = CacheCenter.getInstance().getToken();

        RequestAlbumManager.getInstance().requestFinishLearningRecrod(mContext, mAlbumId, tid, userToken).subscribe(new Observer<BaseResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseBean baseResponseBean) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    public void buyVip(){

        // A two-item list dialog: item 0 opens the VIP purchase screen. Choosing any item closes
        // the dialog, since AlertDialog item lists dismiss on click.
        new AlertDialog.Builder(mContext)
                .setTitle("开通VIP, 解锁所有课程")
                .setItems(new String[]{"立即开通","取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            OpenActivityHandler.OpenBuyVipActivity(mActivity);
                        } else {

                        }
                    }
                }).create().show();
    }

    public void goLogin(){
        // Item 0 opens the login screen; the other item only closes the dialog.
        new AlertDialog.Builder(mContext).setTitle("新用户可领取7天VIP，解锁所有课程")//设置对话框的标题
                .setItems(new String[]{"立即登录","取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            OpenActivityHandler.OpenLoginCodeActivity(mActivity, true);
                        } else {

                        }
                    }
                })
                .create().show();
    }

    @Override
    public void onIvRightClick(View view) {
        super.onIvRightClick(view);
        // The title bar's right icon shares only for a logged-in user; without a user model it
        // prompts for login.
        if (CacheCenter.getInstance().getUserModel()==null){
            new AlertDialog.Builder(mContext).setTitle("账号未登录, 请先登录")//设置对话框的标题
                    .setItems(new String[]{"立即登录", "取消"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                OpenActivityHandler.OpenLoginCodeActivity(mActivity, true);
                            } else {

                            }
                        }
                    })
                    .create().show();
        }else {
            clickShare();
        }
    }

    private void clickShare() {
        // The user tid is offset by a fixed constant before it is encoded.
        Long userId = CacheCenter.getInstance().getUserModel().getTid()+9656;

        if (coverImg ==null){
            return;
        }
        // Base64 without line breaks, then URL encoding, so characters such as +, / and = survive
        // as query values. If URL encoding fails, the plain Base64 strings are used.
        b64ActId = android.util.Base64.encodeToString(actId.toString().getBytes(), Base64.NO_WRAP);
        b64UId = android.util.Base64.encodeToString(userId.toString().getBytes(), Base64.NO_WRAP);

        try {
            b64ActId = URLEncoder.encode(b64ActId, "utf8");
            b64UId = URLEncoder.encode(b64UId, "utf8");
        } catch (Exception e) {
            Log.w(TAG, "编码报错原因：" + e.getMessage());
        }

        String url = "https://promo.courses.example/share/act/index.html?a=" + b64ActId + "&r=" + b64UId;

        // Cover image from the network with a local thumbnail; the link card uses the act name as
        // title and remark as description.
        UMImage image = new UMImage(this, coverImg);//网络图片
        image.setThumb(new UMImage(this, R.mipmap.qr_icon_40));

        UMWeb web = new UMWeb(url);
        web.setTitle(mNameTextView.getText().toString());
        web.setDescription(remark);
        web.setThumb(image);

        // With a poster URL, the board gets an extra custom button that opens PosterActivity; the
        // other platforms share the text and link card directly.
        if(!StringUtils.isNullOrEmpty(post)){
            new ShareAction(this)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .addButton("生成海报", "umeng_sharebutton_custom", "poster_btn", "poster_btn")
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            if (snsPlatform.mKeyword.equals("umeng_sharebutton_custom")) {
                                Intent intent = new Intent(AlbumActivity.this, PosterActivity.class);
                                Log.i(TAG, "节目播放页传海报背景图：" + post);
                                intent.putExtra("post", post);
                                // The postQr extra carries the share link built above, not the
                                // postQr field.
                                intent.putExtra("postQr", url);
                                intent.putExtra("coverImg", coverImg);
                                startActivity(intent);
                            } else {
                                new ShareAction(AlbumActivity.this).withText("我正在乐学看 " + mNameTextView.getText().toString() + " ," + remark + ",快来和 @乐学官方微博 一起看吧")
                                        .withMedia(web)
                                        .setPlatform(share_media)
                                        .setCallback(new UMShareListener() {

                                            /**
                                             * @descrption 分享开始的回调
                                             * @param platform 平台类型
                                             */
                                            @Override
                                            public void onStart(SHARE_MEDIA platform) {

                                                Log.e(TAG, "onStart开始分享的平台: " + platform);

                                            }


                                            @Override
                                            public void onResult(SHARE_MEDIA platform) {

                                                // Share callbacks post their toasts through
                                                // runOnUiThread, so they work whichever thread
                                                // delivers the result.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(AlbumActivity.this, " 分享成功 ", Toast.LENGTH_SHORT).show();
                                                        Log.e(TAG, "onStart分享成功的平台: " + String.valueOf(platform));

                                                    }
                                                });

                                            }

                                            @Override
                                            public void onError(SHARE_MEDIA platform, final Throwable t) {
                                                if (t != null) {
                                                    Log.e(TAG, "throw:" + t.getMessage());
                                                }
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(AlbumActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();

                                                    }
                                                });

                                            }

                                            @Override
                                            public void onCancel(SHARE_MEDIA platform) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(AlbumActivity.this, " 分享取消 ", Toast.LENGTH_SHORT).show();
                                                    }
                                                });

                                            }
                                        })
                                        .share();
                            }
                        }
                    })
                    .setCallback(new UMShareListener() {

                        /**
                         * @descrption 分享开始的回调
                         * @param platform 平台类型
                         */
                        @Override
                        public void onStart(SHARE_MEDIA platform) {

                            Log.e(TAG, "onStart开始分享的平台: " + platform);

                        }

                        /**
                         * @descrption 分享成功的回调
                         * @param platform 平台类型
                         */
                        @Override
                        public void onResult(SHARE_MEDIA platform) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AlbumActivity.this, " 分享成功 ", Toast.LENGTH_SHORT).show();
                                    Log.e(TAG, "onStart分享成功的平台: " + String.valueOf(platform));

                                }
                            });

                        }




                        /**
                         * @descrption 分享失败的回调
                         * @param platform 平台类型
                         * @param t 错误原因
                         */
                        @Override
                        public void onError(SHARE_MEDIA platform, final Throwable t) {

                            if (t != null) {
                                Log.e(TAG, "throw:" + t.getMessage());
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AlbumActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();

                                }
                            });

                        }

                        /**
                         * @descrption 分享取消的回调
                         * @param platform 平台类型
                         */
                        @Override
                        public void onCancel(SHARE_MEDIA platform) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AlbumActivity.this, " 分享取消 ", Toast.LENGTH_SHORT).show();
                                }
                            });



                        }
                    })
                    .open();
        }else {
            // Without a poster, a plain board with the same four platforms and the same toast
            // callbacks is opened.
            new ShareAction(this)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(new UMShareListener() {

                        /**
                         * @descrption 分享开始的回调
                         * @param platform 平台类型
                         */
                        @Override
                        public void onStart(SHARE_MEDIA platform) {

                            Log.e(TAG, "onStart开始分享的平台: " + platform);

                        }

                        /**
                         * @descrption 分享成功的回调
                         * @param platform 平台类型
                         */
                        @Override
                        public void onResult(SHARE_MEDIA platform) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AlbumActivity.this, " 分享成功 ", Toast.LENGTH_SHORT).show();
                                    Log.e(TAG, "onStart分享成功的平台: " + String.valueOf(platform));

                                }
                            });

                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, final Throwable t) {
                            if (t != null) {
                                Log.e(TAG, "throw:" + t.getMessage());
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AlbumActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();

                                }
                            });
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AlbumActivity.this, " 分享取消 ", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    })
                    .open();


                }

    }

    private boolean ratioBasisHeight(final int width, final int height) {
        // True when width divided by height is at least 16/9. 1920x1080 gives exactly 16/9 and
        // returns true, while 1080x1920 returns false.
        return (double)width / (double)height >= 16d / 9d;
    }

    /**
     * Downloads the cover image off the UI thread and sets it as the player frame background.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {

        @Override
        protected Drawable doInBackground(String... url) {
            String strUrl = url[0];
            Drawable d = null;
            try {
                // Any IOException, including a malformed or null URL, is logged and the result
                // stays null.
                InputStream is = new URL(strUrl).openStream();
                d = Drawable.createFromStream(is, null);

            } catch (IOException e) {
                Log.d("视频背景图", e.getMessage());
            }
            if (d == null) {
                Log.d(TAG, "视频背景图获取失败");
            } else {
                Log.d(TAG, "视频背景图获取成功");
            }
            return d;
        }

        protected void onPostExecute(Drawable result) {
            // Runs on the UI thread; a null result clears the frame background.
            mFlMediaPlayer.setBackground(result);
        }

    }

}
