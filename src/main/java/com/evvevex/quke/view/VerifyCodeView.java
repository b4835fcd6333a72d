/*
 * Shows a short code as a row of slot TextViews fed by one EditText with a hidden cursor. Each
 * text change copies the characters into the slots, tells the listener whether the code is full,
 * and marks the first empty slot with a blinking "|". The blink is one Runnable on mHandler that
 * reposts itself every 500 ms while the code is shorter than MAX. Each place that restarts it
 * removes the pending copy first, so only one blink runs. cleanInput resets every slot through the
 * same text watcher.
 */
package com.evvevex.quke.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevex.quke.R;

/**
 * 验证码输入控件
 */
public class VerifyCodeView extends RelativeLayout {
    // 控件最大输入个数
    public static int MAX = 4;


    // 上下文
    private Context mContext;

    // 验证控件数组
    private TextView[] mTextViews;

    // 输入框
    private EditText mEditText;

    // 输入内容
    private String mInputContent = "";

    // 键盘管理器
    private InputMethodManager mInManager;

    // 输入监听
    private InputCompleteListener inputCompleteListener;

    /**
     * 输入完成回调
     */
    public interface InputCompleteListener {
        // 输入完成
        void inputComplete();

        // 无效操作
        void invalidContent();
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public VerifyCodeView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        View.inflate(context, R.layout.verity_code, this);
        // The array is sized by MAX, but only four ids are looked up. The watcher and the blink
        // index slots up to MAX - 1, so MAX must equal the number of slots in the layout.
        mTextViews = new TextView[MAX];
        mTextViews[0] = (TextView) findViewById(R.id.txt_0);
        mTextViews[1] = (TextView) findViewById(R.id.txt_1);
        mTextViews[2] = (TextView) findViewById(R.id.txt_2);
        mTextViews[3] = (TextView) findViewById(R.id.txt_3);

        mEditText = (EditText) findViewById(R.id.edit_text_view);
        mEditText.setCursorVisible(false);
        setEditTextListener();
    }

    /**
     * 获取输入框输入内容监听，处理文本框 ： 文本输入控制
     */
    private void setEditTextListener() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is read on each change, so pasting or deleting several characters
                // at once still redraws every slot consistently.
                mInputContent = mEditText.getText().toString();

                if (inputCompleteListener != null) {
                    // A length of MAX or more reports completion, 1 to MAX - 1 reports
                    // invalidContent, and an empty text reports nothing, so clearing never fires
                    // the listener.
                    if (mInputContent.length() >= MAX) {
                        inputCompleteListener.inputComplete();
                    } else if (mInputContent.length() > 0) {
                        inputCompleteListener.invalidContent();
                    }
                }

                // Every slot gets the normal background, then is filled from the text. For "12"
                // with MAX 4, slots 0 and 1 show "1" and "2", and slots 2 and 3 are cleared.
                // Characters past MAX are not shown.
                for (int i = 0; i < MAX; i++) {
                    mTextViews[i].setBackgroundResource(R.drawable.view_verity_code_bg);
                    if (i < mInputContent.length()) {
                        mTextViews[i].setText(String.valueOf(mInputContent.charAt(i)));
                    } else {
                        mTextViews[i].setText("");
                    }
                }

                // The free slot's index equals the current length, so for "12" slot 2 gets the
                // selected background and "|". Removing the pending blink first keeps a single
                // loop even when characters come faster than 500 ms.
                if (mInputContent.length() < MAX) {
                    mHandler.removeCallbacks(runnable);
                    mTextViews[mInputContent.length()].setBackgroundResource(R.drawable.view_verity_code_select_bg);
                    mTextViews[mInputContent.length()].setText("|");
                    mHandler.postDelayed(runnable, 500);
                }
            }
        });
    }

    //清空输入框
    public void cleanInput() {
        // This triggers afterTextChanged with empty text, which clears all slots and puts the
        // cursor mark on slot 0 without calling the listener.
        mEditText.setText("");
    }

    /**
     * 获取焦点，弹出键盘
     */
    public void showInput() {
        mEditText.requestFocus();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (mInManager == null) {
                    mInManager = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                mInManager.showSoftInput(mEditText, 0);
                // This repeats the cursor placement from the watcher, so the first free slot
                // blinks before anything is typed.
                if (mInputContent.length() < MAX) {
                    mHandler.removeCallbacks(runnable);
                    mTextViews[mInputContent.length()].setBackgroundResource(R.drawable.view_verity_code_select_bg);
                    mTextViews[mInputContent.length()].setText("|");
                    mHandler.postDelayed(runnable, 500);
                }
            }
        }, 500);
    }

    /**
     * 监听verifycode输入 的输入情况
     */
    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * 获取 输入内容
     */
    public String getEditContent() {
        return mInputContent;
    }

    /**
     * Field initializers run right after super() and before the constructor body, so mHandler and
     * runnable already exist when the watcher is registered.
     */
    Handler mHandler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // This toggles the slot between "|" and empty every 500 ms. It stops rescheduling
            // itself once the input reaches MAX characters; onDetachedFromWindow removes it when
            // the view leaves its window.
            if (mInputContent.length() < MAX) {
                // The slot index is recomputed from the current length on each tick, so the blink
                // follows typing. A slot holding anything other than "|" or blank is left as it
                // is.
                if (mTextViews[mInputContent.length()].getText().toString().trim().equals("|")) {
                    mTextViews[mInputContent.length()].setText("");
                } else if (mTextViews[mInputContent.length()].getText().toString().trim().equals("")) {
                    mTextViews[mInputContent.length()].setText("|");
                }
                mHandler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // The screen is gone: the blink and a pending keyboard request stop with it.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

}
