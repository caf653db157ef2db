package com.belletro.weathercal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.shared.widget.LeBottomSheet;

import org.robolectric.shadows.ShadowDialog;

/** Finding what a screen shows, as a user finds it: by its text. */
public final class Views {
    private Views() {
    }

    /** The first text view under the view (itself included) showing exactly the text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the item at the position on the latest bottom sheet, whose list of choices follows its title. */
    public static void pickOnLatestSheet(int position) {
        LeBottomSheet sheet = (LeBottomSheet) ShadowDialog.getLatestDialog();
        ViewGroup choices = (ViewGroup) sheet.getTitle().getParent();
        ((ListView) choices.getChildAt(choices.indexOfChild(sheet.getTitle()) + 1)).performItemClick(null, position, position);
    }
}
