/*
 * Shows a small bottom-right action menu for a note with move, sticky and encrypt icons,
 * configured through MoreDialogBuilder. The builder stores three click listeners and the note's
 * current sticky state. create() places the transparent window at an offset from the bottom-right
 * corner but does not show it. When shown, onCreate inflates the layout, picks the sticky or
 * cancel-sticky icon from the builder's flag, and forwards each icon's click to its listener
 * without dismissing. showCancelEncryptIcon and setIconTint change the icons later and depend on
 * onCreate having run.
 */
package com.belletro.weather.module.note.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belletro.weathercal.R;

/**
 * Description:笔记详情页更多对话框
 */

public class MoreDialog extends Dialog {

    private ImageView moveImage;
    private ImageView stickyImage;
    private ImageView encryptImage;

    /**
     * Copied from the builder in onCreate. Clicks here do not change it.
     */
    private boolean sticky = false;

    private MoreDialogBuilder builder;

    public MoreDialog(@NonNull Context context, MoreDialogBuilder builder) {
        super(context, R.style.note_custom_dialog);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_more_container_dialog);

        moveImage = (ImageView) findViewById(R.id.move_img_view);
        stickyImage = (ImageView) findViewById(R.id.sticky_img_view);
        encryptImage = (ImageView) findViewById(R.id.encrypt_img_view);

        sticky = builder.sticky;

        // A note that is already sticky shows the cancel-sticky icon, so the same view acts as a
        // toggle whose meaning follows the builder's flag.
        if (sticky) {
            stickyImage.setImageResource(R.drawable.ic_detail_cancel_sticky);
        } else {
            stickyImage.setImageResource(R.drawable.ic_detail_sticky);
        }

         moveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are only forwarded, so the caller decides whether and when to dismiss.
                builder.moveClickListener.onClick(v);
            }
        });

        stickyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.stickyClickListener.onClick(v);
            }
        });

        encryptImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.encryptClickListener.onClick(v);
            }
        });
    }

    /**
     * The image views are assigned in onCreate, which runs on first show. Before that, the null
     * check makes this call do nothing.
     */
    public void showCancelEncryptIcon() {
        if (encryptImage != null) {
            encryptImage.setImageResource(R.drawable.ic_detail_cancel_encrypt);
        }
    }

    /**
     * Unlike showCancelEncryptIcon this has no null check, so it must be called after the dialog
     * has been shown. It tints each icon's background drawable, not its image.
     */
    public void setIconTint(int color) {
        moveImage.getBackground().setTint(color);
        stickyImage.getBackground().setTint(color);
        encryptImage.getBackground().setTint(color);
    }

    public static class MoreDialogBuilder {

        private MoreClickListener moveClickListener;
        private MoreClickListener stickyClickListener;
        private MoreClickListener encryptClickListener;

        /**
         * Read once by the dialog's onCreate to choose the sticky icon.
         */
        private boolean sticky = false;
        private boolean encrypted = false;

        private Context context;

        public MoreDialogBuilder(Context context) {
            this.context = context;
        }

        public MoreDialogBuilder setOnMoveClickListener(MoreClickListener moveClickListener) {
            this.moveClickListener = moveClickListener;
            return this;
        }

        public MoreDialogBuilder setOnStickyClickListener(MoreClickListener stickyClickListener) {
            this.stickyClickListener = stickyClickListener;
            return this;
        }

        public MoreDialogBuilder setOnEncryptClickListener(MoreClickListener encryptClickListener) {
            this.encryptClickListener = encryptClickListener;
            return this;
        }

        public MoreDialogBuilder setSticky(boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        /**
         * Builds and positions the dialog without showing it, so the caller must call show().
         */
        public MoreDialog create() {
            MoreDialog moreDialog = new MoreDialog(context, this);
            Window window = moreDialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // With BOTTOM|RIGHT gravity, the layout x and y set below are offsets from the right
            // and bottom edges rather than from the top-left.
            window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

            window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            // getDimension returns pixels for the current density, and the int cast drops any
            // fraction, e.g. 157.5 becomes 157.
            int bottom = (int) context.getResources().getDimension(R.dimen.size_dimen_60);
            int right = (int) context.getResources().getDimension(R.dimen.size_dimen_26);

            layoutParams.y = bottom;
            layoutParams.x = right;

            window.setAttributes(layoutParams);
            return moreDialog;
        }
    }

    public interface MoreClickListener {

        void onClick(View view);

    }

}
