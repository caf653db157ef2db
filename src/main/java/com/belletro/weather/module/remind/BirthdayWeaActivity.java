/*
 * Shows one birthday in either an edit fragment (show type 1) or a details fragment (show type 2),
 * chosen from the launch extras. bindUI reads event_id. Below 1, it builds a new birthday Event.
 * Otherwise it loads the stored event and rebuilds the Birthday from the event's remark, falling
 * back to the title and start date. initData then creates the fragment from mType, event and
 * birthday, so it relies on bindUI having run first. The toolbar menu saves, opens an editor or
 * deletes. Back and delete both confirm through bottom sheets, and EventAlarm posts refresh the
 * details view.
 */
package com.belletro.weather.module.remind;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.bean.Birthday;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.event.EventAlarm;
import com.belletro.weather.module.remind.details.WeaBirthdayFragment;
import com.belletro.weather.module.remind.edit.BirthdayEditWeaFragment;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.util.DialogUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BirthdayWeaActivity extends VActivity {

    /**
     * The event being shown or edited; it is new and unsaved when eventId is below 1.
     */
    private Event event;
    private Birthday birthday;
    /**
     * The event id from the launch extras, or 0 when the extra is absent. Only values of 1 and
     * above are looked up in EventStore.
     */
    private int eventId;

    /**
     * show_type picks the fragment: 1 for edit, 2 for details. An eventId below 1 means a new
     * birthday, and birthday may be null.
     */
    public static void start(Activity activity, int type, int eventId, Birthday birthday) {
        ActivityLauncher.create()
                .from(activity)
                .to(BirthdayWeaActivity.class)
                .putInt("show_type", type)
                .putInt("event_id", eventId)
                .putSerializable("birthday", birthday)
                .launch();
    }

    /**
     * Later the value of from_main_activity is checked, 1 meaning opened from the main screen.
     */
    public static void startFromMainActivity(Activity activity, int type, int eventId, Birthday birthday, boolean fromMainActivity) {
        ActivityLauncher.create()
                .from(activity)
                .to(BirthdayWeaActivity.class)
                .putInt("show_type", type)
                .putInt("event_id", eventId)
                .putSerializable("birthday", birthday)
                .putInt("from_main_activity", fromMainActivity ? 1 : 0)
                .launch();
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Created once in initData. It is checked with instanceof before each cast, because mType
     * decides which class it holds.
     */
    private Fragment fragment;
    private int mType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_list_with_divider;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        EventBus.getDefault().register(this);

        // When an extra is missing, show type defaults to 1 (edit) and the event id defaults to 0
        // (new event).
        mType = intent.getIntExtra("show_type", 1);
        eventId = intent.getIntExtra("event_id", 0);
        birthday = (Birthday) intent.getSerializableExtra("birthday");
        // No saved event yet: start a new yearly birthday event
        if (eventId < 1) {
            event = new Event();
            // The title is an empty string when no birthday was passed. A blank Birthday is then
            // created, so later steps never get a null birthday.
            event.setEventType(Event.EVENT_TYPE_BIRTHDAY).setStartTime(new Date()).setTitle(birthday == null ? "" : birthday.name).setAlarmDefType(481).setRepeatType(4);
            if (birthday == null) {
                birthday = new Birthday();
            }
        } else {
            event = EventStore.findEventById(eventId);
            // A stored id that no longer resolves ends the activity before the toolbar is set up.
            if (event == null) {
                finish();
                return;
            } else {
                event.changeBirthdayAlarmType();
            }
            // If the remark does not yield a Birthday, a new one takes its name from the event
            // title and its date from the start time, formatted as a date string.
            birthday = Birthday.parse(event.getRemark());
            if (birthday == null) {
                birthday = new Birthday();
                birthday.name = event.getTitle();
                birthday.date = DateUtil.formatDate(event.getStartTime(), "yyyy年MM月dd日 HH:mm");
            }
            // dealBirthdayTime receives the start time in milliseconds and the lunar flag; only
            // stored events go through this step.
            birthday.dealBirthdayTime(this, event.getStartTime().getTime(), event.getIsLunar());
        }
        if (mType == 1) {
            mToolbar.setTitle(R.string.menu_edit);
            // The from property takes one of two string resources, depending on whether
            // from_main_activity is 1. Only startFromMainActivity sets that extra; start leaves it
            // absent, which reads as 0.
            AnalyticsTracker.obtain("BirthdayAddExp", EventLabels.EventTypes.EXPOSE).addProp("from", intent.getIntExtra("from_main_activity", 0) == 1 ? getString(R.string.birthday_report_param_1) : getString(R.string.birthday_report_param_2)).send();
        } else {
            mToolbar.setTitle(String.format(getString(R.string.birthday_record), event.getTitle()));
            AnalyticsTracker.obtain("BirthdayExp", EventLabels.EventTypes.EXPOSE).send();
        }
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChange(EventAlarm eventChange) {
        // A refresh happens only for alarmDefType 0 or 2, and only when the details fragment shows
        // a stored event, so an edit in progress is never overwritten.
        if (eventChange.alarmDefType == 0 || eventChange.alarmDefType == 2) {
            if (fragment != null && eventId > 0) {
                if (fragment instanceof WeaBirthdayFragment) {
                    // Reload the shown event and refresh the details page
                    event = EventStore.findEventById(eventId);
                    birthday = Birthday.parse(event.getRemark());
                    ((WeaBirthdayFragment) fragment).setBirthdayEvent(event);
                    ((WeaBirthdayFragment) fragment).setBirthday(birthday);
                    ((WeaBirthdayFragment) fragment).refresh();
                    mToolbar.setTitle(String.format(getString(R.string.birthday_record), event.getTitle()));
                }
            }
        }
    }

    @Override
    public void initData(final Bundle savedInstanceState) {
        // commitAllowingStateLoss lets the add go through even after the state has been saved, but
        // the transaction may then be missing if the activity is restored.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        fragment = createFragment(mType, event, birthday);
        transaction.add(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared first, so only the menu that matches mType appears.
        menu.clear();
        if (mType == 1) {
            getMenuInflater().inflate(R.menu.remind_add_toolbar, menu);
        } else {
            getMenuInflater().inflate(R.menu.remind_details_toolbar, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                result = true;
            }
            break;
            case R.id.remind_add_confirm: {
                // The confirm item acts only while the edit fragment is shown.
                if (fragment != null) {
                    if (fragment instanceof BirthdayEditWeaFragment) {
                        ((BirthdayEditWeaFragment) fragment).save(true);
                    }
                }
                result = true;
            }
            break;
            case R.id.remind_details_edit: {
                // Opens a second instance of this activity in edit mode for the same event, with
                // no Birthday, so that instance rebuilds it from the stored remark. This details
                // screen stays open underneath.
                BirthdayWeaActivity.start(this, 1, eventId, null);
                result = true;
            }
            break;
            case R.id.remind_details_delete: {
                showDeleteDialog();
                result = true;
            }
            break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            // Leaving the edit fragment with a name entered asks for confirmation first. An empty
            // name, or the details fragment, goes straight back.
            if (fragment instanceof BirthdayEditWeaFragment && !((BirthdayEditWeaFragment) fragment).isNameEmpty()) {
                showDiscardDialog();
                return;
            }
        }
        super.onBackPressed();
    }

    private void showDiscardDialog() {
        // The one listener given finishes the activity without saving; the second listener slot is
        // null.
        DialogUtil.showBottomSheet(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null, new String[]{getString(R.string.ok), getString(R.string.cancel)}, getString(R.string.title_edit), null, false);
    }

    @Override
    public Object createPresenter() {
        // No presenter: this screen loads its data directly from EventStore.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            // Results are passed only to the edit fragment; the details fragment never receives
            // them.
            if (fragment instanceof BirthdayEditWeaFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public Fragment createFragment(int mType, Event event, Birthday birthday) {
        Fragment fragment = null;
        switch (mType) {
            case 1: {
                fragment = new BirthdayEditWeaFragment();
            }
            break;
            case 2: {
                fragment = new WeaBirthdayFragment();
            }
            break;
        }
        // The event, under fragment_args, and the birthday both go to the fragment as serializable
        // arguments.
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragment_args", event);
        bundle.putSerializable("birthday", birthday);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void showDeleteDialog() {
        DialogUtil.showBottomSheet(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (event != null) {
                    // The default flag is read from the event's stored remark, not from the
                    // birthday field. The activity finishes whether or not there was an event to
                    // delete.
                    Birthday birthday = Birthday.parse(event.getRemark());
                    // Built-in default birthdays are remembered as removed
                    if (birthday != null && (birthday.defType == 1 || birthday.defType == 2 || birthday.defType == 3)) {
                        Prefs.putBoolean("birthday_default_" + birthday.defType, false);
                    }
                    EventStore.deleteAndNotify(event);
                }
                finish();
            }
        }, null, new String[]{getString(R.string.ok), getString(R.string.cancel)}, getString(R.string.title_delete), null, false);
    }

    @Override
    protected void onDestroy() {
        // This matches the register call in bindUI, so the bus stops delivering to this instance
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
