/*
 * Builds one alarm card from alarm_cart_layout and lets the caller fill it piece by piece: time,
 * ring name, note, notify text, either a repeat-day strip or a one-off date, and an avatar. The
 * constructor binds every child view once, and each setter then writes straight to those cached
 * views. An avatar given as an http URL is downloaded once, saved locally and written back to its
 * StarMedia record, so later binds load the local file. showDisabledState and showEnabledState
 * switch colours, icons and alpha between two looks, and the content setters are called around
 * them.
 */
package com.eldeno.clock.starclock.widget;

import com.eldeno.clock.starclock.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.eldeno.clock.starclock.download.ImageDownloader;
import com.eldeno.clock.starclock.models.StarMedia;
import com.eldeno.clock.starclock.utils.ColorUtil;
import com.eldeno.clock.starclock.utils.DensityUtil;
import com.belletro.weather.util.GlideOptions;
import com.eldeno.clock.starclock.utils.RepeatDays;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class AlarmCardView extends ConstraintLayout {
    /**
     * Shared by every card. It is built with the no-argument constructor, so it runs posts on the
     * looper of the thread that initialised this class; the Glide callbacks below use it for their
     * view updates.
     */
    private static final Handler mHandler = new Handler();
    private CircleImageView avatarView;
    private AlarmDayView repeatDayView;
    private TextView timeView;
    private TextView ringView;
    private MarqueeTextView noteView;
    private View cardContainer;
    private TextView notifyContentView;
    private ImageView ringIconView;
    private ImageView waitIconView;
    private TextView dateTimeView;
    private View avatarFakeView;
    private CircleImageView avatarBgView;

    public AlarmCardView(final Context context) {
        this(context, null);
    }

    public AlarmCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.alarm_cart_layout, this, true);
        noteView = (MarqueeTextView) findViewById(R.id.alarm_note);
        avatarView = (CircleImageView) findViewById(R.id.alarm_avatar);
        cardContainer = findViewById(R.id.alarm_card_container);
        timeView = (TextView) findViewById(R.id.alarm_time);
        repeatDayView = (AlarmDayView) findViewById(R.id.repeat_day);
        notifyContentView = (TextView) findViewById(R.id.alarm_notify_content);
        ringView = (TextView) findViewById(R.id.alarm_ring);
        ringIconView = (ImageView) findViewById(R.id.ring_icon);
        waitIconView = (ImageView) findViewById(R.id.wait_icon);
        dateTimeView = (TextView) findViewById(R.id.date_time);
        avatarFakeView = findViewById(R.id.alarm_avatar_fake);
        avatarBgView = (CircleImageView) findViewById(R.id.alarm_avatar_bg);
    }


    /**
     * Maps a list position to a colour array resource and paints the card as a left-to-right
     * gradient with 28dp corners. The avatar border takes the array's second colour, so the array
     * needs at least two entries.
     */
    public void setBackground(int position) {
        int id = ColorUtil.getGradientRes(position);
        int[] colors = getResources().getIntArray(id);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setCornerRadius(DensityUtil.dp(28));
        cardContainer.setBackground(drawable);
        avatarView.setBorderColor(colors[1]);
        noteView.setBackground(getResources().getDrawable(ColorUtil.getBackgroundRes(position)));
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The listener is set on the children, so the View it receives is the card container or
        // the note, never this view.
        cardContainer.setOnClickListener(l);
        noteView.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        // Only the container takes long clicks, so a long press on the note or the avatar does not
        // reach this listener.
        cardContainer.setOnLongClickListener(l);
    }

    public void setNote(String note) {
        // An empty or null note hides the note and shows alarm_avatar_fake instead; otherwise it
        // is the reverse, so exactly one of the two is visible after each call.
        if (TextUtils.isEmpty(note)) {
            noteView.setVisibility(View.GONE);
            avatarFakeView.setVisibility(View.VISIBLE);
        } else {
            noteView.setVisibility(View.VISIBLE);
            avatarFakeView.setVisibility(View.GONE);
            noteView.setText(note);
        }
    }

    public void setOnAvatarClick(OnClickListener listener) {
        avatarView.setOnClickListener(listener);
    }

    public void loadAvatar(final StarMedia starMedia, final int defaultRes) {
        final String url = starMedia.getAvar();
        // A null URL loads nothing and leaves the avatar as it was.
        if (url != null) {
            // A URL starting with "http" is first downloaded as a file; any other value is treated
            // as a local path and loaded straight into the avatar.
            if (url.startsWith("http")) {
                Glide.with(getContext()).download(url).listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // Both callbacks post to the shared handler before touching views.
                        // Returning true tells Glide that the event has been handled.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                avatarView.setImageResource(defaultRes);
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        File image = (File) resource;
                        // For example, tag id 42 gives "AVATAR_42.jpg". Storing and saving the new
                        // path means the next loadAvatar call for this record takes the local
                        // branch and skips the download.
                        String fileName = "AVATAR_" + starMedia.getTag_id() + ".jpg";
                        final String filePath = ImageDownloader.save(getContext(), image, fileName, 1);
                        starMedia.setAvar(filePath);
                        starMedia.save();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(getContext()).load(filePath).apply(GlideOptions.placeholderOptions(defaultRes)).into(avatarView);
                            }
                        });
                        return true;
                    }
                }).submit();
            } else {
                Glide.with(getContext()).load(url).apply(GlideOptions.placeholderOptions(defaultRes)).into(avatarView);
            }
        }
    }


    public void setAvatarById(int avatar, boolean isOpen) {
        // An open alarm shows the given drawable, which is also its placeholder. A closed alarm
        // shows avatar_default_close whatever id is passed.
        if (isOpen) {
            Glide.with(getContext()).load(avatar).apply(GlideOptions.placeholderOptions(avatar)).into(avatarView);
        } else {
            Glide.with(getContext()).load(R.drawable.avatar_default_close).apply(GlideOptions.placeholderOptions(R.drawable.avatar_default_close)).into(avatarView);
        }
    }

    public void setRing(String ring) {
        ringView.setText(ring);
    }

    public void setTime(String time) {
        timeView.setText(time);
    }

    public void setRepeatDay(int days) {
        // The strip and the date label share one slot: this shows the strip and hides the date,
        // and setDateTime does the reverse. setDaysOfWeek redraws the strip, so it picks up any
        // colours the state methods set earlier.
        repeatDayView.setDaysOfWeek(new RepeatDays(days));
        repeatDayView.setVisibility(View.VISIBLE);
        dateTimeView.setVisibility(View.GONE);
    }

    public void setDateTime(String datetime) {
        dateTimeView.setText(datetime);
        dateTimeView.setVisibility(View.VISIBLE);
        repeatDayView.setVisibility(View.GONE);
    }

    public void showDisabledState() {
        setBackground(0xFFA4A4A4);
        noteView.setTextColor(getResources().getColor(R.color.alarm_disable_high));
        timeView.setTextColor(getResources().getColor(R.color.alarm_disable_high));
        ringView.setTextColor(getResources().getColor(R.color.alarm_disable_high));
        // The strip's colours change without a redraw here; they appear the next time it draws,
        // for example after setRepeatDay.
        repeatDayView.setDisabledColors();
        dateTimeView.setTextColor(getResources().getColor(R.color.alarm_disable_high));
        // showEnabledState does not restore this prompt text, so callers set the notify content
        // again after enabling.
        notifyContentView.setText(getResources().getString(R.string.alarm_prompt_open_alarm));
        notifyContentView.setTextColor(getResources().getColor(R.color.alarm_disable_high));
        ringIconView.setImageResource(R.drawable.ic_ring_disable);
        waitIconView.setImageResource(R.drawable.prompt_ic);
        waitIconView.setAlpha(0.5f);
        noteView.setEllipsize(TextUtils.TruncateAt.END);
        avatarView.setAlpha(0.5f);
        avatarBgView.setVisibility(View.VISIBLE);
    }

    public void showEnabledState() {
        // Only text colours, icons, alpha, ellipsize and the avatar background are reset here; the
        // card gradient and notify text are left as they are.
        noteView.setTextColor(Color.WHITE);
        timeView.setTextColor(Color.WHITE);
        ringView.setTextColor(Color.WHITE);
        repeatDayView.setEnabledColors();
        dateTimeView.setTextColor(Color.WHITE);
        notifyContentView.setTextColor(Color.WHITE);
        ringIconView.setImageResource(R.drawable.ic_ring_starclock);
        waitIconView.setImageResource(R.drawable.wait_ic);
        waitIconView.setAlpha(1f);
        noteView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        avatarView.setAlpha(1f);
        avatarBgView.setVisibility(View.GONE);
    }

    public void setNotifyContent(String notifyContent) {
        notifyContentView.setText(notifyContent);
    }
}
