/*
 * What Dialog.Builder.show returns, plus the callback that wires the inflated view.
 */
package com.yj.forhope.base.dialog;

import android.view.View;

public interface IDialog {
    void dismiss();

    interface OnBuildListener {
        void onBuildChildView(IDialog dialog, View view, int layoutRes);
    }
}
