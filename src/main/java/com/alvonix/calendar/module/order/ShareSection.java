/*
 * Builds a card section that lists at most two new share issues and lets the user add or remove
 * purchase-day reminders for each. updateData picks the rows into shareEntries and mSize, which
 * the item count and the bind methods then read. Alarm clicks go through setAlarm, which changes
 * stored events on an IO thread, posts an EventChangedEvent on the main thread and may open a tip
 * dialog, while the settling flag blocks a second change. destroy disposes pending work and closes
 * any open dialog.
 */
package com.alvonix.calendar.module.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.alvonix.calendar.bean.NewShare;
import com.alvonix.calendar.bean.OrderInfo;
import com.alvonix.calendar.bean.ShareEntry;
import com.alvonix.calendar.bean.ShareList;
import com.alvonix.calendar.bean.ShareListInfo;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.alvonix.calendar.data.Event;
import com.belletro.weather.data.store.EventStore;
import com.alvonix.calendar.module.calendar.month.DateParser;
import com.alvonix.calendar.module.calendar.OrderManager;
import com.alvonix.calendar.module.event.EventChangedEvent;
import com.alvonix.calendar.module.share.ShareDetailActivity;
import com.alvonix.calendar.util.DateUtils;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.util.ButterKnifeUtil;
import com.alvonix.calendar.widget.section.Section2;
import com.belletro.weather.widget.section.SectionConfig;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShareSection extends Section2 {
    public static final String TAG = "ShareSection";
    /**
     * Upper bound on listed rows; updateData stops adding entries once mSize reaches it.
     */
    private int maxShares = 2;

    /**
     * Always equals shareEntries.size() after updateData returns, which keeps every position
     * passed to onBindItemViewHolder inside the list.
     */
    private int mSize;
    protected ShareListInfo shareListInfo;

    /**
     * One dialog is shared by the confirmation and tip dialogs, and a new one is built only when
     * this is null or not showing, so at most one of them is on screen.
     */
    private Dialog mDialog;
    private Activity mActivity;
    private ArrayList<ShareEntry> shareEntries = new ArrayList<>();
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Cleared by destroy so that a late alarm result neither posts an event nor opens a dialog.
     */
    private boolean attached;
    /**
     * True while a setAlarm run is in flight; alarm clicks then show a toast instead of starting
     * another run.
     */
    private boolean settling;
    private String title;
    private boolean hasReportedExpose;
    private static final int INVALID_INDEX = -1;
    /**
     * Set only by the one-argument constructor; gates the exposure and click tracking events.
     */
    private boolean trackEnabled;

    /**
     * Uses the fixed margin footer and turns tracking on.
     */
    public ShareSection(Activity activity) {
        super(new SectionConfig.SectionBuilder(R.layout.item_share_section_layout)
                .headerResourceId(R.layout.new_share_card_head_layout)
                .footerResourceId(R.layout.item_home_page_margin_layout)
                .build());

        mActivity = activity;
        trackEnabled = true;
        setLoading(false);
        setFailed(false);
        attached = true;
    }

    /**
     * Same layout as above, but with a caller-chosen footer layout id and tracking turned off.
     */
    public ShareSection(Activity activity, int footer) {
        super(new SectionConfig.SectionBuilder(R.layout.item_share_section_layout)
                .headerResourceId(R.layout.new_share_card_head_layout)
                .footerResourceId(footer)
                .build());

        mActivity = activity;
        trackEnabled = false;
        setLoading(false);
        setFailed(false);
        attached = true;
    }

    /**
     * Uses today's shares if there are any, otherwise shares from future days in map order, where
     * the first row of each day carries that day's time as its head. A null argument leaves zero
     * rows and keeps the previous title. Example with maxShares 2: an empty today list and days A
     * (one share) and B (three shares) give A's share headed A, then B's first share headed B, and
     * then it stops.
     */
    public void updateData(ShareListInfo shareList) {
        shareListInfo = shareList;
        mSize = 0;
        shareEntries.clear();

        if (shareList != null) {
            ShareList todayShares = shareListInfo.todayShares;
            LinkedHashMap<String, ShareList> futureShares = shareListInfo.futureShares;

            if (!todayShares.list.isEmpty()) {
                for (NewShare item : todayShares.list) {
                    shareEntries.add(new ShareEntry(item));
                    mSize++;

                    if (mSize == maxShares) {
                        break;
                    }
                }

            } else if (!futureShares.isEmpty()) {

                for (Map.Entry<String, ShareList> entry : futureShares.entrySet()) {
                    ShareList dayShares = entry.getValue();
                    int size = dayShares.list.size();

                    // Days with no shares add neither a row nor a header.
                    if (size == 0) {
                        continue;
                    }

                    int i = 0;

                    while (i < size) {
                        // The first share of each day carries the date header
                        if (i == 0) {
                            shareEntries.add(new ShareEntry(dayShares.time, dayShares.list.get(i)));
                        } else {
                            shareEntries.add(new ShareEntry(dayShares.list.get(i)));
                        }

                        mSize++;

                        // This break only leaves the while loop; the check below also leaves the
                        // loop over days.
                        if (mSize == maxShares) {
                            break;
                        }

                        i++;
                    }

                    if (mSize == maxShares) {
                        break;
                    }
                }
            }
            // The title sent with tracking events comes from the order info when there is one,
            // otherwise the fixed fallback string.
            OrderInfo info = OrderManager.getInstance().getOrderInfo("8");
            title = info != null ? info.title : "新股日历";
        }
    }


    @Override
    public int getContentItemsTotal() {
        return mSize;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        // Exposure is reported the first time an item holder is created, not on each bind, and the
        // title may still be null if updateData never received non-null info.
        if (!hasReportedExpose && trackEnabled) {
            hasReportedExpose = true;
            EventTracker.create("HomeFunctionExp", TrackEvent.EventType.EXPOSE).
                    add("name", title).report();
        }
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeadViewHolder(view);
    }

    /**
     * Fills one row from shareEntries at the same position. Numeric fields are parsed with
     * Double.valueOf or Long.valueOf, so a non-empty value that isn't a number throws
     * NumberFormatException during binding.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        ShareEntry shareEntry = shareEntries.get(position);

        // A row without a head hides the whole date bar, so a recycled holder doesn't keep another
        // row's date.
        if (TextUtils.isEmpty(shareEntry.head)) {
            vh.sub_title.setVisibility(View.GONE);

        } else {
            vh.sub_title.setVisibility(View.VISIBLE);
            vh.date.setText(shareEntry.head);
        }

        final NewShare share = shareEntry.share;

        vh.title.setText(share.name);
        vh.code.setText(share.code);
        vh.sc.setText(share.sc);

        // Only an exact match of that one market string gets the share_blue drawable and its
        // colour; every other value falls back to the share_red style.
        if (share.sc.equals("深")) {
            vh.sc.setBackgroundResource(R.drawable.share_blue_common_round_corner);
            vh.sc.setTextColor(0xFF2F81E6);
        } else {
            vh.sc.setBackgroundResource(R.drawable.share_red_common_round_corner);
            vh.sc.setTextColor(0xFFE25508);
        }

        // Shows the issue price if there is one, otherwise ycjg through the HTML pre-issue
        // template, and if both are empty a dash placeholder.
        if (TextUtils.isEmpty(share.issueprice)) {
            if (TextUtils.isEmpty(share.ycjg)) {
                vh.issue_price.setText("-- ");
            } else {
                vh.issue_price.setText(Html.fromHtml(String.format(mActivity.getString(R.string.pre_issue_n_price),
                        DateUtils.format(Double.valueOf(share.ycjg).
                                doubleValue(), "0.00"))));
            }
        } else {
            vh.issue_price.setText(String.format(mActivity.getString(R.string.issue_n_price),
                    DateUtils.format(Double.valueOf(share.issueprice).
                            doubleValue(), "0.00")));
        }

        // PE follows the same order, peissuea then ycpeissuea through the pe_n_issue HTML template
        // then the placeholder, except that a direct peissuea value is shown as a bare number with
        // no template.
        if (TextUtils.isEmpty(share.peissuea)) {
            if (TextUtils.isEmpty(share.ycpeissuea)) {
                vh.pe_issue.setText("-- ");
            } else {
                vh.pe_issue.setText(Html.fromHtml(String.format(mActivity.getString(R.string.pe_n_issue),
                        DateUtils.format(Double.valueOf(share.ycpeissuea).doubleValue(), "0.00"))));
            }
        } else {
            vh.pe_issue.setText(TextUtils.isEmpty(share.peissuea) ? "-- " :
                    DateUtils.format(Double.valueOf(share.peissuea).doubleValue(), "0.00"));
        }

        // Counts are shown divided by 10000. A value ending in four zeros is divided exactly as a
        // long, so 1230000 gives 123; any other value is divided as a double and formatted with
        // 0.00, so 1234567 becomes 123.4567 before formatting.
        if (TextUtils.isEmpty(share.shareissed)) {
            vh.share_issued.setText("-- ");

        } else {
            vh.share_issued.setText(String.format(mActivity.getString(R.string.share_n_issued),
                    share.shareissed.endsWith("0000") ?
                            Long.valueOf(share.shareissed).longValue() / 10000 + "" :
                            DateUtils.format(Double.valueOf(share.shareissed).doubleValue() / 10000.0, "0.00")));
        }

        if (TextUtils.isEmpty(share.applyont)) {
            vh.apply_ont.setText("-- ");

        } else {
            // The application limit uses the same division rule and the same string template as
            // the issued count.
            vh.apply_ont.setText(String.format(mActivity.getString(R.string.share_n_issued),
                    share.applyont.endsWith("0000") ?
                            Long.valueOf(share.applyont).longValue() / 10000 + "" :
                            DateUtils.format(Double.valueOf(share.applyont).doubleValue() / 10000.0, "0.00")));
        }

        // The alarm action shows only on future-day rows; when today's list is non-empty it is
        // INVISIBLE, so it still takes up its space.
        vh.alarm.setVisibility(shareListInfo.todayShares.list.isEmpty() ? View.VISIBLE : View.INVISIBLE);

        // Captured at bind time: after setAlarm finishes, share.event changes, but the row keeps
        // its old label and listener until it is bound again.
        final boolean hasAlarm = share.event != null;

        vh.alarm.setText(hasAlarm ? R.string.share_no_alarm : R.string.share_alarm);

        vh.alarm.setTextColor(mActivity.getColor(hasAlarm ? R.color.text_color_7 : R.color.blue_1));
        vh.alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a change is running, a toast asks the user to wait. Removing an alarm asks
                // for confirmation first; adding one starts right away.
                if (settling) {
                    ToastUtils.show(R.string.waiting_to_settle);

                } else {
                    if (hasAlarm) {
                        showCancelAlarmDialog(hasAlarm, share);

                    } else {
                        setAlarm(hasAlarm, share);
                    }
                }
            }
        });

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDetailActivity.start(mActivity);

                if (trackEnabled) {
                    EventTracker.create("HomeFunctionClk", TrackEvent.EventType.CLICK)
                            .add("name", title).report();
                }
            }
        });
    }

    /**
     * Here the cancel button carries out the removal and then dismisses, while ok is relabeled and
     * only dismisses. Does nothing if a dialog is already showing.
     */
    private void showCancelAlarmDialog(final boolean hasAlarm, final NewShare purchase) {
        if (mDialog == null || !mDialog.isShowing()) {
            View view = View.inflate(mActivity, R.layout.share_alarm_dialog, null);

            ((TextView) view.findViewById(R.id.content)).setText(R.string.share_cancel_alarm_tips);

            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setAlarm(hasAlarm, purchase);

                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });

            TextView ok = (TextView) view.findViewById(R.id.ok);

            ok.setText(R.string.logout_cancel);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

            builder.setView(view);

            mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
        }
    }

    /**
     * Reads shareListInfo.todayShares, so updateData must have stored non-null info first; the
     * title switches to the future-shares text when nothing is on sale today, matching the rows
     * updateData picked.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeadViewHolder vh = (HeadViewHolder) holder;

        if (shareListInfo.todayShares.list.isEmpty()) {
            vh.title.setText(R.string.future_to_purchase_share);
        } else {
            vh.title.setText(R.string.share_card_title);
        }
        vh.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDetailActivity.start(mActivity);

                if (trackEnabled) {
                    EventTracker.create("HomeFunctionClk", TrackEvent.EventType.CLICK)
                            .add("name", title).report();
                }
            }
        });
    }

    /**
     * Returns at once: the store work runs on an IO thread and the result is handled on the main
     * thread, with settling staying true until doFinally runs.
     */
    public void setAlarm(final boolean hasAlarm, final NewShare purchase) {
        settling = true;

        Disposable d = Flowable.create(new FlowableOnSubscribe<Event>() {
            @Override
            public void subscribe(FlowableEmitter<Event> e) throws Exception {
                // Captured before the removal branch nulls purchase.event, so a removal still
                // emits the event that was removed.
                Event resultEvent = purchase.event;
                List<Event> events = EventStore.findByFollowId(purchase.code);

                // Removal deletes every event stored under this share's code, not only
                // purchase.event.
                if (hasAlarm) {
                    for (Event event : events) {
                        EventStore.deleteEvent(event, false);
                    }

                    purchase.event = null;

                } else {
                    // If events for this share already exist, the first one is reused and nothing
                    // new is saved, which prevents duplicate reminders.
                    if (events != null && events.size() > 0) {
                        purchase.event = events.get(0);
                        resultEvent = purchase.event;

                    } else {
                        // Two reminders on the purchase date: 9:30 and 13:00, both ending at 15:00
                        final Event event = new Event();

                        // The follow id is the code parsed with Integer.valueOf, so a non-numeric
                        // code fails here and ends in the error consumer.
                        event.setEventType(Event.EVENT_TYPE_SHARE)
                                .setTitle(String.format(mActivity.getString(R.string.share_alarm_title), purchase.name))
                                .setDescription(String.format(mActivity.getString(R.string.share_alarm_title), purchase.name))
                                .setAlarmDefType(1)
                                .setFollowId(Integer.valueOf(purchase.code));

                        // Only the time fields of the parsed yyyyMMdd date are overwritten, giving
                        // a start of 9:30:00.000 and, after HOUR_OF_DAY and MINUTE change, an end
                        // of 15:00:00.000 on the same day.
                        Calendar calendar = DateParser.parse(purchase.purchasedate, "yyyyMMdd");

                        calendar.set(Calendar.HOUR_OF_DAY, 9);
                        calendar.set(Calendar.MINUTE, 30);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);

                        event.setStartTime(calendar.getTime());
                        event.setCustomAlarmTime(calendar.getTime());
                        calendar.set(Calendar.HOUR_OF_DAY, 15);
                        calendar.set(Calendar.MINUTE, 0);
                        event.setEndTime(calendar.getTime());
                        event.setEndTime2(calendar.getTime());
                        EventStore.saveEvent(event);

                        final Event event2 = new Event();

                        event2.setEventType(Event.EVENT_TYPE_SHARE)
                                .setTitle(String.format(mActivity.getString(R.string.share_alarm_title), purchase.name))
                                .setDescription(String.format(mActivity.getString(R.string.share_alarm_title), purchase.name))
                                .setAlarmDefType(1)
                                .setFollowId(Integer.valueOf(purchase.code));

                        Calendar calendar2 = DateParser.parse(purchase.purchasedate, "yyyyMMdd");

                        calendar2.set(Calendar.HOUR_OF_DAY, 13);
                        calendar2.set(Calendar.MINUTE, 0);
                        calendar2.set(Calendar.SECOND, 0);
                        calendar2.set(Calendar.MILLISECOND, 0);

                        event2.setStartTime(calendar2.getTime());
                        event2.setCustomAlarmTime(calendar2.getTime());
                        calendar2.set(Calendar.HOUR_OF_DAY, 15);
                        calendar2.set(Calendar.MINUTE, 0);
                        event2.setEndTime(calendar2.getTime());
                        event2.setEndTime2(calendar2.getTime());
                        EventStore.saveEvent(event2);

                        // Only the 9:30 event is kept on the share and emitted; the 13:00 one is
                        // stored and can be reached later only through findByFollowId.
                        purchase.event = event;
                        resultEvent = purchase.event;
                    }
                }
                e.onNext(resultEvent);
                e.onComplete();
            }
        }, BackpressureStrategy.MISSING)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Placed after observeOn, so on success or error it runs on the main
                        // thread and the row accepts alarm clicks again either way.
                        settling = false;
                    }
                }).subscribe(new Consumer<Event>() {
                    @Override
                    public void accept(Event event) throws Exception {
                        // After destroy nothing is posted and no dialog opens. The posted event
                        // carries 1 for a removal and 0 for an addition, and the tip dialog
                        // follows only an addition.
                        if (attached) {
                            if (event != null) {
                                EventBus.getDefault().post(new EventChangedEvent(event.getId(), hasAlarm ? 1 : 0, event));
                            }
                            if (!hasAlarm) {
                                showAlarmTipDialog();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures only log and toast; any stored events changed before the
                        // failing step stay changed.
                        throwable.printStackTrace();
                        ToastUtils.show(hasAlarm ? R.string.cancel_failed : R.string.alarm_failed);
                    }
                });

        // Kept so that destroy can dispose a run that is still in progress.
        mCompositeDisposable.add(d);
    }

    /**
     * Reuses the alarm dialog layout with cancel and its divider hidden, so ok is the only button
     * and it just dismisses. Skipped if any dialog is already showing.
     */
    public void showAlarmTipDialog() {
        if (mDialog == null || !mDialog.isShowing()) {
            View view = View.inflate(mActivity, R.layout.share_alarm_dialog, null);
            TextView ok = (TextView) view.findViewById(R.id.ok);

            view.findViewById(R.id.cancel).setVisibility(View.GONE);
            view.findViewById(R.id.divider2).setVisibility(View.GONE);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

            builder.setView(view);

            mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
        }
    }

    /**
     * Clearing the container disposes pending alarm work but leaves it usable, so a later setAlarm
     * would still subscribe.
     */
    public void destroy() {
        attached = false;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Fields stay non-private so that the _ViewBinding class in this package can assign them.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.code)
        TextView code;
        @BindView(R.id.sc)
        TextView sc;
        @BindView(R.id.issue_n_price)
        TextView issue_price;

        @BindView(R.id.pe_n_issue)
        TextView pe_issue;

        @BindView(R.id.share_n_issued)
        TextView share_issued;

        @BindView(R.id.apply_n_ont)
        TextView apply_ont;

        @BindView(R.id.alarm)
        TextView alarm;

        @BindView(R.id.sub_title)
        RelativeLayout sub_title;

        @BindView(R.id.date)
        TextView date;

        public ItemViewHolder(View itemView) {
            super(itemView);

            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    /**
     * Header holder with the card title and the more link, filled the same way.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.more)
        TextView more;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
