/*
 * Builds an AlertDialog around a single-line EditText from settings gathered in the nested
 * builder. The builder only stores values, and build or create passes it to the package-private
 * constructor, which reads each field once. Settings left null or non-positive are skipped, so a
 * button with no text is never added. Both buttons get listeners from one factory method, which
 * reads the field's current text at click time.
 */
package com.belletro.weather.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A dialog with a title, one text field and two buttons. Each button hands the field's text to
 * its callback and closes the dialog.
 */
public class InputDialog extends AlertDialog {

    /** Receives the field's text when a button is pressed. */
    public interface InputCallback {
        void onInput(CharSequence input);
    }

    private final EditText editText;

    InputDialog(Context context, InputDialogBuilder builder) {
        super(context);
        editText = new EditText(context);
        editText.setSingleLine(true);
        if (builder.hint != null) {
            editText.setHint(builder.hint);
        }
        // A max length of zero or less, which is the builder's default, adds no filter and leaves
        // the length unlimited.
        if (builder.maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(builder.maxLength)});
        }
        if (builder.text != null) {
            editText.setText(builder.text);
            // Puts the cursor after the starting text, so typing appends to it instead of
            // inserting at position 0.
            editText.setSelection(editText.getText().length());
        }
        FrameLayout frame = new FrameLayout(context);
        // This is 20 dp in pixels; at density 2.0 the sides get 40 px and the top 20 px, with no
        // bottom padding.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding / 2, padding, 0);
        frame.addView(editText);
        setView(frame);
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.positiveText != null) {
            // Each button wraps its own callback; a null callback still gives a button that only
            // closes the dialog.
            setButton(BUTTON_POSITIVE, builder.positiveText, listener(builder.positiveCallback));
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, listener(builder.negativeCallback));
        }
    }

    private OnClickListener listener(final InputCallback callback) {
        return new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    // The text is read when the button is pressed, so it holds what the user
                    // typed, not the builder's starting text.
                    callback.onInput(editText.getText().toString());
                }
                // Runs even when there is no callback, so either button closes the dialog.
                dismiss();
            }
        };
    }

    public EditText getEditText() {
        return editText;
    }

    /** Collects the dialog's texts and callbacks; create or build makes the dialog. */
    public static class InputDialogBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence text;
        private CharSequence hint;
        private int maxLength;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private InputCallback positiveCallback;
        private InputCallback negativeCallback;

        public InputDialogBuilder(Context context) {
            this.context = context;
        }

        public InputDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Text the field starts with. */
        public InputDialogBuilder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        /**
         * Same as setText: it sets the field's starting text.
         */
        public InputDialogBuilder setContent(CharSequence content) {
            return setText(content);
        }

        public InputDialogBuilder setHint(CharSequence hint) {
            this.hint = hint;
            return this;
        }

        public InputDialogBuilder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public InputDialogBuilder setPositiveButton(CharSequence text, InputCallback callback) {
            positiveText = text;
            positiveCallback = callback;
            return this;
        }

        public InputDialogBuilder setNegativeButton(CharSequence text, InputCallback callback) {
            negativeText = text;
            negativeCallback = callback;
            return this;
        }

        public InputDialog build() {
            return new InputDialog(context, this);
        }

        /**
         * Each call to build or create makes a new dialog from the builder's current values.
         */
        public InputDialog create() {
            return build();
        }
    }
}
