/*
 * Shows the device's local music in a single-section list and lets the user pick one track. bindUI
 * builds the adapter around a LocalMusicSection that shares this fragment's items list. initData
 * then asks LocalMusicPresenter to load music once READ_EXTERNAL_STORAGE is granted, requesting
 * the permission otherwise, and results arrive through setData. The section reports selection
 * changes through onPositionSelected so the affected row is redrawn.
 */
package com.belletro.weather.module.note.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.App;
import com.belletro.weather.module.base.BaseFragment;
import com.belletro.weather.module.note.NoteSelectListener;
import com.belletro.weather.module.note.data.NoteResource;
import com.belletro.weather.module.note.presenter.LocalMusicPresenter;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends BaseFragment implements NoteSelectListener {

    @BindView(R.id.local_music)
    RecyclerView mRecyclerView;

    /**
     * The section holds this same list instance, so it must be mutated in place and never
     * replaced.
     */
    private List<NoteResource> items = new ArrayList<>();
    private SectionedRecyclerViewAdapter adapter;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_note_local_music;
    }

    LocalMusicSection musicSection;

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        // The key set by newInstance is handed to the section as the uri of the track to show as
        // selected at first.
        String uniqueKey = getArguments().getString("unique_key");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.divider_music));
        mRecyclerView.addItemDecoration(decoration);
        adapter = new SectionedRecyclerViewAdapter();
        musicSection = new LocalMusicSection(getContext(), uniqueKey);
        musicSection.setListener(this);
        musicSection.setItems(items);
        adapter.addSection(musicSection);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        playOrRequestPermission();
    }

    public LocalMusicPresenter newPresenter() {
        return new LocalMusicPresenter();
    }

    public static LocalMusicFragment newInstance(String uniqueKey) {
        LocalMusicFragment fragment = new LocalMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unique_key", uniqueKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called with the key of the music chosen elsewhere; the section clears its own mark only when
     * that key differs from its selected row.
     */
    public void selectMusic(String key) {
        musicSection.deselectIfChanged(key);
    }

    private void playOrRequestPermission() {
        if (hasStoragePermission()) {
            ((LocalMusicPresenter) getPresenter()).loadLocalMusic();
        } else {
            // Request code 300 is the one matched in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 300);
        }
    }

    public void setData(List<NoteResource> resources) {
        // Clearing and refilling keeps the reference the section already holds, so the section
        // sees the new rows without being told.
        items.clear();
        items.addAll(resources);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On a grant the method runs again and now takes the load branch; a denial or an empty
        // result array leaves the list empty.
        if (requestCode == 300 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            playOrRequestPermission();
        }
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(App.instance, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onPositionSelected(int position) {
        // The position the section reports is passed unchanged to the adapter to redraw that row.
        adapter.notifyItemChanged(position);
    }
}
