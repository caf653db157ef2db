/*
 * Builds the note editor's font panel from an inflated layout plus size and colour buttons added
 * in code, and reports taps to one listener. Format items are found by walking the layout.
 * Selecting one clears the others of the same kind, paragraph codes 0 to 6 versus the rest, and
 * sends its type code. Size and colour taps mark their button and send the value with group 14 or
 * 15, and the close button reports a loss of focus. setFontInfo and reset drive the same marks
 * from outside, matching values against SIZES and COLORS by index.
 */
package com.belletro.weather.module.note.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belletro.weather.module.note.rtf.RtfFontBoardInfo;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The font panel of the note editor: bold/italic/underline/highlight buttons, the paragraph
 * formats and alignments (FontBoardItems carrying their type code), text sizes (group 14) and
 * colours (group 15).
 */
public class NoteFontBoardView extends LinearLayout {

    /**
     * Taps on format items arrive at onFontSizeSelected with the item's type code.
     */
    public interface FontBoardListener {
        void onFontSizeSelected(int format);

        void onFontValueChanged(int groupType, int value);

        void onFontBoardFocus(View v, boolean hasFocus);
    }

    /**
     * Point values, shown as button text and sent unchanged; sizeItems holds the buttons in this
     * order.
     */
    private static final int[] SIZES = {14, 16, 18, 20, 24};
    /**
     * Opaque ARGB values; each becomes one FontColorItem, in this order.
     */
    private static final int[] COLORS = {0xFF333333, 0xFF9E9E9E, 0xFFE53935, 0xFFFB8C00, 0xFF43A047,
            0xFF1E88E5, 0xFF8E24AA};

    private FontBoardListener listener;
    /**
     * Every FontBoardItem found anywhere in the inflated layout.
     */
    private final List<FontBoardItem> formatItems = new ArrayList<>();
    private final List<TextView> sizeItems = new ArrayList<>();
    private final List<FontColorItem> colorItems = new ArrayList<>();

    public NoteFontBoardView(Context context) {
        this(context, null);
    }

    public NoteFontBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_note_font_board, this, true);
        // Must run after inflate and before the loop below, which would otherwise find an empty
        // list.
        collectFormatItems(this);
        for (final FontBoardItem item : formatItems) {
            item.setItemClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (FontBoardItem other : formatItems) {
                        // Only items of the same kind change: tapping type 3 clears the other 0 to
                        // 6 items but leaves a type 8 item as it was.
                        if (isParagraph(other.getSpanType()) == isParagraph(item.getSpanType())) {
                            other.setSelected(other == item);
                        }
                    }
                    if (listener != null) {
                        listener.onFontSizeSelected(item.getSpanType());
                    }
                }
            });
        }
        ViewGroup sizes = findViewById(R.id.font_size_container);
        for (final int size : SIZES) {
            // Inflated without attaching so the view is returned, then added and kept by hand.
            final TextView sizeView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_note_font_size, sizes, false);
            sizeView.setText(String.valueOf(size));
            sizes.addView(sizeView);
            sizeItems.add(sizeView);
            sizeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSize(size);
                    if (listener != null) {
                        listener.onFontValueChanged(14, size);
                    }
                }
            });
        }
        ViewGroup colors = findViewById(R.id.font_color_container);
        for (final int color : COLORS) {
            final FontColorItem colorItem = new FontColorItem(context, color);
            // Weight 1 on each item gives the colours equal shares of the row.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
            colors.addView(colorItem, params);
            colorItems.add(colorItem);
            colorItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectColor(color);
                    if (listener != null) {
                        listener.onFontValueChanged(15, color);
                    }
                }
            });
        }
        findViewById(R.id.font_board_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFontBoardFocus(v, false);
                }
            }
        });
    }

    /**
     * Codes 0 to 6 count as paragraph formats; every other code is a character style.
     */
    private static boolean isParagraph(int type) {
        return type >= 0 && type <= 6;
    }

    /**
     * Depth-first walk; a FontBoardItem is taken without looking into its own children.
     */
    private void collectFormatItems(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof FontBoardItem) {
                formatItems.add((FontBoardItem) child);
            } else if (child instanceof ViewGroup) {
                collectFormatItems((ViewGroup) child);
            }
        }
    }

    public void setFontItemClickListener(FontBoardListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the formats of the selected text.
     */
    public void setFontInfo(RtfFontBoardInfo info) {
        // Clears first, so a null info leaves nothing marked.
        reset();
        if (info == null) {
            return;
        }
        for (FontBoardItem item : formatItems) {
            // Marks each item whose code equals getContent, of either kind.
            item.setSelected(item.getSpanType() == info.getContent());
        }
        selectSize(info.getFontSize());
        selectColor(info.getFontColor());
    }

    public void reset() {
        for (FontBoardItem item : formatItems) {
            item.setSelected(false);
        }
        // 0 matches no entry of SIZES, so every size mark clears; TRANSPARENT is 0 and matches
        // none of the opaque colours.
        selectSize(0);
        selectColor(Color.TRANSPARENT);
    }

    private void selectSize(int size) {
        for (int i = 0; i < sizeItems.size(); i++) {
            // sizeItems and SIZES share indexes because the buttons were added in SIZES order.
            sizeItems.get(i).setSelected(SIZES[i] == size);
        }
    }

    private void selectColor(int color) {
        for (int i = 0; i < colorItems.size(); i++) {
            colorItems.get(i).setSelected(COLORS[i] == color);
            // Asks each colour item to redraw so its new state shows.
            colorItems.get(i).invalidate();
        }
    }
}
