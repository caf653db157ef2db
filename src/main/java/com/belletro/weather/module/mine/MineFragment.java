/*
 * Shows the settings screen as a SettingView list filled with the presenter's rows, and routes
 * each row click by its action id to a presenter toggle, another screen, or a bottom-sheet dialog
 * for month font size or week start. The fragment registers with EventBus in bindUI and
 * unregisters in onDestroyView. In between, account, setting-change and feedback events rewrite
 * the value of matching rows and redraw them. settingRows is shared by the click handler, the
 * event handlers and the font dialog, which writes back to the row at clickedPosition. The
 * week-start choice lives in weekStartChecked: it is loaded from prefs when its dialog opens,
 * edited by that dialog's checkboxes and saved only on confirm.
 */
package com.belletro.weather.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.event.FeedbackChangedEvent;
import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.module.account.LogoutDialog;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.account.WechatLoginActivity;
import com.belletro.weather.module.base.BaseFragment2;
import com.belletro.weather.module.calendar.weather.home.NotifySettingWeatherActivity;
import com.belletro.weather.module.daily.DailySurveySettingActivity;
import com.belletro.weather.module.remind.ringtone.RingtoneWeaActivity;
import com.belletro.weather.module.rom.AccountAndDataWeaActivity;
import com.belletro.weather.module.setting.NamedValue;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.module.setting.about.AboutWeaActivity;
import com.belletro.weather.module.setting.feedback.FeedbackState;
import com.belletro.weather.module.setting.feedback.FeedbackWeaActivity;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.BottomSheetDialog;
import com.belletro.weather.widget.row.SettingItem;
import com.belletro.weather.widget.row.SettingView;
import com.belletro.weathercal.R;
import com.eldeno.clock.starclock.ui.MainSettingActivity;
import com.letv.shared.widget.LeCheckBox;
import com.alvonix.calendar.module.remind.ringtone.AlarmRingtone;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment2<MineSettingsPresenter> implements SettingView.OnSettingClickListener {

    @BindView(R.id.setting_list)
    SettingView mSettingView;
    private List<SettingItem> settingRows;
    private BottomSheetDialog fontSizeDialog;
    private WeekStartAdapter weekStartAdapter;
    /**
     * Index of the last clicked row. The font-size dialog writes its result into this row, so it
     * must be set before that dialog opens.
     */
    private int clickedPosition = 0;

    @Override
    public MineSettingsPresenter createPresenter() {
        return new MineSettingsPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Paired with the unregister in onDestroyView; the subscriber methods below only receive
        // events between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The list returned here is edited in place by the event handlers and the font dialog,
        // then redrawn one row at a time.
        settingRows = getPresenter().getSettingRows();
        mSettingView.setData(settingRows);
        mSettingView.setSettingClickListener(this);
    }

    @Override
    public boolean onSettingClick(SettingItem settingRow, int position) {
        // Recorded before the switch so that the font dialog opened under action 14 knows which
        // row to update.
        clickedPosition = position;
        // cases are the row action ids
        switch (settingRow.action) {
            case 9: {
                // Clears the flag first, so that redrawing row index 3 shows the row without it
                // before the new screen opens.
                Prefs.putBoolean("mine_account_and_data_show", false);
                mSettingView.refreshItem(3);
                AccountAndDataWeaActivity.start(getActivity());
                AnalyticsTracker.obtain("AccountAndDataClk", EventLabels.EventTypes.CLICK).send();
                return true;
            }
            case 2: {
                getPresenter().toggleShowEvent();
                return true;
            }
            // Actions 1, 100 and 20 only count as handled; action 20 also logs a click.
            case 1: {
                return true;
            }
            case 3: {
                FeedbackWeaActivity.start(getActivity());
                AnalyticsTracker.obtain("FeedBackClk", EventLabels.EventTypes.CLICK).send();
                return true;
            }
            case 4:
                AnalyticsTracker.obtain("RemindRingClk", EventLabels.EventTypes.CLICK).send();
                RingtoneWeaActivity.start(getActivity());
                return true;
            case 5:
                AboutWeaActivity.start(getActivity());
                AnalyticsTracker.obtain("AboutClk", EventLabels.EventTypes.CLICK).send();
                return true;
            case 10: {
                getPresenter().toggleShowWeekNum();
                return true;
            }
            case 100: {
                return true;
            }
            case 11: {
                getPresenter().toggleLockScreen();
                return true;
            }
            case 12: {
                showWeekStartDialog();
                AnalyticsTracker.obtain("WeekBeginClk", EventLabels.EventTypes.CLICK).send();
                return true;
            }
            case 13: {
                getPresenter().togglePushSwitch();
                return true;
            }
            case 101: {
                startActivity(new Intent(getActivity(), MainSettingActivity.class));
                return true;
            }
            case 14: {
                showFontSizeDialog();
                return true;
            }
            case 15: {
                NotifySettingWeatherActivity.start(getActivity());
                return true;
            }
            case 16: {
                DailySurveySettingActivity.start(getActivity());
                return true;
            }
            case 20: {
                AnalyticsTracker.obtain("RemindsetClk", EventLabels.EventTypes.CLICK).send();
                return true;
            }
            case 6:{
                // With a session token the row offers logout; without one it opens the login
                // screen.
                if (SessionManager.hasToken()) {
                    LogoutDialog.showLogoutDialog(getActivity());
                } else {
                    WechatLoginActivity.start(getActivity());
                }
                return true;
            }
            default:
                break;
        }
        return false;
    }

    @Subscribe
    public void onAccountEvent(AccountEvent event) {
        // Only status 1 is handled. The rows are reloaded and settingRows is replaced, so later
        // event handlers and the font dialog work on the new list.
        if (event.getStatus() == 1) {
            settingRows = getPresenter().getSettingRows();
            mSettingView.setData(settingRows);
            mSettingView.setSettingClickListener(this);
            mSettingView.refreshItem(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FeedbackState.getInstance().refreshIfWaiting();
    }

    @Subscribe
    public void onSettingChange(NamedValue namedValue) {
        // Uses EventBus's default mode, so it runs on the thread that posted the value. Only
        // "ringtone" is handled, and its data must be an AlarmRingtone or the cast throws.
        switch (namedValue.name) {
            case "ringtone": {
                AlarmRingtone ringtone = (AlarmRingtone) namedValue.data;
                int rowCount = settingRows.size();
                for (int j = 0; j < rowCount; j++) {
                    SettingItem item = settingRows.get(j);
                    // Only the first row with action 4 gets the ringtone name; the loop stops
                    // after redrawing it.
                    if (item.action == 4) {
                        item.value = ringtone.getName();
                        mSettingView.refreshItem(j);
                        break;
                    }
                }
            }
            break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedBackEventChanged(FeedbackChangedEvent event) {
        int count = settingRows.size();
        for (int i = 0; i < count; i++) {
            SettingItem item = settingRows.get(i);
            if (item.action == 3) {
                item.value = FeedbackState.isNewFeedback() ? getString(R.string.feedback_new_reply) : "";
                mSettingView.refreshItem(i);
            }
        }
    }

    public void showFontSizeDialog() {
        // The dialog object is created once and reused, but its entries and checked position are
        // rebuilt on each call.
        if (fontSizeDialog == null) {
            fontSizeDialog = new BottomSheetDialog(getContext());
        }
        // SparseArray keeps its keys sorted, so 16 sits at index 0 and 22 at index 1, and a list
        // position equals an index into this array.
        final SparseArray<String> fontSizes = new SparseArray<>();
        fontSizes.put(16, getString(R.string.font_size_standard));
        fontSizes.put(22, getString(R.string.font_size_big));

        List<Map<String, Object>> data = new ArrayList<>();
        Map<String, Object> map;
        String fontSizeName;
        int sizeCount = fontSizes.size();
        for (int i = 0; i < sizeCount; i++) {
            fontSizeName = fontSizes.valueAt(i);
            map = new HashMap<>();
            map.put("tag", fontSizeName);
            data.add(map);
        }
        // Checks the entry matching the stored month font size; a stored size other than 16 or 22
        // gives a negative index.
        fontSizeDialog.setCheckPos(fontSizes.indexOfKey(SettingPrefs.getMonthFontSize()));
        fontSizeDialog.setCancelable(true);
        fontSizeDialog.setStyle(getContext(), data, new String[]{"tag"}, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Example: tapping position 1 stores 22 and shows the big-size label in the row
                // that opened the dialog.
                SettingPrefs.setMonthFontSize(fontSizes.keyAt(position));
                SettingItem settingItem = settingRows.get(clickedPosition);
                settingItem.value = fontSizes.valueAt(position);
                mSettingView.refreshItem(clickedPosition);
                fontSizeDialog.disappear();
            }
        }, false, getString(R.string.font_size_of_month), getString(R.string.cancel), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontSizeDialog.disappear();
            }
        });
        fontSizeDialog.appear();

    }

    /**
     * Row holder for the week-start list; its label and checkbox are filled by its view-binding
     * class.
     */
    static class CheckboxViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.remind_value)
        TextView value;
        @BindView(R.id.remind_checkbox)
        LeCheckBox checkbox;

        public CheckboxViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    /**
     * Keys are Calendar.SUNDAY, MONDAY and SATURDAY. Sorted, they sit at indices 0, 1 and 2, and
     * adapter positions are read as these indices, so the labels must come in that order.
     */
    private SparseBooleanArray weekStartChecked = new SparseBooleanArray();

    private void loadWeekStart() {
        // Exactly one key is true when the stored value is one of the three days; otherwise all
        // three are false.
        int weekStart = SettingPrefs.getWeekStart();
        weekStartChecked.put(Calendar.SUNDAY, weekStart == Calendar.SUNDAY);
        weekStartChecked.put(Calendar.MONDAY, weekStart == Calendar.MONDAY);
        weekStartChecked.put(Calendar.SATURDAY, weekStart == Calendar.SATURDAY);
    }

    private void saveWeekStart() {
        // Saves the first checked day and posts a "week_start" change. If no day is checked,
        // nothing is saved or posted.
        for (int i = 0; i < weekStartChecked.size(); i++) {
            if (weekStartChecked.valueAt(i)) {
                SettingPrefs.setWeekStart(weekStartChecked.keyAt(i));
                EventBus.getDefault().post(new NamedValue<>("week_start"));
                return;
            }
        }
    }

    private void selectWeekStart(int position) {
        // Putting keys that already exist keeps their indices, so each comparison is stable.
        // Example: position 1 sets Monday true and the other two false.
        weekStartChecked.put(Calendar.SUNDAY, position == weekStartChecked.indexOfKey(Calendar.SUNDAY));
        weekStartChecked.put(Calendar.MONDAY, position == weekStartChecked.indexOfKey(Calendar.MONDAY));
        weekStartChecked.put(Calendar.SATURDAY, position == weekStartChecked.indexOfKey(Calendar.SATURDAY));

        if (weekStartAdapter != null) {
            weekStartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the choice from prefs each time, which drops any unconfirmed edits left from a
     * cancelled dialog.
     */
    public void showWeekStartDialog() {
        loadWeekStart();

        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        LayoutInflater li = LayoutInflater.from(getActivity());
        View view = li.inflate(R.layout.calendar_custom_remind_layout, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.custom_remind_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.week_star_title);
        // Replaces the adapter so that selectWeekStart notifies the list that is showing now.
        weekStartAdapter = new WeekStartAdapter(activity, getResources().getStringArray(R.array.week_start));
        recyclerView.setAdapter(weekStartAdapter);

        view.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved before the dialog closes; cancel closes it without saving.
                saveWeekStart();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setStyle(view);
        dialog.appear();
    }

    /**
     * Inner class, so it reads weekStartChecked and calls selectWeekStart on the fragment.
     */
    class WeekStartAdapter extends RecyclerView.Adapter<CheckboxViewHolder> {
        private Context mContext;
        private String[] labels;

        public WeekStartAdapter(Context context, String[] labels) {
            this.mContext = context;
            this.labels = labels;

        }

        @Override
        public int getItemCount() {
            // A null label array shows no rows.
            return labels != null ? labels.length : 0;
        }

        @Override
        public CheckboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public CheckboxViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new CheckboxViewHolder(LayoutInflater.from(mContext).inflate(R.layout.calendar_custom_remind_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CheckboxViewHolder holder, int position) {
            bindItemViewHolder(holder, position);
        }

        public void bindItemViewHolder(final CheckboxViewHolder holder, final int position) {
            holder.value.setText(labels[position]);
            // The old listener is removed before setting the state, so binding a recycled holder
            // does not fire the previous row's listener.
            holder.checkbox.setOnCheckedChangeListener(null);
            // The state is read by index, which relies on positions lining up with the sorted
            // keys.
            final boolean wasChecked = weekStartChecked.valueAt(position);
            holder.checkbox.setChecked(weekStartChecked.valueAt(position));

            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking the row that was checked at bind time is ignored, so
                    // weekStartChecked keeps it selected. Any other change selects this position
                    // and redraws every row.
                    if (!wasChecked || !isChecked)
                        selectWeekStart(position);
                }
            });

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery once the view is gone, since the handlers touch mSettingView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Closes the reused font dialog before the fragment goes away, if it is still showing.
        if (fontSizeDialog != null && fontSizeDialog.isShowing())
            fontSizeDialog.disappear();
        super.onDestroy();
    }

    /**
     * Uptime values of the last ten taps, oldest first; all zero until ten taps have been made.
     */
    private long[] clickTimestamps = new long[10];

    // shows the channel after ten taps within two seconds
    @OnClick(R.id.channel)
    public void showChannel() {
        // Shifts every entry one slot left, dropping the oldest, then stores the newest tap in the
        // last slot.
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
        // The toast shows when the tap ten taps back is less than 2000 ms old. While taps stay
        // that fast, each further tap shows it again.
        if (clickTimestamps[0] > SystemClock.uptimeMillis() - 2000) {
            // Appends ", beta" to the Umeng channel name when the beta server is set.
            String beta = SettingPrefs.isBetaServer() ? ", beta" : "";
            String channel = AnalyticsConfig.getChannel(getContext()) + beta;
            Toast.makeText(getContext(), channel, Toast.LENGTH_SHORT).show();
        }
    }
}
