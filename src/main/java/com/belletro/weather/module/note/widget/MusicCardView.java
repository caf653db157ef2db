/*
 * A card that shows a music entry, with a play/stop button and a ring button. setContent chooses
 * between a two-line title and singer layout and a single local-name line. applyTint and resetTint
 * recolour the outline, icons and text, and the tint is remembered so setPlay can reapply it after
 * swapping the play icon. The child views are found by init, which the constructors run, so the
 * other methods depend on it having run first.
 */
package com.belletro.weather.module.note.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletro.weather.module.note.data.Music;
import com.belletro.weather.module.note.c.ScreenUtils;
import com.belletro.weathercal.R;

public class MusicCardView extends ConstraintLayout {

    private ImageView playButton;
    private TextView name;
    private TextView singer;
    private TextView localNameView;
    private ImageView ring;
    private View cardRoot;
    /**
     * tint holds the last colour passed to applyTint and is only used while tinted is true.
     */
    private int tint = 0;
    private boolean tinted = false;

    public MusicCardView(Context context) {
        this(context, null);
    }

    public MusicCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come before the findViewById calls, because the children only exist once the
     * layout has been attached to this view.
     */
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.note_music_card, this, true);
        cardRoot = findViewById(R.id.card_root);
        name = (TextView) findViewById(R.id.music_card_name);
        singer = (TextView) findViewById(R.id.music_card_singer);
        playButton = (ImageView) findViewById(R.id.music_card_play);
        ring = (ImageView) findViewById(R.id.music_card_ring);
        localNameView = (TextView) findViewById(R.id.music_card_local_name);
    }


    /**
     * Only the two buttons change. The card itself keeps its own clickability.
     */
    public void setEnable(boolean enable) {
        if (enable) {
            ring.setClickable(true);
            playButton.setClickable(true);
        } else {
            ring.setClickable(false);
            playButton.setClickable(false);
        }
    }

    public void setContent(Music music) {

        // The ring button appears only when the entry has a non-empty ring value.
        // TextUtils.isEmpty treats null and "" the same way.
        if (TextUtils.isEmpty(music.getRing())) {
            ring.setVisibility(GONE);
        } else {
            ring.setVisibility(VISIBLE);
        }

        // An empty singer means only the name is shown, in localNameView, and the two-line views
        // are hidden. Otherwise the name and singer fill their own views and localNameView is
        // hidden. Exactly one of the two layouts is visible after this call.
        if (TextUtils.isEmpty(music.getSinger())) {
            localNameView.setText(music.getName());
            singer.setVisibility(GONE);
            name.setVisibility(GONE);
            localNameView.setVisibility(VISIBLE);
        } else {
            singer.setText(music.getSinger());
            name.setText(music.getName());
            name.setVisibility(VISIBLE);
            singer.setVisibility(VISIBLE);
            localNameView.setVisibility(GONE);
        }
    }

    /**
     * The same listener serves both buttons, so it has to tell them apart by the View it receives.
     */
    public void setMenuClickListener(OnClickListener listener) {
        playButton.setOnClickListener(listener);
        ring.setOnClickListener(listener);
    }

    /**
     * setImageResource loads a fresh drawable that carries no tint, so the saved tint is applied
     * again whenever applyTint was the last styling call.
     */
    public void setPlay(boolean play) {
        if (!play) {
            playButton.setImageResource(R.drawable.ic_note_play_music);
            if (tinted) {
                playButton.getDrawable().setTint(tint);
            }
        } else {
            playButton.setImageResource(R.drawable.ic_note_music_stop);
            if (tinted) {
                playButton.getDrawable().setTint(tint);
            }
        }

    }

    public void applyTint(int color, Resources.Theme theme) {
        // The cast requires card_root's background to be a GradientDrawable; any other type throws
        // ClassCastException. Only the stroke changes, to 1 dp in the new colour, and the fill
        // stays as it was.
        GradientDrawable background = (GradientDrawable) cardRoot.getBackground();
        background.setStroke(ScreenUtils.dpToPx(1), color);
        cardRoot.setBackground(background);
        DrawableCompat.setTint(playButton.getDrawable(), color);
        DrawableCompat.setTint(ring.getDrawable(), color);

        name.setTextColor(color);
        localNameView.setTextColor(color);
        singer.setTextColor(color);
        // The singer line is dimmed to 60% opacity so it reads as secondary next to the name,
        // which is in the same colour.
        singer.setAlpha(.6f);

        // These are recorded last, so setPlay only reapplies a tint once the whole card has been
        // recoloured.
        tinted = true;
        tint = color;
    }

    /**
     * Once tinted is false, later setPlay calls leave the new icon untinted. Every colour and the
     * singer alpha go back to their resource defaults.
     */
    public void resetTint() {
        tinted = false;
        GradientDrawable background = (GradientDrawable) cardRoot.getBackground();
        background.setStroke(ScreenUtils.dpToPx(1), getResources().getColor(R.color.music_card_line));
        cardRoot.setBackground(background);
        DrawableCompat.setTint(playButton.getDrawable(), getResources().getColor(R.color.note_edit_confirm));
        DrawableCompat.setTint(ring.getDrawable(), getResources().getColor(R.color.text_color_3));

        name.setTextColor(getResources().getColor(R.color.music_card_name));
        localNameView.setTextColor(getResources().getColor(R.color.music_card_name));
        singer.setTextColor(getResources().getColor(R.color.music_card_singer));
        singer.setAlpha(1f);
    }


    /**
     * This returns the drawable currently on the play button, which changes each time setPlay
     * swaps the icon.
     */
    public Drawable getPlayDrawable() {
        return playButton.getDrawable();
    }
}
