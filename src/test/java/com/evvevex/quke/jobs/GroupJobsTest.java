/*
 * Drives the groups tab and every screen reached from it under Robolectric, for the catalogue's
 * owner and for a newly registered member. Each test first sets up server state through blocking
 * calls on FantuanApi and ArticleApi, then clicks real views and waits with waitFor for
 * asynchronous lists and toasts. A screen learns what a screen it opened did only when giveResult
 * copies that finished activity's result code and intent back into it, so tests call it before
 * checking a list that should have reloaded. The helpers build on one another: groupsTab opens the
 * main screen on the groups tab, groupPage then opens one group's feed, and manage opens that
 * group's management screen.
 */
package com.evvevex.quke.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevex.quke.AppTestSupport;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.MainActivity;
import com.evvevex.quke.activity.fantuan.ArticleInfoActivity;
import com.evvevex.quke.activity.fantuan.ArticleSendActivity;
import com.evvevex.quke.activity.fantuan.CommentActivity;
import com.evvevex.quke.activity.fantuan.FantuanAddActivity;
import com.evvevex.quke.activity.fantuan.FantuanApplyActivity;
import com.evvevex.quke.activity.fantuan.FantuanInfoActivity;
import com.evvevex.quke.activity.fantuan.FantuanManagerActivity;
import com.evvevex.quke.activity.fantuan.FantuanMemberActivity;
import com.evvevex.quke.activity.fantuan.InviteFantuanActivity;
import com.evvevex.quke.api.ArticleApi;
import com.evvevex.quke.api.FantuanApi;
import com.evvevex.quke.api.UserApi;
import com.evvevex.quke.data.Keys;
import com.evvevex.quke.fragment.fantuan.FantuanFragment;
import com.evvevex.quke.model.ArticleModel;
import com.evvevex.quke.model.FantuanModel;
import com.evvevex.quke.model.MemberModel;
import com.evvevex.quke.model.bo.RegisterBo;
import com.evvevex.quke.opensource.pickview.ImageShowPickerView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The groups (饭团) tab and the screens it leads to, for the owner of a group and for one of its members. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest extends AppTestSupport {

    /**
     * The application context from Robolectric, used for every API call and for building the
     * intents that open screens.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The catalogue's user, who owns every group in it, and a new account. */
    private RegisterBo owner, member;

    /**
     * Runs before each test. The owner logs in with fixed credentials, and the member comes from
     * registered() with the same mobile number in every test, so both tokens are ready before any
     * test code runs.
     */
    @Before
    public void accounts() {
        // blockingFirst() waits for the first response, and getData() takes the account out of it.
        // Tests later read the account's token through token().
        owner = UserApi.login(app, "1", "86", "13900000000", "123456", "").blockingFirst().getData();
        member = registered("13800000001");
    }

    @Test
    public void theOwnerHandlesApplicationsAndHisGroupsMarkWhereSomethingIsUnread() throws Exception {
        // Applying to 401, 402 and 403 gives the owner three application rows. The checks below
        // find each row by its group's title and not by its position.
        FantuanApi.apply(app, token(member), "401", null, null, null).blockingFirst();
        FantuanApi.apply(app, token(member), "402", null, null, null).blockingFirst();
        FantuanApi.apply(app, token(member), "403", null, null, null).blockingFirst();
        signIn(owner);
        Activity applies = open(new Intent(app, FantuanApplyActivity.class));
        assertTrue(waitFor(() -> texts(applies).contains("亲子运动团")));
        // The owner refused this one on another phone; the server turns down this phone's answer.
        String refused = "" + FantuanApi.applyList(app, token(owner), "10", "1").blockingFirst().getData().get(0).getTid();
        FantuanApi.handleApply(app, token(owner), refused, "3").blockingFirst();
        // This agrees on the application already refused on the server. The server rejects the
        // answer, so the row still reads pending at the check below.
        row(applies, "亲子运动团").findViewById(R.id.agreeBtn).performClick();
        // Lets the rejected request finish before the next row is clicked, so its toast and row
        // update don't overlap the refusal.
        settle();
        row(applies, "早起打卡团").findViewById(R.id.refuseBtn).performClick();
        assertTrue(waitFor(() -> texts(applies).contains("申请拒绝")));
        assertTrue(texts(row(applies, "亲子运动团")).contains("申请中"));
        ((RecyclerView) applies.findViewById(R.id.can_content_view)).scrollToPosition(3);
        idle();
        row(applies, "绘本共读团").findViewById(R.id.agreeBtn).performClick();
        assertTrue(waitFor(() -> texts(applies).contains("申请通过")));

        // Only the group where someone else wrote since the owner last looked is marked.
        ArticleApi.send(app, token(member), "401", "大家好", new ArrayList<>()).blockingFirst();
        // groupsTab returns once the given title is shown, which means the first page of groups
        // has arrived. The counts may still be on their way.
        Activity main = groupsTab("亲子运动团");
        // The marks come with the counts, which the tab asks for once the list has come.
        assertTrue(waitFor(() -> row(main, "绘本共读团").findViewById(R.id.notifyView).getVisibility() == View.VISIBLE));
        // 402 and 403 had no new writing, so their marks stay hidden while 401's mark is shown.
        assertEquals(View.GONE, row(main, "早起打卡团").findViewById(R.id.notifyView).getVisibility());
        assertEquals(View.GONE, row(main, "亲子运动团").findViewById(R.id.notifyView).getVisibility());

        // Opening the group's feed is what counts as reading it for the next count request.
        tapOn(main, "绘本共读团");
        Activity feed = next(main);
        assertTrue(feed instanceof FantuanInfoActivity);
        assertTrue(waitFor(() -> texts(feed).containsAll(Arrays.asList("大家好", "今天读的是《情绪是什么颜色》，大家家里的小朋友喜欢吗？"))));
        // Once the counts have come again, the group just read is no longer marked.
        fantuanTab(main).onRefresh();
        settle();
        assertEquals(View.GONE, row(main, "绘本共读团").findViewById(R.id.notifyView).getVisibility());
    }

    @Test
    public void createAGroupWithACameraPhotoCroppedAndUploaded() throws Exception {
        signIn(owner);
        Activity main = groupsTab("亲子运动团");
        RecyclerView tiles = fantuanTab(main).getView().findViewById(R.id.can_content_view);
        // The last tile in the groups list opens the create screen, so the adapter count minus one
        // addresses it whatever the number of groups.
        tiles.findViewHolderForAdapterPosition(tiles.getAdapter().getItemCount() - 1).itemView.performClick();
        Activity add = next(main);
        assertTrue(add instanceof FantuanAddActivity);
        // The type labels come from the server, and tapping one later only works after they have
        // been shown.
        assertTrue(waitFor(() -> texts(add).containsAll(Arrays.asList("读书", "育儿", "兴趣"))));

        // The camera asks for its permission first, and opens once it is granted.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        add.findViewById(R.id.fantuanImageView).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Manifest.permission.CAMERA, shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not call onRequestPermissionsResult by itself, so the test calls it
        // with the request code the screen used.
        add.onRequestPermissionsResult(shadowOf(add).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // This consumes the capture intent. The screen named the photo's output Uri in
        // EXTRA_OUTPUT, and its last path segment is the file name used below.
        Intent camera = shadowOf(add).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The image is copied where the screen expects the camera to have written it: cache/photos
        // plus that file name.
        Files.copy(Paths.get("stubs/backend/files/blue.png"), new File(app.getCacheDir(), "photos/" + photo.getLastPathSegment()).toPath());
        // The result data is null because a capture with EXTRA_OUTPUT returns its photo through
        // the file, not through the intent.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        crop(add);

        ((TextView) add.findViewById(R.id.fantuanTitle)).setText("周末读书会");
        ((TextView) add.findViewById(R.id.fantuanIntro)).setText("每周六一起读书");
        // Tapping a type label selects it. Its dictionary id is checked below as 282.
        tapOn(add, "育儿");
        // tvRight is the title bar's save button. The screen finishes only after the group is
        // created.
        add.findViewById(R.id.tvRight).performClick();
        assertTrue(waitFor(add::isFinishing));
        // The new group is read at index 3, after the owner's three catalogue groups. The title
        // check confirms that the right entry was taken.
        FantuanModel made = FantuanApi.list(app, token(owner), "10", "1").blockingFirst().getData().get(3);
        assertEquals("周末读书会", made.getTitle());
        assertEquals(282L, made.getFkDictTid().longValue());
        // The key is the last path segment of the group's image URL. Finding "upload <key> " in
        // the server log ties the saved URL to a file that was actually uploaded.
        String key = made.getImageUrl().substring(made.getImageUrl().lastIndexOf('/') + 1);
        assertTrue(server.log().stream().anyMatch(line -> line.startsWith("upload " + key + " ")));

        // The tab does not reload when the create screen finishes, so the test refreshes it by
        // hand to see the new tile.
        fantuanTab(main).onRefresh();
        assertTrue(waitFor(() -> texts(main).contains("周末读书会")));
    }

    @Test
    public void aGroupIsSavedOnlyWithImageTitleTypeAndIntro() throws Exception {
        signIn(owner);
        // Granting the read permission ahead of time lets the album item open the picker without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity add = open(new Intent(app, FantuanAddActivity.class));
        // Waits for the types, so that tapping "运动" below finds a label.
        assertTrue(waitFor(() -> texts(add).contains("育儿")));
        add.findViewById(R.id.tvRight).performClick();
        // Checks run image first, then title, type and intro, and each failed save stops at the
        // first missing field.
        assertEquals("请上传饭团图片", ShadowToast.getTextOfLatestToast());

        // From the album this time.
        add.findViewById(R.id.fantuanImageView).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A single pick is answered through setData. pick() below answers multiple picks through
        // ClipData instead.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image("green.png")));
        crop(add);

        add.findViewById(R.id.tvRight).performClick();
        assertEquals("请输入饭团名称", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.fantuanTitle)).setText("早睡早起");
        add.findViewById(R.id.tvRight).performClick();
        assertEquals("请选择饭团类型", ShadowToast.getTextOfLatestToast());
        tapOn(add, "运动");
        add.findViewById(R.id.tvRight).performClick();
        assertEquals("请输入饭团介绍", ShadowToast.getTextOfLatestToast());
        // idle() lets anything still queued run before the last checks, so a late create request
        // would still show in the server log.
        idle();
        assertFalse(add.isFinishing());
        // No create request ever reached the server, and the screen stayed open.
        assertFalse(server.log().stream().anyMatch(line -> line.startsWith("api/fantuan/create")));
    }

    @Test
    public void postAnArticleWithPickedImagesCommentReplyAndDeleteIt() throws Exception {
        signIn(owner);
        // This is group 402's feed, whose articles are listed below through ArticleApi.list with
        // "402".
        Activity feed = groupPage("早起打卡团");
        tapOn(feed, "发帖");
        Activity send = next(feed);
        assertTrue(send instanceof ArticleSendActivity);
        ((TextView) send.findViewById(R.id.articleText)).setText("今天六点就起床了");
        // The "+" tile of the image picker opens the system picker, which pick() then answers.
        tapOn(send, "+");
        pick(send, "orange.png", "purple.png");
        send.findViewById(R.id.tvRight).performClick();
        assertTrue(waitFor(send::isFinishing));
        // The feed reloads its articles only on the send screen's result.
        giveResult(feed, send);
        assertTrue(waitFor(() -> texts(feed).contains("今天六点就起床了")));
        // The nine-grid holds one child view per image, so two picked images give two children.
        assertEquals(2, ((ViewGroup) row(feed, "今天六点就起床了").findViewById(R.id.layout_nine_grid)).getChildCount());
        ArticleModel posted = ArticleApi.list(app, token(owner), "402", "10", "1").blockingFirst().getData().get(0);
        assertEquals(2, posted.getUrlList().size());
        // This counts every upload line in the server log, so the test must make no other upload
        // before this point.
        assertEquals(2, server.log().stream().filter(line -> line.startsWith("upload ")).count());

        tapOn(feed, "今天六点就起床了");
        Activity article = next(feed);
        assertTrue(article instanceof ArticleInfoActivity);
        // "写评论" opens CommentActivity, which comment() picks up as the article screen's next
        // activity.
        tapOn(article, "写评论");
        comment(article, "坚持就是胜利");
        assertTrue(waitFor(() -> texts(article).contains("坚持就是胜利")));
        // Tapping an existing comment starts a reply to it. The reply then shows as 回复@ followed
        // by the name of the person answered, as checked below.
        tapOn(article, "坚持就是胜利");
        comment(article, "谢谢");
        RecyclerView comments = article.findViewById(R.id.can_content_view);
        // Waits on the adapter count instead of the texts, because the reply's row may not be laid
        // out yet. Scrolling to position 4 then binds it.
        assertTrue(waitFor(() -> comments.getAdapter().getItemCount() == 5));
        comments.scrollToPosition(4);
        assertTrue(waitFor(() -> texts(article).contains("回复@趣刻小助手谢谢")));

        // On the article screen tvRight deletes the article, and only its author may do so, as the
        // member test shows.
        article.findViewById(R.id.tvRight).performClick();
        assertTrue(waitFor(article::isFinishing));
        giveResult(feed, article);
        assertTrue(waitFor(() -> !texts(feed).contains("今天六点就起床了")));
        // The other article in the group is still listed after the delete.
        assertTrue(texts(feed).contains("第一天打卡！"));
    }

    @Test
    public void theOwnerEditsHisGroupRemovesAMemberAndSharesItsCard() throws Exception {
        // The member joins 401 so the members list has someone the owner can remove.
        join(member, "401");
        signIn(owner);
        Activity feed = groupPage("绘本共读团");
        Activity manager = manage(feed);

        manager.findViewById(R.id.editBtn).performClick();
        Activity edit = next(manager);
        assertTrue(edit instanceof FantuanAddActivity);
        // The edit screen is the create screen again, filled from the group's current intro and
        // type.
        assertTrue(waitFor(() -> texts(edit).containsAll(Arrays.asList("每天一起读一本绘本", "读书"))));
        ((TextView) edit.findViewById(R.id.fantuanIntro)).setText("每晚睡前一起读绘本");
        edit.findViewById(R.id.tvRight).performClick();
        assertTrue(waitFor(edit::isFinishing));
        FantuanModel edited = FantuanApi.info(app, token(owner), "401").blockingFirst().getData();
        assertEquals("每晚睡前一起读绘本", edited.getIntro());
        // Only the intro was changed, so the group keeps its type id of 281.
        assertEquals(281L, edited.getFkDictTid().longValue());

        manager.findViewById(R.id.memberBtn).performClick();
        Activity members = next(manager);
        assertTrue(members instanceof FantuanMemberActivity);
        String name = member.getUser().getUsername();
        assertTrue(waitFor(() -> texts(members).containsAll(Arrays.asList("趣刻小助手", name))));
        // The owner's row carries the owner's word; a member's row only the name.
        View list = members.findViewById(R.id.can_content_view);
        // shown() finds the view with the name, and its parent is the row, whose texts are
        // compared in order.
        assertEquals(Arrays.asList("趣刻小助手", "团主"), texts((View) shown(list, "趣刻小助手").getParent()));
        assertEquals(Arrays.asList(name), texts((View) shown(list, name).getParent()));
        tapOn(members, "趣刻小助手");
        // Removing yourself is refused with a toast only after the confirm dialog is accepted.
        confirm();
        assertEquals("不能移除自己", ShadowToast.getTextOfLatestToast());
        tapOn(members, name);
        confirm();
        assertTrue(waitFor(() -> !texts(members).contains(name)));
        // The removal is checked on the screen and again on the server, through the owner's first
        // page of members.
        assertTrue(waitFor(() -> memberNames("401").equals(Arrays.asList("趣刻小助手"))));

        manager.findViewById(R.id.shareBtn).performClick();
        Activity card = next(manager);
        assertTrue(card instanceof InviteFantuanActivity);
        assertTrue(texts(card).containsAll(Arrays.asList("绘本共读团", "我是团主趣刻小助手")));
        // The card has drawn a QR code image as well as the group's title and the owner line.
        assertNotNull(((ImageView) card.findViewById(R.id.qrCodeImageView)).getDrawable());
    }

    @Test
    public void aCommentOrARemovalThatFailsIsToldAndChangesNothing() throws Exception {
        // The member joins 401 so that the removal later in this test has a target.
        join(member, "401");
        signIn(owner);
        Activity feed = groupPage("绘本共读团");
        tapOn(feed, "今天读的是《情绪是什么颜色》，大家家里的小朋友喜欢吗？");
        Activity article = next(feed);
        tapOn(article, "写评论");
        Activity comment = next(article);
        // The article is deleted on another phone before the comment is sent.
        ArticleApi.delete(app, token(owner), "501").blockingFirst();
        ((TextView) comment.findViewById(R.id.articleText)).setText("好书");
        comment.findViewById(R.id.tvRight).performClick();
        assertTrue(waitFor(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast())));
        // The comment screen stays open after the failure instead of finishing.
        assertFalse(comment.isFinishing());

        Activity manager = manage(feed);
        manager.findViewById(R.id.memberBtn).performClick();
        Activity members = next(manager);
        String name = member.getUser().getUsername();
        assertTrue(waitFor(() -> texts(members).contains(name)));
        // The server can't be reached when the owner removes the member.
        server.stop();
        tapOn(members, name);
        confirm();
        assertTrue(waitFor(() -> "网络连接超时，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(texts(members).contains(name));
    }

    @Test
    public void theMembersPageOnAfterARefreshAndAnOfflinePullStopsItsSpinnerAndKeepsTheList() throws Exception {
        // Two members join 402, which with the owner makes three members. There is also one
        // application to 401 for the application screen, and one comment on article 502 for the
        // article screen.
        join(member, "402");
        join(registered("13800000002"), "402");
        FantuanApi.apply(app, token(registered("13800000003")), "401", null, null, null).blockingFirst();
        ArticleApi.commentSend(app, token(member), "502", "早上好", null).blockingFirst();
        signIn(owner);
        // Keys.DEFAULT_PAGE is a static shared by every screen. It is set to 2 so three members
        // span two pages, and the finally block restores it for later tests.
        int pageSize = Keys.DEFAULT_PAGE;
        Keys.DEFAULT_PAGE = 2;
        try {
            Activity main = groupsTab("早起打卡团");
            tapOn(main, "早起打卡团");
            Activity feed = next(main);
            assertTrue(waitFor(() -> texts(feed).contains("第一天打卡！")));
            Activity manager = manage(feed);
            manager.findViewById(R.id.memberBtn).performClick();
            Activity members = next(manager);
            RecyclerView list = members.findViewById(R.id.can_content_view);
            View refresh = members.findViewById(R.id.refresh);
            // Two pages of members, the second one short; after a refresh the second loads again.
            assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
            pull(refresh, false);
            assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 4));
            pull(refresh, true);
            assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
            pull(refresh, false);
            assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 4));

            tapOn(feed, "第一天打卡！");
            Activity article = next(feed);
            Activity applies = open(new Intent(app, FantuanApplyActivity.class));
            assertTrue(waitFor(() -> texts(applies).contains("绘本共读团")));
            settle();
            // With the network off, each screen below is pulled to refresh and must fail quietly.
            networkOff();
            // The groups tab and each other screen keep their lists.
            for (View screen : Arrays.asList(fantuanTab(main).getView(), feed.getWindow().getDecorView(),
                    article.getWindow().getDecorView(), members.getWindow().getDecorView(), applies.getWindow().getDecorView())) {
                RecyclerView rows = screen.findViewById(R.id.can_content_view);
                int count = rows.getAdapter().getItemCount();
                pull(screen.findViewById(R.id.refresh), true);
                settle();
                // A hidden refresh header means the spinner was stopped even though the request
                // failed.
                assertEquals(View.GONE, screen.findViewById(R.id.can_refresh_header).getVisibility());
                // The rows counted before the pull are all still there.
                assertEquals(count, rows.getAdapter().getItemCount());
            }
        } finally {
            // Restores the page size even when an assertion above fails.
            Keys.DEFAULT_PAGE = pageSize;
        }
    }

    @Test
    public void onlyTheOwnerMayEditRemoveOrDeleteOthersWritingAndAMemberMayLeave() throws Exception {
        // The member joins 401 and signs in, so every owner-only action below is tried without the
        // owner's rights.
        join(member, "401");
        signIn(member);
        Activity feed = groupPage("绘本共读团");
        Activity manager = manage(feed);
        manager.findViewById(R.id.editBtn).performClick();
        assertEquals("只有团主能编辑饭团", ShadowToast.getTextOfLatestToast());
        // The edit refusal starts no activity.
        assertNull(shadowOf(manager).getNextStartedActivity());

        manager.findViewById(R.id.memberBtn).performClick();
        Activity members = next(manager);
        assertTrue(waitFor(() -> texts(members).contains("趣刻小助手")));
        tapOn(members, "趣刻小助手");
        assertEquals("只有团主能管理成员", ShadowToast.getTextOfLatestToast());
        // Tapping the owner's row as a member only shows a toast and opens no confirm dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tapOn(feed, "今天读的是《情绪是什么颜色》，大家家里的小朋友喜欢吗？");
        Activity article = next(feed);
        article.findViewById(R.id.tvRight).performClick();
        assertEquals("只能删除自己发布的文章", ShadowToast.getTextOfLatestToast());
        assertFalse(article.isFinishing());

        // Leaving finishes the management screen. Its result, handed to the feed, makes the feed
        // finish too, and the server then lists only the owner.
        manager.findViewById(R.id.outBtn).performClick();
        assertTrue(waitFor(manager::isFinishing));
        giveResult(feed, manager);
        assertTrue(feed.isFinishing());
        assertEquals(Arrays.asList("趣刻小助手"), memberNames("401"));
    }

    @Test
    public void thePickerHoldsAtMostNineImages() throws Exception {
        signIn(owner);
        FantuanModel group = FantuanApi.info(app, token(owner), "401").blockingFirst().getData();
        // The send screen is opened directly with the group in its "FantuanModel" extra, without
        // going through the feed.
        Activity send = open(new Intent(app, ArticleSendActivity.class).putExtra("FantuanModel", group));
        tapOn(send, "+");
        // Eight images fill eight of the nine places, and the picker intent allowed multiple
        // picks. blue.png and green.png appear twice, but image() makes a separate file for each.
        assertTrue(pick(send, "blue.png", "green.png", "orange.png", "purple.png", "red.png", "gray.png", "blue.png", "green.png")
                .getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        tapOn(send, "+");
        // One place is left, so one image is asked for; more than that is not taken.
        assertFalse(pick(send, "orange.png", "purple.png", "red.png").getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        ImageShowPickerView picker = send.findViewById(R.id.it_picker_view);
        assertEquals(9, picker.getDataList().size());
        // At nine images the "+" tile is no longer shown.
        assertNull(shown(picker, "+"));
    }

    private static String token(RegisterBo account) {
        // The session token is nested inside the account's token object.
        return account.getToken().getToken();
    }

    /** The member applies and the owner lets him in. */
    private void join(RegisterBo account, String group) {
        // Takes the first row of the owner's application list as the application just made, and
        // accepts it with status "2". It only works when that application is the newest one, as in
        // the tests that call it.
        FantuanApi.apply(app, token(account), group, null, null, null).blockingFirst();
        String apply = "" + FantuanApi.applyList(app, token(owner), "10", "1").blockingFirst().getData().get(0).getTid();
        FantuanApi.handleApply(app, token(owner), apply, "2").blockingFirst();
    }

    private List<String> memberNames(String group) {
        List<String> names = new ArrayList<>();
        // Reads only the first page of up to 10 members, with the owner's token.
        for (MemberModel m : FantuanApi.memberList(app, token(owner), group, "10", "1").blockingFirst().getData()) {
            names.add(m.getFkUserName());
        }
        return names;
    }

    private Activity groupsTab(String title) throws Exception {
        // Each call opens a new MainActivity and switches it to the groups tab.
        Activity main = open(new Intent(app, MainActivity.class));
        main.findViewById(R.id.tabFantuan).performClick();
        assertTrue(waitFor(() -> texts(main).contains(title)));
        return main;
    }

    private static FantuanFragment fantuanTab(Activity main) {
        // The groups tab is the fragment MainActivity tags "tab2". The cast fails if that tag
        // holds another fragment.
        return (FantuanFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("tab2");
    }

    /** A group's page, opened from its tile. */
    private Activity groupPage(String title) throws Exception {
        Activity main = groupsTab(title);
        tapOn(main, title);
        Activity feed = next(main);
        assertTrue(waitFor(() -> texts(feed).contains(title)));
        return feed;
    }

    private static Activity manage(Activity feed) throws Exception {
        // ivRight, the title bar's right icon on the feed, opens the management screen.
        feed.findViewById(R.id.ivRight).performClick();
        Activity manager = next(feed);
        assertTrue(manager instanceof FantuanManagerActivity);
        return manager;
    }

    /** Writes in the comment screen the article screen opened, and hands its result back. */
    private static void comment(Activity article, String text) throws Exception {
        Activity comment = next(article);
        assertTrue(comment instanceof CommentActivity);
        ((TextView) comment.findViewById(R.id.articleText)).setText(text);
        comment.findViewById(R.id.tvRight).performClick();
        // The comment screen finishes only after the server accepts the comment. Its result then
        // makes the article screen reload.
        assertTrue(waitFor(comment::isFinishing));
        giveResult(article, comment);
    }

    /** Runs the crop screen the activity started, taps its done button, and waits for the upload that follows. */
    private void crop(Activity screen) throws Exception {
        // Upload lines are counted before the crop, so the wait below can spot the new one
        // whatever happened earlier in the test.
        long uploads = server.log().stream().filter(line -> line.startsWith("upload ")).count();
        Activity crop = next(screen);
        // The image is ready once its "wait" dialog is gone.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // The done button's id comes from the crop library's own R class, not the app's.
        crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        assertTrue(waitFor(crop::isFinishing));
        giveResult(screen, crop);
        // The upload starts only after the crop result is handed back to the screen, so this wait
        // must come after giveResult.
        assertTrue(waitFor(() -> server.log().stream().filter(line -> line.startsWith("upload ")).count() > uploads));
        idle();
    }

    /** Answers the system picker the screen opened with these images; returns what it asked for. */
    private Intent pick(Activity screen, String... files) throws Exception {
        // getNextStartedActivity consumes the intent, so each picker can be answered only once.
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        ClipData clip = null;
        for (String file : files) {
            if (clip == null) {
                // The first file creates the ClipData with an empty label, and each later file is
                // added as an item. With no files the clip stays null.
                clip = ClipData.newRawUri("", image(file));
            } else {
                clip.addItem(new ClipData.Item(image(file)));
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, picked);
        return asked;
    }

    /** A real image file on the phone. */
    private Uri image(String name) throws Exception {
        // createTempFile gives each copy its own name, so the same image picked twice yields two
        // files. REPLACE_EXISTING is needed because createTempFile has already made the empty
        // file.
        File file = File.createTempFile("photo", ".png", app.getCacheDir());
        Files.copy(Paths.get("stubs/backend/files", name), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return Uri.fromFile(file);
    }

    /** The list row that shows this text. */
    private static View row(Activity screen, String text) {
        View view = shown(screen.getWindow().getDecorView(), text);
        // Walks up until the view is a direct child of a RecyclerView. For text outside any list
        // the walk reaches the window root and the cast fails, so use this only for text in a
        // list.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Hands a finished screen's result to the screen that opened it, as the system does. */
    private static void giveResult(Activity opener, Activity finished) {
        // receiveResult finds the request by the intent that was started, and the finished
        // activity's own intent is that intent. This hands its result code and data to the
        // opener's onActivityResult.
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
