/*
 * Shows one medal's title, description and icon, taken from the medal_info and from extras that
 * start puts on the intent. bindUI reads the extras and fills the text and toolbar. initData then
 * chooses the icon and reads the medal field that bindUI set, so it must run after it. When the
 * from extra equals obtain_medal_dialog, a button leading to AchievementHallActivity is shown.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.note.data.MedalBean;
import com.belletro.weathercal.R;

public class MedalDetailActivity extends ToolbarActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.medal_title)
    TextView mMedalTitleTv;
    @BindView(R.id.medal_detail)
    TextView mMedalDetailTv;
    @BindView(R.id.medal_img)
    ImageView mMedalIv;
    @BindView(R.id.all_medal_tv)
    TextView mButton;

    private MedalBean medal;
    private String from;

    @Override
    protected String getTitleText() {
        // A null title leaves the toolbar text to bindUI, which sets it from the medal.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_medal_detail_layout;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        if (getIntent() != null) {
            medal = (MedalBean) getIntent().getSerializableExtra("medal_info");
            from = getIntent().getStringExtra("from");
        }
        if (medal != null) {
            // An empty or null medal title falls back to a fixed default string on the toolbar.
            mToolbar.setTitle(TextUtils.isEmpty(medal.getTitle()) ? "详情" : medal.getTitle());
            mMedalTitleTv.setText(medal.getTitle());
            mMedalDetailTv.setText(medal.getDescription());
        }
        // The button is only ever made visible here; for other sources it keeps the visibility its
        // layout gives it.
        if (from.equals("obtain_medal_dialog")) {
            mButton.setVisibility(View.VISIBLE);
        }
        mToolBar.setTitleTextColor(Color.WHITE);
        mToolBar.setNavigationIcon(R.drawable.ic_medal_back);
        setSupportActionBar(mToolbar);
        //获取到工具栏
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            //给左上角图标的左边加上一个返回图标
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Clears any system UI flags, so the status and navigation bars are shown.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // The navigation icon only finishes this activity.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Loads the icon from a URL with the app's default Glide options straight into mMedalIv.
     */
    private void loadIcon(String url) {
        Glide.with(this)
                .load(url)
                .apply(GlideOptions.defaultOptions())
                .into(mMedalIv);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // With no remote icon URL at all, bundled drawables are used: the light one when opened
        // from the obtain dialog, the dark one otherwise.
        if (medal.getAwardedIcon() == null && medal.getNotAwardedIcon() == null) {
            //本地加载
            if (from.equals("obtain_medal_dialog")) {
                mMedalIv.setImageResource(medal.getMedalResIdLight());
            } else {
                mMedalIv.setImageResource(medal.getMedalResIdDark());
            }
        } else {
            // Only a got value of 1 picks the awarded icon; any other value shows the not-awarded
            // icon.
            if (medal.getGot() == 1) {//已获取
                loadIcon(medal.getAwardedIcon());
            } else {//未获取
                loadIcon(medal.getNotAwardedIcon());
            }
        }
    }

    @Override
    public Object createPresenter() {
        // This screen has no presenter.
        return null;
    }

    @OnClick(R.id.all_medal_tv)
    public void onShowAllMedal() {
        AchievementHallActivity.start(this, "勋章详情页");
    }

    /**
     * Both extras are read back in bindUI under the same keys, from and medal_info.
     */
    public static void start(Activity activity, MedalBean medal, String from) {
        ActivityLauncher.create().from(activity)
                .putString("from", from)
                .putSerializable("medal_info", medal)
                .to(MedalDetailActivity.class)
                .launch();
    }
}
