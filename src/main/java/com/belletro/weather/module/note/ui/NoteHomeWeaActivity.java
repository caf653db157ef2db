package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.belletro.weather.module.base.BackPressHandler;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.note.MedalManager;
import com.belletro.weather.module.note.data.MedalBean;
import com.belletro.weather.module.note.data.Notebook;
import com.belletro.weather.module.note.presenter.NoteHomePresenter;
import com.belletro.weather.module.note.widget.MedalDialog;
import com.belletro.weathercal.R;

import java.util.List;

/**
 * The note home: three tabs, the note list (NoteListFragment), discover (rank and medals) and
 * dress (the stationery shop). The tab bar hides while notes are being selected.
 */
public class NoteHomeWeaActivity extends VActivity<NoteHomePresenter> implements NoteListFragment.SelectModeListener {

    private static final String[] TAGS = {"note_list", "note_discover", "note_dress"};
    private static final int[] TAB_IDS = {R.id.note_tab_list, R.id.note_tab_discover, R.id.note_tab_dress};

    private NoteListFragment noteListFragment;
    private View tabBar;
    private int currentTab = -1;
    private MedalDialog medalDialog;

    /**
     * from names the entry point, for the list's analytics.
     */
    public static void launch(Activity activity, String from) {
        Intent intent = new Intent(activity, NoteHomeWeaActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, String from) {
        launch(activity, from);
    }

    /**
     * Opens the list of one notebook.
     */
    public static void launchWithNotebook(Activity activity, Notebook notebook) {
        Intent intent = new Intent(activity, NoteHomeWeaActivity.class);
        intent.putExtra("notebook", (Parcelable) notebook);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_home;
    }

    @Override
    public NoteHomePresenter createPresenter() {
        return new NoteHomePresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        tabBar = findViewById(R.id.note_home_tabs);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        showTab(savedInstanceState != null ? savedInstanceState.getInt("tab", 0) : 0);
        getPresenter().loadMedals(1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", Math.max(0, currentTab));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showTab(0);
        if (noteListFragment != null) {
            noteListFragment.loadNotes();
        }
    }

    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = getFragmentManager().findFragmentByTag(TAGS[i]);
            if (i == index) {
                if (fragment == null) {
                    fragment = i == 0 ? NoteListFragment.newInstance()
                            : i == 1 ? NoteDiscoverFragment.newInstance() : NoteDressFragment.newInstance();
                    transaction.add(R.id.note_home_container, fragment, TAGS[i]);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            ((TextView) findViewById(TAB_IDS[i])).setSelected(i == index);
        }
        transaction.commitNowAllowingStateLoss();
        currentTab = index;
    }

    /**
     * Called by the list fragment once its views are bound.
     */
    public void setNoteListFragment(NoteListFragment fragment) {
        noteListFragment = fragment;
        fragment.setSelectModeListener(this);
    }

    /**
     * The list starts its screens from this activity, so their results come here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (noteListFragment != null) {
            noteListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSelectModeChanged(boolean startSelectMode) {
        tabBar.setVisibility(startSelectMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the top-five medal when it was just earned.
     */
    public void showMedalList(List<MedalBean> medals) {
        MedalBean medal = MedalManager.getInstance().getTopFiveMedal(medals, this);
        if (medal.getId() != -1 && (medalDialog == null || !medalDialog.isShowing())) {
            final MedalBean earned = medal;
            medalDialog = new MedalDialog.MedalDialogBuilder(this)
                    .setTitle(earned.getTitle())
                    .setIconRes(earned.getMedalResIdLight())
                    .setOnButtonClickListener(new MedalDialog.MedalClickListener() {
                        @Override
                        public void onClick() {
                            MedalDetailActivity.start(NoteHomeWeaActivity.this, earned, "obtain_medal_dialog");
                        }
                    }).create();
            MedalManager.getInstance().uploadMedal(earned.getId());
            medalDialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = currentTab < 0 ? null : getFragmentManager().findFragmentByTag(TAGS[currentTab]);
        if (fragment instanceof BackPressHandler && ((BackPressHandler) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
