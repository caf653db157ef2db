// Stand-in for the LeUI LeSearchView, written from its callers: a search box (EditText) with a cancel button.
package com.letv.leui.support.widget.searchview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LeSearchView extends LinearLayout {
    /** Told when cancel is pressed; returning false lets the box clear its text. */
    public interface CancelListener {
        boolean onCancel();
    }

    public interface OnCancelListener extends CancelListener {
    }

    private final EditText editText;
    private final TextView cancel;
    private TextWatcher textWatcher;
    private CancelListener cancelListener;

    public LeSearchView(Context context) {
        this(context, null);
    }

    public LeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener == null || !cancelListener.onCancel()) {
                    editText.setText("");
                }
            }
        });
        addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.length());
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setCursorColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            cursor.setSize(Math.max(2, Math.round(2 * getResources().getDisplayMetrics().density)), 1);
            editText.setTextCursorDrawable(cursor);
        }
    }

    /** Replaces the previous watcher; null removes it. */
    public void setOnTextChangedListener(TextWatcher watcher) {
        if (textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
        }
        textWatcher = watcher;
        if (watcher != null) {
            editText.addTextChangedListener(watcher);
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void setOnCancelListener(CancelListener listener) {
        cancelListener = listener;
    }
}
