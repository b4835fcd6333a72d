/*
 * Displays the outcome of a WeChat payment and then refreshes the user's profile. onCreate
 * inflates the layout, binds the views, creates the WeChat API and passes the launch intent to
 * handleIntent, which reports back through onResp; onNewIntent does the same for later intents.
 * onResp handles only pay responses: code 0 and code -1 set the result texts, and code -2 closes
 * the screen. The confirm button asks the server for the user's info with the cached token, stores
 * the returned model in CacheCenter and closes the screen.
 */
package com.evvevex.quke.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvevex.base.utils.ActivityUtils;
import com.evvevex.base.utils.KeyBoardUtils;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.manager.request.RequestUserManager;
import com.evvevex.quke.model.UserModel;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private TitleView mTitleView;
    private TextView mMainTextView;
    private TextView mInfoTextView;
    private TextView mTipsTextView;
    private TextView mSureBtn;
	
    /**
     * Created in onCreate, which always runs before onNewIntent, so onNewIntent can use it without
     * a null check.
     */
    private IWXAPI api;
    private Activity mActivity;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.pay_result);
                
        // The views must be bound before handleIntent runs, because onResp writes to them.
        initView();
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so a later getIntent returns this payment result instead of
		// the launch intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LUtils.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// Other response types are only logged. Pay codes other than 0, -1 and -2 leave the
		// layout's default texts in place.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            if (resp.errCode == 0) {
                mMainTextView.setText("恭喜您");
                mTipsTextView.setText("你稍后到我的页面查看VIP时长");

            } else if (resp.errCode == -1) {
                mMainTextView.setText("支付失败了");
                mTipsTextView.setText("你稍后重试");

            } else if (resp.errCode == -2) {
                closeActivity();
            }
		}
	}

    /**
     * Shared by the -2 pay path and the end of the profile refresh. It hides the keyboard,
     * finishes, then applies the closing animation style.
     */
    public void closeActivity(){
        KeyBoardUtils.closeKeyBox(this);
        this.finish();
        ActivityUtils.closeActivityStyle(this);
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleView);
        mMainTextView = (TextView) findViewById(R.id.mainTextView);
        mInfoTextView = (TextView) findViewById(R.id.infoTextView);
        mTipsTextView = (TextView) findViewById(R.id.tipsTextView);
        mSureBtn = (TextView) findViewById(R.id.sureBtn);
        
        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestUserinfo();
            }
        });
    }
    
    private void requestUserinfo(){
    	String token = CacheCenter.getInstance().getToken();
		// With no token the tap does nothing, and the screen stays open.
		if(token == null || token.length() == 0){
			return;
		}
		
    	if (!NetWorkUtils.isNetConnect(mActivity)) {
			TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
			return;
		}
    	RequestUserManager.getInstance()
				.requestInfo(mActivity, token)
				.subscribe(new Observer<BaseResponseBean<UserModel>>() {
					@Override
					public void onSubscribe(Disposable d) {
						System.out.println("onSubscribe");
					}

					@Override
					public void onNext(final BaseResponseBean<UserModel> userModelBaseResponseBean) {
						// The observer's callback thread depends on requestInfo, so the cache
						// update and finish are moved onto the UI thread.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A null body or null data skips the cache update, but the screen
								// still closes.
								if(userModelBaseResponseBean != null && userModelBaseResponseBean.getData() != null){
									UserModel userModel = userModelBaseResponseBean.getData();
									CacheCenter.getInstance().updateUserModel(userModel);
								}
								closeActivity();
							}
						});
					}

					@Override
					public void onError(Throwable e) {
						// On failure the screen stays open, so the user can tap again to retry.
						System.out.println("onError");
                        e.printStackTrace();
					}

					@Override
					public void onComplete() {
						System.out.println("onComplete");
					}
				});
    }
}
