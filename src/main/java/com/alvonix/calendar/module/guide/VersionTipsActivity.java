/*
 * Shows a screen that lists past versions, where each row opens a release notes page. bindUI sets
 * up the toolbar with an up button and a linear RecyclerView holding one VersionItemSection.
 * initData then fills that section from a fixed list built in loadVersionItems, so bindUI has to
 * run before initData. Which page a row links to depends on isStar or on the analytics channel,
 * and one row appears only when a setting enables it. The up button finishes the activity.
 */
package com.alvonix.calendar.module.guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.belletro.weather.App;
import com.belletro.weather.bean.ItemInfo;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.alvonix.calendar.module.setting.AppSettings;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;

public class VersionTipsActivity extends VActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    SectionedRecyclerViewAdapter sectionAdapter;
    VersionItemSection versionSection;


    @Override
    public int getLayoutId() {
        return R.layout.version_tips_recycler_layout;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        mToolbar.setTitle(R.string.version_information);
        // The toolbar must be set as the support action bar before getSupportActionBar can return
        // it for the up button.
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(sectionAdapter);

        // Added without a tag; loadVersionItems later fills it through the versionSection field.
        versionSection = new VersionItemSection(this);
        sectionAdapter.addSection(versionSection);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        loadVersionItems();
    }

    private void loadVersionItems() {
        // A format string that String.format fills with each row's version text.
        String title = getString(R.string.version_title);
        ArrayList<ItemInfo> list = new ArrayList<>();
        // This channel picks the link of one row and the version text of another.
        String channel = AnalyticsConfig.getChannel(App.instance);
        // Several rows below use isStar to choose between two link variants.
        boolean isStar = "com.example.weathercal".equals("com.example.starcalendar");

        ItemInfo item1 = new ItemInfo();
        item1.title = String.format(title, "2.0.4.07");
        item1.subTitle = "2020\u5e743\u670830\u65e5";
        item1.url = isStar ?
                "http://static.example/starcalendar/topic/v_2.0.3/index_out.html" :
                "http://static.example/starcalendar/topic/v_2.0.3/index.html";
        list.add(item1);

        ItemInfo item2 = new ItemInfo();
        item2.title = String.format(title, "2.0.2.10");
        item2.subTitle = "2020\u5e742\u670828\u65e5";
        // The exact channel match is tested first, then the substring match, then the default
        // link; e.g. a channel that contains the substring but is not equal to the first name gets
        // the second link.
        item2.url = channel.equals("yunpingtai")
                    ? "http://static.example/starcalendar/topic/v_2.0.2.08/index.html"
                    :  channel.contains("zhuoyi")
                            ? "http://static.example/starcalendar/topic/v_2.0.2.08/index_zy.html"
                            : "http://static.example/starcalendar/topic/v_2.0.2.08/index_out.html";
        list.add(item2);

        ItemInfo item3 = new ItemInfo();
        // This row's version text depends on the same substring test used for the previous row's
        // link.
        item3.title = String.format(title, channel.contains("zhuoyi") ? "2.0.1.18" : "2.0.1.20");
        item3.subTitle = "2020\u5e741\u670815\u65e5";
        item3.url = isStar ?
                "http://static.example/starcalendar/topic/v_1.1.2.01/index_zy.html"
                : "http://static.example/starcalendar/topic/v_1.1.2.01/index.html";
        list.add(item3);

        ItemInfo item31 = new ItemInfo();
        // This row is added only when the setting allows it, so the list ends up with 9 or 10
        // rows.
        if (AppSettings.isVersionTipEnabled()) {
            item31.title = String.format(title, "1.1.2.18");
            item31.subTitle = "2019\u5e7412\u670810\u65e5";
            item31.url = isStar ?
                    "http://static.example/starcalendar/topic/v_1.1.2.0x/index_zy.html"
                    : "http://static.example/starcalendar/topic/v_1.1.2.0x/index.html";

            list.add(item31);
        }

        ItemInfo item4 = new ItemInfo();
        item4.title = String.format(title, "1.1.1.55");
        item4.subTitle = "2019\u5e7411\u670820\u65e5";
        // This row and the last one use a single link whatever isStar is.
        item4.url = "http://static.example/starcalendar/topic/v_1.0.9.15/index.html";

        list.add(item4);

        ItemInfo item5 = new ItemInfo();
        item5.title = String.format(title, "1.1.1.29");
        item5.subTitle = "2019\u5e7410\u670830\u65e5";
        item5.url = isStar ?
                "http://static.example/starcalendar/topic/twelve/index_zy.html"
                : "http://static.example/starcalendar/topic/twelve/index.html";
        list.add(item5);


        ItemInfo item6 = new ItemInfo();
        item6.title = String.format(title, "1.1.0.12");
        item6.subTitle = "2019\u5e7409\u670826\u65e5";
        item6.url = isStar ?
                "http://static.example/starcalendar/topic/eleven/index_zy.html"
                : "http://static.example/starcalendar/topic/eleven/index.html";
        list.add(item6);


        ItemInfo item7 = new ItemInfo();
        item7.title = String.format(title, "1.0.9.22");
        item7.subTitle = "2019\u5e7408\u670830\u65e5";
        item7.url = isStar ?
                "http://static.example/starcalendar/topic/ten/index_zy.html"
                : "http://static.example/starcalendar/topic/ten/index.html";
        list.add(item7);

        ItemInfo item8 = new ItemInfo();
        item8.title = String.format(title, "1.0.8.21");
        item8.subTitle = "2019\u5e7407\u670831\u65e5";
        item8.url = isStar ?
                "http://static.example/starcalendar/topic/nine/index_zy.html"
               : "http://static.example/starcalendar/topic/nine/index.html";
        list.add(item8);

        ItemInfo item9 = new ItemInfo();
        item9.title = String.format(title, "1.0.7.20");
        item9.subTitle = "2019\u5e7406\u670828\u65e5";
        item9.url = "http://static.example/starcalendar/topic/release20190624.html";
        list.add(item9);


        // Rows show in the order they were added. setData does not refresh the list, so
        // notifyDataSetChanged follows.
        versionSection.setData(list);
        sectionAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so no menu selection is passed on to the superclass.
        return true;
    }

    public static void startActivity(Activity activity) {
        // The launch goes through the app's router, with the given activity as the origin.
        ActivityLauncher
                .create()
                .from(activity)
                .to(VersionTipsActivity.class)
                .launch();
    }


}
