/*
 * Hosts the details page for one event id passed in the start intent. initData only keeps the id;
 * every onResume reloads the event from EventStore, swaps in a details fragment picked by event
 * type, and then sets the toolbar title. The toolbar menu offers edit and delete, except for
 * follow events. Delete asks for confirmation in a bottom sheet, removes system-calendar entries
 * from the calendar provider, deletes the event from EventStore and closes.
 */
package com.belletro.weather.module.remind.details;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentUris;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.remind.RemindWeaFragment;
import com.belletro.weather.module.remind.edit.RemindEditWeaActivity;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.util.DialogUtil;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

/**
 * Detail Activity for event.
 * <p>
 * This type of activity will display different layout fragments based on the event type.
 * Should pass the event id into it.
 */

public class WeaAlarmDetailsActivity extends VActivity {
    private static final String TAG = WeaAlarmDetailsActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Null until onResume finds the event, and stays null if the lookup fails; the menu and delete
     * code check it.
     */
    private Event mEvent;
    private int mId;
    /**
     * Set by showDetailsFragment and read right after it in onResume.
     */
    private String mTitle;

    /**
     * The id travels under EXTRA_EVENTS_ID and is read back in initData.
     */
    public static void start(Activity activity, int id) {
        ActivityLauncher.newInstance()
                .from(activity)
                .to(WeaAlarmDetailsActivity.class)
                .putInt(RemindWeaFragment.EXTRA_EVENTS_ID, id)
                .launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_details;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only the id is kept; the event is looked up again on every onResume, so data saved
        // elsewhere is read each time the activity resumes.
        mId = getIntent().getExtras().getInt(RemindWeaFragment.EXTRA_EVENTS_ID);
    }

    @Override
    public void onResume() {
        super.onResume();

        mEvent = EventStore.findEventById(mId);

        // With no event, no fragment is added and the toolbar title is left unchanged.
        if (mEvent == null) {
            Log.d(TAG, "mEvent is null, id: " + mId);
            return;
        }

        showDetailsFragment(mEvent);
        // Must follow showDetailsFragment, which is where mTitle is assigned.
        mToolbar.setTitle(mTitle);
    }

    private void showDetailsFragment(Event event) {
        EventDetailFragment eventDetailFragment;
        switch (event.getEventType()) {
            case Event.EVENT_TYPE_SCHEDULE:
            case Event.EVENT_TYPE_SPRING_FESTIVAL:
            case Event.EVENT_TYPE_SHARE:
                mTitle = getResources().getString(R.string.schedule);
                eventDetailFragment = new ScheduleDetailsWeaFragment();
                break;
            case Event.EVENT_TYPE_TODO:
                mTitle = getString(R.string.todo);
                eventDetailFragment = new TodoDetailsFragment();
                break;
            case Event.EVENT_TYPE_ANNIVERSARY:
                mTitle = getString(R.string.anniversary);
                eventDetailFragment = new WeaAnniDetailsFragment();
                break;
            case Event.EVENT_TYPE_COUNTDOWN:
                mTitle = getString(R.string.countdown);
                eventDetailFragment = new CountdownDetailsWeaFragment();
                break;
            case Event.EVENT_TYPE_SYSTEM_CALENDAR:
                mTitle = getString(R.string.remind_common_details);
                if (event.getFollowId() == 910) {
                    eventDetailFragment = new TodoDetailsFragment();
                } else {
                    eventDetailFragment = new ScheduleDetailsWeaFragment();
                }
                break;
            default:
                mTitle = getString(R.string.remind_common_details);
                eventDetailFragment = new ScheduleDetailsWeaFragment();
                break;
        }
        // The event is set before the commit so the fragment's initData can read it through
        // getEvent.
        eventDetailFragment.setEvent(event);
        replaceFragment(eventDetailFragment);
    }

    /**
     * replace removes whatever fragment is in R.id.content, so repeated resumes leave a single
     * details fragment.
     */
    private void replaceFragment(Fragment fragment) {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment)
                .commit();
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps entries from stacking up; follow events get an empty menu.
        menu.clear();
        if (mEvent != null && mEvent.getEventType() == Event.EVENT_TYPE_FOLLOW) {
            return true;
        }
        getMenuInflater().inflate(R.menu.remind_details_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.remind_details_edit:
                // The edit screen receives the id, not the loaded event.
                RemindEditWeaActivity.start(this, mId);
                break;
            case R.id.remind_details_delete:
                confirmDelete();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void confirmDelete() {
        // The click listener removes the event and closes the activity; if the event was never
        // found, it only closes.
        DialogUtil.showBottomSheet(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEvent != null) {
                    if (mEvent.getEventType() == Event.EVENT_TYPE_SYSTEM_CALENDAR) {
                        // System-calendar events are also deleted from the calendar provider by
                        // their system event id; the deleted-row count is only logged.
                        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, mEvent.getSystemCalendarEventId());
                        int result = getContentResolver().delete(uri, null, null);
                        Log.i(TAG, "showDeleteDialog() -->> result = " + result);
                    }
                    EventStore.deleteAndNotify(mEvent);
                }
                finish();
            }
        }, null, new String[]{
                getString(R.string.ok), getString(R.string.cancel)},
                getString(R.string.title_delete), null, false);
    }
}
