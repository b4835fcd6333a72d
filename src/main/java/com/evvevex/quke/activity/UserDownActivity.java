/*
 * Combines a value passed in by the launching screen with a choice made on one of three buttons
 * and submits the pair through RequestUserManager. onCreate reads the first value from the intent.
 * Each click in onClick builds the two-item list and checks for a cached login token and a network
 * connection. The main screen opens once the request emits a response, or straight away when no
 * token is cached.
 */
package com.evvevex.quke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.manager.request.RequestUserManager;
import com.evvevex.quke.model.UserModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class UserDownActivity extends BusinessActivity {
    private Button answer1;
    private Button answer2;
    private Button answer3;


    /**
     * Read from the "RESULT_STEP" intent extra in onCreate; it is null when the extra is absent,
     * and is then added to the list as null.
     */
    private String resutStep1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_down);

        answer1 = (Button) findViewById(R.id.answer1);
        answer2 = (Button) findViewById(R.id.answer2);
        answer3 = (Button) findViewById(R.id.answer3);


        resutStep1 = getIntent().getStringExtra("RESULT_STEP");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The default of "1" means any other view reaching this handler is treated like a tap on
        // answer1.
        String resutStep2 = "1";
        if (view == answer1) {
            resutStep2 = "1";
        } else if (view == answer2) {
            resutStep2 = "2";
        } else if (view == answer3) {
            resutStep2 = "3";
        }
        // Order matters: index 0 holds the intent value and index 1 the button choice, e.g. extra
        // "2" plus a tap on answer3 gives ["2", "3"].
        List<String> list = new ArrayList<>();

        list.add(resutStep1);
        list.add(resutStep2);

        String token = CacheCenter.getInstance().getToken();
        // Without a cached token nothing is sent and the user goes straight to the main screen.
        if (token == null) {
            OpenActivityHandler.OpenMainActivity(mActivity);
        } else {
            System.out.println("resutStep1:" + resutStep1 +
                    "  resutStep2:" + resutStep2);
            // When offline only a toast appears, and the user stays here to tap again.
            if (!NetWorkUtils.isNetConnect(mActivity)) {
                TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            } else {
                // Only onNext navigates; onError just logs, so a failed request leaves the user on
                // this screen.
                RequestUserManager.getInstance().requestAnswer(mContext, token, list).subscribe(new Observer<BaseResponseBean<UserModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponseBean<UserModel> userModelBaseResponseBean) {
                        OpenActivityHandler.OpenMainActivity(mActivity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LUtils.e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });


            }
        }

    }

}
