/*
 * Builder collects layout, size, placement and cancel settings, and show builds an
 * android.app.Dialog from them. show lets the OnBuildListener wire the inflated view, then sizes,
 * dims and displays the window. The returned IDialog wraps that dialog, so listeners can close it
 * through dismiss.
 */
package com.yj.forhope.base.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

// A dialog built from a layout: the listener binds its views, the builder sizes and dims its window.
public class Dialog implements IDialog {
    /**
     * Set only inside Builder.show, before the listener runs.
     */
    private android.app.Dialog dialog;

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Activity activity;
        private int layoutRes;
        /**
         * Fractions of the screen; 0, the default, leaves that side WRAP_CONTENT.
         */
        private float widthP, heightP, dim = 0.5f;
        private int gravity = Gravity.CENTER;
        private boolean cancelable = true, cancelableOutSide = true;
        private OnBuildListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialogView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        // Width as a fraction of the screen's.
        public Builder setScreenWidthP(float p) {
            widthP = p;
            return this;
        }

        public Builder setScreenHeightP(float p) {
            heightP = p;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        // How dark the dim behind the dialog is, 0 to 1.
        public Builder setWindowBackgroundP(float p) {
            dim = p;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOutSide(boolean cancelableOutSide) {
            this.cancelableOutSide = cancelableOutSide;
            return this;
        }

        public Builder setBuildChildListener(OnBuildListener listener) {
            this.listener = listener;
            return this;
        }

        public IDialog show() {
            Dialog result = new Dialog();
            android.app.Dialog d = result.dialog = new android.app.Dialog(activity);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Inflated without a parent, so the root's own layout size is not applied; the window
            // size comes from the attributes set below.
            View view = LayoutInflater.from(activity).inflate(layoutRes, null);
            d.setContentView(view);
            d.setCancelable(cancelable);
            // Android's setCanceledOnTouchOutside(true) also makes a dialog cancelable, so
            // setCancelable(false) holds only together with setCancelableOutSide(false).
            d.setCanceledOnTouchOutside(cancelableOutSide);
            // Runs after setContentView so the listener can find views, and gets result so a
            // button can dismiss the dialog.
            if (listener != null) listener.onBuildChildView(result, view, layoutRes);
            Window window = d.getWindow();
            // A transparent window background leaves only the layout's own background visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Example: widthP 0.8 on a 1080 px wide screen gives 864 px.
            lp.width = widthP > 0 ? (int) (metrics.widthPixels * widthP) : WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = heightP > 0 ? (int) (metrics.heightPixels * heightP) : WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = gravity;
            lp.dimAmount = dim;
            window.setAttributes(lp);
            // dimAmount only darkens what lies behind while this flag is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            d.show();
            return result;
        }
    }
}
