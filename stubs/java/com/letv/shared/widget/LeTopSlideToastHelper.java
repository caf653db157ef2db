// Stand-in for the LeUI LeTopSlideToastHelper, written from its callers: a short message shown at the top of the screen.
package com.letv.shared.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class LeTopSlideToastHelper {
    private final Context context;
    private final int durationMillis;
    private final CharSequence text;

    private LeTopSlideToastHelper(Context context, int durationMillis, CharSequence text) {
        this.context = context;
        this.durationMillis = durationMillis;
        this.text = text;
    }

    /** The text, with the second line appended when given; icon and button are not shown. */
    public static LeTopSlideToastHelper getToastHelper(Context context, int durationMillis, String text, String secondText,
                                                       Drawable icon, String buttonText, View.OnClickListener buttonListener) {
        String message = TextUtils.isEmpty(secondText) ? text : text + "\n" + secondText;
        return new LeTopSlideToastHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                durationMillis, message);
    }

    public void show() {
        Toast toast = Toast.makeText(context, text, durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }
}
