/*
 * Shows a share dialog with a title and two image buttons. Each button runs a callback supplied by
 * the caller and then closes the dialog. Callers fill a ShareDialogBuilder with a context, a title
 * and both listeners, then call its show(). That method builds the dialog, shows it, and only then
 * makes the window background transparent and sets the window width. The dialog reads the
 * builder's fields in onCreate, so the builder must be filled before show(). Both listeners must
 * be set before the buttons are tapped, because each click calls its listener directly.
 */
package com.belletro.weather.module.note.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletro.weathercal.R;

public class NoteShareDialog extends Dialog {

    private TextView mTitle;
    private ImageView wechatCircleButton;
    private ImageView wechatButton;

    /**
     * Supplies the title and both callbacks; the dialog reads it in onCreate and in the two click
     * handlers.
     */
    private ShareDialogBuilder builder;

    public NoteShareDialog(@NonNull Context context, ShareDialogBuilder builder) {
        super(context, R.style.custom_dialog);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_note_share_dialog);
        mTitle = findViewById(R.id.title);
        wechatButton = findViewById(R.id.share_wechat);
        wechatCircleButton = findViewById(R.id.share_wechat_circle);

        mTitle.setText(builder.title);
        wechatCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it still sees the dialog showing.
                builder.circleClickListener.onClick();
                dismiss();
            }
        });
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.wechatClickListener.onClick();
                dismiss();
            }
        });
    }

    public static class ShareDialogBuilder {
        private ShareDialogListener wechatClickListener;
        private ShareDialogListener circleClickListener;
        private String title;
        private Context context;

        public ShareDialogBuilder(Context context) {
            this.context = context;
        }

        public ShareDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareDialogBuilder setWechatClickListener(ShareDialogListener wechatClickListener) {
            this.wechatClickListener = wechatClickListener;
            return this;
        }

        public ShareDialogBuilder setCircleClickListener(ShareDialogListener circleClickListener) {
            this.circleClickListener = circleClickListener;
            return this;
        }

        /**
         * The background and width are applied after show(), once onCreate has set the content
         * view. The width is the size_dimen_264 resource in pixels, as returned by getDimension,
         * truncated to an int.
         */
        public NoteShareDialog show() {
            NoteShareDialog dialog = new NoteShareDialog(context, this);
            Window win = dialog.getWindow();

            dialog.show();
            win.setBackgroundDrawableResource(android.R.color.transparent);

            win.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = win.getAttributes();
            p.width = (int) context.getResources().getDimension(R.dimen.size_dimen_264);
            win.setAttributes(p);

            return dialog;
        }


    }

    public interface ShareDialogListener {
        void onClick();
    }
}
