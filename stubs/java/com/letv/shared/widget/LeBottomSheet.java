// Stand-in for the LeUI LeBottomSheet, written from its callers: a bottom-anchored dialog with a title,
// message, buttons, a list of choices or a custom view, built from framework views.
package com.letv.shared.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeBottomSheet extends Dialog {
    public static int BTN_CFM_COLOR_BLUE = 0xff2395ee;
    private static final int TEXT_COLOR = 0xff000000;
    private static final int UNABLE_TEXT_COLOR = 0x4a000000;

    private final Context context;
    private final LinearLayout root;
    private TextView title;
    private TextView content;
    private LinearLayout diyLayout;
    private ProgressBar progressBar;
    private Button btnCancel;
    private ListView listView;
    private ItemAdapter adapter;
    private int checkPos = -1;
    private int checkColor = BTN_CFM_COLOR_BLUE;
    private int[] unableItems;
    private final Map<Integer, Integer> itemColors = new HashMap<>();

    public LeBottomSheet(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The sheet is itself the dialog. */
    public Dialog getmDialog() {
        return this;
    }

    public void appear() {
        show();
    }

    public void disappear() {
        dismiss();
    }

    /** Shows only the given view. */
    public void setStyle(View view) {
        reset();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A title, a message, a place for the caller's views (getLayoutForDiy), a progress bar for style 6,
     * and one button per text: buttonTexts[0] runs first, buttonTexts[1] runs second. The first button is
     * drawn in the given color.
     */
    public void setStyle(int style, View.OnClickListener first, View.OnClickListener second,
                         android.widget.CompoundButton.OnCheckedChangeListener checkListener, String[] buttonTexts,
                         String titleText, CharSequence message, String checkText, int color, boolean boldFirst) {
        setStyle(style, first, second, checkListener, buttonTexts, titleText, message, checkText,
                new int[]{color}, boldFirst);
    }

    public void setStyle(int style, View.OnClickListener first, View.OnClickListener second,
                         android.widget.CompoundButton.OnCheckedChangeListener checkListener, String[] buttonTexts,
                         String titleText, CharSequence message, String checkText, int[] colors, boolean boldFirst) {
        reset();
        addTitle(titleText);
        if (!TextUtils.isEmpty(message)) {
            content = text(message, 15, TEXT_COLOR);
            content.setPadding(dp(20), dp(8), dp(20), dp(12));
            root.addView(content);
        }
        if (checkText != null) {
            android.widget.CheckBox box = new android.widget.CheckBox(context);
            box.setText(checkText);
            box.setOnCheckedChangeListener(checkListener);
            root.addView(box);
        }
        diyLayout = new LinearLayout(context);
        diyLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(diyLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (style == 6) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            progressBar.setPadding(dp(20), dp(8), dp(20), dp(16));
            if (colors != null && colors.length > 0) {
                progressBar.setProgressTintList(android.content.res.ColorStateList.valueOf(colors[0]));
            }
            root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (buttonTexts != null && buttonTexts.length > 0) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            View.OnClickListener[] listeners = {first, second};
            for (int i = 0; i < buttonTexts.length; i++) {
                Button b = new Button(context);
                b.setText(buttonTexts[i]);
                b.setAllCaps(false);
                int c = colors == null || colors.length == 0 ? TEXT_COLOR
                        : colors.length > i ? colors[i] : (i == 0 ? colors[0] : TEXT_COLOR);
                b.setTextColor(c);
                if (i == 0 && boldFirst) {
                    b.setTypeface(Typeface.DEFAULT_BOLD);
                }
                if (i < listeners.length) {
                    b.setOnClickListener(listeners[i]);
                }
                if (i == buttonTexts.length - 1) {
                    btnCancel = b;
                }
                row.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(row);
        }
    }

    /** A list of choices; keys name the map entries shown: with two keys an icon (resource id or Drawable) and a text. */
    public void setStyle(Context ctx, List<? extends Map<String, ?>> items, String[] keys,
                         final AdapterView.OnItemClickListener onItemClick, boolean hasImage, CharSequence titleText,
                         String cancelText, boolean bolder, View.OnClickListener onCancel) {
        reset();
        addTitle(titleText);
        listView = new ListView(context);
        listView.setDivider(new ColorDrawable(0x1f000000));
        listView.setDividerHeight(1);
        adapter = new ItemAdapter(items, keys, hasImage || keys.length > 1, bolder);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClick != null) {
                    onItemClick.onItemClick(parent, view, position, id);
                }
            }
        });
        int rows = Math.min(items.size(), 6);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                items.size() > 6 ? dp(52) * rows : ViewGroup.LayoutParams.WRAP_CONTENT));
        diyLayout = new LinearLayout(context);
        diyLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(diyLayout);
        btnCancel = new Button(context);
        btnCancel.setAllCaps(false);
        btnCancel.setText(TextUtils.isEmpty(cancelText) ? context.getString(android.R.string.cancel) : cancelText);
        btnCancel.setOnClickListener(onCancel);
        btnCancel.setVisibility(onCancel != null ? View.VISIBLE : View.GONE);
        root.addView(btnCancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The list form with a cancel button. */
    public void setStyle(Context ctx, List<? extends Map<String, ?>> items, String[] keys,
                         AdapterView.OnItemClickListener onItemClick, View.OnClickListener onCancel,
                         String titleText, boolean hasImage) {
        setStyle(ctx, items, keys, onItemClick, hasImage, titleText, null, false, onCancel);
    }

    /** Marks the row at pos as the chosen one. */
    public void setCheckPos(int pos) {
        checkPos = pos;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setCheckBoxItemColor(int color) {
        checkColor = color;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setItemColor(int index, int color) {
        itemColors.put(index, color);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Rows that show greyed and can't be chosen; null enables all. */
    public void setUnableItemIndex(int[] indexes) {
        unableItems = indexes;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public LinearLayout getLayoutForDiy() {
        if (diyLayout == null) {
            diyLayout = new LinearLayout(context);
            diyLayout.setOrientation(LinearLayout.VERTICAL);
            root.addView(diyLayout);
        }
        return diyLayout;
    }

    public TextView getTitle() {
        if (title == null) {
            addTitle("");
        }
        return title;
    }

    public Button getBtn_cancel() {
        return btnCancel;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    private void reset() {
        root.removeAllViews();
        title = null;
        content = null;
        diyLayout = null;
        progressBar = null;
        btnCancel = null;
        listView = null;
        adapter = null;
    }

    private void addTitle(CharSequence text) {
        if (text == null) {
            return;
        }
        title = text(text, 17, TEXT_COLOR);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        title.setPadding(dp(20), dp(16), dp(20), dp(8));
        root.addView(title, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView text(CharSequence s, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(int v) {
        return Math.round(v * context.getResources().getDisplayMetrics().density);
    }

    private boolean isUnable(int position) {
        if (unableItems != null) {
            for (int i : unableItems) {
                if (i == position) {
                    return true;
                }
            }
        }
        return false;
    }

    private class ItemAdapter extends BaseAdapter {
        private final List<? extends Map<String, ?>> items;
        private final String[] keys;
        private final boolean withIcon;
        private final boolean bold;

        ItemAdapter(List<? extends Map<String, ?>> items, String[] keys, boolean withIcon, boolean bold) {
            this.items = items;
            this.keys = keys;
            this.withIcon = withIcon && keys.length > 1;
            this.bold = bold;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return !isUnable(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(dp(52));
            row.setPadding(dp(20), 0, dp(20), 0);
            Map<String, ?> item = items.get(position);
            if (withIcon) {
                Object icon = item.get(keys[0]);
                ImageView iv = new ImageView(context);
                if (icon instanceof Integer) {
                    iv.setImageResource((Integer) icon);
                } else if (icon instanceof Drawable) {
                    iv.setImageDrawable((Drawable) icon);
                }
                row.addView(iv, new LinearLayout.LayoutParams(dp(24), dp(24)));
            }
            Object label = item.get(keys[withIcon ? 1 : 0]);
            TextView tv = text(label == null ? "" : label.toString(), 16, TEXT_COLOR);
            tv.setPadding(withIcon ? dp(12) : 0, 0, 0, 0);
            if (bold) {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            }
            boolean checked = position == checkPos;
            if (isUnable(position)) {
                tv.setTextColor(UNABLE_TEXT_COLOR);
            } else if (itemColors.containsKey(position)) {
                tv.setTextColor(itemColors.get(position));
            } else if (checked) {
                tv.setTextColor(checkColor);
            }
            row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (checked) {
                TextView mark = text("\u2713", 18, checkColor);
                row.addView(mark);
            }
            return row;
        }
    }
}
