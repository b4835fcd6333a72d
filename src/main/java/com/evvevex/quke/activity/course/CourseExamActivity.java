/*
 * Runs a gesture quiz over one album. In exam mode (mIsExam equal to 2) `requestExam` fetches the
 * questions and `initViewPager` / `reLayoutView` build one page per question. Each page fits its
 * picture into the pager and places a hidden answer area from the question's target rectangle. A
 * gesture on that area calls `answer`, which scores it by comparing gesture and question type
 * codes, appends the mark to `resultStr`, animates a right/wrong icon and moves to the next page
 * 1300 ms later. After the last page `requestTestLearning` submits `resultStr` and fills a result
 * panel, which the user can share or save to the gallery. `currentItem`, `canAnser` and
 * `resultStr` are shared by these steps, and `onPageScrollStateChanged` reopens answering once
 * each page change settles.
 */
package com.evvevex.quke.activity.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.evvevex.base.utils.ImageUtil;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.StorageUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.net.bean.BaseResponseArrayBean;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.MainApplication;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.activity.course.adapter.CoursePageAdapter;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.handler.QRCode;
import com.evvevex.quke.manager.request.RequestAlbumManager;
import com.evvevex.quke.model.AlbumTestModel;
import com.evvevex.quke.model.AppConfigModel;
import com.evvevex.quke.model.TestResultModel;
import com.evvevex.quke.model.UserModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also the pager's page listener, so it learns when a scroll to the next question has settled.
 */
public class CourseExamActivity extends BusinessActivity implements ViewPager.OnPageChangeListener {

    private ExamViewPage mViewPage;
    private TextView mTipsTextView;
    private TextView mTipsBtn;
    ImageView mStatusImageView;
    private LinearLayout mLinearLayout4;

    LinearLayout mFinishLinerLayout;

    LinearLayout mExamFinishLayout;


    ImageView mAvatarImageView;
    TextView mTimeTextView;
    TextView mHelpTextView;
    TextView mStartBtn;
    TextView mPassBtn;

    TextView mEfTipsTextView1;
    TextView mEfTipsTextView2;
    TextView mEfPointTextView;
    TextView mEfCourseTextView;
    TextView mEfPowerTextView;
    TextView mEfUsernameTextView;
    ImageView mEfQrImageView;
    TextView mEfShareBtn;
    TextView mEfFinishBtn;

    LinearLayout mEfQrCodeLayout;
    LinearLayout mEfSharePanelLayout;


    long mFkAlbumTid;

    /**
     * Mode flag taken from the intent, -1 if absent; only the value 2 loads questions and keeps
     * the help text and pass button visible.
     */
    int mIsExam = -1;

    String mFkAlbumTitle = null;


    /**
     * Questions in page order; an index here matches the same index in mViewList and in
     * currentItem.
     */
    List<AlbumTestModel> mList = new ArrayList<>();
    /**
     * Pages built by reLayoutView, one per entry of mList and in the same order, handed to the
     * adapter.
     */
    List<View> mViewList = new ArrayList<>();

    CoursePageAdapter myPagerAdapter;
    /**
     * Index of the page now being answered; it only grows, in the delayed step of answer, and
     * reaches mList.size() after the last question.
     */
    int currentItem = 0;
    /**
     * Gate so that one gesture counts per page: answer clears it, and it is set again when the
     * pager comes to rest.
     */
    boolean canAnser = true;
    /**
     * Marks in answer order, each followed by a dash; starting from "-", a right, a wrong and a
     * right answer give "-1-0-1-". It is sent to the server as is and summed by getTestPoint.
     */
    String resultStr = "-";

    /**
     * Reads the album id, title and mode from the intent, binds the views, then fills the header
     * before any questions arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_exam);

        Intent intent = getIntent();
        mFkAlbumTid = intent.getLongExtra("INTENT_EXTRA_1", 0);
        mFkAlbumTitle = intent.getStringExtra("INTENT_EXTRA_2");
        mIsExam = intent.getIntExtra("INTENT_EXTRA_3", -1);
        boolean isExamAgain = intent.getBooleanExtra("INTENT_EXTRA_2", false);

        initView();
        loadData();

        // Outside exam mode no questions are fetched, so the pager has no pages and the start
        // button just closes the screen.
        if (mIsExam == 2) {
            requestExam();
        }

        if (isExamAgain) {
            mFinishLinerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up every view and wires the buttons; the pager is made to ignore drags so pages change
     * only through setCurrentItem in answer.
     */
    private void initView() {
        mViewPage = (ExamViewPage) findViewById(R.id.viewPage);
        mTipsTextView = (TextView) findViewById(R.id.tipsTextView);
        mTipsBtn = (TextView) findViewById(R.id.tipsBtn);
        mLinearLayout4 = (LinearLayout) findViewById(R.id.linearLayout4);
        mFinishLinerLayout = (LinearLayout) findViewById(R.id.finishLinerLayout);

        mFinishLinerLayout.setOnClickListener(this);

        mAvatarImageView = (ImageView) findViewById(R.id.avatarImageView);
        mTimeTextView = (TextView) findViewById(R.id.timeTextView);
        mHelpTextView = (TextView) findViewById(R.id.helpTextView);
        mStartBtn = (TextView) findViewById(R.id.startBtn);
        mPassBtn = (TextView) findViewById(R.id.passBtn);
        mEfTipsTextView1 = (TextView) findViewById(R.id.efTipsTextView1);
        mEfTipsTextView2 = (TextView) findViewById(R.id.efTipsTextView2);
        mEfPointTextView = (TextView) findViewById(R.id.efPointTextView);
        mEfCourseTextView = (TextView) findViewById(R.id.efCourseTextView);
        mEfPowerTextView = (TextView) findViewById(R.id.efPowerTextView);
        mEfUsernameTextView = (TextView) findViewById(R.id.efUsernameTextView);
        mEfQrImageView = (ImageView) findViewById(R.id.efQrImageView);
        mEfShareBtn = (TextView) findViewById(R.id.efShareBtn);
        mEfFinishBtn = (TextView) findViewById(R.id.efFinishBtn);
        mExamFinishLayout = (LinearLayout) findViewById(R.id.examFinishLayout);
        mEfQrCodeLayout = (LinearLayout) findViewById(R.id.efQrCodeLayout);
        mEfSharePanelLayout = (LinearLayout) findViewById(R.id.efSharePanelLayout);
        mStatusImageView = (ImageView) findViewById(R.id.statusImageView);

        // Long-pressing the result panel offers a two-item list; only the first item saves the
        // panel picture, the second just dismisses the dialog.
        mEfSharePanelLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setItems(new String[]{"保存到相册", "取消"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        sareQrCodeToPhoto();
                                        break;
                                    default:
                                        break;
                                }

                            }
                        })
                        .create()
                        .show();
                // Returning true marks the long press as handled, so no click follows it.
                return true;
            }
        });
        // clickShare snapshots the panel before the QR code layout is made visible.
        mEfShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickShare();
                mEfQrCodeLayout.setVisibility(View.VISIBLE);
            }
        });
        mEfFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navBack();
            }
        });
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In exam mode the start button hides the intro overlay and shows the quiz
                // beneath; in any other mode it closes the screen.
                if (mIsExam != 2) {
                    finish();
                } else {
                    mFinishLinerLayout.setVisibility(View.GONE);
                }

            }
        });

        mPassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navBack();
            }
        });

        // 拦截手势，禁止手动翻页
        mViewPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every event means the pager's own touch handling never runs, so it
                // cannot be swiped.
                return true;
            }
        });
        mTipsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTips();
            }
        });
        mViewPage.addOnPageChangeListener(this);
    }

    /**
     * Closes with RESULT_OK and a REFRESH_TYPE of "NavBack", telling the calling screen how this
     * one was left.
     */
    private void navBack() {
        Intent intent = new Intent();
        intent.putExtra("REFRESH_TYPE", "NavBack");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the cached user's avatar and how many days the account has existed, then trims the
     * header buttons when not in exam mode.
     */
    private void loadData() {

        UserModel userModel = CacheCenter.getInstance().getUserModel();
        if (userModel != null) {
            Glide.with(mContext).load(userModel.getAvatarUrl())
                    .placeholder(R.drawable.default_avatar)
                    .into(mAvatarImageView);

            //坚持学习了多少天

            String regDate = userModel.getCreateTime();
            Date nowDate = new Date();

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Stays 0 when the creation time is empty or does not parse as "yyyy-MM-dd HH:mm:ss".
            int studyDays = 0;
            try {
                if (!StringUtils.isEmpty(regDate)) {
                    Date regDate1 = sdf.parse(regDate);

                    long difference = nowDate.getTime() - regDate1.getTime();
                    // Whole days by integer division of milliseconds by 86,400,000, so 2.5 days
                    // since account creation shows as 2.
                    long days = difference / (1000 * 60 * 60 * 24);
                    studyDays = (int) days;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mTimeTextView.setText("坚持学习了" + studyDays + "天");
        }


        if (mIsExam != 2) {
            mHelpTextView.setVisibility(View.GONE);
            mPassBtn.setVisibility(View.GONE);
            mStartBtn.setText("完成 ");
        }

    }


    /**
     * Shows the current page's answer area at full opacity for 3000 ms and then sets its alpha
     * back to 0; after the last question there is no current page and nothing happens.
     */
    private void showTips() {
        if (currentItem < mViewList.size()) {
            final MotionEvenView answerBtn = (MotionEvenView) mViewList.get(currentItem).findViewById(R.id.anserBtn);
            answerBtn.setAlpha(1.0f);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    answerBtn.setAlpha(0f);
                }
            }, 3000);
        }
    }


    /**
     * Builds every page for the pager's measured size and scales each picture to fit while keeping
     * its aspect ratio. The question's target rectangle is mapped through the same scale and
     * centering offsets, so the answer area sits over the same part of the picture on any screen.
     */
    private void reLayoutView(int scaleWidth, int scaleHeight) {
        for (int pos = 0; pos < mList.size(); pos++) {
            View itemView = createPage(mList.get(pos));
            ImageView bgImageView = (ImageView) itemView.findViewById(R.id.bgImageView);
            MotionEvenView answerBtn = (MotionEvenView) itemView.findViewById(R.id.anserBtn);


            AlbumTestModel albumTestModel = mList.get(pos);
            int testImageWidth = albumTestModel.getImageWidth();
            int testImageHeight = albumTestModel.getImageHeight();

            // First tries fitting to full height with integer math; the image width and height
            // must be non-zero since they divide here. For a 1080x1600 pager and a 750x1334 image
            // this gives width 899, height 1600 and rate about 1.1994.
            int bgViewWidth = testImageWidth * scaleHeight / testImageHeight;
            int bgViewHeight = scaleHeight;
            float bgRate = (float) scaleHeight / testImageHeight;

            // When the height fit is wider than the pager, as for a wide image, it fits to the
            // width instead and the rate becomes width ratio.
            if (bgViewWidth > scaleWidth) {
                bgViewWidth = scaleWidth;
                bgViewHeight = testImageHeight * scaleWidth / testImageWidth;
                bgRate = (float) scaleWidth / testImageWidth;
            }

            System.out.println("111111    width:" + scaleWidth
                    + "      --height:" + scaleHeight
                    + "    2222    fitWidth:" + (float) bgViewWidth
                    + "      --fitHeight:" + (float) bgViewHeight
                    + "--- fitRate:" + bgRate);

            // Centers the picture: with the numbers above the left margin is (1080 - 899) / 2 = 90
            // and the top margin 0.
            int bgLeftMargin = (scaleWidth - bgViewWidth) / 2;
            int bgTopMargin = (scaleHeight - bgViewHeight) / 2;


            RelativeLayout.LayoutParams bglp = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
            bglp.width = bgViewWidth;
            bglp.height = bgViewHeight;
            bglp.leftMargin = bgLeftMargin;
            bglp.topMargin = bgTopMargin;
            bgImageView.setLayoutParams(bglp);

            // The target is "left:top:width:height" in picture pixels and needs four integer parts
            // or parsing throws; a null target leaves the answer area at its layout defaults.
            String testTarget = albumTestModel.getTestTarget();

            if (testTarget != null) {
                String strarr[] = testTarget.split(":");

                int leftMargin = Integer.parseInt(strarr[0]);
                int topMargin = Integer.parseInt(strarr[1]);
                int targetWidth = Integer.parseInt(strarr[2]);
                int targetHeight = Integer.parseInt(strarr[3]);


                // Each value is scaled by bgRate, then the centering margin is added;
                // "100:200:300:150" at rate 1.1994 gives size 359x179 at left 119 + 90 = 209 and
                // top 239.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) answerBtn.getLayoutParams();
                lp.width = (int) (targetWidth * bgRate);
                lp.height = (int) (targetHeight * bgRate);
                lp.leftMargin = (int) (leftMargin * bgRate) + bgLeftMargin;
                lp.topMargin = (int) (topMargin * bgRate) + bgTopMargin;

                answerBtn.setLayoutParams(lp);
            }
            // Pages are appended in question order, which keeps page index and mList index equal
            // for answer and showTips.
            mViewList.add(itemView);
        }

        // A fresh adapter is set only after all pages exist, so the pager never shows a partial
        // list.
        myPagerAdapter = new CoursePageAdapter(mViewList);
        mViewPage.setAdapter(myPagerAdapter);
    }

    /**
     * Drops old pages, then waits for the pager's layout pass, because before it the measured size
     * can be 0 and every page would be sized to nothing.
     */
    public void initViewPager() {
        mViewList.clear();
        mViewPage.post(new Runnable() {
            @Override
            public void run() {
                reLayoutView(mViewPage.getMeasuredWidth(), mViewPage.getMeasuredHeight());
            }
        });

    }


    /**
     * Inflates one question page, labels its answer area with the gesture it asks for and binds
     * every gesture to answer with a numeric code.
     */
    private View createPage(final AlbumTestModel albumTestModel) {
        View itemView = getLayoutInflater().inflate(R.layout.item_course_exam, null);

        ImageView bgImageView = (ImageView) itemView.findViewById(R.id.bgImageView);
        MotionEvenView answerBtn = (MotionEvenView) itemView.findViewById(R.id.anserBtn);

        // Type codes: 1 tap, 2 long press, 3 left swipe, 4 right swipe, 5 up swipe, 6 down swipe;
        // any other type leaves the label unset.
        switch (albumTestModel.getType()) {
            case 1: //点击
                answerBtn.setText("请在此处 点击");
                break;
            case 2://长按
                answerBtn.setText("请在此处 长按");
                break;
            case 3://左滑
                answerBtn.setText("请在此处 左滑");
                break;
            case 4://右滑
                answerBtn.setText("请在此处 右滑");
                break;
            case 5://上滑
                answerBtn.setText("请在此处 上滑");
                break;
            case 6://下滑
                answerBtn.setText("请在此处 下滑");
                break;
        }

        // A tap on the page outside the answer area sends code 0, which matches none of types 1 to
        // 6, so it counts as wrong.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer(albumTestModel, 0);
            }
        });

        // Gesture codes mirror the type codes: single and double tap both send 1, long press 2,
        // left 3, right 4, up 5, down 6.
        answerBtn.setLisitener(new MotionEvenView.CallBackLisitener() {

            @Override
            public void doubleclick() {
                System.out.println("双击了view----" + albumTestModel.getTestTitle());
                answer(albumTestModel, 1);
            }

            @Override
            public void singleclick() {
                System.out.println("单击了view----" + albumTestModel.getTestTitle());
                answer(albumTestModel, 1);
            }

            @Override
            public void longpress() {
                System.out.println("长按了view----" + albumTestModel.getTestTitle());
                answer(albumTestModel, 2);
            }

            @Override
            public void slideRight() {
                System.out.println("手指向右滑动----" + albumTestModel.getTestTitle());
                answer(albumTestModel, 4);
            }

            @Override
            public void slideLeft() {
                System.out.println("手指向左滑动----" + albumTestModel.getTestTitle());
                answer(albumTestModel, 3);
            }

            @Override
            public void slideUp() {
                System.out.println("手指向上滑动----" + albumTestModel.getTestTitle());
                answer(albumTestModel, 5);
            }

            @Override
            public void slideDown() {
                System.out.println("手指向下滑动----" + albumTestModel.getTestTitle());
                answer(albumTestModel, 6);
            }
        });
        //按图片原始尺寸加载
        Glide.with(mContext).load(albumTestModel.getTestImageUrl()).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(bgImageView);
        return itemView;
    }

    /**
     * Scores one gesture against the question, shows the animated result icon and, after a delay,
     * moves to the next page; on the last question it also submits the results.
     */
    private void answer(final AlbumTestModel albumTestModel, final int result) {
        // Clearing the gate before anything else stops a second gesture from scoring the same page
        // twice during the delay.
        if (!canAnser) return;
        canAnser = false;

        // After the last question currentItem equals mList.size(), so later gestures do nothing
        // and the gate stays closed.
        if (currentItem >= mList.size()) {
            return;
        }

        // Scoring and the icon animation run on the UI thread, whatever thread the gesture
        // callback comes from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isRight = false;
                // The answer is right only when the gesture code equals the question's type.
                if (albumTestModel.getType() == result) {
                    isRight = true;
                    System.out.println("答对了");
                    resultStr = resultStr + "1-";
                } else {
                    System.out.println("答错了");
                    isRight = false;
                    resultStr = resultStr + "0-";
                }

                if (isRight == false) {
                    mStatusImageView.setImageResource(R.drawable.answer_wrong);
                } else {
                    mStatusImageView.setImageResource(R.drawable.answer_right);
                }
                mStatusImageView.setVisibility(View.VISIBLE);
                // The icon grows from its center over 300 ms, then fades out from 1000 ms to 1500
                // ms after the start.
                AnimationSet animationSet = new AnimationSet(true);
                //True表示Animations使用同一个插入器。
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(300);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);//渐隐
                alphaAnimation.setStartOffset(1000);
                alphaAnimation.setDuration(500);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(alphaAnimation);
                mStatusImageView.startAnimation(animationSet);

                // The advance waits 1300 ms, so the icon is shown and then hidden before the page
                // changes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The last-question check comes before the increment: with 5 questions,
                        // answering index 4 submits the results and then currentItem becomes 5.
                        if (currentItem == mList.size() - 1) {
                            //已经是最后一个提交统计
                            requestTestLearning();

                        }
                        mStatusImageView.setVisibility(View.INVISIBLE);
                        // setCurrentItem scrolls the pager, and when that scroll settles
                        // onPageScrollStateChanged reopens answering and shows the new title.
                        currentItem = currentItem + 1;
                        mViewPage.setCurrentItem(currentItem);
                    }
                }, 1300);
            }
        });

    }

    /**
     * Saves a bitmap to the gallery on a worker thread and reports the saved path back on the main
     * thread.
     */
    private static class SaveBitmapTask implements Runnable {

        /**
         * A weak reference, so the pending save does not keep a closed activity alive; if it is
         * already gone, nothing is saved or reported.
         */
        private final WeakReference<CourseExamActivity> mActivity;
        private final String fileName;
        private final Bitmap bitmap;

        public SaveBitmapTask(final CourseExamActivity mActivity, final String fileName, final Bitmap bitmap) {
            this.mActivity = new WeakReference<>(mActivity);
            this.fileName = fileName;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            try {
                // The save runs on the worker thread, and only the success toast is posted to the
                // main looper, which again checks that the activity still exists.
                if (mActivity.get() != null) {
                    final String pathName = ImageUtil.saveBitmapToMediaStore(mActivity.get(), bitmap, fileName);
                    // save 成功情况下，通知main线程任务完成，主线程提示保存成功
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            CourseExamActivity activity = mActivity.get();
                            if (activity != null) {
                                activity.saveSuccess(pathName);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // 如果保存失败，显示 失败信息
                TUtils.showShort(MainApplication.getApplication(), "图片保存失败");
            }
        }
    }



    /**
     * 计算得分
     */

    private int getTestPoint() {

        // Sums the marks in resultStr and scales them to 100 with integer math: "-1-0-1-" splits
        // to "", "1", "0", "1" and skips the empty part, giving 2 * 100 / 3 = 66. It is called
        // only after the last answer, when mList is not empty.
        String[] strarr = resultStr.split("-");

        int point = 0;

        for (int pos = 0; pos < strarr.length; pos++) {
            if (!StringUtils.isEmpty(strarr[pos])) {
                point += Integer.parseInt(strarr[pos]);
            }

        }

        return point * 100 / mList.size();
    }


    /**
     * Fetches the album's questions with the cached token; with no network it only shows a toast.
     * On success it replaces mList, rebuilds the pages and shows the first title. A null data list
     * changes nothing, and an error shows its message.
     */
    private void requestExam() {
        final String token = CacheCenter.getInstance().getToken();

        if (NetWorkUtils.isNetConnect(mActivity) == false) {
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            return;
        }

        RequestAlbumManager.getInstance().requestExam(mContext, mFkAlbumTid, token)
                .subscribe(new io.reactivex.Observer<BaseResponseArrayBean<AlbumTestModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponseArrayBean<AlbumTestModel> baseBean) {

                        List<AlbumTestModel> list = baseBean.getData();
                        if (list != null) {
                            mList.clear();
                            mList.addAll(list);
                            initViewPager();

                            // The first title is set here because onPageScrollStateChanged only
                            // updates it after a scroll, and the first page needs none.
                            if (list.size() > 0) {
                                AlbumTestModel model = mList.get(0);
                                mTipsTextView.setText(model.getTestTitle());
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        TUtils.showShort(mContext, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 提交测试成绩
     */
    private void requestTestLearning() {

        // Submits resultStr for the album and fills the result panel from the reply: server title,
        // percentile, local score and course name, plus a promo QR code and the user's name.
        if (NetWorkUtils.isNetConnect(mActivity) == false) {
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            return;
        }

        final String token = CacheCenter.getInstance().getToken();
        RequestAlbumManager.getInstance().requestTestLearning(mContext, mFkAlbumTid, resultStr, token)
                .subscribe(new Observer<BaseResponseBean<TestResultModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponseBean<TestResultModel> baseBean) {

                        TestResultModel model = baseBean.getData();
                        if (model != null) {


                            String infoStr = model.getTitle();

                            // The rate is read as tenths of a percent, so "853" is shown as
                            // "您超过了85.3% 的同学"; it must be an integer string or parsing throws.
                            int rate = Integer.parseInt(model.getRate());
                            float ratePercent = ((float) rate) / 10;


                            String rateStr = "您超过了" + String.format("%.1f", ratePercent) + "% 的同学";
                            // The score is computed locally from resultStr, not taken from the
                            // reply, and the same number is shown as the power gain.
                            int point = getTestPoint();
                            String pointStr = point + "分";

                            System.out.println("infoStr:" + infoStr + "-->rateStr:" + rateStr + "-->pointStr" + pointStr);

                            mExamFinishLayout.setVisibility(View.VISIBLE);
                            mEfTipsTextView1.setText(infoStr);
                            mEfTipsTextView2.setText(rateStr);
                            mEfPointTextView.setText(pointStr);
                            mEfPowerTextView.setText("+" + point);
                            mEfCourseTextView.setText("《" + mFkAlbumTitle + "》");
                            UserModel userModel = CacheCenter.getInstance().getUserModel();


                            AppConfigModel appConfigModel = CacheCenter.getInstance().getAppConfigModel();
                            // The QR code is made only when a promo URL is configured; a cached
                            // user's id is appended to it as "uid=" followed by the id.
                            if (appConfigModel != null && !StringUtils.isEmpty(appConfigModel.getWebPromoUrl())) {

                                String qrText = appConfigModel.getWebPromoUrl();
                                if (userModel != null) {
                                    qrText = appConfigModel.getWebPromoUrl() + "uid=" + userModel.getTid();
                                }

                                // Encodes the text into a 500-pixel QR bitmap with the bundled
                                // icon as its logo.
                                Bitmap qrBitmap = QRCode.createQRCodeWithLogo(qrText, 500,
                                        BitmapFactory.decodeResource(CourseExamActivity.this.getResources(),
                                                R.mipmap.qr_icon_40));

                                mEfQrImageView.setImageBitmap(qrBitmap);
                            }

                            // Without a cached user a fixed default name is shown.
                            if (userModel != null) {
                                mEfUsernameTextView.setText(" " + userModel.getUsername());
                            } else {
                                mEfUsernameTextView.setText("我是 米饭学员");
                            }

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        TUtils.showShort(mContext, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Each time the pager comes to rest, answering reopens and the tips show the current
     * question's title, if any question remains.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            canAnser = true;
            if (currentItem < mList.size()) {
                AlbumTestModel model = mList.get(currentItem);
                mTipsTextView.setText(model.getTestTitle());
            }
        }
    }

    /**
     * 分享
     */
    private void clickShare() {
        // Shares a snapshot of the result panel with a thumbnail and fixed text through a panel of
        // four platforms; the share callbacks do nothing.
        if (mEfSharePanelLayout == null)
            return;

        // The panel is drawn into its drawing cache, and createBitmap copies it so the shared
        // image does not depend on that cache.
        mEfSharePanelLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(mEfSharePanelLayout.getDrawingCache());

        UMImage image = new UMImage(mContext, bitmap);
        //缩略图
        image.setThumb(new UMImage(mContext, R.mipmap.qr_icon_40));
        System.out.println("点击了分享");
        new ShareAction(mActivity).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText("欢迎您使用趣刻").withMedia(image).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).open();
    }

    /**
     * Passes results from the platform apps back to UMShareAPI so a started share can finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //设置完成之后回调该方法

        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Saves a snapshot of the result panel to the gallery if external storage is available. The
     * copy is taken before the drawing cache is turned off and destroyed.
     */
    public void sareQrCodeToPhoto() {

        if (!StorageUtils.externalMemoryAvailable()) {
            TUtils.showShort(mContext, "未找到SD卡，保存失败");
            return;
        }

        if (mEfSharePanelLayout == null)
            return;

        mEfSharePanelLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(mEfSharePanelLayout.getDrawingCache());
        mEfSharePanelLayout.setDrawingCacheEnabled(false);
        mEfSharePanelLayout.destroyDrawingCache();
        // Without a snapshot nothing is saved and no message is shown.
        if (bitmap == null) {
            return;
        }
        UserModel userModel = CacheCenter.getInstance().getUserModel();
        // The user id is added to the file name only when a user is cached and the username is
        // empty, giving "邀请二维码_" plus the id plus ".jpg"; otherwise the name is "邀请二维码_.jpg".
        String fileName = "邀请二维码_"
                + (userModel != null && StringUtils.isEmpty(userModel.getUsername())
                ? "" + userModel.getTid()
                : "") + ".jpg";
        // Writing the file happens off the UI thread; SaveBitmapTask calls saveSuccess on the main
        // thread when it is done.
        new Thread(new SaveBitmapTask(CourseExamActivity.this, fileName, bitmap)).start();
    }


    /**
     * Shows the saved path; only SaveBitmapTask calls it, on the main thread.
     */
    private void saveSuccess(String path) {
        TUtils.showShort(CourseExamActivity.this, "图片已保存至：" + path);
    }
}
