/*
 * A rich-text editor for notes that can switch between editing and read-only display. While
 * editing it turns auto-linking off and shows the keyboard; while read-only it turns the saved
 * link mask back on. An input filter trims insertions so the whole text stays within a GB2312 byte
 * limit. Touch handling records where the last press landed, which is later used to place the
 * cursor when the mode switches. It also forwards touches outside links to an optional listener.
 */
package com.belletro.weather.module.note.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;

import com.belletro.weather.module.note.rtf.CheckboxBulletSpan;
import com.belletro.weather.module.note.rtf.RTFEditText;
import com.just.agentweb.LogUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

public class NewNoteEditText extends RTFEditText {

    private boolean editable = true;
    private int autoLinkMask = 0;
    /**
     * The coordinates of the last ACTION_DOWN, saved by onTouchEvent and read by setTextEditable
     * and setTextEditableOnly to place the cursor.
     */
    private float downX, downY;
    private OnAfterTouchListener onAfterTouchListener;
    private InputFilter inputFilter = new InputFilter() {
        private SpannableStringBuilder builder;
        private String text;
        /**
         * 笔记内容上限为10000字节（GB2312编码），超过上限将被截取
         */
        private static final int ALLOW_MAX_LIMIT = 10000;
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {
            // Returning null tells InputFilter to accept the change as it is.
            if (shouldSkipFilter()) {
                return null;
            }
            long startTime = System.currentTimeMillis();
            LogUtils.i("NewNoteEditText", "filter start: " + startTime);

            try {
                // This builds the text as it would look after the edit, by replacing dest[dstart,
                // dend) with the new source slice, and then measures that result in GB2312 bytes.
                builder = new SpannableStringBuilder(dest);
                text = builder.replace(dstart, dend, source.subSequence(start, end)).toString();
                byte[] bytes = text.getBytes("GB2312");
                int length = bytes.length;
                int count = 0;
                CharSequence accepted = source;
                if (length > ALLOW_MAX_LIMIT) {
                    count = length - ALLOW_MAX_LIMIT;
                } else {
                    count = 0;
                }
                if (count > 0) {
                    String gbkStr = accepted.toString();
                    byte[] gbkByteArr = gbkStr.getBytes("GB2312");

                    // count is how many bytes are over the limit. Example: dest holds 9996 ASCII
                    // bytes and "abcdefghij" (10 bytes, start 0) is inserted. The total is 10006,
                    // so count is 6. Decoding 10-6+1 = 5 bytes gives "abcde", position becomes 4,
                    // and "abcd" is kept, which brings the total to exactly 10000. If the
                    // over-count exceeds the source's byte length plus one, the insert is rejected
                    // with "".
                    if (gbkByteArr.length - count + 1 < 0) {
                        return "";
                    }
                    String temp = new String(gbkByteArr, 0, gbkByteArr.length - count + 1, "GB2312");
                    int position = temp.length();
                    if (position >= 1) {
                        position--;
                    }
                    accepted = accepted.subSequence(start, position);
                }
                long endTime = System.currentTimeMillis();
                LogUtils.i("NewNoteEditText",
                        "filter end: " + endTime + " use：" + (endTime - startTime)
                                + " while count :" + (count > 0));
                return accepted;
            } catch (UnsupportedEncodingException e) {
                return "Exception";
            }
        }
    };

    public NewNoteEditText(Context context) {
        this(context, null);
    }

    public NewNoteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R
                .attr.editTextStyle);
    }

    /**
     * autoLinkMask saves the mask set in XML, so read-only mode can restore it after editing has
     * cleared it. setFilters replaces any filters defined in XML with only the byte-limit filter.
     */
    public NewNoteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        CharSequence text = getText();
        setText(text);
        autoLinkMask = getAutoLinkMask();
        setFilters(new InputFilter[] { inputFilter });
    }

    public boolean isEditMode() {
        return onCheckIsTextEditor();
    }

    /**
     * When not editable, this reports that the view is not a text editor, so no input method
     * connection is made. isEditMode reads the same value.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return super.onCheckIsTextEditor() && editable;
    }

    /**
     * This does nothing if the mode is unchanged. Existing URLSpans are removed and the text is
     * set again, so links are rebuilt from the current mask: none while editing, and the saved
     * mask while read-only. The cursor goes to the offset under the last press; an offset of 0, or
     * one at or past the end, places it at the end of the text. Entering edit mode also opens the
     * soft keyboard.
     */
    public void setTextEditable(boolean editable) {
        if (this.editable != editable) {
            this.editable = editable;
            if (editable) {
                setAutoLinkMask(0);
            } else {
                setAutoLinkMask(autoLinkMask);
            }
            CharSequence text = super.getText();
            if (text != null && text instanceof Spannable) {
                Spannable spannable = (Spannable) text;
                URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                for (int i = 0; i < spans.length; i++) {
                    spannable.removeSpan(spans[i]);
                }
                setText(text);
                if (editable) {
                    setMovementMethod(getDefaultMovementMethod());
                }
                int position = this.getOffsetForPosition(downX, downY);
                if (position > 0 && position < text.length()) {
                    setSelection(position);
                } else {
                    setSelection(text.length());
                }
            }
            if (editable) {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(this, 0);
            }
        }
    }

    /**
     * This is the same mode switch as setTextEditable, except that it never shows the soft
     * keyboard.
     */
    public void setTextEditableOnly(boolean editable) {
        if (this.editable != editable) {
            this.editable = editable;
            if (editable) {
                setAutoLinkMask(0);
            } else {
                setAutoLinkMask(autoLinkMask);
            }
            CharSequence text = super.getText();
            if (text != null && text instanceof Spannable) {
                Spannable spannable = (Spannable) text;
                URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                for (int i = 0; i < spans.length; i++) {
                    spannable.removeSpan(spans[i]);
                }
                setText(text);
                if (editable) {
                    setMovementMethod(getDefaultMovementMethod());
                }
                int position = this.getOffsetForPosition(downX, downY);
                if (position > 0 && position < text.length()) {
                    setSelection(position);
                } else {
                    setSelection(text.length());
                }
            }
        }
    }

    @Override
    protected boolean getDefaultEditable() {
        return true;
    }

    @Override
    protected MovementMethod getDefaultMovementMethod() {
        return ArrowKeyMovementMethod.getInstance();
    }

    /**
     * getBufferType follows the mode, so text set while read-only is stored as a Spannable rather
     * than an Editable.
     */
    @Override
    public BufferType getBufferType() {
        return editable ? BufferType.EDITABLE : BufferType.SPANNABLE;
    }

    /**
     * The press position is saved before super runs. The after-touch listener is called only when
     * the touch offset is outside any link, so taps on links are not also handled as general taps.
     * Its result is OR'd into the return value.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        boolean result = super.onTouchEvent(event);
        if (onAfterTouchListener != null) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            if (!isInsideLink(getText(), offset)) {
                result |= onAfterTouchListener.onAfterTouch(event);
            }
        }
        return result;
    }

    /**
     * An offset counts as inside a link when start <= offset < end. A link span class is looked up
     * by name and its offsets are read through reflection. If that class or its methods can't be
     * loaded or called, the exception is printed and only plain URLSpans are checked. Text that is
     * not Spanned gives false.
     */
    private static boolean isInsideLink(CharSequence text, int offset) {
        if (text instanceof Spanned) {
            Spanned s = (Spanned) text;
            try {
                Class<?> leUrlSpanClass = Class.forName("com.letv.leui.util.LeLinkify$LeURLSpan");
                Object[] ds = s.getSpans(offset, offset, leUrlSpanClass);
                if (ds != null) {
                    for (int i = 0; i < ds.length; i++) {
                        final Object leUrlSpan = ds[i];
                        Method urlSpanGetStartOffset = leUrlSpanClass.getMethod("getStartOffset");
                        Method urlSpanGetEndOffset = leUrlSpanClass.getMethod("getEndOffset");
                        int start = (int) urlSpanGetStartOffset.invoke(leUrlSpan);
                        int end = (int) urlSpanGetEndOffset.invoke(leUrlSpan);
                        if (start <= offset && end > offset) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fall back to plain URLSpans
            URLSpan[] ds = s.getSpans(offset, offset, URLSpan.class);
            if (ds != null) {
                for (int i = 0; i < ds.length; i++) {
                    final URLSpan urlSpan = ds[i];
                    if (urlSpan != null) {
                        int start = s.getSpanStart(urlSpan);
                        int end = s.getSpanEnd(urlSpan);
                        if (start <= offset && end > offset) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The selection getters and setters work directly on super.getText() through Selection, so
     * they act on the same buffer that setTextEditable modifies.
     */
    @Override
    public int getSelectionStart() {
        return Selection.getSelectionStart(super.getText());
    }

    @Override
    public int getSelectionEnd() {
        return Selection.getSelectionEnd(super.getText());
    }

    @Override
    public void setSelection(int start, int stop) {
        Selection.setSelection(super.getText(), start, stop);
    }

    @Override
    public void setSelection(int index) {
        Selection.setSelection(super.getText(), index);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt ellipsis) {
        // MARQUEE is rejected with IllegalArgumentException; every other ellipsize mode is passed
        // through to super.
        if (ellipsis == TextUtils.TruncateAt.MARQUEE) {
            throw new IllegalArgumentException(
                    "LeEditText cannot use the ellipsize mode " + "TextUtils.TruncateAt.MARQUEE");
        }
        super.setEllipsize(ellipsis);
    }

    /**
     * Accessibility services are told this view's own class name rather than the one inherited
     * from its parent class.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(NewNoteEditText.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(NewNoteEditText.class.getName());
    }

    public void setOnAfterTouchListener(OnAfterTouchListener listener) {
        onAfterTouchListener = listener;
    }

    /**
     * Changing the text colour also recolours the checkbox bullet icons through
     * CheckboxBulletSpan.tintIcons, so the checkboxes keep matching the text.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        CheckboxBulletSpan.tintIcons(color);
    }

    public interface OnAfterTouchListener {
        boolean onAfterTouch(MotionEvent event);
    }
}
