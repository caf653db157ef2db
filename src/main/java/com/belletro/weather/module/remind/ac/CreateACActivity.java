/*
 * Creates a new anniversary or countdown event. initData reads the type (defaulting to 3) and an
 * optional preset date from the extras, builds a blank Event with that type and start time plus
 * fixed alarm and repeat presets, and embeds an EventEditFragment for it. The confirm menu item
 * hands saving to the fragment. Back press and toolbar navigation both go through confirmClose,
 * which asks before leaving once a name has been typed. The two static launchers supply the extras
 * that initData reads.
 */
package com.belletro.weather.module.remind.ac;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.remind.RemindWeaFragment;
import com.belletro.weather.module.remind.edit.EventEditFragment;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.util.DialogUtil;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import java.util.Calendar;

/**
 * 创建 BAC 页面
 */
public class CreateACActivity extends VActivity {

    private static final String TAG = CreateACActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private EventEditFragment editFragment;

    private String mTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_bac_add;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClose();
            }
        });
    }

    @Override
    public void onBackPressed() {
        confirmClose();
    }

    /**
     * Needs editFragment, which initData sets. With an empty name it finishes at once. Otherwise
     * it shows a bottom sheet where only the OK listener finishes, and the null cancel listener
     * leaves the screen open.
     */
    private void confirmClose() {
        if (editFragment.isNameEmpty()) {
            finish();
        } else {
            DialogUtil.showBottomSheet(CreateACActivity.this,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, null,
                    new String[]{getString(R.string.ok), getString(R.string.cancel)},
                    getString(R.string.title_edit), null, false);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();

        Calendar cal = Calendar.getInstance();
        //传入指定日期 选中
        Calendar selected = (Calendar) bundle.getSerializable(RemindWeaFragment.EXTRA_DATE_CALENDAR);
        // Without a preset date extra, the new event starts at the current moment.
        cal = selected != null ? selected : cal;
        int type = bundle.getInt("remind_bac_type");
        // getInt returns 0 when the key is absent, and 0 is mapped to 3. A launch without a type
        // therefore creates an anniversary.
        type = type == 0 ? 3 : type;

        // The title is derived from the final type and shown later in onResume.
        mTitle = EventEditFragment.getEventTypeName(this, type);

        editFragment = buildEditor(type, cal);
        getFragmentManager().beginTransaction().replace(R.id.container, editFragment).commit();
    }

    private EventEditFragment buildEditor(int type, Calendar cal) {
        Event event = new Event();
        // Every new event starts with alarm default type 3 and repeat type 0, whatever type or
        // date it has. The editor fragment receives this preset event.
        event.setEventType(type).setStartTime(cal.getTime())
                .setAlarmDefType(3).setRepeatType(0);
        return EventEditFragment.createEditFragment(event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mToolbar.setTitle(mTitle);
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before inflating, so only items from remind_add_toolbar are shown.
        menu.clear();
        getMenuInflater().inflate(R.menu.remind_add_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.remind_add_confirm:
                // Saving is done entirely by the edit fragment. The activity does not finish
                // itself here.
                editFragment.save(true);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * remindBACType 类型 3：纪念日；4：倒数日
     */
    public static void launch(Activity activity, int remindBACType) {
        ActivityLauncher.create().from(activity).to(CreateACActivity.class)
                .putInt("remind_bac_type", remindBACType)
                .launch();
    }

    /**
     * The calendar is passed as a Serializable under EXTRA_DATE_CALENDAR, which initData reads
     * back as the preselected start date.
     */
    public static void launchWithDate(Activity activity, Calendar calendar, int remindBACType) {
        ActivityLauncher.create().from(activity).to(CreateACActivity.class)
                .putSerializable(RemindWeaFragment.EXTRA_DATE_CALENDAR, calendar)
                .putInt("remind_bac_type", remindBACType)
                .launch();
    }
}
