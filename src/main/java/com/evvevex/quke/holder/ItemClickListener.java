/*
 * Base click callback; onClickListener does nothing until a subclass overrides it.
 */
package com.evvevex.quke.holder;

import android.view.View;

public class ItemClickListener {

    public ItemClickListener() {
    }

    public void onClickListener(View view) {
    }

}
