/*
 * Screen that lists the medal rules. bindUI builds a single NoteMedalRulesSection inside a
 * sectioned adapter on a vertical list. initData then loads two parallel string arrays from
 * resources into that section and refreshes the adapter. No presenter is created.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

/**
 * 成就奖牌规则页面
 */
public class NoteMedalRulesWeaActivity extends ToolbarActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycle_view)
    RecyclerView recyclerView;
    private SectionedRecyclerViewAdapter adapter;
    private NoteMedalRulesSection section;

    @Override
    protected String getTitleText() {
        return getString(R.string.note_how_achieve_medal);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_medal_rules_layout;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        // The section is created here with no data, and initData depends on this having run first,
        // since it dereferences section.
        section = new NoteMedalRulesSection(this);
        adapter = new SectionedRecyclerViewAdapter();
        adapter.addSection(section);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Titles and descriptions come from separate arrays and are matched by index, so the two
        // resources must stay in the same order.
        String[] titles = getResources().getStringArray(R.array.note_medal_entries);
        String[] medalDescriptions = getResources().getStringArray(R.array.note_medal_rule_entries);

        section.setData(titles, medalDescriptions);
        adapter.notifyDataSetChanged();
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    /**
     * Starts this screen from the given activity using the app's launcher builder.
     */
    public static void launch(Activity from) {
        ActivityLauncher.create().from(from)
                .to(NoteMedalRulesWeaActivity.class)
                .launch();
    }
}
