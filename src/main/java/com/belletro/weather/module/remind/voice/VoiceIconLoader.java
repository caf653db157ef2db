package com.belletro.weather.module.remind.voice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonix.calendar.data.Event;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belletro.weathercal.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the speaker ("voicer") an event is read out with, and builds the sentence that speaker
 * reads. An empty voicer value means the event is not read out: its picture and listen button
 * are then hidden.
 */
public class VoiceIconLoader {

    private VoiceIconLoader() {
    }

    /** The bundled picture of a voicer, used when the voice square gives no picture URL. */
    public static int getIconRes(String voicerValue) {
        return R.drawable.square_default_icon;
    }

    /** Loads the voicer's picture from its URL, or the bundled one when the URL is empty. */
    public static void loadVoicerIcon(Context context, String iconUrl, ImageView imageView, String voicerValue) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(voicerValue)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        int iconRes = getIconRes(voicerValue);
        if (TextUtils.isEmpty(iconUrl)) {
            imageView.setImageResource(iconRes);
        } else {
            Glide.with(context)
                    .load(iconUrl)
                    .apply(RequestOptions.placeholderOf(iconRes).error(iconRes).circleCrop())
                    .into(imageView);
        }
    }

    /** The listen button shows only while a voicer is chosen. */
    public static void bindAuditionButton(Context context, String voicerValue, TextView button) {
        if (button != null) {
            button.setVisibility(TextUtils.isEmpty(voicerValue) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The sentence read out for an event, e.g. "提醒您：开会，12月16日 09:30". A birthday is read as
     * whose birthday it is; an all-day event without its hour; a description is read last.
     */
    public static String getSpeechText(Event event) {
        if (event == null || TextUtils.isEmpty(event.getTitle())) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        if (event.getEventType() == Event.EVENT_TYPE_BIRTHDAY) {
            text.append("提醒您：今天是").append(event.getTitle()).append("的生日");
        } else {
            text.append("提醒您：").append(event.getTitle());
            Date start = event.getStartTime();
            if (start != null) {
                String pattern = event.getIsAllDay() ? "M月d日" : "M月d日 HH:mm";
                text.append("，").append(new SimpleDateFormat(pattern, Locale.CHINA).format(start));
            }
        }
        if (!TextUtils.isEmpty(event.getDescription())) {
            text.append("。").append(event.getDescription());
        }
        return text.toString();
    }
}
