/*
 * Hosts four tabs in one container: each tab's fragment is made on first selection, added under a
 * tag built from its index, and afterwards only shown or hidden, so tabs keep their state while
 * switching. The order of tabViews matches the indices newTab uses. Push data in the launching or
 * a new intent becomes JSON handed to JumpManager, and showWindow lets the tabs ask for the update
 * check once per resume.
 */
package com.evvevex.quke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evvevex.base.support.BaseFragment;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.common.AppUpdateManager;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.fragment.FoundFragment;
import com.evvevex.quke.fragment.MineFragment;
import com.evvevex.quke.fragment.classroom.ClassRoomFragment;
import com.evvevex.quke.fragment.fantuan.FantuanFragment;
import com.evvevex.quke.manager.JumpManager;
import com.google.gson.JsonObject;

/**
 * 主页面：课堂、发现、饭团、我的四个标签，切换时显示/隐藏对应的Fragment
 */
public class MainActivity extends BusinessActivity {

    private static final String TAG_TAB = "tab";

    private View[] tabViews;
    private BaseFragment[] fragments = new BaseFragment[4];
    /**
     * -1 means no tab yet, so the first showTab(0) is never skipped by its same-tab check.
     */
    private int currentTab = -1;
    /**
     * Every tab calls showWindow from onResume; the check runs once each time this screen resumes.
     */
    private boolean isWindowChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabViews = new View[]{findViewById(R.id.tabClassroom), findViewById(R.id.tabFound),
                findViewById(R.id.tabFantuan), findViewById(R.id.tabMine)};
        for (View tab : tabViews) {
            tab.setOnClickListener(this);
        }
        // After a restore the fragment manager has put the tabs back already.
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fragments.length; i++) {
            // Tags run "tab0" to "tab3"; a slot stays null when that tab was never opened, and
            // showTab then creates it.
            fragments[i] = (BaseFragment) fm.findFragmentByTag(TAG_TAB + i);
        }
        showTab(0);
        // Only on a fresh start, so a recreated screen does not follow the same push again.
        if (savedInstanceState == null) {
            jumpByPush(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls return this intent, not the one that first launched the
        // screen.
        setIntent(intent);
        jumpByPush(intent);
    }

    @Override
    protected void onResume() {
        // Cleared before super.onResume so it is already false when the resumed tabs call
        // showWindow.
        isWindowChecked = false;
        super.onResume();
        // Sets the new-message mark that the tabs read.
        CacheCenter.getInstance().updateMessageList(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        for (int i = 0; i < tabViews.length; i++) {
            if (v == tabViews[i]) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        // Clicking the tab already shown does nothing, and active is not called again.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            ft.add(R.id.mainContainer, fragments[index], TAG_TAB + index);
        } else {
            ft.show(fragments[index]);
        }
        // Allowing state loss keeps the commit from throwing once the state is saved; such a
        // switch may then not be restored.
        ft.commitAllowingStateLoss();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        currentTab = index;
        // active runs on every switch to another tab, including the first, right after the
        // transaction is queued.
        fragments[index].active();
    }

    private BaseFragment newTab(int index) {
        switch (index) {
            case 1:
                return new FoundFragment();
            case 2:
                return new FantuanFragment();
            case 3:
                return new MineFragment();
            default:
                // Index 0, and any index outside 1 to 3, gives the classroom tab.
                return new ClassRoomFragment();
        }
    }

    /**
     * 弹窗：首次进入的引导页，或配置要求的更新页
     */
    public void showWindow() {
        if (isWindowChecked) {
            return;
        }
        isWindowChecked = true;
        AppUpdateManager.getInstance().versionCheck(this);
    }

    /**
     * The push message's extra fields arrive as String extras; they are followed like any jump.
     */
    private void jumpByPush(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        JsonObject json = new JsonObject();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Only String extras are kept: extras type="2" and count=5 as an int become
            // {"type":"2"}.
            if (value instanceof String) {
                json.addProperty(key, (String) value);
            }
        }
        JumpManager.jumpByData(this, json.toString(), null);
    }
}
