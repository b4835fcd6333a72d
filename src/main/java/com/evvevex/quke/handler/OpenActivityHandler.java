/*
 * Static navigation helpers: each Open method builds an explicit Intent for one screen, attaches
 * that screen's extras under fixed string keys, starts it from the caller's activity, and then
 * calls the inherited openActivityStyle on that same activity. No state is kept between calls.
 * Every Open method wraps the passed activity in a local WeakReference and reads it back through
 * get() for the Intent, the start and the style call. The key INTENT_EXTRA_1 is shared across
 * targets but holds a boolean, int, long or String depending on the screen, so each receiver must
 * read it with the getter that matches what its helper puts. openActivityByName is the one path
 * that resolves a target by name and checks that it exists before starting it.
 */
package com.evvevex.quke.handler;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evvevex.base.utils.ActivityUtils;
import com.evvevex.quke.activity.AdActivity;
import com.evvevex.quke.activity.MainActivity;
import com.evvevex.quke.activity.UserCallActivity;
import com.evvevex.quke.activity.UserDownActivity;
import com.evvevex.quke.activity.common.AppProtocalActivity;
import com.evvevex.quke.activity.common.MessageActivity;
import com.evvevex.quke.activity.course.AlbumActivity;
import com.evvevex.quke.activity.course.CourseDetailActivity;
import com.evvevex.quke.activity.course.CourseExamActivity;
import com.evvevex.quke.activity.course.CourseExitActivity;
import com.evvevex.quke.activity.course.CourseListActivity;
import com.evvevex.quke.activity.course.SoundPlayerActivity;
import com.evvevex.quke.activity.fantuan.ArticleInfoActivity;
import com.evvevex.quke.activity.fantuan.ArticleSendActivity;
import com.evvevex.quke.activity.fantuan.FantuanAddActivity;
import com.evvevex.quke.activity.fantuan.FantuanApplyActivity;
import com.evvevex.quke.activity.fantuan.FantuanInfoActivity;
import com.evvevex.quke.activity.fantuan.FantuanManagerActivity;
import com.evvevex.quke.activity.fantuan.FantuanMemberActivity;
import com.evvevex.quke.activity.fantuan.InviteFantuanActivity;
import com.evvevex.quke.activity.found.FantuanApplyInfoActivity;
import com.evvevex.quke.activity.found.RankActivity;
import com.evvevex.quke.activity.login.LoginCodeActivity;
import com.evvevex.quke.activity.login.LoginGuideActivity;
import com.evvevex.quke.activity.login.LoginPasswordActivity;
import com.evvevex.quke.activity.login.RegisterActivity;
import com.evvevex.quke.activity.login.SetPasswordActivity;
import com.evvevex.quke.activity.login.VerificationCodeActivity;
import com.evvevex.quke.activity.me.BuyVipActivity;
import com.evvevex.quke.activity.me.CommonWebViewActivity;
import com.evvevex.quke.activity.me.InviteFriendActivity;
import com.evvevex.quke.activity.me.LearRecordActivity;
import com.evvevex.quke.model.ArticleModel;
import com.evvevex.quke.model.FantuanModel;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Subclassing ActivityUtils is what lets the helpers call openActivityStyle without a class
 * prefix; the helpers themselves are all static and need no instance.
 */
public class OpenActivityHandler extends ActivityUtils {
    /**
     * Starts an activity from any Context by component name, and does nothing when that name does
     * not resolve to an installed activity.
     */
    public static void openActivityByName(Context context, String activityName) {
        Intent intent = new Intent();
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that
        // is not an Activity, such as an application or service context; without the flag that
        // call throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The fixed string is used as the component's package name and activityName as its class
        // name, exactly as passed, so the caller must supply a name that resolves in that form.
        intent.setComponent(new ComponentName("com.evvevex.quke.activity", activityName));
        // Resolving first means an unknown name yields an empty list here, instead of an
        // ActivityNotFoundException from startActivity.
        List list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // On an empty list the method returns silently, so the caller gets no signal that nothing
        // opened.
        if (!list.isEmpty()) {
            context.startActivity(intent);
        }
    }

    /**
     * Plain launch with no extras; LoginGuideActivity, AdActivity, MainActivity, UserCallActivity,
     * FantuanAddActivity, FantuanApplyActivity, RankActivity, MessageActivity, BuyVipActivity,
     * InviteFriendActivity, LearRecordActivity and SoundPlayerActivity are opened the same way
     * below.
     */
    public static void OpenAppProtocalActivity(Activity myActivity) {
        // The reference is local to the call, and the Intent, the start and the style call each
        // read the activity back through get().
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), AppProtocalActivity.class);
        weakReference.get().startActivity(intent);
        // This runs only after the start request has been made, and on the launching activity, not
        // on the new screen, which Android has not created yet at this point.
        openActivityStyle(weakReference.get());
    }

    public static void OpenLoginGuideActivity(Activity myActivity) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), LoginGuideActivity.class);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    public static void OpenAdActivity(Activity myActivity) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), AdActivity.class);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    public static void OpenMainActivity(Activity myActivity) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), MainActivity.class);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * This no-argument variant writes false under INTENT_EXTRA_1 explicitly, so LoginCodeActivity
     * finds a boolean there whichever overload launched it.
     */
    public static void OpenLoginCodeActivity(Activity myActivity) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), LoginCodeActivity.class);
        intent.putExtra("INTENT_EXTRA_1", false);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * isAutoRegister travels as a boolean under INTENT_EXTRA_1; the receiver must read it with a
     * boolean getter, since other screens use the same key for ints, longs and strings.
     */
    public static void OpenLoginCodeActivity(Activity myActivity, boolean isAutoRegister) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), LoginCodeActivity.class);
        intent.putExtra("INTENT_EXTRA_1", isAutoRegister);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * RegisterActivity gets the same explicit-false default as the LoginCodeActivity pair.
     */
    public static void OpenRegisterActivity(Activity myActivity) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), RegisterActivity.class);
        intent.putExtra("INTENT_EXTRA_1", false);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * Overload that lets the caller choose the flag; for example, passing true puts true under
     * INTENT_EXTRA_1.
     */
    public static void OpenRegisterActivity(Activity myActivity, boolean isAutoRegister) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), RegisterActivity.class);
        intent.putExtra("INTENT_EXTRA_1", isAutoRegister);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * Carries the verification step: the int type under INTENT_EXTRA_1, plus the phone and area
     * strings under named keys.
     */
    public static void OpenVerificationCodeActivity(Activity myActivity, int type, String phone, String area) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), VerificationCodeActivity.class);
        // Here INTENT_EXTRA_1 is an int, not the boolean the login screens put under that key, so
        // VerificationCodeActivity must use an int getter.
        intent.putExtra("INTENT_EXTRA_1", type);
        intent.putExtra("INTENT_EXTRA_PHONE", phone);
        // The third extra is the area; SetPasswordActivity gets it too, and the code under its
        // own key.
        intent.putExtra("INTENT_EXTRA_AREA", area);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * LoginPasswordActivity follows the same pair pattern; this overload fixes the flag to false.
     */
    public static void OpenLoginPasswordActivity(Activity myActivity) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), LoginPasswordActivity.class);
        intent.putExtra("INTENT_EXTRA_1", false);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * Passes the caller's flag as a boolean under INTENT_EXTRA_1, matching the other login
     * overloads.
     */
    public static void OpenLoginPasswordActivity(Activity myActivity, boolean isAutoRegister) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), LoginPasswordActivity.class);
        intent.putExtra("INTENT_EXTRA_1", isAutoRegister);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * Uses the same type, phone and area keys as OpenVerificationCodeActivity and adds the code
     * under INTENT_EXTRA_CODE, so a screen holding those extras can pass them straight on.
     */
    public static void OpenSetPasswordActivity(Activity myActivity, int type, String phone, String area, String code) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), SetPasswordActivity.class);
        intent.putExtra("INTENT_EXTRA_1", type);
        intent.putExtra("INTENT_EXTRA_PHONE", phone);
        intent.putExtra("INTENT_EXTRA_AREA", area);
        intent.putExtra("INTENT_EXTRA_CODE", code);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    public static void OpenUserCallActivity(Activity myActivity) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), UserCallActivity.class);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * The step string goes under RESULT_STEP, a key that no other helper here uses.
     */
    public static void OpenUserDownActivity(Activity myActivity, String step) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), UserDownActivity.class);
        intent.putExtra("RESULT_STEP", step);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * The course id is a long under INTENT_EXTRA_1, and an optional bundle of further values is
     * merged in after it.
     */
    public static void OpenCourseDetailActivity(Activity myActivity, long courseId, Bundle bundle) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), CourseDetailActivity.class);
        intent.putExtra("INTENT_EXTRA_1", courseId);
        // A null bundle is skipped; otherwise putExtras copies every key in the bundle into the
        // intent.
        if (bundle != null) {
            // Because this runs after the id is put, a bundle that itself contains INTENT_EXTRA_1
            // replaces courseId.
            intent.putExtras(bundle);
        }
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * Overload for callers that have an entry type instead of a bundle.
     */
    public static void OpenCourseDetailActivity(Activity myActivity, long courseId, int entryType) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), CourseDetailActivity.class);
        intent.putExtra("INTENT_EXTRA_1", courseId);
        // Same key layout as AlbumActivity: 1 holds the long id and 2 holds the int entry type.
        intent.putExtra("INTENT_EXTRA_2", entryType);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * For example, OpenAlbumActivity(activity, 7L, 3) delivers 7 as a long under INTENT_EXTRA_1
     * and 3 as an int under INTENT_EXTRA_2.
     */
    public static void OpenAlbumActivity(Activity myActivity, long albumId, int stepIndex) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), AlbumActivity.class);
        intent.putExtra("INTENT_EXTRA_1", albumId);
        intent.putExtra("INTENT_EXTRA_2", stepIndex);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * Opens FantuanAddActivity with no model; OpenFantuanEditActivity opens the same class with a
     * FantuanModel, so the presence of that extra is the only difference between the two launches.
     */
    public static void OpenFantuanAddActivity(Activity myActivity) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), FantuanAddActivity.class);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    public static void OpenFantuanEditActivity(Activity myActivity, FantuanModel model) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), FantuanAddActivity.class);
        // Putting the model requires FantuanModel to be Serializable or Parcelable; the key string
        // FantuanModel is shared by every helper here that passes a FantuanModel.
        intent.putExtra("FantuanModel", model);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    public static void OpenFantuanInfoActivity(Activity myActivity, FantuanModel model) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), FantuanInfoActivity.class);
        intent.putExtra("FantuanModel", model);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    public static void OpenArticleSendActivity(Activity myActivity, FantuanModel model) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), ArticleSendActivity.class);
        intent.putExtra("FantuanModel", model);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * Article screens take an ArticleModel, keyed by its class name in the same way.
     */
    public static void OpenArticleInfoActivity(Activity myActivity, ArticleModel model) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), ArticleInfoActivity.class);
        intent.putExtra("ArticleModel", model);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    public static void OpenFantuanManagerActivity(Activity myActivity, FantuanModel model) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), FantuanManagerActivity.class);
        intent.putExtra("FantuanModel", model);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    public static void OpenFantuanMemberActivity(Activity myActivity, FantuanModel model) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), FantuanMemberActivity.class);
        intent.putExtra("FantuanModel", model);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    public static void OpenInviteFantuanActivity(Activity myActivity, FantuanModel model) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), InviteFantuanActivity.class);
        intent.putExtra("FantuanModel", model);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * Unlike the other fantuan screens, this one receives only an id string, under fkFantuanTid.
     */
    public static void OpenFantuanApplyInfoActivity(Activity myActivity, String fantuanId) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), FantuanApplyInfoActivity.class);
        intent.putExtra("fkFantuanTid", fantuanId);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    public static void OpenRankActivity(Activity myActivity) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), RankActivity.class);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    public static void OpenMessageActivity(Activity myActivity) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), MessageActivity.class);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    public static void OpenBuyVipActivity(Activity myActivity) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), BuyVipActivity.class);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * 打开通用网页页面
     */
    public static void OpenCommonWebActivity(Activity myActivity, String title, String url) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), CommonWebViewActivity.class);
        // Title and url are both strings under titleName and urlString; a null argument is stored
        // as a null extra.
        intent.putExtra("titleName", title);
        intent.putExtra("urlString", url);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * 打开饭团申请页面
     */
    public static void OpenFantuanApplyActivity(Activity myActivity) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), FantuanApplyActivity.class);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * 打开课程测试相关页面
     */
    public static void OpenCourseExamActivity(Activity myActivity, long courseId, String courseName) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), CourseExamActivity.class);
        // Three numbered extras: the long course id, the String course name, and under
        // INTENT_EXTRA_3 a fixed int 2 that is the same on every call.
        intent.putExtra("INTENT_EXTRA_1", courseId);
        intent.putExtra("INTENT_EXTRA_2", courseName);
        intent.putExtra("INTENT_EXTRA_3", 2);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * 打开课程退出页面
     */
    public static void OpenCourseExitActivity(Activity myActivity, String courseName, String nextCourseName) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), CourseExitActivity.class);
        // Both extras here are strings, the current course name first and the next course name
        // second.
        intent.putExtra("INTENT_EXTRA_1", courseName);
        intent.putExtra("INTENT_EXTRA_2", nextCourseName);
        // This is the only helper that starts for a result: the passed activity's onActivityResult
        // later receives requestCode CourseExitActivity.REQUEST_CODE_COURSE_EXIT, so the caller
        // must pass the activity that handles that result.
        weakReference.get().startActivityForResult(intent, CourseExitActivity.REQUEST_CODE_COURSE_EXIT);
        openActivityStyle(weakReference.get());
    }

    /**
     * 打开邀请好友相关页面
     */
    public static void OpenInviteFriendActivity(Activity myActivity) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), InviteFriendActivity.class);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * 课程列表
     */
    public static void OpenCourseListActivity(Activity myActivity, String title) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), CourseListActivity.class);
        // Here INTENT_EXTRA_1 holds the list title as a String.
        intent.putExtra("INTENT_EXTRA_1", title);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

    /**
     * 学习记录
     */
    public static void OpenLearRecordActivity(Activity myActivity) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        Intent intent = new Intent(weakReference.get(), LearRecordActivity.class);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }


    /**
     * 播放声音
     */
    public static void OpenSoundPlayerActivity(Activity myActivity) {
        WeakReference<Activity> weakReference = new WeakReference<>(myActivity);
        // SoundPlayerActivity receives no extras from this intent.
        Intent intent = new Intent(weakReference.get(), SoundPlayerActivity.class);
        weakReference.get().startActivity(intent);
        openActivityStyle(weakReference.get());
    }

}
