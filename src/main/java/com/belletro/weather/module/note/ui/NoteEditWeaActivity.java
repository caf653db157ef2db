package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.note.c.StationeryFileHelper;
import com.belletro.weather.module.note.data.Notebook;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.widget.StationeryView;
import com.belletro.weather.util.ContentUtils;
import com.belletro.weathercal.R;

/**
 * Writes a new note or edits one (NoteEditFragment). The stationery chosen in the editor, or
 * brought back from the stationery shop ("stationery" extra), is drawn behind it.
 */
public class NoteEditWeaActivity extends VActivity implements NoteEditFragment.NoteEditCallback {

    public static final String EXTRA_NOTE_ID = "note_id";
    public static final String NOTE_ID = "note_id";
    public static final String NOTE_BOOK = "note_book";
    private static final String TAG_EDIT = "note_edit";

    private NoteEditFragment editFragment;
    private StationeryView stationeryView;
    private Toolbar toolbar;

    /**
     * A noteId below 0 starts a new note, in the notebook when one is given.
     */
    public static void launch(Activity activity, int noteId, Notebook notebook) {
        Intent intent = new Intent(activity, NoteEditWeaActivity.class);
        if (noteId >= 0) {
            intent.putExtra(NOTE_ID, noteId);
        }
        if (notebook != null) {
            intent.putExtra(NOTE_BOOK, (Parcelable) notebook);
        }
        activity.startActivity(intent);
    }

    public static void start(Activity activity, int noteId, Notebook notebook) {
        launch(activity, noteId, notebook);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_edit;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_note_edit;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        toolbar = findViewById(R.id.toolbar);
        stationeryView = findViewById(R.id.stationery_view);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        editFragment = (NoteEditFragment) getFragmentManager().findFragmentByTag(TAG_EDIT);
        if (editFragment == null) {
            Bundle extras = getIntent().getExtras();
            editFragment = NoteEditFragment.newInstance(extras != null ? new Bundle(extras) : new Bundle());
            editFragment.setCallback(this);
            getFragmentManager().beginTransaction()
                    .add(R.id.note_edit_container, editFragment, TAG_EDIT)
                    .commitNow();
        } else {
            editFragment.setCallback(this);
        }
    }

    /**
     * The editor's views exist from here on, so a stationery brought along can be put on.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null) {
            applyChosenStationery(getIntent(), true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        applyChosenStationery(intent, false);
    }

    /**
     * A stationery picked in the shop is put on the note (a new note starts empty with it).
     */
    private void applyChosenStationery(Intent intent, boolean newNote) {
        Stationery stationery = intent != null ? (Stationery) intent.getParcelableExtra("stationery") : null;
        if (stationery != null && editFragment != null) {
            editFragment.applyStationery(stationery, newNote && !intent.hasExtra(NOTE_ID));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_note_save) {
            if (editFragment.saveNoteIfChanged()) {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (editFragment != null && (editFragment.onBackPressed() || editFragment.saveNoteOnExit())) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onStationeryApplied(Stationery stationery) {
        if (stationery == null) {
            stationeryView.setVisibility(View.GONE);
            return;
        }
        stationeryView.setVisibility(View.VISIBLE);
        int color = Color.WHITE;
        if ("EDC".equals(stationery.getTagId())) {
            stationeryView.setStationeryColor(stationery.getHeader());
            color = Color.parseColor(stationery.getHeader());
        } else if (stationery.getPreset() != 0) {
            stationeryView.setStationeryResources(ContentUtils.getResId(stationery.getHeader(), R.drawable.class),
                    ContentUtils.getResId(stationery.getBody(), R.drawable.class),
                    ContentUtils.getResId(stationery.getFooter(), R.drawable.class));
        } else {
            stationeryView.setStationeryPaths(StationeryFileHelper.getHeaderPath(stationery.getId()),
                    StationeryFileHelper.getBodyPath(stationery.getId()),
                    StationeryFileHelper.getFooterPath(stationery.getId()));
        }
        getWindow().getDecorView().setSystemUiVisibility(ColorUtils.calculateLuminance(color) >= 0.5
                ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
    }

    @Override
    public void onMainColorChanged(int mainColor) {
        Drawable navigation = toolbar.getNavigationIcon();
        if (navigation != null) {
            DrawableCompat.setTint(navigation.mutate(), mainColor);
        }
        if (toolbar.getMenu() != null) {
            for (int i = 0; i < toolbar.getMenu().size(); i++) {
                Drawable icon = toolbar.getMenu().getItem(i).getIcon();
                if (icon != null) {
                    DrawableCompat.setTint(icon.mutate(), mainColor);
                }
            }
        }
    }
}
