/*
 * Keeps the spans of a rich text editor in step with typing and with format commands. A text
 * watcher records each user insertion; afterTextChanged then styles it from the typing state,
 * extends lists across new line breaks and renumbers numbered lists. The internalChange flag marks
 * the editor's own edits, so the watcher and onSelectionChanged skip them. applyFormat sends a
 * type to paragraph, alignment, size or colour, or toggle handling, while onSelectionChanged
 * reloads the toggle state from the text at the caret. A finger lift on a checkbox icon flips its
 * checked state, and one LineHeightSpan over the whole text adds paragraph spacing.
 */
package com.belletro.weather.module.note.rtf;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.LineHeightSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The rich text editor of notes. Character styles (7 bold, 8 italic, 9 underline, 13 highlight,
 * 14 size, 15 colour, 16 strikethrough) apply to the selection, or to the text typed next when
 * nothing is selected. Paragraph formats (0 and 1 headings, 2 body, 3 checkbox, 4 bullet,
 * 5 numbered and 6 dash lists) and alignments (10 to 12) apply to the selected lines; a
 * formatted line starts with a U+FEFF marker, as the HTML parser makes it.
 */
public class RTFEditText extends EditText {

    /**
     * Receives the on or off state of a toggle type after applyFormat or a caret move; type 16
     * arrives only from applyFormat.
     */
    public interface BiuStateListener {
        void onBiuStateChanged(int type, boolean on);
    }

    /**
     * Receives the applied type after applyFormat, except for a toggle that was already reported
     * to the BIU listener.
     */
    public interface SpanStateListener {
        void onSpanStateChanged(int state);
    }

    /**
     * These toggle types follow the caret and are applied to typed text; size and colour are
     * handled by their own flags.
     */
    private static final int[] TOGGLES = {7, 8, 9, 13, 16};

    private BiuStateListener biuStateListener;
    private SpanStateListener spanStateListener;
    /** styles for the text typed next: type -> on */
    private final boolean[] typing = new boolean[17];
    /**
     * The size and colour given to new size and colour spans through fontState.
     */
    private int fontSize;
    private int fontColor;
    /**
     * Set when size or colour is chosen with no selection; the next typed text gets the span. Both
     * flags drop once the caret leaves typedEnd.
     */
    private boolean typingSize;
    private boolean typingColor;
    /**
     * When false, taps on checkbox icons fall through to normal touch handling.
     */
    private boolean canCheck = true;
    /**
     * True during the editor's own edits, so the watcher and onSelectionChanged don't react to
     * them. It is always reset or restored in finally blocks.
     */
    private boolean internalChange;
    /**
     * Extra height below each line whose text ends in a line break; paraSpacingExt goes below the
     * final line instead.
     */
    private int paraSpacing;
    private int paraSpacingExt;
    /**
     * The range of the last user insertion, recorded in onTextChanged and used up in
     * afterTextChanged; -1 when there is none.
     */
    private int insertStart = -1;
    private int insertEnd = -1;
    /** end of the text typed last, where the caret stays while typing goes on */
    private int typedEnd = -1;
    /**
     * Set when a removed range held a line break, so numbered lists are renumbered after the
     * change.
     */
    private boolean newlineChanged;

    private final LineHeightSpan paragraphSpacing = new LineHeightSpan() {
        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
                                 Paint.FontMetricsInt fm) {
            // Only descent and bottom grow, so the space falls below the line. Example:
            // paraSpacing 8 adds 8 pixels under every line that ends a paragraph.
            int extra = 0;
            if (end > 0 && end <= text.length() && text.charAt(end - 1) == '\n') {
                extra = paraSpacing;
            } else if (end == text.length()) {
                extra = paraSpacingExt;
            }
            fm.descent += extra;
            fm.bottom += extra;
        }
    };

    public RTFEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Here count is the number of characters about to be replaced. A removed newline
                // can merge list lines, so numbering must be redone.
                if (!internalChange && count > 0 && TextUtils.indexOf(s, '\n', start, start + count) >= 0) {
                    newlineChanged = true;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Here count is the number of new characters; a pure deletion leaves the insertion
                // range unset.
                if (!internalChange && count > 0) {
                    insertStart = start;
                    insertEnd = start + count;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (internalChange) {
                    return;
                }
                // Set before editing, so the span and text changes below don't enter this watcher
                // again.
                internalChange = true;
                try {
                    // The length check drops a recorded range that no longer fits the text.
                    if (insertStart >= 0 && insertEnd <= s.length()) {
                        applyTypingStyles(s, insertStart, insertEnd);
                        // typedEnd lets onSelectionChanged keep a pending size or colour while the
                        // caret stays at the end of what was just typed.
                        typedEnd = insertEnd;
                        // A typed or pasted line break may start new list items, so markers are
                        // added and the numbers change.
                        if (TextUtils.indexOf(s, '\n', insertStart, insertEnd) >= 0) {
                            continueParagraphs(s, insertStart, insertEnd);
                            newlineChanged = true;
                        }
                    }
                    if (newlineChanged) {
                        renumber(s);
                    }
                } finally {
                    // The reset happens in finally, so an exception doesn't leave the editor
                    // ignoring later input.
                    insertStart = insertEnd = -1;
                    newlineChanged = false;
                    internalChange = false;
                }
            }
        });
    }

    /**
     * True while the editor changes its own text, so input filters let it through.
     */
    public boolean shouldSkipFilter() {
        return internalChange;
    }

    public BufferType getBufferType() {
        return BufferType.EDITABLE;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Keeps the earlier flag, so a setText run inside the editor's own change doesn't clear it
        // too early.
        boolean wasInternal = internalChange;
        internalChange = true;
        try {
            super.setText(text, type);
        } finally {
            internalChange = wasInternal;
        }
        Editable editable = getEditableText();
        // null while the view itself is being constructed
        if (editable != null && paragraphSpacing != null) {
            // paragraph formats grow with the text typed at their end
            for (AlignableStyle span : editable.getSpans(0, editable.length(), AlignableStyle.class)) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                editable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // The one spacing span is reattached over the new full length; inclusive flags let it
            // cover text typed at either end.
            editable.removeSpan(paragraphSpacing);
            editable.setSpan(paragraphSpacing, 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    public void setBIUStateListener(BiuStateListener listener) {
        biuStateListener = listener;
    }

    public void setRTFSpanStateListener(SpanStateListener listener) {
        spanStateListener = listener;
    }

    public void setCanCheck(boolean canCheck) {
        this.canCheck = canCheck;
    }

    public void setParaSpacing(int spacing) {
        paraSpacing = spacing;
        // A new layout makes chooseHeight run again with the new value.
        requestLayout();
    }

    public void setParaSpacingExt(int spacing) {
        paraSpacingExt = spacing;
        requestLayout();
    }

    public void setFontSize(int size) {
        // Used only for spans made afterwards; existing text keeps its size.
        fontSize = size;
    }

    public void setFontColor(int color) {
        fontColor = color;
    }

    public boolean isBold() {
        return hasStyle(7);
    }

    public boolean isItalic() {
        return hasStyle(8);
    }

    public boolean isUnderline() {
        return hasStyle(9);
    }

    public boolean isHighlight() {
        return hasStyle(13);
    }

    public boolean getIsInSelectionMode() {
        return hasSelection();
    }

    /**
     * Outside editing a long press selects text as a plain text view does.
     */
    public boolean handleLongClick() {
        return false;
    }

    /**
     * With no selection this reports the pending typing state; with a selection, it is true only
     * when every selected character carries the type.
     */
    private boolean hasStyle(int type) {
        // A negative selection, meaning no cursor, is clamped to 0.
        int start = Math.max(0, getSelectionStart());
        int end = Math.max(0, getSelectionEnd());
        if (start == end) {
            return typing[type];
        }
        return covered(getEditableText(), Math.min(start, end), Math.max(start, end), type);
    }

    /**
     * Applies a format; returns true when the state listener was told the new state.
     */
    public boolean applyFormat(int type) {
        Editable text = getEditableText();
        if (text == null) {
            return false;
        }
        // Normalized so start <= end even when the text was selected backwards.
        int selStart = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int selEnd = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        internalChange = true;
        try {
            // Types up to 6 are paragraph formats; 10 to 12 are alignments.
            if (type <= 6) {
                applyParagraph(text, selStart, selEnd, type);
            } else if (type >= 10 && type <= 12) {
                applyAlignment(text, selStart, selEnd, type);
            } else if (type == 14 || type == 15) {
                // With no selection, size or colour is only marked pending. applyTypingStyles then
                // builds the span with fontSize or fontColor as they are when the text is typed.
                if (selStart == selEnd) {
                    if (type == 14) {
                        typingSize = true;
                    } else {
                        typingColor = true;
                    }
                } else {
                    // Any older size or colour on the selection is cut away first, so one value
                    // applies.
                    removeStyle(text, selStart, selEnd, type);
                    setStyle(text, newSpan(type), selStart, selEnd);
                }
            } else {
                boolean on;
                if (selStart == selEnd) {
                    // With no selection, only the pending state flips.
                    on = typing[type] = !typing[type];
                } else {
                    // A partly styled selection becomes fully styled, and a fully styled one is
                    // cleared. Example: with bold on 3 of 5 selected characters, covered is false,
                    // so all 5 become bold.
                    on = !covered(text, selStart, selEnd, type);
                    removeStyle(text, selStart, selEnd, type);
                    if (on) {
                        addMerged(text, type, selStart, selEnd);
                    }
                    // The typing state follows, so text typed over or after the selection matches
                    // it.
                    typing[type] = on;
                }
                if (biuStateListener != null) {
                    biuStateListener.onBiuStateChanged(type, on);
                    // When a BIU listener is set, the span state listener is not told about
                    // toggles.
                    return true;
                }
            }
        } finally {
            // This finally clause also runs before the early return above.
            internalChange = false;
        }
        if (spanStateListener != null) {
            spanStateListener.onSpanStateChanged(type);
        }
        return false;
    }

    /**
     * Puts the image on a line of its own at the cursor (at the end when not editing).
     */
    public void insertImage(Context context, Editable text, Uri uri, int maxWidth, boolean editMode) {
        // fill is false, so images narrower than maxWidth keep their size.
        Drawable drawable = DrawableFactory.createImageDrawable(context, uri, maxWidth, false);
        if (drawable == null || text == null) {
            return;
        }
        // When not editing, the image goes at the end whatever the cursor position.
        int position = editMode ? Math.max(0, getSelectionEnd()) : text.length();
        internalChange = true;
        try {
            // A break is added first when the insert point is mid-line, so the image starts a line
            // of its own.
            if (position > 0 && text.charAt(position - 1) != '\n') {
                text.insert(position, "\n");
                position++;
            }
            // U+FFFC is the object replacement character that the image span draws over; the
            // following newline ends the image's line.
            text.insert(position, "\ufffc\n");
            text.setSpan(new RtfImageSpan(drawable, uri.toString()), position, position + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } finally {
            internalChange = false;
        }
        // The caret lands after the image and its line break.
        setSelection(Math.min(text.length(), position + 2));
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Editable text = getEditableText();
        // typing is still null if the superclass constructor calls this before field initializers
        // run.
        if (internalChange || text == null || typing == null) {
            return;
        }
        int position = Math.max(0, Math.min(selStart, text.length()));
        for (int type : TOGGLES) {
            // At a caret, the character before it decides, and position 0 turns everything off.
            // Example: a caret just after a bold letter turns bold typing on.
            boolean on = selStart == selEnd
                    ? position > 0 && covered(text, position - 1, position, type)
                    : covered(text, Math.min(selStart, selEnd), Math.max(selStart, selEnd), type);
            typing[type] = on;
            // Strikethrough state is updated but not reported here.
            if (biuStateListener != null && type != 16) {
                biuStateListener.onBiuStateChanged(type, on);
            }
        }
        // A pending size or colour survives only while the caret stays, with no selection, at the
        // end of the text just typed.
        if (selStart != selEnd || selStart != typedEnd) {
            typingSize = false;
            typingColor = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift is checked, so drags and long presses start as usual; a lift on a
        // checkbox icon is consumed.
        if (canCheck && event.getActionMasked() == MotionEvent.ACTION_UP && toggleCheckbox(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A tap on the icon of a checkbox item flips its state.
     */
    private boolean toggleCheckbox(MotionEvent event) {
        Layout layout = getLayout();
        Editable text = getEditableText();
        if (layout == null || text == null) {
            return false;
        }
        // Moves the touch into layout coordinates by removing padding and adding the scroll
        // offset.
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int line = layout.getLineForVertical(y);
        int lineStart = layout.getLineStart(line);
        // Only taps left of where the paragraph's text begins, on the margin where the icon is
        // drawn, count.
        if (x > layout.getParagraphLeft(line)) {
            return false;
        }
        CheckboxBulletSpan[] boxes = text.getSpans(lineStart, lineStart, CheckboxBulletSpan.class);
        // Needs a checkbox span at the line start, and a line that starts a paragraph rather than
        // one wrapped from the line above.
        if (boxes.length == 0 || (lineStart > 0 && text.charAt(lineStart - 1) != '\n')) {
            return false;
        }
        CheckboxBulletSpan.CheckedState[] states = text.getSpans(lineStart, Math.min(text.length(), lineStart + 1),
                CheckboxBulletSpan.CheckedState.class);
        internalChange = true;
        try {
            // A line without a state counts as unchecked, so the first tap adds a checked state.
            if (states.length == 0) {
                CheckboxBulletSpan.CheckedState state = new CheckboxBulletSpan.CheckedState();
                state.checked = true;
                text.setSpan(state, lineStart, Math.min(text.length(), lineStart + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                for (CheckboxBulletSpan.CheckedState state : states) {
                    state.checked = !state.checked;
                }
                // re-set the span so the layout redraws the line
                text.setSpan(states[0], text.getSpanStart(states[0]), text.getSpanEnd(states[0]),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } finally {
            internalChange = false;
        }
        invalidate();
        return true;
    }

    /**
     * Size and colour spans carry the current font values; other types come from createSpanType.
     */
    private Object newSpan(int type) {
        if (type == 14) {
            return RichTextUtils.createSizeSpan(fontState());
        } else if (type == 15) {
            return RichTextUtils.createColorSpan(fontState());
        }
        return RichTextUtils.createSpanType(type, true);
    }

    /**
     * The size and colour are captured when the span is made, not read later.
     */
    private FontStyleState fontState() {
        FontStyleState state = new FontStyleState();
        state.setFontSize(fontSize);
        state.setFontColor(fontColor);
        return state;
    }

    private static boolean isType(Object span, int type) {
        // SpanStyle instances never count, even when they report the same type.
        return span instanceof RtfStyleSpan && !(span instanceof SpanStyle)
                && ((RtfStyleSpan) span).getType() == type;
    }

    /**
     * Walks from start, jumping to the end of any span of the type that covers the current
     * position; it is true only when the jumps reach end without a gap. Example: spans [0,3) and
     * [3,6) over [1,5) go 1, 3, 6, and 6 >= 5.
     */
    private static boolean covered(Spanned text, int start, int end, int type) {
        if (text == null || start >= end) {
            return false;
        }
        int position = start;
        boolean progress = true;
        while (position < end && progress) {
            progress = false;
            for (Object span : text.getSpans(position, position + 1, RtfStyleSpan.class)) {
                if (isType(span, type) && text.getSpanStart(span) <= position && text.getSpanEnd(span) > position) {
                    position = text.getSpanEnd(span);
                    progress = true;
                }
            }
        }
        return position >= end;
    }

    /**
     * Null spans and empty ranges are skipped.
     */
    private static void setStyle(Spannable text, Object span, int start, int end) {
        if (span != null && start < end) {
            text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Takes the type off [start, end); the parts of its spans outside the range stay.
     */
    private void removeStyle(Spannable text, int start, int end, int type) {
        // Example: bold over [0,10) with range [3,5) leaves two new bold spans, [0,3) and [5,10).
        for (Object span : text.getSpans(start, end, RtfStyleSpan.class)) {
            if (!isType(span, type)) {
                continue;
            }
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            if (spanEnd <= start || spanStart >= end) {
                continue;
            }
            text.removeSpan(span);
            if (spanStart < start) {
                setStyle(text, copyOf(span, type), spanStart, start);
            }
            if (spanEnd > end) {
                setStyle(text, copyOf(span, type), end, spanEnd);
            }
        }
    }

    /**
     * Size and colour copies keep their value; other types get a fresh span of the type.
     */
    private static Object copyOf(Object span, int type) {
        if (span instanceof TypedAbsoluteSizeSpan) {
            return new TypedAbsoluteSizeSpan(((TypedAbsoluteSizeSpan) span).getSize());
        } else if (span instanceof TypedForegroundColorSpan) {
            return new TypedForegroundColorSpan(((TypedForegroundColorSpan) span).getForegroundColor());
        }
        return RichTextUtils.createSpanType(type, true);
    }

    /**
     * Adds the type over [start, end), joined with the spans of the type it touches.
     */
    private void addMerged(Spannable text, int type, int start, int end) {
        // Looks one character past each end, so spans that only touch the range are merged.
        // Example: italic [2,4) plus a new range [4,7) gives one italic span [2,7).
        for (Object span : text.getSpans(Math.max(0, start - 1), Math.min(text.length(), end + 1), RtfStyleSpan.class)) {
            if (isType(span, type) && text.getSpanEnd(span) >= start && text.getSpanStart(span) <= end) {
                start = Math.min(start, text.getSpanStart(span));
                end = Math.max(end, text.getSpanEnd(span));
                text.removeSpan(span);
            }
        }
        setStyle(text, RichTextUtils.createSpanType(type, true), start, end);
    }

    /**
     * Makes freshly typed text match the typing state: each toggle that is on but missing is
     * added, and each that is off but present is cut away.
     */
    private void applyTypingStyles(Editable text, int start, int end) {
        for (int type : TOGGLES) {
            boolean styled = covered(text, start, end, type);
            if (typing[type] && !styled) {
                addMerged(text, type, start, end);
            } else if (!typing[type] && styled) {
                removeStyle(text, start, end, type);
            }
        }
        // A pending size or colour replaces any existing one over the typed range.
        if (typingSize) {
            removeStyle(text, start, end, 14);
            setStyle(text, newSpan(14), start, end);
        }
        if (typingColor) {
            removeStyle(text, start, end, 15);
            setStyle(text, newSpan(15), start, end);
        }
    }

    /**
     * The index just after the previous newline, or 0 on the first line.
     */
    private static int lineStart(CharSequence text, int position) {
        int i = position;
        while (i > 0 && text.charAt(i - 1) != '\n') {
            i--;
        }
        return i;
    }

    /**
     * The index of the next newline, or the text length on the last line.
     */
    private static int lineEnd(CharSequence text, int position) {
        int end = TextUtils.indexOf(text, '\n', position);
        return end < 0 ? text.length() : end;
    }

    private static boolean isListOrHeading(Object span) {
        // Alignment spans share AlignableStyle but are not paragraph formats.
        return span instanceof AlignableStyle && !(span instanceof TypedAlignmentSpan);
    }

    /**
     * The paragraph format of the line at position: 0 to 6.
     */
    private static int formatAt(Spanned text, int position) {
        for (Object span : text.getSpans(position, position, AlignableStyle.class)) {
            if (isListOrHeading(span) && text.getSpanStart(span) <= position) {
                return ((RtfStyleSpan) span).getType();
            }
        }
        // With no list or heading at the line, it is body text, type 2.
        return 2;
    }

    private void applyParagraph(Editable text, int selStart, int selEnd, int type) {
        int start = lineStart(text, selStart);
        int end = lineEnd(text, selEnd);
        // Applying the format a line already has turns the lines back into body text.
        if (formatAt(text, start) == type) {
            type = 2;
        }
        // take the selected lines out of their present formats
        for (Object span : text.getSpans(start, end, AlignableStyle.class)) {
            if (!isListOrHeading(span)) {
                continue;
            }
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            text.removeSpan(span);
            // Parts of the old span outside the selected lines are recreated. The start - 1 and
            // end + 1 bounds leave out the newlines around those lines. Checkbox lists are rebuilt
            // with createDrawableSpan and the shared icons rather than by type.
            if (spanStart < start - 1) {
                Object before = RichTextUtils.createSpanType(((RtfStyleSpan) span).getType(), true);
                if (span instanceof CheckboxBulletSpan) {
                    before = RichTextUtils.createDrawableSpan(CheckboxBulletSpan.checkedIcon, CheckboxBulletSpan.uncheckedIcon);
                }
                text.setSpan(before, spanStart, start - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (spanEnd > end + 1) {
                Object after = RichTextUtils.createSpanType(((RtfStyleSpan) span).getType(), true);
                if (span instanceof CheckboxBulletSpan) {
                    after = RichTextUtils.createDrawableSpan(CheckboxBulletSpan.checkedIcon, CheckboxBulletSpan.uncheckedIcon);
                }
                text.setSpan(after, end + 1, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        if (type == 2) {
            // body text: the line markers go too
            for (int i = end - 1; i >= start; i--) {
                if (text.charAt(i) == '\ufeff' && (i == 0 || text.charAt(i - 1) == '\n')) {
                    text.delete(i, i + 1);
                    end--;
                }
            }
        } else {
            // Each selected line gets a U+FEFF marker if it lacks one; end grows with each
            // insertion, so the loop still reaches the last line.
            for (int i = start; i <= end; i = lineEnd(text, i) + 1) {
                if (i >= text.length() || text.charAt(i) != '\ufeff') {
                    text.insert(i, "\ufeff");
                    end++;
                }
                // New checkbox lines start with an unchecked state span on their marker.
                if (type == 3 && text.getSpans(i, i + 1, CheckboxBulletSpan.CheckedState.class).length == 0) {
                    text.setSpan(new CheckboxBulletSpan.CheckedState(), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Headings are set line by line, while a list is one span over all selected lines.
                if (type == 0 || type == 1) {
                    text.setSpan(RichTextUtils.createSpanType(type, true), i, lineEnd(text, i), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            if (type == 3) {
                // tintIcons gets the current text colour before the checkbox span is made.
                CheckboxBulletSpan.tintIcons(getCurrentTextColor());
                text.setSpan(RichTextUtils.createDrawableSpan(CheckboxBulletSpan.checkedIcon, CheckboxBulletSpan.uncheckedIcon),
                        start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (type >= 4) {
                text.setSpan(RichTextUtils.createSpanType(type, true), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        // Numbers are redone after any paragraph change.
        renumber(text);
    }

    private void applyAlignment(Editable text, int selStart, int selEnd, int type) {
        int start = lineStart(text, selStart);
        int end = lineEnd(text, selEnd);
        // Alignment outside the selected lines is kept as new spans.
        for (TypedAlignmentSpan span : text.getSpans(start, end, TypedAlignmentSpan.class)) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            text.removeSpan(span);
            if (spanStart < start) {
                text.setSpan(RichTextUtils.createSpanType(span.getType(), true), spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (spanEnd > end) {
                text.setSpan(RichTextUtils.createSpanType(span.getType(), true), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        // Type 10 only clears alignment; 11 and 12 set a span over the lines.
        if (type != 10) {
            text.setSpan(RichTextUtils.createSpanType(type, true), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * After a line break inside a list the new line gets its marker (and checkbox state); a line
     * break ends a heading; a break on an empty item ends the list.
     */
    private void continueParagraphs(Editable text, int start, int end) {
        for (Object span : text.getSpans(start, end, AlignableStyle.class)) {
            if (!isListOrHeading(span)) {
                continue;
            }
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            // Finds the first newline of this insertion that falls inside this span.
            int newline = TextUtils.indexOf(text, '\n', Math.max(start, spanStart), Math.min(end, spanEnd));
            if (newline < 0) {
                continue;
            }
            if (span instanceof BoldRelativeSpan) {
                // A span of this class is cut back to end at the newline, so the new line does not
                // carry it.
                text.setSpan(span, spanStart, newline, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                continue;
            }
            int itemStart = lineStart(text, newline);
            // An item is empty when its line is blank or holds only the marker. Example: Enter on
            // a line holding only U+FEFF, with itemStart 10 and newline 11, deletes characters 10
            // and 11.
            if (newline - itemStart <= 1 && (newline == itemStart || text.charAt(itemStart) == '\ufeff')) {
                // an empty item: the list ends before it
                text.delete(itemStart, newline + 1);
                if (itemStart > spanStart) {
                    // The span keeps the earlier items and ends before the break that preceded the
                    // removed item; with no earlier items, it goes.
                    text.setSpan(span, spanStart, Math.max(spanStart, itemStart - 1), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    text.removeSpan(span);
                }
                setSelection(Math.min(itemStart, text.length()));
                continue;
            }
            List<Integer> starts = new ArrayList<>();
            // Collects the starts of lines after the break that lack a marker, stopping once past
            // the inserted text.
            for (int i = newline + 1; i <= Math.min(text.getSpanEnd(span), text.length()); i = lineEnd(text, i) + 1) {
                if (i >= text.length() || text.charAt(i) != '\ufeff') {
                    starts.add(i);
                }
                if (i >= Math.min(end, text.length())) {
                    break;
                }
            }
            // Inserts from last to first, so the collected indexes still point at the right lines.
            for (int k = starts.size() - 1; k >= 0; k--) {
                int i = starts.get(k);
                text.insert(i, "\ufeff");
                if (span instanceof CheckboxBulletSpan) {
                    text.setSpan(new CheckboxBulletSpan.CheckedState(), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Numbers the lines of every numbered list again, lines holding an image skipped.
     */
    private static void renumber(Editable text) {
        // Each list drops its labels and is counted again from 1, so any edit leaves consecutive
        // numbers; setNumber receives the number of labelled lines.
        for (NumberedListSpan list : text.getSpans(0, text.length(), NumberedListSpan.class)) {
            int start = text.getSpanStart(list);
            int end = Math.min(text.length(), text.getSpanEnd(list));
            for (NumberedListSpan.NumberLabel label : text.getSpans(start, end, NumberedListSpan.NumberLabel.class)) {
                text.removeSpan(label);
            }
            int index = 0;
            for (int i = start; i < end; i = lineEnd(text, i) + 1) {
                int lineEnd = lineEnd(text, i);
                // Image lines get no label and don't advance the count; the length check skips an
                // empty final line.
                if (text.getSpans(i, lineEnd, RtfImageSpan.class).length == 0 && i < text.length()) {
                    NumberedListSpan.NumberLabel label = new NumberedListSpan.NumberLabel();
                    label.index = ++index;
                    text.setSpan(label, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            list.setNumber(index);
        }
    }
}
