/*
 * Runs the screen where a note's background music is picked: a tabbed pager holds an online list
 * and a local list, and both feed the current choice back as `Music` events over EventBus. Each
 * event updates the label and drives a single looping `MediaPlayer` preview. Saving either binds
 * the music through the presenter right away or first downloads an online track; the download's
 * `PathHolder` event then triggers the binding. `onMusicIdReady` returns the chosen music as the
 * activity result. Back navigation compares the current choice with the one passed in at launch,
 * and shows a save dialog when they differ.
 */
package com.belletro.weather.module.note.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.event.PathHolder;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.note.data.Music;
import com.belletro.weather.module.note.download.NoteResourceDownloadService;
import com.belletro.weather.module.note.presenter.NoteMusicWeaPresenter;
import com.belletro.weather.util.ContentUtils;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.util.NetworkUtil;
import com.belletro.weather.util.StatusBarUtils;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc   : 笔记选择音乐界面
 */


public class NoteMusicWeaActivity extends ToolbarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    @BindView(R.id.note_music_tab_layout)
    TabLayout mTab;
    @BindView(R.id.note_music_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.music_select_text)
    TextView mSelectText;
    @BindView(R.id.clear_select)
    ImageView mClearSelect;

    /**
     * Created on the first `playMusic` call and reused for later selections; `onDestroy` releases
     * it and sets it back to null.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Kept so `showSaveDialog` does not open a second dialog while one is showing, and so
     * `onDestroy` can dismiss it.
     */
    private AlertDialog saveDialog;
    /**
     * True from `bindUI` until `onDestroy`; stops download and id callbacks from acting once the
     * screen is torn down.
     */
    private boolean mIsActive;

    /**
     * The music currently chosen, or null when nothing is chosen or the choice was cleared.
     * `OnMusicChange` and the clear button change it.
     */
    private Music selectedMusic;

    /**
     * Unique key of the music passed in through the "music" extra, or null without it. It is never
     * updated afterwards, so it is the baseline for detecting a changed choice on back.
     */
    private String selectedMusicId;

    /**
     * Kept so page changes and the clear button can push the current selection into each list.
     */
    private OnlineMusicWeaFragment onlineFragment;
    private LocalMusicFragment localFragment;

    /**
     * The casts to `NoteMusicWeaPresenter` further down rely on this returning `newPresenter()`.
     */
    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.note_bg_music);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_music;
    }

    /**
     * The launch music must be read before the fragments are built, because each fragment receives
     * its key at creation.
     */
    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mIsActive = true;

        mToolbar.setTitleTextColor(getColor(R.color.note_edit_confirm));
        StatusBarUtils.setStatusBarColor(NoteMusicWeaActivity.this, Color.WHITE);

        mClearSelect.setOnClickListener(this);

        //fragment
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.note_recommend_music));
        titles.add(getString(R.string.note_local_music));
        List<Fragment> fragments = new ArrayList<>();
        Intent intent = getIntent();
        // Without a "music" extra, `selectedMusic` and `selectedMusicId` stay null and the label
        // stays empty.
        if (intent != null && intent.hasExtra("music")) {
            selectedMusic = intent.getParcelableExtra("music");
            selectedMusicId = selectedMusic.getUniqueKey();
            mSelectText.setText(selectedMusic.getName());
        }
        onlineFragment = OnlineMusicWeaFragment.newInstance(selectedMusicId);
        localFragment = LocalMusicFragment.newInstance(selectedMusicId);
        fragments.add(onlineFragment);
        fragments.add(localFragment);
        // The fragment and title lists are indexed in parallel: index 0 is the recommended/online
        // tab and index 1 is the local tab, which `onPageSelected` relies on.
        MusicPagerAdapter adapter = new MusicPagerAdapter(getFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
        mTab.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.obtain("NpEditBGMListClk",
                EventLabels.EventTypes.CLICK).send();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Paired with the unregister in `onDestroy`; without it neither `@Subscribe` method below
        // receives events.
        EventBus.getDefault().register(this);
    }

    public NoteMusicWeaPresenter newPresenter() {
        return new NoteMusicWeaPresenter();
    }


    /**
     * Matches a finished download against the path `saveMusic` assigned. For example, key "42"
     * gives ".../music_42.aac", and only an event with exactly that path binds the music.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadMusicEvent(PathHolder music) {

        if (mIsActive && music != null && selectedMusic != null) {
            String path = selectedMusic.getPath();
            if (path != null && path.equals(music.getPath())) {
                ((NoteMusicWeaPresenter) getPresenter()).bindMusic(selectedMusic);
            }
        }

    }

    /**
     * Stores the id, returns the music under the "music" extra with `RESULT_OK` and closes. It
     * does nothing after `onDestroy`.
     */
    public void onMusicIdReady(long musicId) {
        if (mIsActive) {
            selectedMusic.setId(musicId);
            Intent intent = new Intent();
            intent.putExtra("music", selectedMusic);
            setResult(RESULT_OK, intent);
            ToastUtils.showToastResource(R.string.note_music_set_success);
            finish();
        }
    }

    /**
     * Only shows a toast; the screen stays open so the user can try again.
     */
    public void onMusicSetFail() {
        ToastUtils.showToastResource(R.string.note_music_set_fail);
    }

    /**
     * Shows the save dialog when the choice differs from the launch music. Launched with "a" and
     * now cleared: the first clause is true. Launched with none and "b" chosen: the second clause
     * is true. Same key: the screen leaves normally.
     */
    @Override
    protected void navigateBack() {
        String newMusicKey = selectedMusic == null ? null : selectedMusic.getUniqueKey();
        if ((selectedMusicId != null && !selectedMusicId.equals(newMusicKey))
                || (selectedMusic != null && !newMusicKey.equals(selectedMusicId))) {
            showSaveDialog();
        } else {
            super.navigateBack();
        }

    }

    /**
     * Clearing resets the label, the selection, both lists and playback, but leaves
     * `selectedMusicId` untouched, so leaving afterwards still counts as a change.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_select:
                mSelectText.setText(null);
                selectedMusic = null;
                onlineFragment.setSectionTitle(null);
                localFragment.selectMusic(null);
                pausePlay();
                break;
        }
    }

    /**
     * Tapping the music already selected toggles its preview between playing and paused. Any other
     * music replaces the selection and starts playing from the beginning.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMusicChange(Music music) {
        String name = music.getName();
        mSelectText.setText(name);
        if (mMediaPlayer != null && selectedMusic != null
                && selectedMusic.getUniqueKey().equals(music.getUniqueKey())) {
            if (mMediaPlayer.isPlaying()) {
                pausePlay();
            } else {
                mMediaPlayer.start();
            }
        } else {
            selectedMusic = music;
            playMusic();
        }
    }

    /**
     * The analytics event is sent after `saveMusic`, even when that call has already finished the
     * activity.
     */
    @OnClick(R.id.img_save_music)
    public void onProcessSave() {
        saveMusic();
        AnalyticsTracker.obtain("NpEditBGMSaveClk",
                EventLabels.EventTypes.CLICK)
                .addProp("content", selectedMusic == null ? null : selectedMusic.getName())
                .send();
    }

    /**
     * Prefers the online URL. When that is empty, the unique key itself is parsed as the URI,
     * which is how local music gets played. Playback starts only in `onPrepared`, after the
     * asynchronous prepare, and loops; an `IOException` is just logged.
     */
    public void playMusic() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }

        // Needs a non-null `selectedMusic`.
        String url = selectedMusic.getOnlineUrl();
        if (TextUtils.isEmpty(url)) {
            url = selectedMusic.getUniqueKey();
        }
        try {
            mMediaPlayer.reset();//必须调用reset，否则如果切换音乐再次调用prepare会报错
            mMediaPlayer.setDataSource(getBaseContext(), Uri.parse(url));
            mMediaPlayer.setVolume(1f, 1f);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.debug("play bg music error");
        }
    }


    /**
     * Pausing keeps the data source, so `OnMusicChange` can resume the same track with `start()`.
     */
    public void pausePlay() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * The preview is paused when the screen goes to the background, and `onResume` does not
     * restart it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Pushes the current selection key, or null when cleared, into the list that just became
     * visible, so it matches changes made on the other tab.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            onlineFragment.setSectionTitle(selectedMusic == null ? null : selectedMusic.getUniqueKey());
            AnalyticsTracker.obtain("NpEditBGMRecommendClk",
                    EventLabels.EventTypes.CLICK).send();
        } else if (position == 1) {
            localFragment.selectMusic(selectedMusic == null ? null : selectedMusic.getUniqueKey());
            AnalyticsTracker.obtain("NpEditBGMLocalClk",
                    EventLabels.EventTypes.CLICK).send();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Clears `mIsActive` so late callbacks are ignored, then stops event delivery, frees the
     * player and dismisses any open dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsActive = false;
        EventBus.getDefault().unregister(this);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
    }

    /**
     * Uses the same change test as `navigateBack`, so the system back key and the toolbar back
     * behave alike.
     */
    @Override
    public void onBackPressed() {
        String newMusicKey = selectedMusic == null ? null : selectedMusic.getUniqueKey();
        if ((selectedMusicId != null && !selectedMusicId.equals(newMusicKey))
                || (selectedMusic != null && !newMusicKey.equals(selectedMusicId))) {
            showSaveDialog();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Exit closes without setting a result. Save runs `saveMusic`, which may finish at once or
     * wait for a download or binding. Touches outside the dialog do not cancel it.
     */
    public void showSaveDialog() {
        if (saveDialog != null && saveDialog.isShowing()) {
            return;
        }
        View dialogView = View.inflate(this, R.layout.widget_save_dialog, null);
        TextView closeTextView = dialogView.findViewById(R.id.exit);
        TextView okTextView = dialogView.findViewById(R.id.save);
        TextView description = dialogView.findViewById(R.id.save_dialog_content);
        description.setText(R.string.note_save_music);
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveDialog != null) {
                    saveDialog.dismiss();
                }
                finish();
            }
        });
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMusic();
                if (saveDialog != null) {
                    saveDialog.dismiss();
                }
                AnalyticsTracker.obtain("NpEditReturnConformClk",
                        EventLabels.EventTypes.EXPOSE)
                        .addProp("from", "\u9000\u51fa\u8bbe\u7f6e\u97f3\u4e50")
                        .send();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        saveDialog = builder.create();
        saveDialog.setCanceledOnTouchOutside(false);
        saveDialog.show();
        AnalyticsTracker.obtain("NpEditReturnPopupExp",
                EventLabels.EventTypes.EXPOSE)
                .addProp("from", "\u9000\u51fa\u8bbe\u7f6e\u97f3\u4e50")
                .send();
    }

    /**
     * Handles three cases. With nothing selected, it returns `RESULT_OK` with no "music" extra.
     * Music without an online URL is bound at once. Online music is bound if its file is already
     * in the music directory; otherwise it is downloaded first, and the screen stays open until
     * the download event arrives.
     */
    public void saveMusic() {
        if (selectedMusic != null) {
            if (TextUtils.isEmpty(selectedMusic.getOnlineUrl())) {
                ((NoteMusicWeaPresenter) getPresenter()).bindMusic(selectedMusic);
            } else {
                // For example, key "123" gives "music_123.aac", the same name the download service
                // is asked to write.
                String name = "music_" + selectedMusic.getUniqueKey() + ".aac";
                File dest = new File(ContentUtils.getMusicDirectory(), name);
                // The path is set before the existence check so that `onDownloadMusicEvent` can
                // later compare against it.
                selectedMusic.setPath(dest.getAbsolutePath());
                if (dest.exists()) {
                    ((NoteMusicWeaPresenter) getPresenter()).bindMusic(selectedMusic);
                } else {
                    // Without a network the download cannot start, so the screen closes with
                    // `RESULT_CANCELED` and an error toast instead.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        setResult(RESULT_CANCELED, new Intent());
                        finish();
                        ToastUtils.showToastResource(R.string.set_bg_music_error);
                        return;
                    }
                    Intent intent = new Intent(this, NoteResourceDownloadService.class);
                    intent.putExtra("url", selectedMusic.getOnlineUrl());
                    intent.putExtra("path", "AiWeatherNote/bgmusic");
                    intent.putExtra("name", name);
                    startService(intent);
                }
            }
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Serves a fixed list of fragments with titles at the same positions, so both lists need equal
     * length; here that length is 2.
     */
    private static class MusicPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments;
        private List<String> titles;

        MusicPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            mFragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
