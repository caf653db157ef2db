/*
 * Builds a row of equal-width tool buttons in code and tracks each button's tag, checked state and
 * tint. setToolsIconCount must come first: it creates the buttons with empty tags, and
 * setToolsIcon then fills one by index. The other calls find a button by its tag. The checked
 * state lives in the button's selected flag, shown as full or reduced alpha. The pop-menu flag is
 * only stored for callers.
 */
package com.belletro.weather.module.note.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of tool buttons under the note editor. Each button has a tag; the listener hears the
 * clicked item view, its index and its tag.
 */
public class NoteToolsBar extends LinearLayout {

    public interface ToolsBarListener {
        void onToolsBarClick(View view, int id, String tag);

        void onToolsPanelToggled(boolean isOn);

        void onStationeryPanelHidden();
    }

    /**
     * Alpha of an unchecked icon; checked icons are fully opaque.
     */
    private static final float UNCHECKED_ALPHA = 0.6f;

    /**
     * items and tags share indexes.
     */
    private final List<View> items = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    private ToolsBarListener listener;
    private boolean popMenu;
    /**
     * 0 means no tint has been set.
     */
    private int mainColor;

    public NoteToolsBar(Context context) {
        this(context, null);
    }

    public NoteToolsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setToolsBarClickListener(ToolsBarListener listener) {
        this.listener = listener;
    }

    public void setToolsIconCount(int count) {
        // Clears the views and both lists, so indexes restart at 0 and old tags are dropped.
        removeAllViews();
        items.clear();
        tags.clear();
        for (int i = 0; i < count; i++) {
            final int index = i;
            final View item = LayoutInflater.from(getContext()).inflate(R.layout.item_note_tools_bar, this, false);
            // Width 0 with weight 1 gives each button an equal share of the bar.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            addView(item, params);
            items.add(item);
            // A null placeholder keeps tags aligned with items until setToolsIcon sets the tag.
            tags.add(null);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The tag is read at click time, so a tag changed later by setToolsIcon is
                        // the one reported.
                        listener.onToolsBarClick(item, index, tags.get(index));
                    }
                }
            });
        }
    }

    public void setToolsIcon(int index, String tag, int iconRes) {
        // An index outside the buttons is ignored: with 3 buttons, index 3 does nothing.
        if (index < 0 || index >= items.size()) {
            return;
        }
        tags.set(index, tag);
        ImageView button = items.get(index).findViewById(R.id.button);
        button.setImageResource(iconRes);
        // Keeps the alpha in line with the checked state the button already has.
        button.setAlpha(button.isSelected() ? 1f : UNCHECKED_ALPHA);
        // Icons set after setMainColor get its tint as well.
        if (mainColor != 0) {
            button.setImageTintList(ColorStateList.valueOf(mainColor));
        }
    }

    private ImageView buttonOf(String tag) {
        // indexOf gives the first button with this tag, so with duplicate tags only the first is
        // reached; an unknown tag gives null.
        int index = tags.indexOf(tag);
        return index < 0 ? null : (ImageView) items.get(index).findViewById(R.id.button);
    }

    public void setItemChecked(String tag, boolean checked) {
        ImageView button = buttonOf(tag);
        // An unknown tag changes nothing.
        if (button != null) {
            button.setSelected(checked);
            button.setAlpha(checked ? 1f : UNCHECKED_ALPHA);
        }
    }

    public boolean isItemChecked(String tag) {
        ImageView button = buttonOf(tag);
        // An unknown tag reads as unchecked.
        return button != null && button.isSelected();
    }

    /**
     * Whether a panel (font board or stationery) is open above the bar.
     */
    public void setIsPopMenu(boolean popMenu) {
        this.popMenu = popMenu;
    }

    public boolean isPopMenu() {
        return popMenu;
    }

    /**
     * Tints the icons with the stationery's main colour.
     */
    public void setMainColor(int color) {
        mainColor = color;
        // Tints only the buttons that exist now; the stored colour covers icons set by later
        // setToolsIcon calls.
        for (View item : items) {
            ImageView button = item.findViewById(R.id.button);
            button.setImageTintList(ColorStateList.valueOf(color));
        }
    }
}
