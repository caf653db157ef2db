/*
 * Hosts the editor for one existing reminder. start launches it with an event id, and initData
 * loads that event and places the fragment from EventEditFragment.createEditFragment into
 * R.id.content. The toolbar confirm item then calls save(false) on that fragment. Back presses and
 * the toolbar navigation button both go through confirmExit, which asks before leaving when the
 * form has a title. If no event has the given id, only a log line is written and no fragment is
 * added.
 */
package com.belletro.weather.module.remind.edit;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.remind.RemindWeaFragment;
import com.belletro.weather.util.DialogUtil;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

public class RemindEditWeaActivity extends VActivity {

    private static final String TAG = RemindEditWeaActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private int mId;
    /**
     * Null when no event matched the id; confirmExit and the confirm menu item both check for
     * that.
     */
    private EventEditFragment editFragment;

    public static void start(Activity from, int eventId) {
        ActivityLauncher.create()
            .from(from)
            .to(RemindEditWeaActivity.class)
                .putInt(RemindWeaFragment.EXTRA_EVENTS_ID, eventId)
            .launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_edit;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    private void confirmExit() {
        // Without a fragment, or with an empty title, the screen closes at once. Otherwise a
        // bottom sheet is shown, and its listener finishes the activity.
        if ((editFragment == null) || editFragment.isNameEmpty()) {
            finish();
        } else {
            DialogUtil.showBottomSheet(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null, new String[]{getString(R.string.ok), getString(R.string.cancel)}, getString(R.string.title_edit), null, false);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The id comes from the extra written by start, and findEventById may return null for it.
        mId = getIntent().getExtras().getInt(RemindWeaFragment.EXTRA_EVENTS_ID);
        Event event = EventStore.findEventById(mId);
        if (event == null) {
            Log.d(TAG, "events is null, id: " + mId);
        } else {
            mToolbar.setTitle(EventEditFragment.getEventTypeName(this, event.getEventType()));
            editFragment = EventEditFragment.createEditFragment(event);
            getFragmentManager().beginTransaction().replace(R.id.content, editFragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu first keeps the confirm item from being added twice if the menu is
        // created again.
        menu.clear();
        getMenuInflater().inflate(R.menu.remind_add_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.remind_add_confirm:
                if (editFragment != null) {
                    // Passing false makes the fragment update the existing event instead of
                    // inserting a new one.
                    editFragment.save(false);
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


}
