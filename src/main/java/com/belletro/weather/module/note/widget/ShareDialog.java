/*
 * Shows a bottom-right share menu offering text and image sharing, plus optional web sharing,
 * configured through ShareDialogBuilder. The builder keeps the click listeners, a flag for the web
 * option and a right offset in pixels. create() positions the transparent window using that offset
 * and a fixed bottom offset, but does not show it. When shown, onCreate inflates the layout, wires
 * each button to call its listener and then dismiss, and makes the web button visible only when
 * both the flag and its listener are set. setShareLabels and setButtonTint act on the inflated
 * buttons, so they belong after show().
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
import android.widget.TextView;

import com.belletro.weathercal.R;

/**
 * Description:笔记分享对话框
 */
public class ShareDialog extends Dialog {

    private TextView shareTextView;
    /**
     * Declared as a TextView; it is the image-share button.
     */
    private TextView shareImageView;
    private TextView shareWebView;

    private ShareDialogBuilder builder;

    public ShareDialog(@NonNull Context context, ShareDialogBuilder builder) {
        super(context, R.style.note_custom_dialog);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_note_share_container);

        shareTextView = (TextView) findViewById(R.id.text_share_view);
        shareImageView = (TextView) findViewById(R.id.img_share_view);
        shareWebView = (TextView) findViewById(R.id.web_share_view);

        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button calls its listener first and then dismisses the dialog.
                builder.textClickListener.onClick(v);
                dismiss();
            }
        });

        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.imageClickListener.onClick(v);
                dismiss();
            }
        });

        // Both conditions are needed: showWeb without a listener leaves the web button at the
        // layout's visibility and with no click handler.
        if (builder.showWeb && builder.webClickListener != null) {
            shareWebView.setVisibility(View.VISIBLE);
            shareWebView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.webClickListener.onClick(v);
                    dismiss();
                }
            });
        }
    }

    /**
     * Takes string resource ids for the three buttons. The views exist only after onCreate, so
     * call this after show().
     */
    public void setShareLabels(int text, int image, int web) {
        shareTextView.setText(text);
        shareImageView.setText(image);
        shareWebView.setText(web);
    }

    public void setButtonTint(int color) {
        shareTextView.getBackground().setTint(color);
        shareImageView.getBackground().setTint(color);
        shareWebView.getBackground().setTint(color);
    }

    public static class ShareDialogBuilder {

        private ShareClickListener textClickListener;
        private ShareClickListener imageClickListener;
        private ShareClickListener webClickListener;
        private boolean showWeb;

        private Context context;

        /**
         * Right offset in pixels. It is set from a dimen at construction and replaced by
         * setRightMargin or setShowWeb(true), and whichever of those is called last wins.
         */
        private int right;

        public ShareDialogBuilder(Context context) {
            this.context = context;
            right = (int) context.getResources().getDimension(R.dimen.size_dimen_102);
        }

        public ShareDialogBuilder setOnTextClickListener(ShareClickListener textClickListener) {
            this.textClickListener = textClickListener;
            return this;
        }

        public ShareDialogBuilder setOnImageClickListener(ShareClickListener imageClickListener) {
            this.imageClickListener = imageClickListener;
            return this;
        }

        /**
         * Converts the dimen resource id to pixels immediately, using the builder's context.
         */
        public ShareDialogBuilder setRightMargin(int rightDimen) {
            right = (int) context.getResources().getDimension(rightDimen);
            return this;
        }

        public ShareDialogBuilder setOnWebClickListener(ShareClickListener webClickListener) {
            this.webClickListener = webClickListener;
            return this;
        }

        /**
         * Turning the web option on moves the menu to another right offset, but turning it off
         * leaves the offset as it was. For example, setRightMargin(a) followed by setShowWeb(true)
         * ends with the size_dimen_82 offset, while the reverse order ends with a.
         */
        public ShareDialogBuilder setShowWeb(boolean showWeb) {
            if (showWeb) {
                right = (int) context.getResources().getDimension(R.dimen.size_dimen_82);
            }
            this.showWeb = showWeb;
            return this;
        }

        /**
         * Positions the dialog without showing it. With BOTTOM|RIGHT gravity, x and y are measured
         * from the right and bottom edges.
         */
        public ShareDialog create() {
            ShareDialog shareDialog = new ShareDialog(context, this);
            Window window = shareDialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

            window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            layoutParams.y = (int) context.getResources().getDimension(R.dimen.size_dimen_60);
            layoutParams.x = right;

            window.setAttributes(layoutParams);

            return shareDialog;
        }

    }

    public interface ShareClickListener {

        void onClick(View view);

    }
}
