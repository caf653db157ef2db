/*
 * Shows one list screen for either anniversaries or countdowns. initData turns the "index" extra
 * into an event type (3 or 4), sets the matching title and past-list link text, and embeds a
 * RemindTabWeaFragment built for that type. The same type is passed to the creation screen from
 * the toolbar menu and to the past-event list from the bottom link. The toolbar title is applied
 * in onResume, after initData has computed it.
 */
package com.belletro.weather.module.remind.ac;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.remind.past.PastEventListWeaActivity;
import com.belletro.weather.module.search.SearchWeaActivity;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weathercal.R;

/**
 * 纪念日&倒数日 列表 tab 页
 */
public class AlarmACActivity extends VActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.remind_bac_container)
    FrameLayout container;

    @BindView(R.id.remind_past_layout)
    RelativeLayout pastLayout;

    @BindView(R.id.remind_past_txt)
    TextView pastTxt;

    private RemindTabWeaFragment fragment;

    /**
     * Event type derived from the index: 3 for anniversaries, 4 for countdowns. An index below 1
     * matches neither branch, so type stays 0 and mTitle stays null.
     */
    int type;
    private String mTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_ani_countdown;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing intent or a missing "index" extra both default to 1, the anniversary list.
        int index = getIntent() != null ? getIntent().getIntExtra("index", 1)
                : 1;

        // Any index above 2 falls back to 1. For example, 5 becomes 1, which gives type 3.
        if (index > 2) index = 1;

        if (index == 1) { // 纪念日
            type = 3;
            mTitle = getString(R.string.anniversary);
            pastTxt.setText(getString(R.string.see_past_aniversary));

        } else if (index == 2) { // 倒数日
            type = 4;
            mTitle = getString(R.string.countdown);
            pastTxt.setText(getString(R.string.see_past_coundown));
        }

        // The past link only forwards the current type, so it must be wired after type is set
        // above.
        pastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPastList();
            }
        });

        // The fragment is created after type is fixed because newInstance stores the type in its
        // arguments. replace keeps a single fragment in the container.
        fragment = RemindTabWeaFragment.newInstance(type);
        getFragmentManager().beginTransaction().replace(R.id.remind_bac_container, fragment).commit();
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // mTitle is filled in initData, so it is applied here on every resume.
        mToolbar.setTitle(mTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.remind_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.remind_search:
                // The search screen receives a fixed source label string with no type information.
                SearchWeaActivity.start(this, "BAC列表页");
                break;

            case R.id.remind_right_icon:
                // The creation screen gets the same type, so a new event is created with the kind
                // this list shows.
                CreateACActivity.launch(this, type);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void openPastList() {
        PastEventListWeaActivity.start(this, type);
    }


    /**
     * index 类型 1：纪念日；2：倒数日
     */
    public static void launch(Activity activity, int index) {
        // Only the index (1 or 2) travels in the intent. The type mapping happens in initData.
        ActivityLauncher.create().from(activity).to(AlarmACActivity.class)
                .putInt("index", index).launch();
    }

}
