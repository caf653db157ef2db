/*
 * Shows a list of MenuItem2 rows with a cover view in a full-width drop-down PopupWindow and
 * reports the picked row's action through Callback2. The constructor inflates the layout and wires
 * closing. show anchors the window under a view, starts its entry animation, reveals the cover and
 * binds a fresh MenuAdapter. The item list is shared with the adapter, so changes from
 * updateTitles and selectItem appear only when rows are next bound. Every close path ends in the
 * dismiss listener, which reports onDismissed and hides the cover.
 */
package com.belletro.weather.widget.menu;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belletro.weather.util.AnimationUtil;
import com.belletro.weather.util.ViewUtils;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.module.calendar.month.MCalendar;
import com.belletro.weather.widget.RecyclerViewDivider;
import com.belletro.weathercal.R;

import java.util.Calendar;
import java.util.List;

public class PopupMenu2 {
    private Context mContext;
    private View coverView;
    private RecyclerView mRecyclerView;
    private View contentView;
    private PopupWindow popupWindow;
    private MenuAdapter adapter;
    private List<MenuItem2> items;
    private Callback2 callback;
    private boolean hasSelection = false;

    public interface Callback2 {
        void onActionSelected(int action);
        void onDismissed();
    }

    public PopupMenu2(Context context, List<MenuItem2> items) {
        mContext = context;
        this.items = items;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.widget_menu_layout, null);
        coverView = contentView.findViewById(R.id.menu_cover);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.menu_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(mContext, 0, R.dimen.divider_line, R.color.divider));

        // The window is full width, as tall as its content, and focusable, so it takes input focus
        // while shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Tapping the cover closes the menu, which then runs the dismiss listener below.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs on every close, whether from the cover, a row click or dismiss(), telling the
        // callback and then hiding the cover.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onDismissed();
                }
                coverView.setVisibility(View.GONE);
            }
        });
    }

    public void show(View parent){
        popupWindow.showAsDropDown(parent, 0, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The negative measured height of the content is passed to the animation as its offset.
        int offset = - ViewUtils.measureHeight(contentView);
        popupWindow.getContentView().startAnimation(AnimationUtil.createSlideFadeAnimation(mContext, offset));
        coverView.setVisibility(View.VISIBLE);
        // A fresh adapter on each show binds the current titles and check marks.
        adapter = new MenuAdapter(mContext, items);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Checks the item at position and clears every other item; with three items and position 1 the
     * flags become false, true, false. Rows already on screen are not rebound, so the marks show
     * on the next show.
     */
    public void selectItem(int position) {
        if (items == null || items.size() < position) {
            throw new IllegalArgumentException("error item position");
        }
        hasSelection = true;
        for (int i = 0; i < items.size(); i++) {
            MenuItem2 item = items.get(i);
            if (i == position) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * Formats the week that contains the date as four ints for the pattern: start month, start
     * day, end month, end day, each month raised by one from Calendar's zero-based value; a week
     * from 3 to 9 March yields 3, 3, 3, 9.
     */
    private String formatDateRange(MCalendar calendar, int startWeek, String format) {
        Calendar weekStart = CalendarUtils.getWeekStart(calendar.getYear(), calendar.getMonth(), calendar.getDay(), startWeek);
        Calendar weekEnd = CalendarUtils.getWeekEnd(calendar.getYear(), calendar.getMonth(), calendar.getDay(), startWeek);
        return  String.format(format, weekStart.get(Calendar.MONTH)+1, weekStart.get(Calendar.DAY_OF_MONTH),
                weekEnd.get(Calendar.MONTH)+1, weekEnd.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Rewrites the titles of items 0, 1 and 2 as year, month and week labels, so the list must
     * hold at least three items; call it before show so the new adapter binds them.
     */
    public void updateTitles(MCalendar calendar, int startWeek) {
        items.get(0).setTitle(String.format(mContext.getString(R.string.year_view_str), calendar.getYear()));
        items.get(1).setTitle(String.format(mContext.getString(R.string.month_view_str), calendar.getYear(), calendar.getMonth()));
        items.get(2).setTitle(mContext.getString(R.string.week_view) + "(" + formatDateRange(calendar, startWeek, mContext.getString(R.string.week_range)) + ")");
    }

    /**
     * Binds rows from the same list object the menu holds, so check changes made on either side
     * share state.
     */
    class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

        private List<MenuItem2> items;
        private Context mContext;

        public MenuAdapter(Context context, List<MenuItem2> infoBeen){
            this.items = infoBeen;
            this.mContext = context;
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public MenuViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
            return new MenuViewHolder(view);
        }

        public void bindItem(MenuViewHolder holder, final int position) {
            final MenuItem2 item = items.get(position);
            holder.titleView.setText(item.getTitle());
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Callers see onActionSelected first, then dismiss fires onDismissed, and only
                    // then is the row marked checked. The callback is called without a null check,
                    // so setCallback must run before any row is clicked.
                    callback.onActionSelected(item.action);
                    dismiss();
                    selectPosition(position);
                }
            });

            // Context.getColor needs API level 23 or higher.
            if (item.checked) {
                holder.titleView.setTextColor(mContext.getColor(R.color.calendar_primary));
                holder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setTextColor(mContext.getColor(R.color.black));
                holder.checkedIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Runs the same checking loop as selectItem, without setting hasSelection.
         */
        private void selectPosition(int position) {
            for (int i = 0; i < items.size(); i++) {
                MenuItem2 item = items.get(i);
                if (i == position) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
        }

        /**
         * Caches the title, row container and check icon found in the item_menu layout.
         */
        class MenuViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            RelativeLayout containerView;
            ImageView checkedIcon;

            public MenuViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.menu_item_text);
                containerView = (RelativeLayout) itemView.findViewById(R.id.menu_item_container);
                checkedIcon = (ImageView) itemView.findViewById(R.id.menu_checked);
            }
        }
    }
}
