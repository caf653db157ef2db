/*
 * Builds a horizontal row in code: a single-line EditText with no background that takes all spare
 * width, followed by a hidden TextView action. Callers reach the field only through the methods
 * here. They control the action with showAdditionText, setAdditionListener and setClickEnable, or
 * turn it into a clear mark with setClearEnable. startCountDown and onDetachedFromWindow share the
 * one timer field. A new countdown cancels the running one, and detaching cancels it without
 * calling the listener.
 */
package com.belletro.weather.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text field with an action text at its end (e.g. "get code", "show password"). The action can
 * count down: it then shows the seconds left and is not clickable until the countdown ends.
 */
public class AdditionEditText extends LinearLayout {

    /** Told when a countdown reaches zero. */
    public interface CountDownListener {
        /**
         * Called only when a countdown runs out. It is not called when a new countdown or
         * detaching from the window cancels the old one.
         */
        void onFinish();
    }

    private final EditText editText;
    private final TextView additionText;
    /**
     * Not null only while a countdown runs; onFinish and onDetachedFromWindow set it back to null.
     */
    private CountDownTimer timer;

    public AdditionEditText(Context context) {
        this(context, null);
    }

    public AdditionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setBackground(null);
        // Width 0 with weight 1 lets the field fill whatever space the action leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        additionText = new TextView(context);
        additionText.setTextColor(0xFF2395EE);
        // 8dp of padding in pixels, so the action's tap area grows with screen density.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        additionText.setPadding(padding, padding, padding, padding);
        // The action stays hidden and takes no space until a caller shows it.
        additionText.setVisibility(GONE);
        addView(additionText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getEditTextContent() {
        return editText.getText().toString();
    }

    public void setEditTextContent(String content) {
        editText.setText(content);
    }

    public void setSelection(int index) {
        // Limited to the text length, so an index past the end puts the cursor at the end.
        editText.setSelection(Math.min(index, editText.getText().length()));
    }

    /** Puts the cursor after the last character. */
    public void refreshCursor() {
        editText.setSelection(editText.getText().length());
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * With clearing on, the action shows a clear mark while the field holds text, and tapping it
     * empties the field.
     */
    public void setClearEnable(boolean enable) {
        // Passing false does not remove a listener or watcher added by an earlier call with true.
        if (!enable) {
            return;
        }
        // This replaces any listener set through setAdditionListener, and a later
        // setAdditionListener call replaces this one.
        additionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including setEditTextContent and the clear tap. Text
                // that was already in the field shows no mark until the first edit.
                showAdditionText(s.length() > 0, "\u2715");
            }
        });
    }

    public void setEditTextHint(int resId) {
        editText.setHint(resId);
    }

    public void setMaxLength(int maxLength) {
        // Replaces all other input filters on the field with this single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setTransformationMethod(TransformationMethod method) {
        editText.setTransformationMethod(method);
        // Puts the cursor back at the end of the text after switching.
        editText.setSelection(editText.getText().length());
    }

    public TransformationMethod getTransformationMethod() {
        return editText.getTransformationMethod();
    }

    /** Shows (or hides) the action with the given text. */
    public void showAdditionText(boolean show, CharSequence text) {
        additionText.setVisibility(show ? VISIBLE : GONE);
        additionText.setText(text);
    }

    public void setAdditionText(boolean show, CharSequence text) {
        showAdditionText(show, text);
    }

    public void setAdditionListener(View.OnClickListener listener) {
        additionText.setOnClickListener(listener);
    }

    public void setClickEnable(boolean enable) {
        additionText.setEnabled(enable);
        additionText.setClickable(enable);
        // setTextColor(int) gives the action a single colour with no disabled variant, so the
        // lower alpha is what shows it is disabled.
        additionText.setAlpha(enable ? 1f : 0.5f);
    }

    /** Focuses the field and opens the keyboard on it. */
    public void getFocus() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a request that the input method may ignore.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Counts millis down on the action ("59s", "58s"...), then tells the listener. */
    public void startCountDown(long millis, final CountDownListener listener) {
        // The old timer's onFinish never runs once it is cancelled, so its listener is never told.
        if (timer != null) {
            timer.cancel();
        }
        additionText.setVisibility(VISIBLE);
        // A disabled view ignores taps, so the action can't be clicked again until onFinish or
        // detaching enables it.
        additionText.setEnabled(false);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining millis up to whole seconds. 60000 ms shows 60s and 59001 ms
                // also shows 60s, so the first tick shows the full count.
                additionText.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Cleared before the listener runs, so a countdown that the listener starts keeps
                // its own timer in this field.
                timer = null;
                // The action keeps the text of its last tick until a caller sets new text.
                additionText.setEnabled(true);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer when the view leaves the window, so no later tick updates the view and
        // the listener is never called.
        if (timer != null) {
            timer.cancel();
            timer = null;
            additionText.setEnabled(true);
        }
        super.onDetachedFromWindow();
    }
}
