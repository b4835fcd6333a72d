/*
 * Builds a card with an area-code label, a phone row, a password row and one action button, and
 * switches which rows show and what the texts say by a type constant. The host calls setBaseInfo
 * with its activity, the type and a click listener. It then forwards its onActivityResult here, so
 * a chosen area code lands in the label. Pressing the button runs checkInput for the current type.
 * Only if that passes does the listener get the area, the trimmed phone and the trimmed password
 * in one ViewInputPhoneBean.
 */
package com.evvevex.quke.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.login.AreaListActivity;
import com.evvevex.quke.bean.AreaBean;
import com.evvevex.quke.bean.ViewInputPhoneBean;

/**
 * 自定义输入框
 */
public class ViewInputPhone extends FrameLayout implements View.OnClickListener {
    // 输入手机密码
    public static final int TYPE_LOGIN_PASSWORD = 1;
    // 输入手机号码
    public static final int TYPE_LOGIN_CODE = 2;
    // 注册
    public static final int TYPE_REGISTER = 3;
    // 忘记密码
    public static final int TYPE_FORGET_PASSWORD = 4;
    // 注册设置密码
    public static final int TYPE_REGISTER_SET_PASSWORD = 5;
    // 忘记密码 设置密码
    public static final int TYPE_FORGET_PASSWORD_SET_PASSWORD = 6;

    // 跳转到区域号码设置界面
    public static final int REQUEST_CODE_1001 = 1001;

    // 输入手机号码
    EditTextExtend mEtPhone;
    // 输入密码
    EditTextExtend mEtPassword;
    // 标题
    TextView mTvTitle;
    // 地区
    TextView mTvArea;
    // 输入框整体
    CardView cardView;
    // 点击事件
    Button mBtnNext;
    // 输入手机号码框
    LinearLayout mLlPhone;
    // 输入密码框
    LinearLayout mLlPasswod;

    // 用于跳转界面
    Activity mActivity;

    /** 构造函数 */
    public ViewInputPhone(@NonNull Context context) {
        super(context);
        initView();
    }

    /** 构造函数 */
    public ViewInputPhone(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private int mViewType;

    /** 初始化控件 */
    public void initView() {
        // Inflating with a null root drops the XML root's layout attributes, and addView then
        // gives the card this FrameLayout's default params. All lookups go through cardView
        // because it holds the inflated rows.
        cardView = (CardView) LayoutInflater.from(getContext()).inflate(R.layout.mode_input_phone, null);
        addView(cardView);
        mEtPhone = (EditTextExtend) cardView.findViewById(R.id.etPhone);
        mEtPassword = (EditTextExtend) cardView.findViewById(R.id.etPassword);
        mTvTitle = (TextView) cardView.findViewById(R.id.tvTitle);
        mTvArea = (TextView) cardView.findViewById(R.id.tvArea);
        mEtPassword.setClearDrawableID(R.drawable.del_selector);
        mLlPasswod = (LinearLayout) cardView.findViewById(R.id.llPasswod);
        mLlPhone = (LinearLayout) cardView.findViewById(R.id.llPhone);
        mBtnNext = (Button) cardView.findViewById(R.id.btnNext);
        mBtnNext.setOnClickListener(this);
        mTvArea.setOnClickListener(this);
    }

    /** 设置基本信息 */
    public void setBaseInfo(Activity activity, int viewType, OnEventClickListener onEventClickListener) {
        // This must run before anything can be pressed. The area click needs mActivity, and with
        // the default type 0 no branch of setViewByType or checkInput applies, so the button would
        // pass with no checks.
        this.mActivity = activity;
        this.mViewType = viewType;
        this.onEventClickListener = onEventClickListener;
        setViewByType(viewType);
    }

    /** 设置界面 */
    public void setViewByType(int viewType) {
        // Login by code, register and forget password show only the phone row with "下一步". Login by
        // password shows both rows with "登录". The two set-password types show only the password
        // row with "确定" and square card corners. An unknown type leaves the view unchanged.
        if (viewType == TYPE_LOGIN_CODE) {
            mLlPhone.setVisibility(View.VISIBLE);
            mLlPasswod.setVisibility(View.GONE);
            mBtnNext.setText("下一步");
            mTvTitle.setText("输入手机号");
            cardView.setRadius(10);
        } else if (viewType == TYPE_LOGIN_PASSWORD) {
            mLlPhone.setVisibility(View.VISIBLE);
            mLlPasswod.setVisibility(View.VISIBLE);
            mBtnNext.setText("登录");
            mTvTitle.setText("输入手机号");
            cardView.setRadius(10);
        } else if (viewType == TYPE_REGISTER) {
            mLlPhone.setVisibility(View.VISIBLE);
            mLlPasswod.setVisibility(View.GONE);
            mBtnNext.setText("下一步");
            mTvTitle.setText("输入手机号");
            cardView.setRadius(10);
        } else if (viewType == TYPE_FORGET_PASSWORD) {
            mLlPhone.setVisibility(View.VISIBLE);
            mLlPasswod.setVisibility(View.GONE);
            mBtnNext.setText("下一步");
            mTvTitle.setText("输入手机号");
            cardView.setRadius(10);
        } else if (viewType == TYPE_REGISTER_SET_PASSWORD) {
            mLlPhone.setVisibility(View.GONE);
            mLlPasswod.setVisibility(View.VISIBLE);
            mBtnNext.setText("确定");
            mTvTitle.setText("设置密码");
            cardView.setRadius(0);
        } else if (viewType == TYPE_FORGET_PASSWORD_SET_PASSWORD) {
            mLlPhone.setVisibility(View.GONE);
            mLlPasswod.setVisibility(View.VISIBLE);
            mBtnNext.setText("确定");
            mTvTitle.setText("设置密码");
            cardView.setRadius(0);
        }
    }

    private OnEventClickListener onEventClickListener;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnNext) {
            if (checkInput()) {
                if(onEventClickListener!=null){
                    // The bean carries all three texts, so for a type with a hidden row, whatever
                    // text that hidden field holds is still passed.
                    onEventClickListener.onClickButton(view, mViewType, new ViewInputPhoneBean(mTvArea.getText().toString(), mEtPhone.getText().toString().trim(), mEtPassword.getText().toString().trim()));
                }
            }
        } else if (view.getId() == R.id.tvArea) {
            Intent intent = new Intent(getContext(), AreaListActivity.class);
            // The picker is started from mActivity, so that activity receives the result and must
            // hand it to onActivityResult below.
            mActivity.startActivityForResult(intent, REQUEST_CODE_1001);
        }
    }

    public boolean checkInput() {
        String phone = mEtPhone.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        // Types that show the phone row need a non-empty number in mobile format. Values were
        // trimmed, so spaces alone count as empty. The first failure shows a short toast and
        // returns, so later rules are skipped.
        if (mViewType == TYPE_LOGIN_PASSWORD || mViewType == TYPE_LOGIN_CODE || mViewType == TYPE_REGISTER || mViewType == TYPE_FORGET_PASSWORD) {
            if (StringUtils.isEmpty(phone)) {
                TUtils.showShort(getContext(), "请输入手机号");
                return false;
            }
            if (!isMobileNO(phone)) {
                TUtils.showShort(getContext(), "电话号码格式不正确");
                return false;
            }
        }
        // Types that show the password row only need it non-empty. For type 1, a valid phone with
        // a blank password fails here with "请输入密码".
        if (mViewType == TYPE_LOGIN_PASSWORD || mViewType == TYPE_REGISTER_SET_PASSWORD || mViewType == TYPE_FORGET_PASSWORD_SET_PASSWORD) {
            if (StringUtils.isNullOrEmpty(password)) {
                TUtils.showShort(getContext(), "请输入密码");
                return false;
            }
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks are ignored. Only the areaCode of the returned
        // AreaBean is shown, and it is later sent as the bean's first field.
        if (resultCode==Activity.RESULT_OK&&requestCode==REQUEST_CODE_1001){
            AreaBean areaBean=(AreaBean)data.getSerializableExtra("INTENT_EXTRA_1");
            if (areaBean!=null){
                mTvArea.setText(areaBean.areaCode);
            }
        }
    }


    /**
     * 匹配手机号格式
     *
     * @param mobiles
     * @return
     */
    private boolean isMobileNO(String mobiles) {
        // The whole string must be a three-character prefix from the alternatives followed by
        // exactly eight digits. "13812345678" matches as 138 plus 12345678, while "1381234567"
        // fails with only seven digits after the prefix.
        return mobiles.matches("^((1[3,5,7,8][0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
    }

    // 设置监听
    public interface OnEventClickListener {
        /**
         * type is the mViewType given to setBaseInfo, so one listener can branch on the screen it
         * serves.
         */
        void onClickButton(View view, int type,ViewInputPhoneBean inputPhoneBean);
    }
}
