/*
 * Colours each case-insensitive literal occurrence of a term with calendar_primary and returns a
 * styled copy, or null when either argument is null.
 */
package com.belletro.weather.module.note.d;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.belletro.weathercal.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightUtils {


    public static CharSequence highlightKeyword(Context context, CharSequence sourceText, String targetText){
        if(sourceText == null) {
            return null;
        }
        if(targetText == null){
            return null;
        }

        SpannableString spannedText = new SpannableString(sourceText);
        int start, end;
        Pattern searchPattern = Pattern.compile("(?i)" + Pattern.quote(targetText));
        Matcher matcher = searchPattern.matcher(sourceText);
        int nextSearchIndex = 0;

        while (matcher.find(nextSearchIndex)) {
            start = matcher.start();
            end = matcher.end();
            // Prevent infinite loops work around
            if (start == end) {
                break;
            }
            // Resuming at the match end keeps matches from overlapping: searching "aaa" for "aa"
            // highlights only the first two letters.
            nextSearchIndex = end;
            spannedText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.calendar_primary)), start, end, 0);
        }

        return spannedText;
    }
}
