/*
 * Screen that lists release notes for past app versions. bindUI sets up the toolbar with an up
 * button and a RecyclerView whose sectioned adapter holds one VersionItemSection. initData then
 * builds a fixed list of entries in descending version order and hands it to that section. Each
 * title comes from a format resource filled with a version code, and some entries change their
 * url, version code or presence by install channel or a settings flag. loadVersionList uses
 * itemSection, which bindUI creates, so bindUI must run before initData.
 */
package com.belletro.weather.module.guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.App;
import com.belletro.weather.bean.ItemInfo;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;

public class VersionTipsWeaActivity extends VActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    SectionedRecyclerViewAdapter adapter;

    VersionItemSection itemSection;

    @Override
    public int getLayoutId() {
        return R.layout.version_tips_recycler_layout;
    }


    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setTitle(R.string.version_information);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new SectionedRecyclerViewAdapter();
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // Passing the activity lets each row start the browser screen and read the analytics
        // string when tapped.
        itemSection = new VersionItemSection(this);
        adapter.addSection(itemSection);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadVersionList();
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    private void loadVersionList() {
        // The title resource is a format string that each entry fills with one version code, so it
        // needs a placeholder for one string argument.
        String titleFormat = getString(R.string.version_title);
        ArrayList<ItemInfo> items = new ArrayList<>();

        // The comparisons below call methods on this channel value, so it must be non-null. It
        // picks the per-channel url and version code.
        String channel = AnalyticsConfig.getChannel(App.instance);

        {
            // Each entry sits in its own block so the local name item can be reused. Entries are
            // appended in display order, so moving a block moves its row.
            ItemInfo item = new ItemInfo();
            item.title = String.format(titleFormat, "2.0.5.09");
            item.subTitle = "2020年3月30日";
            item.url = "http://static.example/starcalendar/topic/v_2.0.3/index_out.html";
            items.add(item);
        }

        {
            ItemInfo item = new ItemInfo();
            item.title = String.format(titleFormat, "2.0.2.10");
            item.subTitle = "2020年2月28日";
            item.url = "http://static.example/starcalendar/topic/v_2.0.2.08/index_out.html";
            // An exact channel match picks one page variant, and a channel containing a second
            // marker picks another. Any other channel keeps the default url set just above.
            if (channel.equals("yunpingtai")) {
                item.url = "http://static.example/starcalendar/topic/v_2.0.2.08/index.html";
            } else if (channel.contains("zhuoyi")) {
                item.url = "http://static.example/starcalendar/topic/v_2.0.2.08/index_zy.html";
            }
            items.add(item);
        }

        {
            ItemInfo item = new ItemInfo();
            String versionName;
            // Only the shown version code depends on the channel here; the url is the same for
            // every channel.
            if (channel.contains("zhuoyi")) {
                versionName = "2.0.1.18";
            } else {
                versionName = "2.0.1.20";
            }
            item.title = String.format(titleFormat, versionName);
            item.subTitle = "2020年1月15日";
            item.url = "http://static.example/starcalendar/topic/v_1.1.2.01/index_zy.html";
            items.add(item);
        }

        {
            ItemInfo item = new ItemInfo();
            // The item is always built but only added when the settings key is enabled, so the
            // list holds ten entries with it and nine without.
            if (SettingPrefs.isKeyEnabled("version_tip")) {
                item.title = String.format(titleFormat, "1.1.2.18");
                item.subTitle = "2019年12月10日";
                item.url = "http://static.example/starcalendar/topic/v_1.1.2.0x/index_zy.html";
                items.add(item);
            }
        }

        {
            ItemInfo item = new ItemInfo();
            item.title = String.format(titleFormat, "1.1.1.55");
            item.subTitle = "2019年11月20日";
            item.url = "http://static.example/starcalendar/topic/v_1.0.9.15/index.html";
            items.add(item);
        }

        {
            ItemInfo item = new ItemInfo();
            item.title = String.format(titleFormat, "1.1.1.29");
            item.subTitle = "2019年10月30日";
            item.url = "http://static.example/starcalendar/topic/twelve/index_zy.html";
            items.add(item);
        }

        {
            ItemInfo item = new ItemInfo();
            item.title = String.format(titleFormat, "1.1.0.12");
            item.subTitle = "2019年09月26日";
            item.url = "http://static.example/starcalendar/topic/eleven/index_zy.html";
            items.add(item);
        }

        {
            ItemInfo item = new ItemInfo();
            item.title = String.format(titleFormat, "1.0.9.22");
            item.subTitle = "2019年08月30日";
            item.url = "http://static.example/starcalendar/topic/ten/index_zy.html";
            items.add(item);
        }

        {
            ItemInfo item = new ItemInfo();
            item.title = String.format(titleFormat, "1.0.8.21");
            item.subTitle = "2019年07月31日";
            item.url = "http://static.example/starcalendar/topic/nine/index_zy.html";
            items.add(item);
        }

        {
            ItemInfo item = new ItemInfo();
            item.title = String.format(titleFormat, "1.0.7.20");
            item.subTitle = "2019年06月28日";
            item.url = "http://static.example/starcalendar/topic/release20190624.html";
            items.add(item);
        }

        // The adapter was attached in bindUI while the section was still empty, so it has to be
        // told that the data changed before the rows appear.
        itemSection.setData(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Every menu item is reported as handled; only the home/up item finishes the activity.
            case android.R.id.home:
                finish();
        }

        return true;
    }

    public static void start(Activity activity) {
        ActivityLauncher.create()
                .from(activity)
                .to(VersionTipsWeaActivity.class)
                .launch();
    }
}
