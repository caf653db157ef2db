/*
 * Shows the user's notebooks in a one-section RecyclerView and lets the user add, rename, delete
 * or open a notebook. When started with a "choose" extra, it instead lets the user pick a notebook
 * and returns it as the activity result. NotebookSection reports taps and long taps through the
 * ItemClickListener callbacks, and this activity turns them into dialogs and calls on
 * NotebookListPresenter. That presenter is asked to reload on each resume, and results come back
 * through updateNotebooks. operationType is shared state: both callers of showInputDialog here set
 * it first, because the dialog's buttons and its exposure event read it to tell a new notebook
 * from a rename.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels.EventTypes;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.note.data.Notebook;
import com.belletro.weather.module.note.data.NotebookEntity;
import com.belletro.weather.module.note.presenter.NotebookListPresenter;
import com.belletro.weather.module.note.d.ResourceListUtils;
import com.belletro.weather.module.remind.schedule.RemindScheduleActivity;
import com.belletro.weather.util.DialogUtil;
import com.belletro.weather.widget.InputDialog;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

public class NotebookListActivity extends VActivity
        implements NotebookSection.ItemClickListener {

    /**
     * Used as the single map key when building the long-press menu entries, and the same key is
     * handed to showBottomSheetList with them.
     */
    private static final String TAG = RemindScheduleActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.notebook_recycle_view)
    RecyclerView mRecyclerView;

    private SectionedRecyclerViewAdapter sectionAdapter;

    private NotebookSection notebookSection;

    private List<NotebookEntity> mDatas;

    /**
     * True from bindUI until onDestroy; updateNotebooks checks it so a presenter result arriving
     * after destruction does not touch the list.
     */
    private boolean mIsActive;

    /**
     * Set once in initData; switches a row tap from opening the notebook to returning it to the
     * caller.
     */
    private boolean chooseMode;

    /**
     * Either "new_notebook" or "rename_notebook"; it is forwarded to checkNotebookName and decides
     * which analytics events the input dialog sends.
     */
    private String operationType;

    /**
     * Holds the latest dialog from showInputDialog so its cancel button and onDestroy can dismiss
     * it; each call replaces it.
     */
    private InputDialog inputDialog;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Makes the toolbar the action bar, so the menu inflated in onCreateOptionsMenu appears on
        // it.
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new NavigationOnClickListener());
        mIsActive = true;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        // The custom divider is applied only when the drawable resolves; otherwise the decoration
        // keeps its default divider.
        Drawable drawable = getDrawable(R.drawable.divider_grid);
        if (drawable != null) {
            divider.setDrawable(drawable);
        }

        mRecyclerView.addItemDecoration(divider);
        // The adapter starts empty; initData adds the notebook section to it, so it needs this
        // adapter to exist already.
        sectionAdapter = new SectionedRecyclerViewAdapter();
        mRecyclerView.setAdapter(sectionAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notebook_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // Only the presence of the extra is checked; its value is ignored.
        if (intent.hasExtra("choose")) {
            chooseMode = true;
        }

        mDatas = new ArrayList<>();
        // Choose mode is given to the section before any row is bound. mDatas is an empty
        // placeholder until the presenter delivers a list.
        notebookSection = new NotebookSection(this);
        notebookSection.setChooseMode(chooseMode);
        sectionAdapter.addSection(notebookSection);
        notebookSection.setData(mDatas);
        notebookSection.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set and the notebooks are reloaded on every resume, so changes made while
        // the activity was in the background show when the user returns; an exposure event is sent
        // each time.
        mToolbar.setTitle(getString(R.string.note_group_manager));
        ((NotebookListPresenter) getPresenter()).loadNotebooks();
        // 曝光日志
        AnalyticsTracker.obtain("NpCMExp", EventTypes.EXPOSE).send();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes late updateNotebooks calls no-ops, and an open input dialog is
        // dismissed so it does not outlive its window.
        mIsActive = false;
        if (inputDialog != null) {
            inputDialog.dismiss();
            inputDialog = null;
        }
    }

    /**
     * Replaces the section's list with the given one, so mDatas is no longer what the section
     * shows, and then redraws the whole adapter. Calls after onDestroy, or before initData has
     * created the section, are ignored.
     */
    public void updateNotebooks(List<NotebookEntity> datas) {
        if (mIsActive) {
            if (notebookSection != null) {
                notebookSection.setData(datas);
                sectionAdapter.notifyDataSetChanged();
            }
        }
    }

    public NotebookListPresenter newPresenter() {
        return new NotebookListPresenter();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the reminder toolbar menu, with its search item hidden here.
        getMenuInflater().inflate(R.menu.remind_toolbar, menu);
        MenuItem search = menu.findItem(R.id.remind_search);
        search.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSucc = false;
        switch (item.getItemId()) {
            case R.id.remind_right_icon:
                // operationType must be set before showInputDialog, which reads it. A null
                // notebook opens the dialog with empty text.
                operationType = "new_notebook";
                showInputDialog(null, R.string.add_note_folder);
                AnalyticsTracker.obtain("NpCMAddClk", EventTypes.CLICK).send();
                isSucc = true;
                break;
            default:
                isSucc = super.onOptionsItemSelected(item);
        }
        return isSucc;
    }

    /**
     * Asks for confirmation in a bottom sheet. The OK button passes the notebook's uid, id, uuid
     * and name to the presenter's delete call; the cancel button only logs. Both buttons log a
     * click with their label as "type", and an exposure event is sent once the sheet is requested.
     */
    private void confirmDelete(final Notebook notebook) {
        DialogUtil.showBottomSheet(this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((NotebookListPresenter) getPresenter()).deleteNotebook(notebook.getUid(),
                                notebook.getId(), notebook.getUuid(), notebook.getName());
                        AnalyticsTracker
                                .obtain("NpCMDeleteClk", EventTypes.CLICK)
                                .addProp("type", getString(R.string.ok))
                                .send();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsTracker
                                .obtain("NpCMDeleteClk", EventTypes.CLICK)
                                .addProp("type", getString(R.string.cancel))
                                .send();
                    }
                }, new String[]{getString(R.string.ok), getString(R.string.cancel)},
                getString(R.string.content_delete_folder), null, false
        );
        // 曝光日志
        AnalyticsTracker
                .obtain("NpCMDeleteExp", EventTypes.EXPOSE)
                .send();
    }

    /**
     * Opens the name dialog for creating (null notebook, empty text) or renaming (text prefilled
     * with the current name). Input is limited to 10 characters.
     */
    public void showInputDialog(final Notebook notebook, int titleResId) {
        inputDialog = new InputDialog.InputDialogBuilder(this)
                .setHint(getString(R.string.add_note_folder_hint))
                .setTitle(getString(titleResId))
                .setText(notebook == null ? "" : notebook.getName())
                .setMaxLength(10)
                .setPositiveButton(getString(R.string.ok), new InputDialog.InputCallback() {
                    @Override
                    public void onInput(CharSequence s) {
                        // Empty input makes no presenter call, but the OK click is still logged;
                        // this callback does not dismiss the dialog itself.
                        if (!TextUtils.isEmpty(s)) {
                            ((NotebookListPresenter) getPresenter()).checkNotebookName(s.toString(),
                                    notebook, chooseMode, operationType);
                        }
                        // The analytics event name depends on whether the dialog was opened to add
                        // or to rename.
                        if (operationType.equals("new_notebook")) {
                            AnalyticsTracker
                                    .obtain("NpCMAddInputBoxClk", EventTypes.CLICK)
                                    .addProp("type", getString(R.string.ok))
                                    .send();
                        } else {
                            AnalyticsTracker
                                    .obtain("NpCMRenameInputBoxClk", EventTypes.CLICK)
                                    .addProp("type", getString(R.string.ok))
                                    .send();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new InputDialog.InputCallback() {
                    @Override
                    public void onInput(CharSequence s) {
                        // Goes through the field, which holds this dialog because the field is
                        // assigned when build() returns, before any button can be tapped.
                        inputDialog.dismiss();
                        if (operationType.equals("new_notebook")) {
                            AnalyticsTracker
                                    .obtain("NpCMAddInputBoxClk", EventTypes.CLICK)
                                    .addProp("type", getString(R.string.cancel))
                                    .send();
                        } else {
                            AnalyticsTracker
                                    .obtain("NpCMRenameInputBoxClk", EventTypes.CLICK)
                                    .addProp("type", getString(R.string.cancel))
                                    .send();
                        }
                    }
                })
                .build();
        // Touches outside the dialog do not close it.
        inputDialog.setCanceledOnTouchOutside(false);
        inputDialog.show();
        // 曝光日志
        if (operationType.equals("new_notebook")) {
            AnalyticsTracker
                    .obtain("NpCMAddInputBoxExp", EventTypes.EXPOSE)
                    .send();
        } else {
            AnalyticsTracker
                    .obtain("NpCMRenameInputBoxExp", EventTypes.EXPOSE)
                    .send();
        }
    }

    /**
     * Does nothing outside choose mode. Otherwise it returns the notebook as a Parcelable under
     * "book" with RESULT_OK and closes the activity.
     */
    public void finishWithNotebook(Notebook book) {
        if (chooseMode) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("book", book);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * In choose mode a tap ends the activity with that notebook; otherwise it opens the note home
     * screen filtered to it.
     */
    @Override
    public void onItemClick(View view, int position, NotebookEntity entity) {
        if (chooseMode) {
            finishWithNotebook(entity.getNotebook());
        } else {
            NoteHomeWeaActivity.launchWithNotebook(this, entity.getNotebook());
        }
    }

    /**
     * NotebookSection only forwards long presses for rows after the first, so the first notebook
     * never reaches this menu.
     */
    @Override
    public void onItemLongClick(View view, int position, final NotebookEntity entity) {
        final Notebook notebook = entity.getNotebook();
        // The menu entries come from R.array.popup_window_list; the switch below treats entry 0 as
        // rename and entry 1 as delete.
        final List popupItems = ResourceListUtils
                .buildMapList(this, R.array.popup_window_list, TAG);
        DialogUtil.showBottomSheetList(this,
                popupItems,
                new String[]{TAG},
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        switch (position) {
                            case 0:
                                // operationType is set before showInputDialog; if the entity has
                                // no notebook, no dialog opens but the click is still logged.
                                operationType = "rename_notebook";
                                if (notebook != null) {
                                    showInputDialog(notebook, R.string.rename_note_folder);
                                }
                                // The "type" property is the string form of the tapped menu entry
                                // object.
                                AnalyticsTracker
                                        .obtain("NpCMEditClk", EventTypes.CLICK)
                                        .addProp("type", String.valueOf(popupItems.get(0)))
                                        .send();
                                break;
                            case 1:
                                // Delete goes through a confirmation sheet first; nothing is
                                // deleted on this tap.
                                confirmDelete(notebook);
                                AnalyticsTracker
                                        .obtain("NpCMEditClk", EventTypes.CLICK)
                                        .addProp("type", String.valueOf(popupItems.get(1)))
                                        .send();
                                break;
                            default:
                                break;
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling the edit menu only logs the click.
                        AnalyticsTracker
                                .obtain("NpCMEditClk", EventTypes.CLICK)
                                .addProp("type", getString(R.string.cancel))
                                .send();
                    }
                }, getString(R.string.title_notebook_edit), getString(R.string.cancel), false
        );
    }

    /**
     * Opens this screen in normal mode; it adds no "choose" extra.
     */
    public static void start(Activity currentActivity) {
        ActivityLauncher.create()
                .from(currentActivity)
                .to(NotebookListActivity.class)
                .launch();
    }

    /**
     * The toolbar's navigation button simply finishes the activity.
     */
    class NavigationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

}
