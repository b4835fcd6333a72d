/*
 * Shows a loading dialog as soon as it is constructed. The constructor calls showDialog, which
 * shows the window, fills it with the loading layout and sizes it to 140 by 140 dp. The image's
 * frame animation is started from the focus callback rather than during setup.
 */
package com.evvevex.base.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evvevex.base.R;
import com.evvevex.base.utils.DensityUtil;

public class LoadingDialog extends AlertDialog {


    ImageView img;

    public LoadingDialog(Context context) {
        super(context);
        showDialog(context);
    }


    public void showDialog(Context context) {
        // The dialog is shown first, so the window attributes read and written below belong to the
        // displayed window.
        show();
        setContentView(R.layout.loading_dialog_view);
        img = (ImageView) findViewById(R.id.loading_img);
        img.setImageResource(R.drawable.loading);
        this.setCanceledOnTouchOutside(false);        //设置点击屏幕不消失
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = DensityUtil.dp2px(context, 140); // 宽度为140dp
        params.height = DensityUtil.dp2px(context, 140); // 高度为140dp
        this.getWindow().setAttributes(params);

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on every focus change, gaining or losing. A failed cast or a missing image is
        // caught and printed, so it does not end the dialog.
        try {
            ((AnimationDrawable) img.getDrawable()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
