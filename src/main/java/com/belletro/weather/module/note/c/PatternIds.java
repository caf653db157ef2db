/*
 * Joins pattern dot ids in order, each followed by a comma, so ids 0, 4, 8 give "0,4,8," and an
 * empty list gives "".
 */
package com.belletro.weather.module.note.c;

import com.belletro.weather.module.note.patternlockview.PatternLockView;

import java.util.List;

public class PatternIds {

    public static String joinIds(List<PatternLockView.Dot> patternList){
        StringBuilder sb = new StringBuilder();
        for (PatternLockView.Dot dot : patternList){
            sb.append(dot.getId()).append(",");
        }
        return sb.toString();
    }
}
