/*
 * Lists the device's local MP3 and WMA audio files as ringtone choices in one page of the ringtone
 * picker, and offers entry points for making a ringtone from spoken text or from a recording.
 * Loading reads MediaStore into mDatas, the same list the LocalRingtoneAdapter holds, so every
 * reload clears and refills that list and then refreshes the adapter and the empty-page view. Rows
 * load only with read-storage permission: becoming visible asks for it, and a grant reaching
 * onRequestPermissionsResult triggers the load. A volume panel, driven by the seek bar or by
 * adjustVolume, passes values to the base class's setVolume and onVolumeChanged.
 */
package com.eldeno.clock.starclock.ui.ringtone;

import com.eldeno.clock.starclock.R;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.belletro.weather.App;
import com.alvonix.calendar.analytics.EventTracker;
import com.eldeno.clock.starclock.analytics.EventKeys.EventIds;
import com.eldeno.clock.starclock.iflytech.speech.SpeechChangeVolume;
import com.eldeno.clock.starclock.iflytech.voice.TtsIFlyActivity;
import com.eldeno.clock.starclock.models.RingtoneMedia;
import com.eldeno.clock.starclock.utils.Logger;
import com.eldeno.clock.starclock.utils.StatusBarUtils;
import com.eldeno.clock.starclock.widget.ringtone.LePullToRefreshScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class LocalRingtoneFragment extends RingtoneBaseFragment<LePullToRefreshScrollView> implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Owned here and shared by reference with the adapter; loadLocalMedia clears and refills it in
     * place rather than replacing it.
     */
    List<LeMediasCollection> mDatas = new ArrayList<>();
    private LocalRingtoneAdapter mAdapter;
    private View mEmptyView;
    private View mVolumeContainer;
    private View mVolumeShade;
    private SeekBar mVolumeSeekBar;
    /**
     * Name of the ringtone record found under the ring id; a local file whose title equals it
     * starts out selected. It stays null when no record is found, so then nothing is preselected.
     */
    private String mSelectedName;
    private View mSquareContainer;

    @Override
    public void onClick(View v) {
        // The square's entries make a ringtone of a spoken text or of a recorded voice.
        startActivity(new Intent(getContext(), v.getId() == R.id.ringtone_diy_tts ? TtsIFlyActivity.class : SpeechChangeVolume.class));
    }

    /**
     * The arguments bundle is empty, so the getInt("ring_id") in onCreate returns 0, which is
     * Bundle's default for a missing int key.
     */
    public static LocalRingtoneFragment newInstance(){
        LocalRingtoneFragment fragment = new LocalRingtoneFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            setRingId(bundle.getInt("ring_id"));
        }
        // Looks up the currently chosen ringtone record by ring id only to learn its name for
        // preselection.
        RingtoneMedia selected = LitePal.find(RingtoneMedia.class, getRingId());
        if(selected != null) {
            mSelectedName = selected.getName();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ringtone_local, container, false);
        mSquareContainer = view.findViewById(R.id.ringtone_square_container);
        mSquareContainer.findViewById(R.id.ringtone_diy_tts).setOnClickListener(this);
        mSquareContainer.findViewById(R.id.ringtone_diy_record).setOnClickListener(this);
        mEmptyView = view.findViewById(R.id.le_blankpage);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.remind_tab_recycler);
        mVolumeContainer = view.findViewById(R.id.setting_ring_volume_local);
        mVolumeShade = view.findViewById(R.id.set_volume_shade);
        mVolumeSeekBar = (SeekBar) view.findViewById(R.id.setting_volume_process);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = getContext().getDrawable(R.drawable.divider_grid);
        if(drawable != null) {
            divider.setDrawable(drawable);
        }
        mRecyclerView.addItemDecoration(divider);

        StatusBarUtils.setStatusBarStyle(getActivity(), true);
        // Fills mDatas before the adapter is built so the adapter starts with the loaded rows;
        // without permission the list stays empty.
        loadLocalMedia();
        mAdapter = new LocalRingtoneAdapter(mDatas);
        mAdapter.setFragment(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mVolumeContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                //屏蔽点击拦截
                return true;
            }
        });
        // This listener fires for user drags and also for the setProgress calls in showVolumePanel
        // and adjustVolume, so each progress change reaches setVolume and onVolumeChanged.
        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setVolume(progress);
                onVolumeChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Must run after mAdapter is assigned, because it reads the adapter's item count.
        updateEmptyState();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // Prompts only when permission is missing; after the user grants it,
            // onRequestPermissionsResult does the reload, since the check on the next line still
            // fails until then.
            requestPermission();
            // mAdapter is null when the hint arrives before onCreateView, and in that case
            // onCreateView does the first load itself.
            if(hasStoragePermission() && mAdapter != null){
                loadLocalMedia();
                mAdapter.setData(mDatas);
                mAdapter.notifyDataSetChanged();
                updateEmptyState();
            }
        }
    }

    @Override
    public void onPageUnselected() {
        super.onPageUnselected();
        if(mAdapter != null) {
            // Selection is cleared only when the picker has moved to a later page than this one,
            // e.g. this page at index 1 and the current index at 2; moving to an earlier page
            // keeps the selection.
            if (getPageIndex() < RingtonePageState.getInstance().currentPageIndex) {
                mAdapter.clearSelection();
                mAdapter.notifyDataSetChanged();
            }
            // Playback state is reset on every move away from this page, whichever direction, and
            // the volume panel is hidden.
            mAdapter.resetPlayState();
        }
        hideVolumePanel();
    }

    private void requestPermission(){
        if(!hasStoragePermission()) {
            // This request code must equal the 300 that onRequestPermissionsResult checks.
            int permissionStorage = 300;
            requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, permissionStorage);
        }
    }

    private void loadLocalMedia(){
        mDatas.clear();
        if(hasStoragePermission()) {
            EventTracker.create("SCNotificationsListPageLrtExp", EventIds.EXPOSURE).report();
            LeMediasCollection collection = null;
            Uri uri = null;
            // Only the row id, the title and the file path columns are read.
            String[] selects = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
            String[] types = new String[]{"audio/mpeg", "audio/x-ms-wma"};
            // Matches rows whose MIME type is either of the two entries in types, which bind to
            // the two placeholders in order.
            Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    selects,
                    MediaStore.Audio.Media.MIME_TYPE + "=?" + " or " + MediaStore.Audio.Media.MIME_TYPE + "=?",
                    types,
                    null);
            //遍历cursor，检索Media信息
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            , cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                    // Marks the row selected when its title equals mSelectedName; the content URI
                    // built above is kept only until the file path replaces it.
                    collection = new LeMediasCollection(name, uri.toString(), (name.equals(mSelectedName) ? true : false), RingtoneMedia.SOURCE_TYPE_LOCAL);
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    File fileForArt = new File(data);
                    // Rows whose file path no longer exists on disk are skipped, so the list holds
                    // only files that can be opened by path.
                    if (fileForArt.exists()) {
                        collection.setUri(data);
                        mDatas.add(collection);
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public boolean adjustVolume(int delta) {
        // Volume keys are consumed only while the panel is shown; returning false leaves the event
        // to the caller.
        if (mVolumeContainer.getVisibility() == View.VISIBLE) {
            //调整音量
            mVolume += delta;

            // Clamps to 0..100: for example, mVolume 95 with delta 10 gives 105, which is cut to
            // 100, and delta -120 gives -25, which is raised to 0.
            if (mVolume < 0) {
                mVolume = 0;
            }
            if (mVolume > 100) {
                mVolume = 100;
            }
            Logger.i("", "mVolume is " + mVolume);
            setVolume(mVolume);
            mVolumeSeekBar.setProgress(mVolume);
            onVolumeChanged(mVolume);
            return true;
        }
        return false;
    }

    private void updateEmptyState(){
        // The empty page replaces the list whenever the adapter has no rows, including when
        // permission was not granted.
        if(mAdapter.getItemCount() <= 0){
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }else{
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        int permissionStorage = 300;
        if(requestCode == permissionStorage) {
            // Only the first result is read, because only READ_EXTERNAL_STORAGE is requested; a
            // denial leaves the list as it was.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadLocalMedia();
                mAdapter.setData(mDatas);
                mAdapter.notifyDataSetChanged();
                updateEmptyState();
            }
        }
    }

    private boolean hasStoragePermission(){
        // Checks through App.instance rather than the fragment's own context, so the check does
        // not depend on the fragment being attached.
        return ContextCompat.checkSelfPermission(App.instance, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void showVolumePanel() {
        super.showVolumePanel();
        // Syncs the seek bar to the base class's volume before showing the panel; setting the
        // progress also runs the change listener.
        mVolumeSeekBar.setProgress(getVolume());
        mVolumeContainer.setVisibility(View.VISIBLE);
        mVolumeShade.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideVolumePanel() {
        super.hideVolumePanel();
        // The null checks cover calls from onPageUnselected that come before onCreateView has
        // bound the views.
        if(mVolumeContainer != null) {
            mVolumeContainer.setVisibility(View.GONE);
        }
        if(mVolumeShade != null) {
            mVolumeShade.setVisibility(View.GONE);
        }
    }
}
