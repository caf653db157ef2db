/*
 * Shows a ranking screen: a list of three stacked sections (the user's own standing, a top list
 * and a share row) filled by RankPresenter, plus a one-time hint dialog and a share dialog. bindUI
 * builds the sections and hides the list behind a loading indicator. initData asks the presenter
 * for the rank and subscribes to EventBus, and the result arrives through showRankData or
 * showEmptyState. onRetry and an account event with status 0 reload along the same presenter path.
 * beatRate is kept from the last successful load for the share title, and onDestroy closes open
 * dialogs and unsubscribes.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.WeChatShareHelper;
import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.note.data.RankData;
import com.belletro.weather.module.note.presenter.RankPresenter;
import com.belletro.weather.module.note.widget.NoteShareDialog;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.account.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the share listener of the bottom section and the retry listener of the empty layout;
 * both are wired in bindUI.
 */
public class RankWeaActivity extends ToolbarActivity<RankPresenter> implements RankBottomSection.ShareListener, EmptyTestLayout.RetryListener{
    @BindView(R.id.loading)
    AVLoadingIndicatorView mLoadingView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;

    private SectionedRecyclerViewAdapter adapter;
    private RankInfoSection infoSection;

    /**
     * The hint dialog is kept so that its OK button, onRetry and onDestroy can dismiss it.
     */
    private AlertDialog alertDialog;

    private RankUserCenterSection userCenterSection;
    /**
     * Reused across taps: showShareDialog builds a new dialog only when none exists or the last
     * one is not showing.
     */
    private NoteShareDialog shareDialog;
    /**
     * Beat rate from the self data of the last successful load; it stays null until showRankData
     * runs, and in that case the share title is formatted with null.
     */
    private String beatRate;

    @Override
    public RankPresenter createPresenter() {
        return newRankPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_rank;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Registers with the share helper; the matching release is the first step of onDestroy.
        WeChatShareHelper.getInstance().register(this);

        // The screen starts in the loading state with the list hidden, and showRankData or
        // showEmptyState ends that state.
        mLoadingView.show();
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setRetryListener(this);

        userCenterSection = new RankUserCenterSection(this);
        // Gives the user section an empty SelfData so it has something to bind before the first
        // load returns.
        userCenterSection.setSelfData(new RankData.SelfData());
        infoSection = new RankInfoSection(this);

        RankBottomSection bottomSection=new RankBottomSection(this);
        bottomSection.setShareListener(this);

        // The order in which sections are added is the order they appear: user standing, top list,
        // share row.
        adapter = new SectionedRecyclerViewAdapter();
        adapter.addSection(userCenterSection);
        adapter.addSection(infoSection);
        adapter.addSection(bottomSection);

        LinearLayoutManager manager=new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Starts the first load, then subscribes so that later account events with status 0 can
        // repeat the same load.
        getPresenter().loadRank();
        EventBus.getDefault().register(this);
    }

    public RankPresenter newRankPresenter() {
        return new RankPresenter();
    }

    public static void start(Activity activity){
        ActivityLauncher.getInstance().from(activity).to(RankWeaActivity.class).launch();
    }

    /**
     * Fills both data sections, redraws the whole adapter and reveals the list. data.getSelf() is
     * dereferenced again for beatRate, so a result passed here must carry self data.
     */
    public void showRankData(RankData data) {
        mLoadingView.hide();

        userCenterSection.setSelfData(data.getSelf());
        infoSection.setData(data.getTop_list());
        adapter.notifyDataSetChanged();

        mRecyclerView.setVisibility(View.VISIBLE);

        // The hint appears only on the first successful load: the preference defaults to true and
        // is set to false right after the dialog is shown, so every later load skips it.
        if(Prefs.getBoolean("note_rank_hint", true)) {
            showHintDialog();
            Prefs.putBoolean("note_rank_hint", false);
        }

        beatRate = data.getSelf().getBeat_rate();
    }

    /**
     * Hides the loader and the list and shows the empty layout, whose retry action calls onRetry.
     */
    public void showEmptyState(){
        mLoadingView.hide();

        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An exposure event is sent on every resume, including returns from other screens, not
        // only on the first open.
        AnalyticsTracker.obtain("FindRankingExp",EventLabels.EventTypes.EXPOSE)
                .send();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.note_rank);
    }

    @Override
    protected void onDestroy() {
        // Releases the share helper registered in bindUI, tears down the user section, dismisses
        // both dialogs so neither outlives the window, and removes the EventBus subscription made
        // in initData.
        WeChatShareHelper.getInstance().release();
        super.onDestroy();
        if (userCenterSection != null)
            userCenterSection.onDestroy();
        if (shareDialog != null){
            shareDialog.dismiss();
        }
        if (alertDialog != null){
            alertDialog.dismiss();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRetry() {
        mEmptyView.setVisibility(View.GONE);

        mLoadingView.show();

        getPresenter().loadRank();

        if (alertDialog != null){
            alertDialog.dismiss();
        }
    }

    /**
     * Runs on the main thread; only status 0 triggers a reload, and every other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChange(AccountEvent accountEvent){
        int what = accountEvent.getStatus();
        if (what == 0){
            getPresenter().loadRank();
        }
    }

    /**
     * Inflates the hint layout and stores the dialog in alertDialog so the OK listener can dismiss
     * it; a second call replaces the stored reference.
     */
    public void showHintDialog(){
        View view = View.inflate(this, R.layout.dialog_hint, null);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onShareClick() {
        showShareDialog();
    }

    private void showShareDialog() {
        // Building is skipped while a share dialog is on screen, so repeated taps do not stack
        // dialogs.
        if (shareDialog == null || !shareDialog.isShowing()) {
            final User user = SessionManager.getUser();
            // The nickname is empty when no user is signed in; with nickname "Ann" and beatRate
            // "80%", both values fill the share title format in that order.
            final String title = String.format(getString(R.string.rank_share_title), user != null ? user.getNickname() : "", beatRate);
            // Both buttons share the same title, page, image and description and differ only in
            // target: chat session for the WeChat button, timeline for the circle button.
            shareDialog = new NoteShareDialog.ShareDialogBuilder(this)
                    .setTitle(getString(R.string.note_share_dialog_title))
                    .setWechatClickListener(new NoteShareDialog.ShareDialogListener() {
                        @Override
                        public void onClick() {
                            WeChatShareHelper.getInstance().shareWebPageToSession(RankWeaActivity.this,
                                    title,
                                    "http://www.weather-share.example/wap/index.html",
                                    "http://picture.cdn.example/share/note.png",
                                    getString(R.string.rank_share_description));
                        }
                    }).setCircleClickListener(new NoteShareDialog.ShareDialogListener() {
                        @Override
                        public void onClick() {
                            WeChatShareHelper.getInstance().shareWebPageToTimeline(RankWeaActivity.this,
                                    title,
                                    "http://www.weather-share.example/wap/index.html",
                                    "http://picture.cdn.example/share/note.png",
                                    getString(R.string.rank_share_description));
                        }
                    }).show();
            shareDialog.setCanceledOnTouchOutside(true);
        }
    }
}
