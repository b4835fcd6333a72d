/*
 * Account-deletion screen: a button, gated on network availability, opens a two-item confirmation
 * list. Choosing the first item shows a notice that the request was submitted. The code here only
 * displays dialogs, and closing either one leaves the screen as it was.
 */
package com.evvevex.quke.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;

public class CancelUserActivity extends BusinessActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_canceluser);

        final Button canceluserButton = (Button) findViewById(R.id.cancelUserButton);
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setOnTitleViewClickListener(this);

        canceluserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without network only a toast appears and no dialog opens.
                if (!NetWorkUtils.isNetConnect(mActivity)) {
                    TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
                    return;
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                String[] menuText = {"确认", "取消"};
                builder.setTitle("确认要注销吗？")
                        .setItems(menuText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index into menuText, so 0 is "确认"; picking "取消" or
                                // dismissing the list does nothing.
                                if (which == 0) {
                                    showDialog();
                                }
                            }
                        });
                builder.create().show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Passes every click on to BusinessActivity.
        super.onClick(v);

    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("您所申请的账号注销信息已提交，我们将在15个工作日内进行处理");
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

            // The button only closes the notice.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();

    }

}
