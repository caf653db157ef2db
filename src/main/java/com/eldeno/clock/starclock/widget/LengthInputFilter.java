package com.eldeno.clock.starclock.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.eldeno.clock.starclock.R;

/** Keeps a text within a number of characters, and says so when more is typed. */
public class LengthInputFilter implements InputFilter {
    private final int max;
    private final Context context;

    public LengthInputFilter(int max, Context context) {
        this.max = max;
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int room = max - (dest.length() - (dend - dstart));
        if (room >= end - start) {
            return null;
        }
        Toast.makeText(context, context.getString(R.string.clock_text_too_long, max), Toast.LENGTH_SHORT).show();
        return room <= 0 ? "" : source.subSequence(start, start + room);
    }
}
