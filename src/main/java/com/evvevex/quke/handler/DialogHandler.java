/*
 * AlertDialog.Builder base that sets the given root view as dialog content, keeps it in mRootView,
 * and leaves binding data of type T to subclasses.
 */
package com.evvevex.quke.handler;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public abstract class DialogHandler<T> extends AlertDialog.Builder {

    View mRootView;

    protected DialogHandler(Context context, View rootView, int theme) {
        super(context, theme);

        setView(rootView);
        mRootView = rootView;
    }

    public abstract void setData(View view, T data);

}
