/*
 * Shows the alarm editing screen. It reads an alarm id from the launching intent's extras and
 * loads that alarm from the LitePal database when the id is nonzero. It passes the same extras to
 * an AlarmSettingEditFragment, which does the editing. The toolbar's save item delegates to that
 * fragment's saveAlarm, and the home item finishes the activity. On each resume an analytics event
 * records the loaded alarm's type, and a service connection, once connected, asks the remote alarm
 * service to sync.
 */
package com.eldeno.clock.starclock.ui;

import com.eldeno.clock.starclock.R;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.remote.aidl.RemoteService;
import com.eldeno.clock.starclock.analytics.EventKeys;
import com.alvonix.calendar.analytics.EventTracker;
import com.eldeno.clock.starclock.models.Alarm;

import java.lang.reflect.Method;

import org.litepal.LitePal;

public class AlarmSettingEdit extends ClockBaseActivity {
    private AlarmSettingEditFragment settingsFragment;
    private Alarm alarm = null;
    private RemoteService alarmService;
    /**
     * On connection the binder is wrapped as a RemoteService and sync is called at once; any
     * failure, including a remote exception, drops the reference back to null so later code sees
     * no service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                alarmService = RemoteService.Stub.asInterface(service);
                if (alarmService != null) {
                    alarmService.sync();
                }
            } catch (Exception e) {
                alarmService = null;
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            alarmService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.starclock_alarm_setting_edit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // Long-pressing the toolbar shows a short toast with a version label followed by a
                // fixed version string; returning false leaves the long click unconsumed.
                Toast.makeText(getApplication(), AlarmSettingEdit.this.getString(R.string.report_current_version) + "1.0.0.68", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        Bundle args = null;
        Intent intent = getIntent();
        if (intent != null) {
            args = intent.getExtras();
            // getInt yields 0 when the key is absent, so a missing id and an id of 0 both leave
            // alarm null; the extras, null or not, still go to the fragment below.
            if (args == null || args.getInt("STRING_CLOCK_ID") == 0) {
            } else {
                this.alarm = LitePal.find(Alarm.class, args.getInt("STRING_CLOCK_ID"));
            }
        }
        this.settingsFragment = new AlarmSettingEditFragment();
        this.settingsFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.detailContainer, this.settingsFragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        String type = "NULL";
        // No event is sent when no alarm was loaded; types 0, 2 and 1 each map to a fixed label,
        // and any other type is reported as NULL.
        if (this.alarm != null) {
            if (this.alarm.getType() == 0) {
                type = "自定义";
            } else if (this.alarm.getType() == 2) {
                type = "起床闹钟";
            } else if (this.alarm.getType() == 1) {
                type = "轮班闹钟";
            }
            EventTracker.event("SCSetAcExp", EventKeys.EventIds.ALARM_EDIT).param("from", type).send();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_alarm_setting_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                // Save is handled by the fragment, and the item still falls through to the
                // superclass handler afterward.
                if (item.getItemId() == R.id.times_setting_save) {
                    this.settingsFragment.saveAlarm();
                }
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        // Show icons in the overflow menu via the hidden MenuBuilder setter
        if (!(menu == null || menu.getClass() != MenuBuilder.class)) {
            // Only a MenuBuilder is touched; if the reflective lookup or call fails, the error is
            // swallowed and the panel shows without icons.
            try {
                Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", new Class[]{Boolean.TYPE});
                method.setAccessible(true);
                method.invoke(menu, true);
            } catch (Exception e) {
            }
        }
        return super.onPrepareOptionsPanel(view, menu);
    }
}
