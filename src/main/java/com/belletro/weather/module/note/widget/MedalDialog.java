/*
 * Shows a full-screen medal-award dialog whose title, image and button action come from a
 * MedalDialogBuilder. The builder collects optional values. create() constructs the dialog, shows
 * it at once, then gives its window a black background and a full-screen size, so callers receive
 * a dialog that is already on screen. Showing runs onCreate, which inflates the layout and applies
 * the builder's values, and keeps the layout's defaults where a value was not set. The close image
 * only dismisses, while the bottom button calls the builder's listener before dismissing.
 */
package com.belletro.weather.module.note.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletro.weathercal.R;

/**
 * Description:荣誉勋章领取弹窗
 */

public class MedalDialog extends Dialog {

    private TextView mTitle;
    private TextView mButton;

    private ImageView closeImage;
    private ImageView medalImage;
    private TextView detailText;

    /**
     * Read in onCreate, so changes made to the builder before the dialog first shows are picked
     * up.
     */
    private MedalDialogBuilder builder;

    public MedalDialog(@NonNull Context context, MedalDialogBuilder builder) {
        super(context, R.style.medal_custom_dialog);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.widget_medal_obtain_dialog);

        mTitle = (TextView) findViewById(R.id.medal_title);
        detailText = (TextView) findViewById(R.id.medal_detail);
        medalImage = (ImageView) findViewById(R.id.medal_img);
        closeImage = (ImageView) findViewById(R.id.close_img);
        mButton = (TextView) findViewById(R.id.all_medal_tv);

        // A null or empty title keeps whatever text the layout supplies.
        if (!TextUtils.isEmpty(builder.title)) {
            mTitle.setText(builder.title);
        }

        // -1 is the builder's default and means no icon was set, so the layout's own image stays.
        if (builder.iconRes != -1) {
            medalImage.setImageResource(builder.iconRes);
        }

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog showing.
                builder.buttonClickListener.onClick();
                dismiss();
            }
        });
    }

    public static class MedalDialogBuilder {

        private MedalClickListener buttonClickListener;

        private int iconRes = -1;
        private String title;

        private Context context;

        public MedalDialogBuilder(Context context) {
            this.context = context;
        }

        public MedalDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MedalDialogBuilder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public MedalDialogBuilder setOnButtonClickListener(MedalClickListener buttonClickListener) {
            this.buttonClickListener = buttonClickListener;
            return this;
        }

        /**
         * show() comes before the window changes, so onCreate has already run and the views are
         * inflated when the window is stretched to MATCH_PARENT in both directions.
         */
        public MedalDialog create() {
            MedalDialog dialog = new MedalDialog(context, this);
            Window window = dialog.getWindow();
            dialog.show();
            window.setBackgroundDrawableResource(R.color.medal_dialog_black);

            window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            window.setAttributes(layoutParams);
            return dialog;
        }

    }

    public interface MedalClickListener {
        void onClick();
    }
}
