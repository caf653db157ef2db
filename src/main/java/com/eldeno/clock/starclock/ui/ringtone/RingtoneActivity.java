/*
 * Hosts the ringtone pages in a tabbed ViewPager, each page getting the alarm's ring_id, its index
 * and the starting volume. The volume keys adjust the preview volume of the page shown. On finish,
 * the most recent pick across pages, or a later made ringtone found in Prefs, is returned as
 * res_id with the shown page's volume, and playback stops. Subclasses change the pages through
 * addPages and pageTitle.
 */
package com.eldeno.clock.starclock.ui.ringtone;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.belletro.weather.util.Prefs;
import com.eldeno.clock.starclock.R;
import com.eldeno.clock.starclock.models.RingtoneMedia;
import com.eldeno.clock.starclock.ui.ClockBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the alarm's ringtone: star ringtones online and the device's own. Leaving the screen returns
 * the picked ringtone's id (res_id, saved first) and the preview volume (ring_volume).
 */
public class RingtoneActivity extends ClockBaseActivity {
    /**
     * Replaced in instantiateItem by the instances the fragment manager actually shows.
     */
    protected final List<RingtoneBaseFragment<?>> pages = new ArrayList<>();
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle args = new Bundle();
        // Only ring_id is passed on, 0 when the intent has none.
        args.putInt("ring_id", getIntent().getIntExtra("ring_id", 0));
        addPages(args);
        // 80 when the alarm gave no volume.
        int volume = getIntent().getIntExtra("ring_volume", 80);
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setPageIndex(i);
            pages.get(i).setVolume(volume);
        }
        // The shared page index starts at the first page, matching the pager.
        RingtonePageState.getInstance().currentPageIndex = 0;

        pager = (ViewPager) findViewById(R.id.ringtone_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a restore the manager can return a different instance than pages holds.
                // That instance gets the index and volume and takes its slot, so later calls reach
                // the live fragment.
                RingtoneBaseFragment<?> item = (RingtoneBaseFragment<?>) super.instantiateItem(container, position);
                item.setPageIndex(position);
                item.setVolume(pages.get(position).getVolume());
                pages.set(position, item);
                return item;
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(pageTitle(position));
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The previous index comes from the shared state, so the page being left is told
                // it was unselected.
                int previous = RingtonePageState.getInstance().currentPageIndex;
                RingtonePageState.getInstance().currentPageIndex = position;
                pages.get(previous).onPageUnselected();
            }
        });
        TabLayout tabs = (TabLayout) findViewById(R.id.ringtone_tabs);
        tabs.setupWithViewPager(pager);
    }

    /** The star ringtones, then the device's. */
    protected void addPages(Bundle args) {
        Bundle search = new Bundle(args);
        // The star page starts with an empty search name.
        search.putString("search_avatar_name", "");
        pages.add(RingtoneSearchFragment.newInstance(search));
        LocalRingtoneFragment local = LocalRingtoneFragment.newInstance();
        local.getArguments().putAll(args);
        pages.add(local);
    }

    protected int pageTitle(int position) {
        // AlarmNormalRingtoneActivity overrides this to always answer local.
        return position == 0 ? R.string.ringtone_tab_star : R.string.ringtone_tab_local;
    }

    /** The volume keys set the preview volume of the page shown, on its panel. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && pager != null) {
            RingtoneBaseFragment<?> page = pages.get(pager.getCurrentItem());
            page.showVolumePanel();
            // Each press moves the volume by 10; when adjustVolume returns false, the key goes on
            // to super.onKeyDown.
            if (page.adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 10 : -10)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The ringtone picked last, saved, and the volume go back to the alarm. */
    @Override
    public void finish() {
        RingtoneMedia picked = null;
        long pickedAt = 0;
        int volume = -1;
        for (RingtoneBaseFragment<?> page : pages) {
            // Strict comparison: a page whose ringtoneSetTime is 0 never wins, and on equal times
            // the earlier page stays.
            if (page.getPickedRingtone() != null && page.ringtoneSetTime > pickedAt) {
                picked = page.getPickedRingtone();
                pickedAt = page.ringtoneSetTime;
            }
        }
        if (pager != null && !pages.isEmpty()) {
            // Volume stays -1 when there are no pages.
            volume = pages.get(pager.getCurrentItem()).getVolume();
        }
        Intent result = new Intent();
        // a ringtone made of a spoken text or a recorded voice after that (saved already)
        long made = Prefs.getLong("clock_ringtone_id", -1);
        // A made ringtone wins only when its time is later than the latest pick: made at 200 and
        // picked at 150 returns the made id.
        if (made > 0 && Prefs.getLong("clock_ringtone_time", 0) > pickedAt) {
            // The stored long id is cut to int for res_id.
            result.putExtra("res_id", (int) made);
        } else if (picked != null && picked.save()) {
            // Reached only when save succeeded; the pick is saved here and nowhere earlier, and a
            // failed save sends no res_id.
            result.putExtra("res_id", picked.get_id());
        }
        result.putExtra("ring_volume", volume);
        setResult(RESULT_OK, result);
        // Stops the preview before the screen closes.
        RingtonePlayer.getInstance().stop();
        super.finish();
    }
}
