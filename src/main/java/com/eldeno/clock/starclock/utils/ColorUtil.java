package com.eldeno.clock.starclock.utils;

import com.eldeno.clock.starclock.R;

/**
 * The resources of an alarm's colour, by its position in the colour picker (0 to 5): the avatar, the
 * card's gradient (an integer array: start colour, border colour) and the note background. A switched-off card
 * passes its grey (0xFFA4A4A4), which is no position: it gets the grey gradient and note background.
 */
public class ColorUtil {
    private static final int DISABLED = 0xFFA4A4A4;
    private static final int[] AVATARS = {R.drawable.alarm_avatar_0, R.drawable.alarm_avatar_1, R.drawable.alarm_avatar_2,
            R.drawable.alarm_avatar_3, R.drawable.alarm_avatar_4, R.drawable.alarm_avatar_5};
    private static final int[] GRADIENTS = {R.array.alarm_gradient_0, R.array.alarm_gradient_1, R.array.alarm_gradient_2,
            R.array.alarm_gradient_3, R.array.alarm_gradient_4, R.array.alarm_gradient_5};
    private static final int[] BACKGROUNDS = {R.drawable.alarm_note_bg_0, R.drawable.alarm_note_bg_1, R.drawable.alarm_note_bg_2,
            R.drawable.alarm_note_bg_3, R.drawable.alarm_note_bg_4, R.drawable.alarm_note_bg_5};

    /** The number of alarm colours. */
    public static int count() {
        return AVATARS.length;
    }

    private static int index(int position) {
        return Math.floorMod(position, AVATARS.length);
    }

    public static int getColor(int position) {
        return AVATARS[index(position)];
    }

    public static int getAvatarResource(int position) {
        return getColor(position);
    }

    public static int getGradientRes(int position) {
        return position == DISABLED ? R.array.alarm_gradient_disable : GRADIENTS[index(position)];
    }

    public static int getBackgroundRes(int position) {
        return position == DISABLED ? R.color.alarm_disable_bg : BACKGROUNDS[index(position)];
    }
}
