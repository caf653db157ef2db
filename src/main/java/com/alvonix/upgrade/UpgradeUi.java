/*
 * Builds and shows the module's confirm/cancel bottom sheet in one call. showConfirmSheet wraps
 * each caller listener so that the sheet's disappear is called first and the listener, if any,
 * runs after. It then shows the sheet and returns it, so the caller can hold on to it.
 */
package com.alvonix.upgrade;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.letv.shared.widget.LeBottomSheet;

/**
 * Small UI helpers of the upgrade module.
 */
public class UpgradeUi {

    public static class BottomSheetHelper {

        /**
         * A bottom sheet with a message and two buttons (confirm, cancel); either button closes
         * it after running its listener.
         */
        public static LeBottomSheet showConfirmSheet(Activity activity,
                                                     final View.OnClickListener confirmListener,
                                                     final View.OnClickListener cancelListener,
                                                     String[] buttonTexts,
                                                     CharSequence content,
                                                     String title,
                                                     boolean cancelable) {
            final LeBottomSheet sheet = new LeBottomSheet(activity);
            // cancelable decides only whether a touch outside closes the sheet.
            sheet.setCanceledOnTouchOutside(cancelable);
            sheet.setStyle(5,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // disappear is called before the caller's listener, so the listener
                            // runs with the sheet already told to close.
                            sheet.disappear();
                            // A null listener is allowed; the button then only closes the sheet.
                            if (confirmListener != null) {
                                confirmListener.onClick(v);
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sheet.disappear();
                            if (cancelListener != null) {
                                cancelListener.onClick(v);
                            }
                        }
                    },
                    null, buttonTexts, title, content, null, Color.rgb(0x2F, 0x7B, 0xE5), false);
            // The sheet is shown before it is returned, so the caller gets a sheet that is already
            // on screen.
            sheet.appear();
            return sheet;
        }
    }
}
