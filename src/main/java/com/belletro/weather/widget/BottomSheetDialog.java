/*
 * Bottom-anchored dialog that shows a list of map-backed rows, with an optional title, up to two
 * buttons and an extra caller view. The constructor calls initWindow, which sets the window
 * gravity, inflates the root container and loads resource colors into the static fields. setStyle
 * picks and inflates a layout, binds its views, builds the inner adapter, wires click handlers and
 * hands the result to attachView, which makes it the dialog content. Selection state (checkedPos,
 * multiChecked, disabledPositions, itemColors) is shared between the click handlers, which update
 * it and call notifyDataSetChanged, and the adapter's getView, which reads it on every bind.
 * setStyle reads listener, singleChoice, styleType and hasCustomView when it runs, so these must
 * be set before it and setStyle must run before show.
 */
package com.belletro.weather.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows are read from the maps through the keys in the viewTypes array, so the number of keys
 * decides which row layout and which extra columns the adapter uses.
 */
public class BottomSheetDialog extends Dialog {
    /**
     * Row data; its size fixes itemCount and the length of checkedStates at each setStyle call.
     */
    private List<Map<String, Object>> items;
    private BottomSheetAdapter adapter;
    private String[] buttonTexts;
    private int[] buttonColors;
    /**
     * When false, rows toggle in multiChecked and each row shows the arrow check box in place of
     * the single check mark.
     */
    private boolean singleChoice = true;
    private boolean defaultEnabled = true;
    /**
     * Multiplier on one measured row height used by setupListHeight when scrolling is needed; 5.5
     * leaves half a row visible at the bottom.
     */
    private float itemHeightRatio = 5.5f;
    private int tailTextColor = Color.WHITE;
    private boolean hideTail = false;
    private int itemCount;
    /**
     * Set by setStyle only when there are more rows than maxVisibleItems; setupListHeight caps the
     * list height only when it is true.
     */
    private boolean needsScroll = false;
    private boolean slideTopMode = false;
    private boolean linkEnabled = false;
    /**
     * -1 means no cap; any other value is a pixel height the root view is clipped to after each
     * layout.
     */
    private int maxHeight = -1;
    private boolean[] checkedStates;
    private int maxVisibleItems = 6;
    /**
     * Index of the single checked row; -1 means none and skips the check-mark update in getView.
     */
    private int checkedPos = -1;
    private boolean highlightChecked = true;
    private List<Integer> itemCheckStates;
    /**
     * Text color per row position, applied only to rows not listed in disabledPositions.
     */
    private Map<Integer, Integer> itemColors;
    private boolean animateText = true;
    private boolean showFirstGap;
    private boolean hasCustomView = false;
    private View mView = null;
    /**
     * Cleared by the adapter as soon as it binds a row whose key array includes tail columns; it
     * is a dialog field, so later rows keep their check boxes hidden too.
     */
    private boolean canShowCheck = true;
    private int confirmColor = BTN_CFM_COLOR_BLUE;
    private boolean showCheckIcon = true;
    /**
     * With trackOffColor, passed to the arrow check box only when neither is -1; in multi-choice
     * mode it is also the text color of checked rows, with -1 falling back to BTN_CFM_COLOR_BLUE.
     */
    private int trackOnColor = Color.WHITE;
    private int trackOffColor = Color.WHITE;
    /**
     * For this field and boxBorderColor, -1 leaves the check box default in place.
     */
    private int arrowColor = -1;
    private int boxBorderColor = -1;
    /**
     * Checked positions in multi-choice mode, created on first use by setCheckPos or by a row
     * click.
     */
    private ArrayList<Integer> multiChecked;
    /**
     * Static, so every instance shares the value written by the most recent initWindow; dip2px
     * reads it.
     */
    private static float density;
    private BottomSheetListener listener;
    private LayoutInflater mInflater;
    /**
     * Positions drawn in the disabled color and reported as not enabled by the adapter, so clicks
     * on them are ignored.
     */
    private ArrayList<Integer> disabledPositions;
    private Context mContext;
    private ArrayList<Button> buttons;
    private int styleType;
    private BottomSheetDialog self = this;
    private ViewGroup rootView;
    /**
     * Kept so that a second attachView can unregister the old height listener before adding a new
     * one.
     */
    private OnGlobalLayoutListener maxHeightListener;
    private View contentView;
    private int layoutStyle;
    private LinearLayout diyLayout;
    private Button btn_cancel, btn_confirm;
    private ImageView gapImage1, gapImage, titleDivider, diyGapLine;
    private ListView listView;
    private TextView title, content, tailText;
    private ImageView tailArrow, lowerGap;
    private ImageView secondDivider;
    /**
     * These public statics are overwritten from resources by every initWindow, so a new dialog
     * changes the colors seen by all instances.
     */
    public static int BTN_CFM_COLOR_BLUE = 0xff2395ee;
    public static int BTN_CFM_COLOR_RED = 0xffeb3e2e;
    public static int BTN_DEFAULT_COLOR_TITLE = 0xff000000;
    /**
     * Read by CheckBoxToggleListener and recolored by applyDarkTheme.
     */
    com.letv.shared.widget.LeCheckBox checkBox;
    public static int BTN_UNENABLE_TXT_COLOR = 0x4a000000;

    /**
     * The theme is applied by the Dialog constructor; initWindow then anchors the window to the
     * bottom.
     */
    public BottomSheetDialog(Context context) {
        super(context, R.style.leLicenceDialogTheme);
        initWindow(context, false);
    }

    /**
     * Records the single checked row and, in multi-choice mode, adds it to multiChecked once; the
     * list is redrawn only while the dialog is showing.
     */
    public void setCheckPos(int pos) {
        checkedPos = pos;
        if (!singleChoice) {
            if (multiChecked == null) {
                multiChecked = new ArrayList<Integer>();
            }
            if (!multiChecked.contains(pos)) {
                multiChecked.add(pos);
            }
        }
        if (self != null && self.isShowing()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Chooses style 1 (titled layout) for a non-empty title and style 0 otherwise; the title and
     * left button text are set afterwards because those views exist only once the inner setStyle
     * has inflated its layout.
     */
    public void setStyle(Context context, List<Map<String, Object>> items,
                         String[] viewTypes, OnItemClickListener onItemClickListener,
                         boolean hasImage, CharSequence title, String left,
                         boolean bolderEnabled, View.OnClickListener onCancelClickListener) {
        if (TextUtils.isEmpty(title)) {
            this.setStyle(context, items, viewTypes, onItemClickListener, hasImage, 0, bolderEnabled, false, onCancelClickListener);
        } else {
            this.setStyle(context, items, viewTypes, onItemClickListener, hasImage, 1, bolderEnabled, false, onCancelClickListener);
        }
        if (!TextUtils.isEmpty(title)) {
            this.title.setText(title);
            if (linkEnabled) {
                this.title.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        if (!TextUtils.isEmpty(left)) {
            this.btn_cancel.setText(left);
        }
    }

    /**
     * Rebuilds the whole content: style 1 uses the titled layout, any other value the plain one;
     * the views found here replace those of any earlier call.
     */
    public void setStyle(
            Context context,
            List<Map<String, Object>> items,
            String[] viewTypes,
            final OnItemClickListener onItemClickListener,
            boolean hasImage,
            int style, boolean bolderEnabled, boolean needsLeftBtn, final View.OnClickListener onCancelClickListener
    ) {
        this.items = items;
        itemCount = this.items.size();
        // One flag per row, all false.
        checkedStates = new boolean[itemCount];
        for (int i = 0; i < itemCount; i++) {
            checkedStates[i] = false;
        }
        layoutStyle = style;
        needsScroll = false;
        // Clears the root so a repeated call replaces the content rather than stacking a second
        // layout.
        rootView.removeAllViews();
        switch (style) {
            case 1:
                inflateLayout(R.layout.le_bottomsheet_listview_title);
                gapImage = (ImageView) contentView.findViewById(R.id.le_bottomsheet_listview_title_gap);
                gapImage1 = (ImageView) contentView.findViewById(R.id.le_bottomsheet_listview_title_gap1);
                titleDivider = (ImageView) contentView.findViewById(R.id.le_bottomsheet_title_divideline);
                diyGapLine = (ImageView) contentView.findViewById(R.id.le_bottomsheet_default_gaplinediy2);
                diyLayout = (LinearLayout) contentView.findViewById(R.id.le_bottomsheet_default_layout_diy);
                btn_cancel = (Button) contentView.findViewById(R.id.le_bottomsheet_listview_title_btn);
                btn_confirm = (Button) contentView.findViewById(R.id.le_bottomsheet_listview_title_btn_2);
                title = (TextView) contentView.findViewById(R.id.le_bottomsheet_list_title);
                listView = (ListView) contentView.findViewById(R.id.le_bottomsheet_list_1);
                tailText = (TextView) contentView.findViewById(R.id.le_bottomsheet_list_title_tail);
                tailArrow = (ImageView) contentView.findViewById(R.id.le_bottomsheet_list_title_tail_arrow);

                // With maxVisibleItems 6, seven rows set needsScroll, while six rows turn
                // overscroll off.
                if (items.size() > maxVisibleItems) {
                    needsScroll = true;
                } else {
                    listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }

                tailText.setVisibility(View.GONE);
                tailArrow.setVisibility(View.GONE);
                break;
            default:
                inflateLayout(R.layout.le_bottomsheet_listview);
                gapImage = (ImageView) contentView.findViewById(R.id.le_bottomsheet_listview_gap);
                gapImage1 = (ImageView) contentView.findViewById(R.id.le_bottomsheet_listview_gap1);
                titleDivider = (ImageView) contentView.findViewById(R.id.le_bottomsheet_divideline);
                diyGapLine = (ImageView) contentView.findViewById(R.id.le_bottomsheet_default_gaplinediy2);
                // secondDivider is looked up only in the plain layout.
                secondDivider = (ImageView) contentView.findViewById(R.id.le_bottomsheet_divideline);
                diyLayout = (LinearLayout) contentView.findViewById(R.id.le_bottomsheet_default_layout_diy);
                btn_cancel = (Button) contentView.findViewById(R.id.le_bottomsheet_listview_btn);
                btn_confirm = (Button) contentView.findViewById(R.id.le_bottomsheet_listview_title_btn_2);
                listView = (ListView) contentView.findViewById(R.id.le_bottomsheet_list_0);
                if (items.size() > maxVisibleItems) {
                    needsScroll = true;
                } else {
                    listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }

                break;
        }

        if (showFirstGap) {
            gapImage1.setVisibility(View.VISIBLE);
        }

        // The confirm button stays hidden unless a listener is set, in which case setupButtons
        // shows it.
        btn_confirm.setVisibility(View.GONE);

        adapter = new BottomSheetAdapter(context, items, viewTypes, hasImage, bolderEnabled);
        listView.setAdapter(adapter);
        if (onItemClickListener != null) {
            // Records the clicked row and redraws before forwarding, so the caller sees the new
            // check state.
            listView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    checkedPos = position;
                    adapter.notifyDataSetChanged();
                    onItemClickListener
                            .onItemClick(parent, view, position, id);
                }

            });
        }
        // Without a cancel handler the cancel button and the gap above it are removed.
        if (onCancelClickListener != null) {
            btn_cancel.setOnClickListener(onCancelClickListener);
            btn_cancel.setSelected(true);
        } else {
            gapImage.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
        }

        if (styleType == STYLE_MODE_DARK) {
            applyDarkTheme();
        } else {
            listView.setDivider(new ColorDrawable(mContext.getColor(R.color.le_bottomsheet_dividerline_color)));
        }

        listView.setDividerHeight(1);

        // With a listener both gaps and both buttons are shown, and the item click listener below
        // replaces the one installed above, so the caller's item callback is not reached.
        if (listener != null) {
            gapImage.setVisibility(View.VISIBLE);
            gapImage1.setVisibility(View.VISIBLE);
            setupButtons();

            listView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int position, long id) {
                    checkedPos = position;
                    // In multi-choice mode a click toggles the row: added if absent, removed if
                    // present.
                    if (!singleChoice) {
                        if (multiChecked == null) {
                            multiChecked = new ArrayList<Integer>();
                        }
                        if (!multiChecked.contains(position)) {
                            multiChecked.add(position);
                        } else {
                            // The Integer cast selects remove(Object), so the position value is
                            // removed rather than the element at that index.
                            multiChecked.remove((Integer) position);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }

            });
        }

        // A 14 dp fading edge at top and bottom of the list.
        listView.setVerticalFadingEdgeEnabled(true);
        listView.setFadingEdgeLength(dip2px(14));

        // Row height is unknown until layout, so the list cap is applied in a one-shot layout
        // listener.
        setupListHeight();

        // The caller's view goes into diyLayout under the list, preceded by a gap line.
        if (hasCustomView) {
            diyGapLine.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.VISIBLE);
            diyLayout.setVisibility(View.VISIBLE);
            diyLayout.addView(mView);
        }

        // Runs last so the root receives fully configured content.
        attachView();

    }

    /**
     * Value of styleType that selects the dark colors in setStyle and in the adapter.
     */
    private static final int STYLE_MODE_DARK = 7;

    /**
     * Recolors views already bound by setStyle; each view is null-checked because the plain layout
     * leaves some fields, such as title, unset.
     */
    private void applyDarkTheme() {
        if (contentView != null) {
            contentView.setBackgroundColor(0xe5141414);
        }

        if (listView != null) {
            listView.setDivider(new ColorDrawable(0xccffffff));
        }

        if (btn_cancel != null) {
            // Only default black text is switched to white, so other text colors are kept.
            if (btn_cancel.getCurrentTextColor() == Color.BLACK) {
                btn_cancel.setTextColor(Color.WHITE);
            }
        }

        if (btn_confirm != null) {
            if (btn_confirm.getCurrentTextColor() == Color.BLACK) {
                btn_confirm.setTextColor(Color.WHITE);
            }
        }

        if (title != null) {
            title.setTextColor(Color.WHITE);
        }

        if (gapImage1 != null) {
            gapImage1.setBackgroundColor(0x1effffff);
        }

        if (gapImage != null) {
            gapImage.setBackgroundColor(0x1effffff);
        }

        if (titleDivider != null) {
            titleDivider.setBackgroundColor(0x1effffff);
        }

        if (diyGapLine != null) {
            diyGapLine.setBackgroundColor(0x1effffff);
        }

        if (content != null) {
            content.setTextColor(Color.WHITE);
        }

        if (checkBox != null) {
            checkBox.setTextColor(Color.WHITE);
        }

        if (btn_cancel != null) {
            btn_cancel.setBackgroundResource(R.drawable.le_bottomsheet_listbtn_selector_black);
        }

        if (btn_confirm != null) {
            btn_confirm.setBackgroundResource(R.drawable.le_bottomsheet_listbtn_selector_black);
        }

        if (buttons != null) {
            for (Button btn : buttons) {
                if (btn != null) {
                    btn.setBackgroundResource(R.drawable.le_bottomsheet_listbtn_selector_black);
                }
            }
        }

        if (lowerGap != null) {
            lowerGap.setBackgroundColor(0x1effffff);
        }
    }

    /**
     * Shows both buttons; buttonColors and buttonTexts are used only when they hold exactly two
     * entries, index 0 for the left button and 1 for the right, and otherwise default strings are
     * used.
     */
    private void setupButtons() {
        btn_confirm.setVisibility(View.VISIBLE);
        btn_cancel.setVisibility(View.VISIBLE);
        btn_cancel.setSelected(true);

        if (buttonColors != null && buttonColors.length == 2) {
            btn_cancel.setTextColor(buttonColors[0]);
            btn_confirm.setTextColor(buttonColors[1]);
        }

        if ((buttonTexts != null) && (buttonTexts.length == 2)) {
            btn_cancel.setText(buttonTexts[0]);
            btn_confirm.setText(buttonTexts[1]);
        } else {
            btn_cancel.setText(R.string.le_force_close);
            btn_confirm.setText(R.string.cancel_btn_v2);
        }

        // The left button reports to confirmOnClickListener and the right one to
        // cancleOnClickListener.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.confirmOnClickListener();
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.cancleOnClickListener();
                }
            }
        });
    }


    /**
     * Replaces all content with a blank layout holding only the given view; no list, adapter or
     * buttons are set up.
     */
    public void setStyle(View view) {
        rootView.removeAllViews();
        inflateLayout(R.layout.le_bottomsheet_blank);
        diyLayout = (LinearLayout) contentView.findViewById(R.id.le_bottomsheet_layout_blank);
        diyLayout.addView(view);
        attachView();
    }


    /**
     * Closes through Dialog's own dismiss.
     */
    public void disappear() {
        super.dismiss();
    }

    /**
     * Sets the root's minimum width to the shorter screen side, so on a 1080×1920 screen the sheet
     * is at least 1080 px wide in either orientation.
     */
    private void adjustWidth() {
        if (self != null) {
            Window dialogWin = self.getWindow();
            int wMin;
            // 获取实际屏幕尺寸
            DisplayMetrics dm = new DisplayMetrics();
            Display display = dialogWin.getWindowManager().getDefaultDisplay();
            display.getMetrics(dm);
            wMin = Math.min(dm.widthPixels, dm.heightPixels);
            if (rootView != null) {
                rootView.setMinimumWidth(wMin);
            }
        }
    }

    /**
     * The width is recomputed on each show, so rotation since construction is taken into account.
     */
    @Override
    public void show() {
        adjustWidth();
        super.show();
    }

    public void appear() {
        show();
    }


    /**
     * Adds the content to the root, makes the root the dialog content, and installs a layout
     * listener that clips the root to maxHeight; the listener stays registered and runs on every
     * layout pass.
     */
    private void attachView() {
        rootView.addView(contentView);
        if (self != null) {
            self.setContentView(rootView);
        }
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        if (maxHeightListener != null) {
            vto.removeOnGlobalLayoutListener(maxHeightListener);
        }
        maxHeightListener = new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // With maxHeight 800, a measured height of 950 is cut to 800, while 700 is left as
                // it is.
                if (BottomSheetDialog.this.maxHeight != -1) {
                    int curHeight = rootView.getMeasuredHeight();
                    ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                    if (curHeight > BottomSheetDialog.this.maxHeight) {
                        layoutParams.height = BottomSheetDialog.this.maxHeight;
                        rootView.setLayoutParams(layoutParams);
                    }
                }
            }
        };
        vto.addOnGlobalLayoutListener(maxHeightListener);
    }

    /**
     * slideTop decides between top and bottom gravity; the constructor passes false.
     */
    private void initWindow(Context context, boolean slideTop) {
        mContext = context;
        density = mContext.getResources().getDisplayMetrics().density;
        if (slideTop) {
            self.getWindow().setGravity(Gravity.TOP);
        } else {
            self.getWindow().setGravity(Gravity.BOTTOM);
        }

        Window dialogWin = self.getWindow();
        // 获取实际屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        Display display = dialogWin.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);

        // The inflater and the root are created once per dialog, so repeated calls reuse them.
        if (mInflater == null) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (rootView == null) {
            rootView = (ViewGroup) mInflater.inflate(
                    R.layout.le_bottomsheet, null);

            // In landscape the root is at least as wide as the screen height; adjustWidth repeats
            // this on every show.
            if (dm.widthPixels > dm.heightPixels) {
                rootView.setMinimumWidth(dm.heightPixels);
            }

        }

        // Theme colors are loaded from resources into the statics, and confirmColor follows the
        // blue one.
        BTN_CFM_COLOR_BLUE = mContext.getResources().getColor(R.color.calendar_primary);
        BTN_CFM_COLOR_RED = mContext.getResources().getColor(R.color.le_bottomsheet_default_red_color);
        BTN_DEFAULT_COLOR_TITLE = mContext.getResources().getColor(R.color.le_bottomsheet_title_default_color);

        confirmColor = BTN_CFM_COLOR_BLUE;
        tailTextColor = mContext.getResources().getColor(R.color.le_bottomsheet_gridview_tail_txt_color);
        BTN_UNENABLE_TXT_COLOR = mContext.getResources().getColor(R.color.le_bottomsheet_list_txt_unable_color);
    }

    private void inflateLayout(int layoutId) {
        contentView = mInflater.inflate(layoutId, null);
    }

    /**
     * Binds rows in one of two modes: slide-top rows, or list rows with an optional logo, tail
     * label and check box; recycled views keep their holders in the view tag.
     */
    private class BottomSheetAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Map<String, Object>> data;
        private String[] labels;
        private boolean withLogo;
        private boolean withArrow;
        private int trackColor;

        /**
         * shortcuts are the map keys read per row; hasImage selects the logo layout.
         */
        public BottomSheetAdapter(Context context,
                                  List<Map<String, Object>> data,
                                  String[] shortcuts, boolean hasImage, boolean bolderEnabled) {
            labels = shortcuts;
            this.data = data;
            withLogo = hasImage;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            withArrow = bolderEnabled;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        /**
         * The position doubles as the row id.
         */
        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Slide-top mode: a single key gives a text-and-check row, while more keys give icon,
            // text and subtext from keys 0, 1 and 2.
            if (slideTopMode) {
                SlideTopHolder holder;
                if (convertView == null) {
                    holder = new SlideTopHolder();
                    if (labels.length == 1) {
                        convertView = inflater.inflate(
                                R.layout.le_bottomsheet_slidetop_simple, null);
                    } else {
                        convertView = inflater.inflate(
                                R.layout.le_bottomsheet_slidetop, null);
                        holder.icon = (ImageView) convertView
                                .findViewById(R.id.le_bottomsheet_slidetop_icon);
                        holder.subText = (TextView) convertView.findViewById(R.id.le_bottomsheet_subtext);
                    }
                    holder.textView = (TextView) convertView
                            .findViewById(R.id.le_bottomsheet_text);
                    holder.checkBox = (com.letv.shared.widget.LeCheckBox) convertView
                            .findViewById(R.id.le_bottomsheet_listview_item_chkbox);
                    holder.checkBox.setClickable(false);
                    // trackColor is only applied to the multi-key layout when check icons are
                    // shown.
                    if (labels.length > 1 && showCheckIcon) {
                        holder.checkBox.setTrackBoxColor(trackColor, Color.WHITE);
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (SlideTopHolder) convertView.getTag();
                }

                if (labels.length == 1) {
                    holder.textView.setText((String) data.get(position).get(
                            labels[0]));
                    // Single-key rows take their checked state and blue highlight from checkedPos,
                    // and only when showCheckIcon is true.
                    if (checkedPos == position) {
                        if (showCheckIcon) {
                            holder.checkBox.setChecked(true);
                            holder.textView.setTextColor(BTN_CFM_COLOR_BLUE);
                        }
                    } else {
                        if (checkedPos != position) {
                            holder.checkBox.setChecked(false);
                            holder.textView.setTextColor(0xff414141);
                        }
                    }
                } else {

                    // Multi-key rows take their checked state from itemCheckStates, where 1 means
                    // checked.
                    if (itemCheckStates.get(position) == 1) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                    holder.icon.setImageDrawable((Drawable) data.get(position)
                            .get(labels[0]));

                    holder.textView.setText((String) data.get(position).get(
                            labels[1]));
                    holder.subText.setText((String) data.get(position).get(
                            labels[2]));
                }

            } else {
                ItemHolder holder;
                if (convertView == null) {
                    holder = new ItemHolder();
                    // With a logo, key 0 holds a drawable resource id, key 1 the text, and with
                    // four keys key 2 the tail text and key 3 its background; without a logo the
                    // same shift by one applies with three keys.
                    if (withLogo) {
                        convertView = inflater.inflate(
                                R.layout.le_bottomsheet_list_item_logo, null);

                        holder.icon = (ImageView) convertView
                                .findViewById(R.id.le_bottomsheet_img_logo);
                        holder.divider = (ImageView) convertView
                                .findViewById(R.id.le_bottomsheet_img_line);
                        holder.textView = (TextView) convertView
                                .findViewById(R.id.le_bottomsheet_text_logo);
                        holder.tailView = (TextView) convertView.findViewById(R.id.le_bottomsheet_img_logo_tail);
                        holder.checkBox = (com.letv.shared.widget.LeCheckBox) convertView
                                .findViewById(R.id.le_bottomsheet_listview_item_logo_chkbox);
                        holder.arrowCheckBox = (com.letv.shared.widget.LeCheckBox) convertView
                                .findViewById(R.id.le_bottomsheet_listview_item_logo_chkbox1);
                        holder.divider.setVisibility(View.GONE);
                        holder.container = (LinearLayout) convertView.findViewById(R.id.le_bottomsheet_listview_item_logo);
                    } else {
                        convertView = inflater.inflate(
                                R.layout.le_bottomsheet_list_item, null);
                        holder.textView = (TextView) convertView
                                .findViewById(R.id.le_bottomsheet_text);
                        holder.tailView = (TextView) convertView.findViewById(R.id.le_bottomsheet_img_tail);
                        holder.checkBox = (com.letv.shared.widget.LeCheckBox) convertView
                                .findViewById(R.id.le_bottomsheet_listview_item_chkbox);
                        holder.arrowCheckBox = (com.letv.shared.widget.LeCheckBox) convertView
                                .findViewById(R.id.le_bottomsheet_listview_item_chkbox1);
                        holder.container = (LinearLayout) convertView.findViewById(R.id.le_bottomsheet_listview_item);
                    }
                    // The check box only displays state; selection is handled by the list's item
                    // click.
                    holder.checkBox.setClickable(false);
                    if (trackOnColor != -1 && trackOffColor != -1) {
                        holder.arrowCheckBox.setTrackBoxColor(trackOnColor, trackOffColor);
                    }
                    if (arrowColor != -1) {
                        holder.arrowCheckBox.setArrowColor(arrowColor);
                    }
                    if (boxBorderColor != -1) {
                        holder.arrowCheckBox.setBoxBorderColor(boxBorderColor);
                    }
                    // Ties the text color to the check box animation, except in dark mode.
                    if (animateText && styleType != STYLE_MODE_DARK) {
                        holder.checkBox.attachAnimateToTextViewColor(holder.textView, confirmColor);
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }

                // Applied on every bind so recycled rows also get the dark selector.
                if (styleType == STYLE_MODE_DARK && holder.container != null) {
                    holder.container.setBackgroundResource(R.drawable.le_bottomsheet_listitem_selector_black);
                }

                // Multi-choice rows show the arrow check box and hide the single check mark.
                if (singleChoice == false) {
                    holder.arrowCheckBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.GONE);

                }

                if (withLogo) {

                    holder.icon.setImageResource(((Integer) data.get(position)
                            .get(labels[0])).intValue());

                    holder.textView.setText((String) data.get(position).get(
                            labels[1]));
                    if (labels.length == 4) {
                        canShowCheck = false;
                        Object tail = data.get(position).get(labels[2]);
                        // A row without a tail value hides the tail view, which recycled rows
                        // could otherwise still show.
                        if (tail != null) {
                            holder.tailView.setVisibility(View.VISIBLE);
                            holder.tailView.setText((String) tail);
                            holder.tailView.setTextColor(tailTextColor);
                            holder.tailView.setBackground((Drawable) data.get(position).get(labels[3]));
                        } else {
                            holder.tailView.setVisibility(View.GONE);
                        }

                    }
                } else {

                    holder.textView.setText((String) data.get(position).get(
                            labels[0]));
                    if (labels.length == 3) {
                        canShowCheck = false;
                        Object tail = data.get(position).get(labels[1]);
                        if (tail != null) {
                            holder.tailView.setVisibility(View.VISIBLE);
                            holder.tailView.setText((String) tail);
                            holder.tailView.setTextColor(tailTextColor);
                            holder.tailView.setBackground((Drawable) data.get(position).get(labels[2]));
                        } else {
                            holder.tailView.setVisibility(View.GONE);
                        }
                    }

                }

                // Text color is decided in steps: disabled or default color first, then the
                // checked highlight, then an itemColors override for enabled single-choice rows;
                // multi-choice rows are recolored again further down.
                boolean isDisabled = false;
                if (disabledPositions != null && disabledPositions.contains(position)) {
                    if (styleType == STYLE_MODE_DARK) {
                        holder.textView.setTextColor(0x4cffffff);
                    } else {
                        holder.textView.setTextColor(BTN_UNENABLE_TXT_COLOR);
                    }

                    isDisabled = true;
                } else {
                    holder.textView.setTextColor(getTextColor());
                }

                if (position == checkedPos && !isDisabled && true == canShowCheck) {
                    if (highlightChecked) {
                        holder.textView.setTextColor(BTN_CFM_COLOR_BLUE);
                    }
                }

                if (itemColors != null && itemColors.containsKey(position)) {
                    if (singleChoice && !isDisabled) {
                        holder.textView.setTextColor(itemColors.get(position));
                    }
                }

                if (!canShowCheck) {
                    holder.checkBox.setVisibility(View.GONE);
                } else {
                    // Recycled views keep the previous row's check state, so it is cleared when
                    // the row is not checkedPos and set when it is; a disabled checked row stays
                    // unchecked.
                    if (true == canShowCheck && checkedPos != -1 && singleChoice) {
                        if (checkedPos != position && holder.checkBox.isChecked()) {
                            holder.checkBox.setChecked(false);
                        } else if (position == checkedPos && !holder.checkBox.isChecked()) {

                            if (isDisabled) {
                                holder.checkBox.setChecked(false);
                            } else {
                                holder.checkBox.setChecked(true);
                                // The check mark uses confirmColor when the text is not already
                                // blue, or the current text color when highlighting is off.
                                if (holder.textView.getCurrentTextColor() != BTN_CFM_COLOR_BLUE && highlightChecked) {
                                    holder.checkBox.setArrowColorWithoutBorder(confirmColor);
                                } else if (!highlightChecked) {
                                    holder.checkBox.setArrowColorWithoutBorder(holder.textView.getCurrentTextColor());
                                }
                            }
                        }
                    }

                    if (canShowCheck && !singleChoice) {
                        if (multiChecked.contains(position)) {
                            holder.arrowCheckBox.setChecked(true);
                            holder.textView.setTextColor(trackOnColor == -1 ? BTN_CFM_COLOR_BLUE : trackOnColor);
                        } else {
                            holder.arrowCheckBox.setChecked(false);

                            if (itemColors != null && itemColors.containsKey(position) && !isDisabled) {
                                holder.textView.setTextColor(itemColors.get(position));
                            } else if (!isDisabled) {
                                holder.textView.setTextColor(getTextColor());
                            }
                        }
                        // Called on every bind of a multi-choice row, not only on clicks, with the
                        // row's current checked state.
                        if (listener != null) {
                            listener.onCheckedClick(position, holder.arrowCheckBox.isChecked());
                        }
                    }
                }

            }
            return convertView;
        }

        /**
         * Default row text color: translucent white in dark mode, BTN_DEFAULT_COLOR_TITLE
         * otherwise.
         */
        private int getTextColor() {
            return styleType == STYLE_MODE_DARK ? 0xccffffff : BTN_DEFAULT_COLOR_TITLE;
        }

        /**
         * Returns false for any position in disabledPositions, so the list ignores clicks on it;
         * other positions defer to BaseAdapter.
         */
        @Override
        public boolean isEnabled(int position) {
            boolean flag = false;
            if (disabledPositions != null && disabledPositions.size() > 0) {
                for (int i = 0; i < disabledPositions.size(); i++) {
                    if (position == disabledPositions.get(i)) {
                        return false;
                    }
                }
            }
            flag = super.isEnabled(position);

            return flag;

        }

        private class ItemHolder {
            ImageView icon;
            ImageView divider;
            TextView textView;
            com.letv.shared.widget.LeCheckBox checkBox;
            com.letv.shared.widget.LeCheckBox arrowCheckBox;
            TextView tailView;
            LinearLayout container;
        }

        private class SlideTopHolder {
            ImageView icon;
            TextView textView;
            com.letv.shared.widget.LeCheckBox checkBox;
            TextView subText;
        }

    }

    /**
     * Button clicks and multi-choice row binds are reported through this interface.
     */
    public interface BottomSheetListener {
        public abstract void cancleOnClickListener();

        public abstract void confirmOnClickListener();

        public abstract void onCheckedClick(int position, boolean isChecked);
    }

    /**
     * Rounds to the nearest pixel for positive values: with density 3.0, 14 dp gives 14 × 3 + 0.5
     * = 42.5, cast to 42.
     */
    private static int dip2px(float dpValue) {
        final float scale = BottomSheetDialog.density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Runs once, removing itself on the first layout; row 0 is measured without limits and the
     * list height set to that height times itemHeightRatio, so a 60 px row gives 330 px.
     */
    private void setupListHeight() {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (needsScroll) {
                    final View itemView = listView.getAdapter().getView(0, null, listView);
                    itemView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                    // 获取列表项高度
                    float h = itemView.getMeasuredHeight();
                    LayoutParams params = listView.getLayoutParams();
                    // 计算出最终高度：列表项高度 * 最大高度乘子
                    params.height = (int) (h * itemHeightRatio);
                    listView.setLayoutParams(params);
                }

            }
        });
    }
}
