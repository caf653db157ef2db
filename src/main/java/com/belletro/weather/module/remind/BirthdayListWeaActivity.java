/*
 * Shows the user's birthdays in a RecyclerView with a single section and lets them add, open or
 * delete entries. bindUI builds the toolbar, adapter and BirthdayEventSection and registers on the
 * EventBus. initData asks the BirthdayListPresenter to load, and setBirthdays is where a list is
 * swapped into the section. Each EventAlarm posted on the bus triggers a reload, and onDestroy
 * unregisters and closes any open dialog. A long press opens a delete confirmation that removes
 * the entry from the list at once and deletes its stored event, if it has one.
 */
package com.belletro.weather.module.remind;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.bean.Birthday;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.event.EventAlarm;
import com.belletro.weather.module.remind.birthday.BirthdayListPresenter;
import com.belletro.weather.util.DialogUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BirthdayListWeaActivity extends VActivity {

    public static void start(Activity activity) {
        ActivityLauncher.create().from(activity).to(BirthdayListWeaActivity.class).launch();
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.remind_schedule_recycler)
    RecyclerView mRecyclerView;

    private BirthdayEventSection eventSection;
    public SectionedRecyclerViewAdapter adapter;
    /**
     * The list last passed to setBirthdays. The delete handler removes entries from this same
     * list, which is also the list the section shows.
     */
    private ArrayList<Birthday> birthdays;
    /**
     * Keeps the current delete dialog so that a new long press can replace it and onDestroy can
     * close it.
     */
    private AlertDialog dialog;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_birthday_list;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        // This is paired with the unregister in onDestroy; without the pairing, the bus would keep
        // delivering events to a destroyed activity.
        EventBus.getDefault().register(this);

        mToolbar.setTitle(R.string.birthday_manager);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        adapter = new SectionedRecyclerViewAdapter();
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);

        eventSection = new BirthdayEventSection(this);
        adapter.addSection(eventSection);
        // The section starts with a null list, so this first pass shows no rows until setBirthdays
        // runs.
        adapter.notifyDataSetChanged();

        AnalyticsTracker.obtain("BirthdayHousekeeperExp", EventLabels.EventTypes.EXPOSE).send();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ((BirthdayListPresenter) getPresenter()).loadBirthdays();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
            }
            break;
        }
        // Returns true for every item, so no selection reaches the base class.
        return true;
    }

    public void setBirthdays(ArrayList<Birthday> birthdays) {
        this.birthdays = birthdays;

        eventSection.setList(birthdays);
        adapter.notifyDataSetChanged();
    }

    public BirthdayListPresenter newPresenter() {
        return new BirthdayListPresenter();
    }

    @OnClick(R.id.add)
    public void onAddEvent() {
        // Show type 1 with event id -1 and no birthday makes BirthdayWeaActivity create a new
        // birthday Event in the edit fragment.
        BirthdayWeaActivity.start(this, 1, -1, null);
    }

    @Subscribe
    public void onEventChange(EventAlarm eventChange) {
        ((BirthdayListPresenter) getPresenter()).loadBirthdays();
    }

    public void onEventLongClick(final Birthday birthday) {
        // A dialog that is already visible is closed first, so dialogs are replaced rather than
        // stacked.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = DialogUtil.showSimpleAlertDialog(this, R.layout.widget_dialog_2,
                String.format(getString(R.string.confirm_to_delete), birthday.name),
                getString(R.string.cancel),
                getString(R.string.delete),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row disappears before the store is touched. Only entries with an
                        // event_id above 0 reach EventStore.
                        birthdays.remove(birthday);
                        eventSection.setList(birthdays);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                        if (birthday.event_id > 0) {
                            EventStore.deleteAndNotify(EventStore.findEventById(birthday.event_id));
                        }
                        // Built-in default birthdays are remembered as removed
                        if (birthday.defType == 1 || birthday.defType == 2 || birthday.defType == 3) {
                            Prefs.putBoolean("birthday_default_" + birthday.defType, false);
                        }
                    }
                }
        );

    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
