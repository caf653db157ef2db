/*
 * Shows a list of new share offerings: initData flattens today's shares and the future groups into
 * one typed entry list, and the adapter picks a row layout per entry type and binds each share's
 * details. Tapping a share's alarm either links or creates reminder events for its purchase date,
 * or deletes the stored ones, doing the store work on an IO thread and reporting on the main
 * thread. The settling flag refuses further alarm taps until that work ends. Outcomes reach the UI
 * through a full list refresh, a tip dialog and an EventBus post. bindUI must run before initData,
 * because initData notifies the adapter that bindUI creates.
 */
package com.alvonix.calendar.module.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.alvonix.calendar.bean.NewShare;
import com.alvonix.calendar.bean.ShareEntry;
import com.alvonix.calendar.bean.ShareList;
import com.alvonix.calendar.data.Event;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.module.calendar.ScrollToBottomListener;
import com.alvonix.calendar.module.calendar.month.DateParser;
import com.alvonix.calendar.module.event.EventChangedEvent;
import com.alvonix.calendar.util.DateUtils;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.util.ButterKnifeUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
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

/**
 * 新股申购页面
 */
public class NewSharePurchaseFragment extends AbstractShareFragment {

    /**
     * Flat list backing the adapter; adapter positions are indices into it, and each entry's type
     * field decides the row layout.
     */
    private ArrayList<ShareEntry> entries = new ArrayList<>();
    private ShareAdapter adapter;
    /**
     * Today's date as yyyyMMdd, compared with each share's purchasedate to hide the alarm button
     * for shares that can be bought today.
     */
    private String today;
    /**
     * One dialog shared by the alarm tip and the cancel confirmation, so a new one is built only
     * while none is showing.
     */
    private Dialog mDialog;
    /**
     * Whether the page-end tip entry has already been appended to the current list.
     */
    private boolean mAdded = false;
    /**
     * True while an alarm change runs in the background; every alarm button answers with a wait
     * toast until doFinally clears it.
     */
    private boolean settling;

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // This value is fixed when the UI is bound, and onBindViewHolder compares against it
        // rather than against the current date.
        today = DateUtils.formatDate(Calendar.getInstance(), "yyyyMMdd");
        adapter = new ShareAdapter();
        mRecyclerView.setAdapter(adapter);
        // Reaching the bottom appends the tip as the new last entry; notifyDataSetChanged then
        // rebinds every row rather than only the inserted one.
        mRecyclerView.addOnScrollListener(new ScrollToBottomListener() {
            @Override
            protected void onScrolledToBottom() {
                // The page-end tip is appended at most once per load. initData resets mAdded, so
                // a reload shows the tip again when the bottom is reached.
                if (!mAdded) {
                    mAdded = true;
                    entries.add(new ShareEntry(6));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Rebuilding from scratch keeps repeated calls from duplicating rows, and mAdded is reset
        // because the tip entry is cleared with the rest.
        entries.clear();
        mAdded = false;

        ShareList todayShares = mShareData.todayShares;
        // Entry order: a title, then either the empty view and a type-7 button, or a date row, one
        // row per share and a type-3 button; then a type-4 spacer; then, for each future group in
        // map insertion order, an optional title, a date row and its shares. Example: today with
        // two shares plus one headed future group gives title, date, share, share, button, spacer,
        // title, date, then that group's shares.
        entries.add(new ShareEntry(todayShares.title, 0));
        if (todayShares.list.isEmpty()) {
            entries.add(new ShareEntry(5));
            entries.add(new ShareEntry(7));
        } else {
            entries.add(new ShareEntry(todayShares.time, 1));
            for (NewShare newShare : todayShares.list) {
                entries.add(new ShareEntry(newShare));
            }
            entries.add(new ShareEntry(3));
        }
        entries.add(new ShareEntry(4));
        LinkedHashMap<String, ShareList> futureShares = mShareData.futureShares;
        // A null or empty future map leaves the list ending at the spacer.
        if (futureShares != null && futureShares.size() > 0) {
            for (Map.Entry<String, ShareList> entry : futureShares.entrySet()) {
                ShareList futures = entry.getValue();
                // hasHead decides whether a group gets its own title row; the date row is added
                // for every group.
                if (futures.hasHead) {
                    entries.add(new ShareEntry(futures.title, 0));
                }
                entries.add(new ShareEntry(futures.time, 1));
                for (NewShare newShare : futures.list) {
                    entries.add(new ShareEntry(newShare));
                }
            }
        }
        // One full refresh after the list is built, since any part of its content may have
        // changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * hasAlarm is the state the row showed when tapped. When true, every stored event following
     * this share's code is deleted. When false, an existing event is reused, or a morning and an
     * afternoon event are created. The chosen event goes to onAlarmUpdated on the main thread.
     */
    private void toggleAlarm(final boolean hasAlarm, final NewShare share) {
        // Set before the work starts so that taps arriving during the background work are turned
        // away; doFinally resets it.
        settling = true;
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<Event>() {
            @Override
            public void subscribe(FlowableEmitter<Event> emitter) throws Exception {
                Event event = share.event;
                // Events are looked up by the share's code used as follow id, which also finds
                // events that share.event does not reference.
                List<Event> sameEvents = EventStore.findByFollowId(share.code);
                if (hasAlarm) {
                    // Deletes each event with this follow id, then drops the share's link; the
                    // value emitted afterwards is the event the share held before the removal.
                    for (Event sameEvent : sameEvents) {
                        EventStore.deleteEvent(sameEvent, false);
                    }
                    share.event = null;
                } else {
                    // An event already stored for this code becomes the share's alarm instead of a
                    // new pair being created; only the first match is linked.
                    if (sameEvents != null && sameEvents.size() > 0) {
                        share.event = sameEvents.get(0);
                        event = share.event;
                    } else {
                        // With no stored event, two events are created on the purchase date: 09:30
                        // to 15:00 and 13:00 to 15:00, each alarming at its start. Both carry the
                        // follow id, so a later removal finds and deletes both, even though the
                        // share links only to the morning one.
                        Event morningEvent = new Event();
                        // A non-numeric code makes Integer.valueOf throw inside the emitter, and
                        // that failure reaches the error consumer below as a toast.
                        morningEvent.setEventType(Event.EVENT_TYPE_SHARE)
                                .setTitle(String.format(getString(R.string.share_alarm_title), share.name))
                                .setDescription(String.format(getString(R.string.share_alarm_title), share.name))
                                .setAlarmDefType(1)
                                .setFollowId(Integer.valueOf(share.code));
                        // Seconds and milliseconds are zeroed so the start is exactly 09:30:00.000
                        // on the purchase day. The end then reuses the same calendar with only the
                        // hour and minute changed to 15:00.
                        java.util.Calendar calendar = DateParser.parseCalendar(share.purchasedate, "yyyyMMdd");
                        calendar.set(java.util.Calendar.HOUR_OF_DAY, 9);
                        calendar.set(java.util.Calendar.MINUTE, 30);
                        calendar.set(java.util.Calendar.SECOND, 0);
                        calendar.set(java.util.Calendar.MILLISECOND, 0);
                        morningEvent.setStartTime(calendar.getTime());
                        morningEvent.setCustomAlarmTime(calendar.getTime());
                        // getTime returns a new Date, so changing the calendar afterwards leaves
                        // the start and alarm times already set at 09:30.
                        calendar.set(java.util.Calendar.HOUR_OF_DAY, 15);
                        calendar.set(java.util.Calendar.MINUTE, 0);
                        morningEvent.setEndTime(calendar.getTime());
                        morningEvent.setEndTime2(calendar.getTime());
                        EventStore.saveEvent(morningEvent);

                        Event afternoonEvent = new Event();
                        afternoonEvent.setEventType(Event.EVENT_TYPE_SHARE)
                                .setTitle(String.format(getString(R.string.share_alarm_title), share.name))
                                .setDescription(String.format(getString(R.string.share_alarm_title), share.name))
                                .setAlarmDefType(1)
                                .setFollowId(Integer.valueOf(share.code));
                        // The afternoon event gets its own freshly parsed calendar rather than
                        // reusing the morning one.
                        java.util.Calendar afternoonCalendar = DateParser.parseCalendar(share.purchasedate, "yyyyMMdd");
                        afternoonCalendar.set(java.util.Calendar.HOUR_OF_DAY, 13);
                        afternoonCalendar.set(java.util.Calendar.MINUTE, 0);
                        afternoonCalendar.set(java.util.Calendar.SECOND, 0);
                        afternoonCalendar.set(java.util.Calendar.MILLISECOND, 0);
                        afternoonEvent.setStartTime(afternoonCalendar.getTime());
                        afternoonEvent.setCustomAlarmTime(afternoonCalendar.getTime());
                        afternoonCalendar.set(java.util.Calendar.HOUR_OF_DAY, 15);
                        afternoonCalendar.set(java.util.Calendar.MINUTE, 0);
                        afternoonEvent.setEndTime(afternoonCalendar.getTime());
                        afternoonEvent.setEndTime2(afternoonCalendar.getTime());
                        EventStore.saveEvent(afternoonEvent);

                        share.event = morningEvent;
                        event = share.event;
                    }
                }
                // Emits a single event and completes; BackpressureStrategy.MISSING buffers
                // nothing, which is enough for one item.
                emitter.onNext(event);
                emitter.onComplete();
            }
        }, BackpressureStrategy.MISSING)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        settling = false;
                    }
                })
                .subscribe(new Consumer<Event>() {
                    @Override
                    public void accept(Event event) throws Exception {
                        onAlarmUpdated(event);
                    }

                    // Refreshes every row so the tapped button takes its text and color from the
                    // updated share.event. The tip dialog appears only when an alarm was turned
                    // on. Listeners get an EventChangedEvent carrying 1 when hasAlarm was true (a
                    // removal) and 0 otherwise.
                    public void onAlarmUpdated(Event event) throws Exception {
                        adapter.notifyDataSetChanged();
                        if (!hasAlarm) {
                            showAlarmTipsDialog();
                        }
                        if (event != null) {
                            EventBus.getDefault().post(new EventChangedEvent(event.getId(), hasAlarm ? 1 : 0, event));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // The message depends on the direction attempted: cancel_failed when
                        // removing, alarm_failed when adding.
                        ToastUtils.show(hasAlarm ? R.string.cancel_failed : R.string.alarm_failed);
                    }
                });

        // Added to the fragment's composite so it can be disposed together with the fragment's
        // other subscriptions.
        mCompositeDisposable.add(disposable);
    }

    private void showAlarmTipsDialog() {
        // Does nothing while the shared dialog is showing, which also keeps the tip from stacking
        // over the cancel confirmation.
        if (mDialog == null || !mDialog.isShowing()) {
            View contentView = View.inflate(getContext(), R.layout.share_alarm_dialog, null);
            // The tip reuses the confirmation layout with the cancel button and second divider
            // hidden, leaving only the ok button.
            contentView.findViewById(R.id.cancel).setVisibility(View.GONE);
            contentView.findViewById(R.id.divider2).setVisibility(View.GONE);
            TextView okTextView = (TextView) contentView.findViewById(R.id.ok);
            okTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(contentView);
            mDialog = builder.create();
            // Tapping outside also dismisses, and mDialog keeps the reference so the next call
            // sees the dialog is no longer showing.
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
        }
    }

    /**
     * Asks before removing an alarm. In this layout the view with id cancel performs the removal
     * through toggleAlarm, while the ok view, relabelled with logout_cancel, only dismisses.
     */
    private void showCancelAlarmDialog(final boolean hasAlarm, final NewShare share) {
        if (mDialog == null || !mDialog.isShowing()) {
            View contentView = View.inflate(getContext(), R.layout.share_alarm_dialog, null);
            TextView contentTextView = (TextView) contentView.findViewById(R.id.content);
            contentTextView.setText(R.string.share_cancel_alarm_tips);
            contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggleAlarm sets settling straight away, so the row already refuses new taps
                    // by the time the dialog closes.
                    toggleAlarm(hasAlarm, share);
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });
            TextView okTextView = (TextView) contentView.findViewById(R.id.ok);
            okTextView.setText(R.string.logout_cancel);
            okTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(contentView);
            mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
        }
    }

    /**
     * Holder for type-0 title rows; ButterKnifeUtil fills head through the generated binding.
     */
    static class HeadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.head)
        TextView head;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    static class SubHeadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.date)
        TextView date;

        public SubHeadViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    /**
     * Holder for share rows; the fields are package-visible so the generated binding class can
     * assign them.
     */
    static class NormalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.code)
        TextView code;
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
        @BindView(R.id.sc)
        TextView sc;

        public NormalViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    static class PurchaseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.action)
        TextView action;

        public PurchaseViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    /**
     * Spacer row for type 4; nothing is bound into it.
     */
    static class MarginViewHolder extends RecyclerView.ViewHolder {
        public MarginViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Used for both the empty view and the page-end tip, since neither row has anything to bind.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The row type is the entry's own type field, so the RecyclerView recycles holders only
         * between entries of the same type.
         */
        @Override
        public int getItemViewType(int position) {
            ShareEntry entry = entries.get(position);
            return entry.type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;
            // 0 标题, 1 日期, 3/7 申购按钮, 4 间隔, 5 空视图, 6 页尾提示, 其他 新股条目
            switch (viewType) {
                case 0:
                    vh = new HeadViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.head_layout_padding_top_10dp, parent, false));
                    break;
                case 1:
                    vh = new SubHeadViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_share_time_layout, parent, false));
                    break;
                default:
                    // Any type not listed here gets a share-row holder, but onBindViewHolder fills
                    // that holder only for type 2.
                    vh = new NormalViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.detail_item_share_section_layout, parent, false));
                    break;
                case 4:
                    vh = new MarginViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_home_page_margin_layout, parent, false));
                    break;
                case 3:
                case 7:
                    vh = new PurchaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.purchase_section, parent, false));
                    break;
                case 5:
                    vh = new EmptyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.share_detail_empty_view, parent, false));
                    break;
                case 6:
                    vh = new EmptyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.page_end_tips_layout, parent, false));
                    break;
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ShareEntry entry = entries.get(position);
            // Types 4, 5 and 6 have no case here because their rows are static layouts.
            switch (getItemViewType(position)) {
                case 0:
                    HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                    headViewHolder.head.setText(entry.head);
                    break;
                case 1:
                    SubHeadViewHolder subHeadViewHolder = (SubHeadViewHolder) holder;
                    subHeadViewHolder.date.setText(entry.head);
                    break;
                case 2:
                    NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
                    final NewShare share = entry.share;
                    normalViewHolder.title.setText(share.name);
                    normalViewHolder.code.setText(share.code);
                    normalViewHolder.sc.setText(share.sc);
                    // Exchange tag: the one value compared here gets a blue badge and text, and
                    // any other value gets a red one.
                    if (share.sc.equals("\u6df1")) {
                        normalViewHolder.sc.setBackgroundResource(R.drawable.share_blue_common_round_corner);
                        normalViewHolder.sc.setTextColor(0xff2f81e6);
                    } else {
                        normalViewHolder.sc.setBackgroundResource(R.drawable.share_red_common_round_corner);
                        normalViewHolder.sc.setTextColor(0xffe25508);
                    }

                    // When issueprice is empty, the ycjg value is shown through the
                    // pre_issue_n_price HTML template, or "-- " when ycjg is empty too.
                    // Non-numeric text in either field makes Double.valueOf throw during binding.
                    if (TextUtils.isEmpty(share.issueprice)) {
                        normalViewHolder.issue_price.setText(TextUtils.isEmpty(share.ycjg) ? "-- " : Html.fromHtml(String.format(getString(R.string.pre_issue_n_price), DateUtils.formatDecimal(Double.valueOf(share.ycjg), "0.00"))));
                    } else {
                        normalViewHolder.issue_price.setText(String.format(getString(R.string.issue_n_price), DateUtils.formatDecimal(Double.valueOf(share.issueprice), "0.00")));
                    }
                    if (TextUtils.isEmpty(share.peissuea)) {
                        normalViewHolder.pe_issue.setText(TextUtils.isEmpty(share.ycpeissuea) ? "-- " : Html.fromHtml(String.format(getString(R.string.pe_n_issue), DateUtils.formatDecimal(Double.valueOf(share.ycpeissuea), "0.00"))));
                    } else {
                        // Here peissuea is non-empty, so it is shown as a bare two-decimal number
                        // without any template.
                        normalViewHolder.pe_issue.setText(TextUtils.isEmpty(share.peissuea) ? "-- " : DateUtils.formatDecimal(Double.valueOf(share.peissuea), "0.00"));
                    }
                    if (TextUtils.isEmpty(share.shareissed)) {
                        normalViewHolder.share_issued.setText("-- ");
                    } else {
                        // Counts are divided by 10000. A string ending in 0000 uses whole-number
                        // division, so 25000000 becomes 2500. Otherwise the quotient is formatted
                        // to two decimals, so 1234567 gives 123.4567 before formatting.
                        normalViewHolder.share_issued.setText(String.format(getString(R.string.share_n_issued),
                                share.shareissed.endsWith("0000") ? ("" + Long.valueOf(share.shareissed) / 10000)
                                        : DateUtils.formatDecimal(Double.valueOf(share.shareissed) / 10000, "0.00")));
                    }
                    if (TextUtils.isEmpty(share.applyont)) {
                        normalViewHolder.apply_ont.setText("-- ");
                    } else {
                        // The subscription amount uses the same share_n_issued template and
                        // division rule as the issued count above.
                        normalViewHolder.apply_ont.setText(String.format(getString(R.string.share_n_issued),
                                share.applyont.endsWith("0000") ? ("" + Long.valueOf(share.applyont) / 10000)
                                        : DateUtils.formatDecimal(Double.valueOf(share.applyont) / 10000, "0.00")));
                    }

                    // Shares purchasable today get no alarm toggle; INVISIBLE rather than GONE
                    // keeps the button's space in the row.
                    if (share.purchasedate.equals(today)) {
                        normalViewHolder.alarm.setVisibility(View.INVISIBLE);
                    } else {
                        normalViewHolder.alarm.setVisibility(View.VISIBLE);
                        // Captured at bind time; the click acts on this value, and the rebind
                        // after notifyDataSetChanged refreshes it.
                        final boolean hasAlarm = share.event != null;
                        normalViewHolder.alarm.setText(hasAlarm ? R.string.share_no_alarm : R.string.share_alarm);
                        normalViewHolder.alarm.setTextColor(getResources().getColor(hasAlarm ? R.color.text_color_7 : R.color.blue_1));
                        normalViewHolder.alarm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // While another alarm change is running, every alarm button only
                                // shows a wait toast.
                                if (settling) {
                                    ToastUtils.show(R.string.waiting_to_settle);
                                } else {
                                    // Removing an alarm asks for confirmation first, while adding
                                    // one runs at once.
                                    if (hasAlarm) {
                                        showCancelAlarmDialog(hasAlarm, share);
                                    } else {
                                        toggleAlarm(hasAlarm, share);
                                    }
                                }
                            }
                        });
                    }
                    break;
                case 3:
                    PurchaseViewHolder purchaseViewHolder = (PurchaseViewHolder) holder;
                    // Types 3 and 7 share a holder and open the same page in PlayActivity,
                    // differing only in the label text.
                    purchaseViewHolder.action.setText(R.string.purchase_immediate);
                    purchaseViewHolder.action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PlayActivity.start(getActivity(), "http://acttg.eastmoney.com/pub/zw_kh_act_lsxgrl_01_01_01_0", "");
                        }
                    });
                    break;
                case 7:
                    PurchaseViewHolder purchaseNewShareViewHolder = (PurchaseViewHolder) holder;
                    purchaseNewShareViewHolder.action.setText(R.string.purchase_new_share_immediate);
                    purchaseNewShareViewHolder.action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PlayActivity.start(getActivity(), "http://acttg.eastmoney.com/pub/zw_kh_act_lsxgrl_01_01_01_0", "");
                        }
                    });
                    break;
            }

        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

}
