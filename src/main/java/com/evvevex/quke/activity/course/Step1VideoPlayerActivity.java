/*
 * Plays a course video that is split into steps and shows progress, remaining time and the current
 * step. onCreate reads the album id and album info from the intent, then getAlbumInfo fetches the
 * start-learning data. On success it decodes the media URL, builds the player and its SurfaceView,
 * fills the time and step views and starts playback. Step boundaries come from the album's
 * comma-separated list of seconds, and both the step label and the previous/next seeks are derived
 * from the play position. Two Timers post messages to a main-thread Handler, one refreshing
 * progress every second and one hiding the control bar after three seconds. Player state changes
 * drive the buttons, the timers and the video size, and completion opens the exam screen.
 */
package com.evvevex.quke.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvevex.base.utils.Des3Utils;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.ScreenUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.manager.request.RequestAlbumManager;
import com.evvevex.quke.media.MediaPlayerWrapper;
import com.evvevex.quke.media.VideoPlayer;
import com.evvevex.quke.model.AlbumInfoModel;
import com.evvevex.quke.model.StartLearningModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 1步骤视频播放
 */
public class Step1VideoPlayerActivity extends BusinessActivity implements View.OnClickListener {
    private FrameLayout mFlMediaPlayer;
    private SurfaceView mSurfaceView;
    private Button btnExit;
    private Button btnStartMode;
    private TextView tvSkip;
    /**
     * Decoded media address, set in getAlbumInfo before initPlayer runs; initPlayer hands it to
     * the VideoPlayer constructor.
     */
    private String mMediaUrl;
    /**
     * Album id from the intent, -1 when the extra is absent; it is sent with the start-learning
     * request and passed on to the exam screen.
     */
    private long mAlbumId;
    /**
     * Album info passed in by the caller; getStepByDuration, preStpe, nextStpe, updateDisplay and
     * the completion handler all read it without a null check, so those paths need it set.
     */
    private AlbumInfoModel albumInfoModel;

    private Button mBtnPre;//上一步
    private Button mBtnNext;//下一步
    private Button mBtnPlay;//播放
    private TextView mTvTime;
    private TextView mTvStep;
    private ProgressBar mPbProgress; //播放进度
    private ProgressBar mPbProgressSmall; //底部小的进度条
    private ConstraintLayout mClControl;
    private View vStartMode;

    private VideoPlayer player;
    /**
     * Start offset in milliseconds given to play or replay; it is cleared to 0 after each
     * successful start, so later starts begin at the beginning.
     */
    private int startPlayPosition;

    /**
     * Each Timer is cancelled and nulled on stop and replaced with a fresh instance on start,
     * because a cancelled Timer cannot schedule again.
     */
    private Timer progressMonitorTimer = new Timer();//进度条计时器
    private Timer hideControlTimer = new Timer();//隐藏控制条计时器
    /**
     * Last play position in milliseconds, refreshed on every progress tick; the previous/next step
     * math reads it, so it can be up to one tick stale.
     */
    public int currentPosition;
    private static final int PROGRESS_UPDATE_INTERVAL = 1000;
    /**
     * Message codes understood by PlayerMessageHandler: a progress refresh and a request to hide
     * the control bar.
     */
    private static final int HANDLER_TYPE_PROGRESS = 0;
    private static final int HANDLER_TYPE_CONTROL = 1;

    /**
     * Set to true once playback completes and the exam screen opens; after that, touches on the
     * video no longer toggle the control bar.
     */
    private boolean isShowPracticeDialog = false;

    /**
     * Lower bound for the step shown by updateDisplay; preStpe and nextStpe set it to the step
     * they jump to, so the label cannot fall below that step.
     */
    private int minStep = 1;//已达到的最小步骤，正常播放不会自动倒退，主要用于手动快退

    /**
     * The network request is only made after initView, because its success path writes into the
     * views looked up there.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step1_videoplayer);

        mAlbumId = getIntent().getLongExtra("INTENT_EXTRA_1", -1);
        albumInfoModel = (AlbumInfoModel) getIntent().getSerializableExtra("INTENT_EXTRA_2");

        initView();
        getAlbumInfo(CacheCenter.getInstance().getToken());
    }

    private void initView() {
        mFlMediaPlayer = findViewById(R.id.rootMedia);
        mPbProgress = findViewById(R.id.pbProgress);
        mPbProgressSmall = findViewById(R.id.pbProgressSmall);

        mBtnPre = findViewById(R.id.btnPre);
        mBtnPre.setOnClickListener(this);
        mBtnNext = findViewById(R.id.btnNext);
        mBtnNext.setOnClickListener(this);

        btnExit = findViewById(R.id.btnExit);
        btnExit.setOnClickListener(this);

        mBtnPlay = findViewById(R.id.btnPlay);
        mBtnPlay.setOnClickListener(this);

        mTvTime = findViewById(R.id.tvTime);
        mTvStep = findViewById(R.id.tvStep);
        mClControl = findViewById(R.id.clControl);

        vStartMode = findViewById(R.id.vStartMode);
        btnStartMode = vStartMode.findViewById(R.id.btnStartMode);
        tvSkip = vStartMode.findViewById(R.id.tvSkip);

        btnStartMode.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
    }

    /**
     * 请先通过getAlbumInfo()方法获取到视频相关信息了再调用
     */
    public void initPlayer() {
        // Shows a toast when the address is empty, but the player is still built with that
        // address.
        if (StringUtils.isNullOrEmpty(mMediaUrl)) {
            TUtils.showShort(this, "视频地址不能为空！");
        }

        // The state listener is attached before playVideo is ever called, so every later state
        // change reaches updatePlayState and the timer logic.
        player = new VideoPlayer(mMediaUrl, this, MediaPlayerWrapper.VIDEO);
        player.setStateChangeListener(new VideoPlayerStateChangeListener());

        //SurfaceView铺满播放容器
        mSurfaceView = new SurfaceView(this);
        // The SurfaceView is created in code and fills the media container; resetVideoSize later
        // resizes that container to the video's aspect ratio.
        mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mFlMediaPlayer.addView(mSurfaceView);

        mSurfaceView.getHolder().addCallback(new SurfaceHolderCallbackHandler());
        //当点击控制面板时显示/隐藏所有控制UI元素
        mSurfaceView.setOnTouchListener(new VideoSurfaceTouchListener());
    }

    /**
     * Seeds the views from the album info before playback starts. The duration is formatted as
     * seconds here and also used as the bars' max, and updateDisplay later replaces that max with
     * the player's millisecond duration. The step total is the entry count minus one, so
     * "0,30,60,90" shows "1/3".
     */
    public void initViewData() {
        if (albumInfoModel != null) {
            int duration = albumInfoModel.getDuration();
            mTvTime.setText(formatTime(duration));

            String[] steps = albumInfoModel.getSteps().split(",");
            if (steps != null && steps.length > 0) {
                mPbProgress.setMax(duration);
                mPbProgress.setProgress(0);
                mPbProgressSmall.setMax(duration);
                mPbProgressSmall.setProgress(0);
                mTvStep.setText("步骤: 1/" + (steps.length - 1));
            }
            //初始化隐藏所有控制UI元素
            startHideControl();
        }
    }

    /**
     * Maps a player state to the play button icon. The exit button is visible only while paused,
     * and states not listed leave both views unchanged.
     */
    public void updatePlayState(int state) {
        if (mBtnPlay != null) {
            switch (state) {
                case MediaPlayerWrapper.State.STOPPED:
                    mBtnPlay.setBackgroundResource(R.drawable.play_btn);
                    btnExit.setVisibility(View.GONE);
                    break;

                case MediaPlayerWrapper.State.PREPARING:
                    mBtnPlay.setBackgroundResource(R.drawable.pause_btn); //暂停按钮
                    btnExit.setVisibility(View.GONE);
                    break;

                case MediaPlayerWrapper.State.PAUSED:
                    mBtnPlay.setBackgroundResource(R.drawable.play_btn);
                    btnExit.setVisibility(View.VISIBLE);
                    break;

                case MediaPlayerWrapper.State.PLAYING:
                    mBtnPlay.setBackgroundResource(R.drawable.pause_btn); //暂停按钮
                    btnExit.setVisibility(View.GONE);
                    break;

                case MediaPlayerWrapper.State.COMPLETED:
                    mBtnPlay.setBackgroundResource(R.drawable.play_btn);
                    btnExit.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 根据位置获取步骤
     *
     * @param pos 毫秒
     */
    public int getStepByDuration(int pos) {
        // Converts milliseconds to whole seconds and returns the index of the first boundary
        // greater than that, with a minimum of 1. With "0,30,60,90", 45000 ms is 45 s, which is
        // first below 60 at index 2, so the step is 2. At 95 s no boundary is greater, so the
        // method falls through and returns 1.
        int seconds = (int) (pos * 0.001);//根据毫秒算出秒数

        String[] steps = albumInfoModel.getSteps().split(",");
        if (steps != null && steps.length > 0) {
            for (int i = 0; i < steps.length; i++) {
                if (seconds < Integer.parseInt(steps[i])) {
                    if (i == 0) {
                        return 1;//步骤0的秒数不应该小于第一步的秒数
                    } else {
                        return i;
                    }
                }
            }
        }
        return 1;
    }

    /**
     * 上一步
     */
    public void preStpe() {
        //先根据播放时间，算算出当前步骤数
        int step = getStepByDuration(currentPosition);

        //先得到每一步对应的时间点，然后通过计算播放时间 判断到第几步
        String[] steps = albumInfoModel.getSteps().split(",");
        if (steps != null && steps.length > 0) {
            // The previous step starts at the boundary stored one index before it. From 70 s with
            // "0,30,60,90", step is 3, preStep is 2 and the seek goes to entry 1, which is 30000
            // ms. From step 1, preStep is 0, so the else branch seeks to 0 and resets minStep to
            // 1.
            int preStep = step - 1;
            if (preStep > 0 && preStep < steps.length) {
                int preStepStartIndex = preStep - 1;
                int time = 0;
                if (preStepStartIndex >= 0 && preStepStartIndex < steps.length) {
                    time = Integer.valueOf(steps[preStepStartIndex]) * 1000;//转化为毫秒
                }
                player.seekTo(time);
                mTvStep.setText("步骤: " + getStepByDuration(time) + "/" + (steps.length - 1));
                minStep = preStep;
            } else {
                player.seekTo(0);
                mTvStep.setText("步骤: 1/" + (steps.length - 1));
                minStep = 1;
            }
        }

        // Each jump shows the full control bar and restarts the three-second hide countdown.
        mClControl.setVisibility(View.VISIBLE);
        mPbProgressSmall.setVisibility(View.GONE);
        startHideControl();
    }

    /**
     * 下一步
     */
    public void nextStpe() {
        //先根据播放时间，算算出当前步骤数
        int step = getStepByDuration(currentPosition);

        //先得到每一步对应的时间点，然后通过计算播放时间 判断到第几步
        String[] steps = albumInfoModel.getSteps().split(",");
        if (steps != null && steps.length > 0) {
            // The next step starts at the boundary at index step. From 45 s with "0,30,60,90",
            // nextStep is 3 and the seek goes to 60000 ms, labelled step 3. On the last step
            // nextStep equals the entry count, so nothing seeks, but the controls are still shown.
            int nextStep = step + 1;
            if (nextStep > 0 && nextStep < steps.length) {
                int nextStepStartIndex = nextStep - 1;
                int time = 0;
                if (nextStepStartIndex >= 0 && nextStepStartIndex < steps.length) {
                    time = Integer.valueOf(steps[nextStepStartIndex]) * 1000;//转化为毫秒
                }
                player.seekTo(time);
                minStep = nextStep;
                mTvStep.setText("步骤: " + getStepByDuration(time) + "/" + (steps.length - 1));
            }
        }

        mClControl.setVisibility(View.VISIBLE);
        mPbProgressSmall.setVisibility(View.GONE);
        startHideControl();
    }

    /**
     * 格式化时间
     *
     * @param second 需要格式化的秒数
     */
    public String formatTime(int second) {
        // Takes seconds and omits the hour part when it is zero; minutes and seconds are
        // zero-padded. For example, 3725 gives "1:02:05" and 65 gives "01:05".
        String timeStr = "";
        //格式化为时 不足一小时不显示小时
        int hour = second / 3600;
        if (hour > 0) {
            timeStr += hour + ":";
        }
        //格式化为分 格式化只显示两位数字 不足两位补0显示
        int minute = second % 3600 / 60;
        if (minute < 10) {
            timeStr += "0" + minute + ":";
        } else {
            timeStr += minute + ":";
        }
        //格式化为秒 和上面一样只显示两位数字 不足两位补0显示
        second = second % 60;
        if (second < 10) {
            timeStr += "0" + second;
        } else {
            timeStr += second;
        }
        return timeStr;
    }

    /**
     * Chooses an action from the player state. STOPPED starts with play and COMPLETED starts with
     * replay, both from startPlayPosition. PAUSED resumes, or restarts from 0 when isReplay is
     * set. Any other state pauses. A failed start shows a toast and is logged, and the state is
     * left as it was.
     */
    private void playVideo(boolean isReplay) {
        if (player == null) return;

        int stateType = player.getPlayerState();
        if (stateType == MediaPlayerWrapper.State.STOPPED || stateType == MediaPlayerWrapper.State.COMPLETED) {
            try {
                if (player.getPlayerState() == MediaPlayerWrapper.State.COMPLETED) {
                    player.replay(startPlayPosition);
                } else {
                    player.play(startPlayPosition);
                }
                startPlayPosition = 0;//reset it right now, so that it will not always start at a single position
            } catch (Exception e) {
                TUtils.showShort(mContext, "加载视频失败，请稍后再试。");
                LUtils.e(e);
                e.printStackTrace();
            }
        } else if (stateType == MediaPlayerWrapper.State.PAUSED) {
            if (isReplay) {
                player.replay(0);
            } else {
                player.resumePlayer();
            }
        } else {
            player.pausePlayer();
        }
    }

    /**
     * Exit opens the exit screen with the author's intro and name, and Skip simply closes this
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnExit: {
                OpenActivityHandler.OpenCourseExitActivity(this, albumInfoModel.getAuthorIntro(), albumInfoModel.getAuthorName());
                break;
            }

            case R.id.tvSkip: {
                finish();
                break;
            }

            // The player exists only once the album info has loaded; until then these buttons do
            // nothing.
            case R.id.btnPre: {
                if (player == null) break;
                preStpe();
                break;
            }

            case R.id.btnNext: {

                if (player == null) break;
                nextStpe();
                break;
            }

            case R.id.btnPlay: {
                if (player == null) break;
                int stateType = player.getPlayerState();
                // Unlike playVideo, every non-playing state here goes through resumePlayer, and
                // any other state pauses.
                if (stateType == MediaPlayerWrapper.State.STOPPED
                        || stateType == MediaPlayerWrapper.State.COMPLETED
                        || stateType == MediaPlayerWrapper.State.PAUSED) {
                    player.resumePlayer();
                } else {
                    player.pausePlayer();
                }
                break;
            }
        }
    }

    /**
     * The full control bar and the small bottom progress bar are shown alternately. Only showing
     * the bar restarts the hide timer; hiding it does not touch the timer.
     */
    public void checkControlState() {//点击屏幕 显示/隐藏控制栏
        if (mClControl.getVisibility() == View.VISIBLE) {
            mClControl.setVisibility(View.GONE);
            mPbProgressSmall.setVisibility(View.VISIBLE);
        } else {
            mClControl.setVisibility(View.VISIBLE);
            mPbProgressSmall.setVisibility(View.GONE);
            startHideControl(); //每次单击屏幕，重新开始隐藏控制条计时器
        }
    }

    /**
     * Request code 1001 is the exam screen opened on completion, and a "NavBack" reply closes this
     * screen too. The exit screen replies 1 to close or 2 to toggle play and pause, using the same
     * state rule as the play button.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回结果
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            String refreshType = data.getStringExtra("REFRESH_TYPE");
            if (refreshType != null && refreshType.equals("NavBack")) {
                closeActivity();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == CourseExitActivity.REQUEST_CODE_COURSE_EXIT) {
            //退出页面返回：1 关闭页面，2 切换播放/暂停
            int refreshType = data.getIntExtra("INTENT_EXTRA_1", 0);
            if (refreshType == 1) {
                finish();
            } else if (refreshType == 2) {
                int stateType = player.getPlayerState();
                if (stateType == MediaPlayerWrapper.State.STOPPED
                        || stateType == MediaPlayerWrapper.State.COMPLETED
                        || stateType == MediaPlayerWrapper.State.PAUSED) {
                    player.resumePlayer();
                } else {
                    player.pausePlayer();
                }
            }
        }
    }

    /**
     * Stopping the progress monitor before releasing the player keeps later ticks from querying a
     * released player.
     */
    @Override
    protected void onDestroy() {
        stopMedia();
        super.onDestroy();
    }

    /**
     * Cancels the progress timer and, if a player was built, stops and releases it; the player
     * reference itself is kept.
     */
    private void stopMedia() {
        stopProgressMonitor();
        if (player != null) {
            player.stopAndReleasePlayer();
        }
    }

    //视频播放进度条计数器。每秒刷新一次进度调到UI Thread
    private void startProgressMonitor() {
        // Cancelling any running timer first ensures only one progress timer posts ticks at a
        // time.
        stopProgressMonitor();

        progressMonitorTimer = new Timer();
        progressMonitorTimer.schedule(new TimerTask() {
            // The Handler is built when the task is constructed, on the thread calling this
            // method, so ticks are handled on that thread's looper. The Timer thread only sends
            // messages, and it sends none until the player reports it is prepared. The first tick
            // fires at once, then one per PROGRESS_UPDATE_INTERVAL.
            private final Handler playerHandler = new PlayerMessageHandler();

            @Override
            public void run() {
                if (player != null) {
                    if (player.isPrepared()) {
                        playerHandler.sendEmptyMessage(HANDLER_TYPE_PROGRESS);
                    }
                }
            }
        }, 0, PROGRESS_UPDATE_INTERVAL);
    }

    private void stopProgressMonitor() {
        if (progressMonitorTimer != null) {
            progressMonitorTimer.cancel();
            progressMonitorTimer = null;
        }
    }

    /**
     * The task first fires after 3000 ms. The handler then stops this timer, so it acts once per
     * start, and calling it again restarts the countdown.
     */
    private void startHideControl() {
        stopHideControl();
        hideControlTimer = new Timer();
        hideControlTimer.schedule(new TimerTask() {

            private final Handler playerHandler = new PlayerMessageHandler();

            @Override
            public void run() {
                playerHandler.sendEmptyMessage(HANDLER_TYPE_CONTROL);
            }
        }, 3000L, 3000L);
    }

    private void stopHideControl() {
        if (hideControlTimer != null) {
            hideControlTimer.cancel();
            hideControlTimer = null;
        }
    }

    /*
     * Handle resize of the surface view to match the correct aspect ratio
     * by resizing the parent container to fit the screen.
     */
    public void resetVideoSize() {
        // Fits the video inside the screen while keeping its aspect ratio. It first fills the
        // width, and if that makes the video too tall it fills the height instead. A 1280x720
        // video on 1920x1080 becomes 1920x1080. A 640x480 video gives 1440 height, which is over
        // 1080, so it becomes 1440x1080.
        float videoWidth = player.getVideoWidth();
        float videoHeight = player.getVideoHeight();
        float screenWidth = ScreenUtils.getScreenWidth(this);
        float screenHeight = ScreenUtils.getScreenHeight(this);

        //calc the appropriate aspect ratio
        float newScaleWidth = screenWidth;
        float newScaleHeight = (screenWidth / videoWidth) * videoHeight;

        if (newScaleHeight > screenHeight) {
            newScaleWidth = (screenHeight / videoHeight) * videoWidth;
            newScaleHeight = screenHeight;
        }

        // The cast assumes the media container's parent is a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mFlMediaPlayer.getLayoutParams();
        params.width = (int) newScaleWidth;
        params.height = (int) newScaleHeight;
        mFlMediaPlayer.setLayoutParams(params);
    }

    /**
     * 更新进度
     */
    public void updateDisplay() {
        // Reads nothing until the player is prepared, since duration and position come from the
        // player.
        if (player == null || !player.isPrepared()) {
            return;
        }

        //计算播放进度信息并显示
        int length = player.getDuration();//毫秒

        currentPosition = player.getCurrentPosition();

        if (mPbProgress != null) {
            mPbProgress.setMax(length);
            mPbProgress.setProgress(currentPosition);
        }

        if (mPbProgressSmall != null) {
            mPbProgressSmall.setMax(length);
            mPbProgressSmall.setProgress(currentPosition);
        }

        // Remaining milliseconds are truncated to whole seconds, so 65900 ms shows "01:05". At
        // zero or below, the previous time label is kept.
        int remaining = length - currentPosition;
        if (remaining > 0) {
            int time = (int) (remaining * 0.001);
            mTvTime.setText(formatTime(time));
        }

        String[] steps = albumInfoModel.getSteps().split(",");

        //根据播放时间，算算出当前步骤数
        int step = getStepByDuration(currentPosition);
        // The position-derived step is raised to minStep, so after a jump the label stays at least
        // at the target step even if the reported position lies just before its boundary.
        if (step < minStep) {
            step = minStep;
        }
        mTvStep.setText("步骤: " + step + "/" + (steps.length - 1));

    }


    /* Handler for main thread */
    private class PlayerMessageHandler extends Handler {
        /**
         * Runs on the looper of the thread that created it, so the view updates below happen there
         * rather than on the Timer threads.
         */
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == HANDLER_TYPE_PROGRESS) {
                currentPosition = player.getCurrentPosition();

                updateDisplay();

            } else if (msg.what == HANDLER_TYPE_CONTROL) {
                // The hide request swaps the full control bar for the small progress bar, then
                // stops the hide timer so it does not fire again.
                if (mClControl != null && mPbProgressSmall != null) {
                    mClControl.setVisibility(View.GONE);    //隐藏控制条
                    mPbProgressSmall.setVisibility(View.VISIBLE);  //显示进度条
                }

                stopHideControl();
            }
        }
    }

    /**
     * Keeps the progress timer running only while playing. PLAYING starts the timer and sizes the
     * video, and STOPPED, PAUSED and COMPLETED stop the timer.
     */
    public class VideoPlayerStateChangeListener implements MediaPlayerWrapper.StateChangeListener {
        @Override
        public void onStateChanged(int stateType) {
            updatePlayState(stateType);

            switch (stateType) {
                case MediaPlayerWrapper.State.STOPPED:
                    stopProgressMonitor();
                    break;

                case MediaPlayerWrapper.State.PREPARING:
                    LUtils.i(TAG, "onStateChanged:PREPARING");
                    break;

                case MediaPlayerWrapper.State.PLAYING:
                    LUtils.i(TAG, "onStateChanged:PLAYING");
                    // The loading dialog opened when the request subscribed is closed here as
                    // well, once playback actually begins.
                    hideLoadingDialog();

                    startProgressMonitor();
                    resetVideoSize();
                    break;

                case MediaPlayerWrapper.State.PAUSED:
                    LUtils.i(TAG, "onStateChanged:PAUSED");
                    stopProgressMonitor();
                    break;

                case MediaPlayerWrapper.State.COMPLETED: {
                    LUtils.i(TAG, "onStateChanged:COMPLETED");
                    stopProgressMonitor();

                    // Completion locks the control toggle and opens the exam screen with request
                    // code 1001, whose "NavBack" reply closes this screen.
                    isShowPracticeDialog = true;
                    Intent intent = new Intent(mContext, CourseExamActivity.class);
                    intent.putExtra("INTENT_EXTRA_1", mAlbumId);
                    intent.putExtra("INTENT_EXTRA_2", albumInfoModel.getTitle());
                    intent.putExtra("INTENT_EXTRA_3", albumInfoModel.getIsExam());
                    startActivityForResult(intent, 1001);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Gives the player the current surface holder whenever the surface is created, changed or
     * needs a redraw, and detaches it with null when the surface is destroyed.
     */
    private class SurfaceHolderCallbackHandler implements SurfaceHolder.Callback2 {
        @Override
        public void surfaceRedrawNeeded(SurfaceHolder surfaceHolder) {
            if (surfaceHolder == null) return;

            player.setVideoDisplaySurface(surfaceHolder);
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            try {
                player.setVideoDisplaySurface(surfaceHolder);
            } catch (Exception e) {
                LUtils.e(e);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            if (surfaceHolder == null) return;

            // Fixes the buffer size to the size just reported, then hands the holder to the player
            // again.
            surfaceHolder.setFixedSize(width, height);
            player.setVideoDisplaySurface(surfaceHolder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            if (player != null && player != null) {
                player.setVideoDisplaySurface(null);
            }
        }
    }

    /**
     * 点击SurfaceView表面 隐藏显示控制栏
     */
    public class VideoSurfaceTouchListener implements View.OnTouchListener {
        /**
         * Acts only on ACTION_UP, so one tap toggles the controls once. Returning true consumes
         * every touch on the video surface.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //播放完成进入练习后不再切换控制栏
            if (event.getAction() == MotionEvent.ACTION_UP && !isShowPracticeDialog) {
                checkControlState();
            }
            return true;
        }
    }

    public void getAlbumInfo(final String token) {
        // Without a network connection only a toast is shown. No player is built, so the play,
        // previous and next buttons stay inactive.
        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            return;
        }

        // The loading dialog opens on subscribe and closes on error, on completion, or when
        // playback reaches PLAYING.
        RequestAlbumManager.getInstance().requestStartLearning(mContext, mAlbumId, token)
                .subscribe(new Observer<BaseResponseBean<StartLearningModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseResponseBean<StartLearningModel> value) {
                        if (value != null) {
                            StartLearningModel data = value.getData();
                            if (data != null) {
                                try {
                                    // The URL is decoded before initPlayer, which reads mMediaUrl.
                                    // Any exception during this setup is only printed, leaving the
                                    // screen without playback.
                                    mMediaUrl = Des3Utils.decode(data.getUrl());
                                    initPlayer();//请先通过getAlbumInfo()方法获取到视频相关信息了再调用
                                    initViewData();
                                    //自动播放
                                    playVideo(false);
                                    LUtils.i("Test", mMediaUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LUtils.e(e);
                        // The error's message is shown to the user as a toast.
                        hideLoadingDialog();
                        TUtils.showShort(mContext, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoadingDialog();
                    }
                });
    }
}
