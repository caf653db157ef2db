/*
 * Hosts a single fragment for one category under a toolbar whose title comes from the launching
 * intent. start and startWithTag pack the category id, the title and an optional tag id into that
 * intent. initData reads them back, builds an Intent carrying the tag id, and adds the fragment
 * chosen by AbstractFragment.newInstance to the container. The key names are taken from
 * FollowPagerActivity, so both screens read the same extras.
 */
package com.alvonix.calendar.module.follow.more;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.router.ActivityLauncher;

public class FollowMoreActivity extends VActivity {

    public static final String TITLE = "title";

    int categoryId;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_list;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        String title = getIntent().getStringExtra(TITLE);

        mToolbar.setTitle(title);
        setSupportActionBar(mToolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing category id becomes 0.
        categoryId = intent.getIntExtra(FollowPagerActivity.CATEGORY_ID_KEY, 0);
        FragmentManager fm = getFragmentManager();
        // When the activity is recreated, the FragmentManager restores the fragment already in the
        // container, so adding another here would stack a second copy.
        if (fm.findFragmentById(R.id.container) != null) {
            return;
        }
        Fragment f = AbstractFragment.newInstance(categoryId, createFragmentArgs());
        fm.beginTransaction().add(R.id.container, f).commitAllowingStateLoss();
    }

    private Intent createFragmentArgs() {
        Intent intent = new Intent();

        // A missing tag id is forwarded as -1, the same default FilmInfoMoreFragment uses when it
        // reads tagId back.
        int tagId = getIntent().getIntExtra(FollowPagerActivity.TAG_ID_KEY, -1);
        intent.putExtra(FollowPagerActivity.TAG_ID_KEY, tagId);
        return intent;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so no menu item is passed on to the superclass.
        return true;
    }

    /**
     * Launches without a tag id, so the fragment receives -1.
     */
    public static void start(Activity context, int categoryId, String title) {
        ActivityLauncher.newIntent().from(context)
                .to(FollowMoreActivity.class)
                .putInt(FollowPagerActivity.CATEGORY_ID_KEY, categoryId)
                .putString(TITLE, title)
                .launch();
    }

    public static void startWithTag(Activity context, int categoryId, String title, int tagId) {
        ActivityLauncher.newIntent().from(context)
                .to(FollowMoreActivity.class)
                .putInt(FollowPagerActivity.CATEGORY_ID_KEY, categoryId)
                .putString(TITLE, title)
                .putInt(FollowPagerActivity.TAG_ID_KEY, tagId)
                .launch();
    }
}
