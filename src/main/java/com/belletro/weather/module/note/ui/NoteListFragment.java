/*
 * Shows the notes of one notebook, or of all notes when none is passed, and drives the list's
 * selection mode, bottom action bar, lock icon and login prompts. loadNotes reads the notebook
 * from the host activity's intent, attaches a NoteSection backed by the shared notes list, and
 * asks the NoteListPresenter to search. setNotes replaces that list in place. The content observer
 * and the account and lock EventBus handlers re-run the same search or update the lock state.
 * Selection mode runs from enterSelectMode through updateSelectionTitle to the bottom-tab onClick,
 * which acts on selectedNotes; pending move and lock actions finish in onActivityResult by request
 * code.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.event.StatusHolder;
import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.account.WechatLoginActivity;
import com.belletro.weather.module.base.BaseFragment2;
import com.belletro.weather.module.note.NoteView;
import com.belletro.weather.module.note.cache.NoteCache;
import com.belletro.weather.module.note.data.Note;
import com.belletro.weather.module.note.data.NoteContract;
import com.belletro.weather.module.note.data.Notebook;
import com.belletro.weather.module.note.presenter.NoteListPresenter;
import com.belletro.weather.module.note.widget.SlideRecyclerView;
import com.belletro.weather.module.setting.feedback.FeedbackWeaActivity;
import com.belletro.weather.util.ContentUtils;
import com.belletro.weather.util.DialogUtil;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;
import com.letv.shared.widget.LeBottomWidget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves three click roles: the toolbar navigation click, the overflow popup menu items and the
 * bottom widget tabs.
 */
public class NoteListFragment extends BaseFragment2 implements View.OnClickListener, PopupMenu.OnMenuItemClickListener ,
        LeBottomWidget.OnClickAndLongClickListener {
    @BindView(R.id.recycler_view)
     SlideRecyclerView mRecyclerView;

    @BindView(R.id.add_note) View mAddNote;

    @BindView(R.id.toolbar) Toolbar mToolbar;

    @BindView(R.id.toolbar_title)
    TextView mTitleView;

    @BindView(R.id.note_encrypt)
    ImageView mEncryptIv;

    @BindView(R.id.note_folder)
    ImageView mFolderIv;

    @BindView(R.id.note_more)
    ImageView mMoreIv;

    @BindView(R.id.note_bottom_widget)
    LeBottomWidget mBottomWidget;

    /**
     * Set in bindUI. loadNotes does nothing while it is still null.
     */
    private Activity mActivity;
    /**
     * A null value means all notes: searches then use the fixed all-notes label instead of a
     * notebook name.
     */
    private Notebook currentNotebook;
    /**
     * The same list object is handed to noteSection, so setNotes must clear and refill it rather
     * than replace it.
     */
    private ArrayList<Note> notes;
    /**
     * Refreshed from noteSection on each updateSelectionTitle call. The bottom-tab actions, delete
     * confirmation and onActivityResult all operate on this snapshot.
     */
    private List<Note> selectedNotes;
    private NoteSection noteSection;
    private ActionMode actionMode;
    private Menu actionMenu;
    private SelectModeListener selectModeListener;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private PopupMenu popupMenu;
    private String fromSource;


    /**
     * Decides whether the select menu item clears or selects everything, and is kept in step with
     * the selected count.
     */
    private boolean allSelected = false;
    private boolean firstLoad = true;
    private AlertDialog loginDialog;
    /**
     * Notes already reported as exposed. It is cleared in onStop, so each note is reported once
     * per visible session.
     */
    private HashSet<Note> exposedNotes = new HashSet();
    private int viewMode = 1;

    /**
     * Delegates to newPresenter, so the presenter type is fixed in one place.
     */
    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    public static NoteListFragment newInstance() {
        return new NoteListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_list;
    }

    /**
     * The host activity must be a NoteHomeWeaActivity, because it is cast directly to receive the
     * toolbar and a reference to this fragment.
     */
    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mActivity = getActivity();
        NoteHomeWeaActivity activity = (NoteHomeWeaActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        activity.setNoteListFragment(this);
        mToolbar.setNavigationOnClickListener(this);
        mTitleView.setText(R.string.note_home);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        mRecyclerView.setAdapter(sectionAdapter);
        mBottomWidget.setOnClickAndLongClickListener(this);

        // 注册曝光事件
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                Object object = view.getTag();
                if (object != null && object instanceof Note) {
                    Note note = (Note) object;
                    if (!exposedNotes.contains(note)) {
                        AnalyticsTracker.obtain("HomeNpExp", EventLabels.EventTypes.EXPOSE).addProp("type", note.getNoteTag()).send();
                        exposedNotes.add(note);
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadNotes();

    }

    @OnClick(R.id.note_folder)
    public void showNotebook() {
        NotebookListActivity.start(mActivity);
        AnalyticsTracker.obtain("HomeNpCFClk", EventLabels.EventTypes.CLICK).send();
    }

    /**
     * A logged-out user gets the login prompt instead. With a token, the presenter is asked about
     * encryption for the current uid. The click is tracked in both cases.
     */
    @OnClick(R.id.note_encrypt)
    public void setEncrypt(View view) {
        if (!SessionManager.hasToken()) {
            showLoginDialog(R.string.gesture_login_hint, R.layout.widget_save_dialog);
        } else {
            ((NoteListPresenter) getPresenter()).setNoteEncrypted(SessionManager.getUid(), false);
        }
        AnalyticsTracker.obtain("HomeNpSetLockClk", EventLabels.EventTypes.CLICK).send();
    }


    /**
     * Builds a fresh dialog only when none exists or the previous one is hidden. Repeated calls
     * while a prompt is visible therefore do not stack dialogs.
     */
    public void showLoginDialog(int strId, int layoutId) {
        if (loginDialog == null || (loginDialog != null && !loginDialog.isShowing())) {
            View root = View.inflate(getActivity(), layoutId, null);
            TextView cancelView = root.findViewById(R.id.exit);
            TextView confirmView = root.findViewById(R.id.save);
            TextView contentView = root.findViewById(R.id.save_dialog_content);
            cancelView.setText(R.string.think_again);
            confirmView.setText(R.string.login_right_now);
            contentView.setText(strId);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }
                    AnalyticsTracker.obtain("NpLoginCancelClk", EventLabels.EventTypes.CLICK).send();
                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }
                    WechatLoginActivity.start(getActivity());
                    AnalyticsTracker.obtain("NpLoginConfirmClk", EventLabels.EventTypes.CLICK).send();
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(root);
            loginDialog = builder.create();
            // Touching outside does not close the prompt, so the user must choose cancel or log
            // in.
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.show();
            AnalyticsTracker.obtain("NpLoginExp", EventLabels.EventTypes.EXPOSE).send();
        }
    }


    /**
     * When not locked, opens pattern setup. When locked, opens lock settings. With force, it also
     * clears the cache's dismissed flag, notifies the notes URI (which makes the observer
     * re-search) and posts StatusHolder(1), which onLockChangeEvent treats as locked.
     */
    public void onLockStateChanged(Boolean isLocked, boolean force) {
        if (!isLocked) {
            SetPatternLockWeaActivity.start(getActivity());
        } else {
            LockSettingActivity.start(getActivity());
            if (force) {
                NoteCache.getInstance().setDismissed(false);
                getActivity().getContentResolver().notifyChange(NoteContract.notesUri, null);
                EventBus.getDefault().post(new StatusHolder(1));
            }
        }
    }

    /**
     * Dismisses any previous popup before building a new one, so only one overflow menu is ever
     * held and shown.
     */
    @OnClick(R.id.note_more)
    public void showNoteSettingMenuPop(View v) {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        popupMenu = new PopupMenu(getActivity(), v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_note_home, popupMenu.getMenu());
        popupMenu.setGravity(Gravity.RIGHT);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });
        popupMenu.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        exposedNotes.clear();
    }

    public void openSearch() {
        SearchNoteWeaActivity.start(getActivity());
        AnalyticsTracker.obtain("HomeNpSearchClk", EventLabels.EventTypes.CLICK).send();
    }

    /**
     * Order matters. Default-note housekeeping runs first, the intent extras then set the notebook
     * and title, and only then is the section built with that notebook. The search runs before the
     * observer and EventBus subscriptions, which onDestroy releases.
     */
    public void loadNotes() {
        if (mActivity == null) {
            return;
        }
        // 设置默认记事
        addDefaultNotes();
        Intent intent = mActivity.getIntent();
        if (intent != null && intent.getExtras() != null) {
            currentNotebook = intent.getExtras().getParcelable("notebook");
            if (currentNotebook != null && !TextUtils.isEmpty(currentNotebook.getName())) {
                mTitleView.setText(currentNotebook.getName());
            }
            this.fromSource = intent.getExtras().getString("from");
        }
        notes = new ArrayList<>();
        noteSection = new NoteSection(getActivity(), currentNotebook);
        sectionAdapter.addSection(noteSection);
        noteSection.setNotes(notes);
        noteSection.setNoteListener((NoteView) getPresenter());
        // The search key is the notebook's name, or the fixed all-notes label when no notebook was
        // passed. The same rule is repeated in the account handler and the observer.
        String name = "全部记事";
        if(null != currentNotebook)
            name = currentNotebook.getName();
        ((NoteListPresenter) getPresenter()).searchNotes(name);
        // 启动注册事件
        getActivity().getContentResolver().registerContentObserver(NoteContract.notesUri, true, notebookObserver);
        EventBus.getDefault().register(this);
    }

    /**
     * A detail load is requested on every resume, but only when both a token and a uid exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SessionManager.hasToken() && SessionManager.getUid() != null) {
            ((NoteListPresenter) getPresenter()).loadNoteDetail(SessionManager.getUid());
        }
    }

    /**
     * Status codes: 1 marks the section locked and shows the clock icon, 2 shows an unlock toast,
     * and 3 shows the unlocked icon. Any status other than 1, for example 3, also sets the section
     * unlocked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockChangeEvent(StatusHolder holder) {
        int state = holder.getStatus();
        noteSection.setLocked(state == 1);
        if (state == 2) {
            ToastUtils.showToastResource(R.string.note_unlock_success);
        } else if (state == 3) {
            mEncryptIv.setImageResource(R.drawable.ic_note_menu_un_clock);
        } else if (state == 1) {
            mEncryptIv.setImageResource(R.drawable.ic_note_menu_clock);
        }
    }

    /**
     * Status 0 re-runs the current search and shows the clock icon if the cache holds a note.
     * Status 2 shows the token-expired prompt with its own layout. Other statuses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangeEvent(AccountEvent accountEvent) {
        if (accountEvent.getStatus() == 0) {
            String name = "全部记事";
            if(null != currentNotebook)
                name = currentNotebook.getName();
            ((NoteListPresenter) getPresenter()).searchNotes(name);
            if (NoteCache.getInstance().getNote() != null) {
                mEncryptIv.setImageResource(R.drawable.ic_note_menu_clock);
            }
        } else if (accountEvent.getStatus() == 2) {
            showLoginDialog(R.string.note_token_expire, R.layout.widget_note_expire_dialog);
        }
    }


    /**
     * The combined default text is title, extra text and body. Each preference flag defaults to
     * true. On a fresh install, set_default_note is true, so the upload branch is skipped and the
     * id-deletion branch runs. The upload runs only once set_default_note is false while
     * set_default_note_two is still true.
     */
    public void addDefaultNotes() {
        String weChat = new StringBuilder(getString(R.string.default_note_four_title)).append(ContentUtils.getDefaultNoteExtra())
                .append(getString(R.string.default_note_four)).toString();
        if (!Prefs.getBoolean("set_default_note", true) && Prefs.getBoolean("set_default_note_two", true)) {
            ((NoteListPresenter) getPresenter()).uploadNote(weChat, getString(R.string.default_note_three), getString(R.string.default_note_one_new), getString(R.string.default_note_one));
        }
        if (Prefs.getBoolean("set_default_note", true)) {
            String [] ids = getResources().getStringArray(R.array.default_note_contents);
            // The third entry of the id array is replaced by the combined default text. Arrays
            // shorter than three are passed unchanged.
            if (ids.length >= 3) {
                ids[2] = weChat;
            }
            ((NoteListPresenter) getPresenter()).deleteNotesByIds(ids);
        }
        if (Prefs.getBoolean("save_inner_stationery", true)) {
            ((NoteListPresenter) getPresenter()).resetInnerStationery();
        }

        if (Prefs.getBoolean("save_inner_user_stationery", true)) {
            ((NoteListPresenter) getPresenter()).resetUserStationery();
        }

        // The report flag is keyed per uid, so each account is checked separately.
        if (Prefs.getBoolean("first_report_local_note_count_" + SessionManager.getUid(), true)) {
            ((NoteListPresenter) getPresenter()).reportLocalNoteCount(SessionManager.getUid());
        }
    }

    /**
     * The icon is always set to the clock. The section's locked state is the inverse of the
     * cache's dismissed flag.
     */
    public void refreshEncryptIcon() {
        mEncryptIv.setImageResource(R.drawable.ic_note_menu_clock);
        noteSection.setLocked(!NoteCache.getInstance().isDismissed());
    }

    /**
     * An empty result puts the section in its EMPTY state without a footer. Any notes give LOADED
     * with a footer.
     */
    public void setNotes(List<Note> results) {
        notes.clear();
        notes.addAll(results);

        if (results.size() == 0) {
            noteSection.setState(Section.State.EMPTY);
            noteSection.setHasFooter(false);
        } else {
            noteSection.setState(Section.State.LOADED);
            noteSection.setHasFooter(true);
        }
        sectionAdapter.notifyDataSetChanged();


        // A logged-out user with no notes is prompted to log in. The prompt logic keeps repeated
        // refreshes from stacking dialogs.
        if (!SessionManager.hasToken() && results.size() == 0) {
            showLoginDialog(R.string.expired_alert, R.layout.widget_save_dialog);
        }
        mRecyclerView.scrollToPosition(0);
    }

    public NoteListPresenter newPresenter() {
        return new NoteListPresenter();
    }

    /**
     * Sliding is reset and disabled first, so an open swipe menu cannot overlap selection.
     * startActionMode runs MultiSelectCallback, which stores actionMenu for updateSelectionTitle.
     * setSelectModeListener must have been called first.
     */
    public void enterSelectMode() {
        mRecyclerView.resetSlidingItem();
        mRecyclerView.setEnableSlide(false);
        sectionAdapter.notifyDataSetChanged();
        actionMode = getActivity().startActionMode(new MultiSelectCallback());
        mAddNote.setVisibility(View.GONE);
        selectModeListener.onSelectModeChanged(true);
        mBottomWidget.clear();
        // Four tabs when the cache holds a note, to leave room for the lock tab. Otherwise three
        // tabs.
        if (NoteCache.getInstance().getNote() != null) {
            mBottomWidget.setModeAndTabCount(LeBottomWidget.MODE_ICON_TEXT, 4);
        } else {
            mBottomWidget.setModeAndTabCount(LeBottomWidget.MODE_ICON_TEXT, 3);
        }

        mBottomWidget.addTab(0, "move", R.drawable.ic_move_to, -1, getString(R.string.move_to));
        // Move takes slot 0 and delete takes the last slot, count minus one. The middle slots are
        // filled later by updateSelectionTitle: sticky at 1 and lock at 2.
        mBottomWidget.addTab(mBottomWidget.getTabCount() - 1, "delete", R.drawable.ic_note_list_delete, -1, getString(R.string.delete));

        mBottomWidget.setTopStripDrawable(new ColorDrawable(mActivity.getColor(R.color.calendar_primary_grey)));
        mBottomWidget.setTopStripHeight(getResources().getDimensionPixelSize(R.dimen.divider_line));
        mBottomWidget.setVisibility(View.VISIBLE);
        AnalyticsTracker.obtain("HomeNpLpBbExp", EventLabels.EventTypes.EXPOSE).send();
    }

    /**
     * Needs an active action mode, because it uses actionMode and actionMenu. Example with 5
     * notes: a count of 3 gives "select all" and allSelected false; a count of 5 gives "unselect
     * all" and allSelected true.
     */
    public void updateSelectionTitle(int count) {
        String titleFormat = getString(R.string.note_select_title);
        String title = String.format(titleFormat, count);
        actionMode.setTitle(title);
        MenuItem item = actionMenu.findItem(R.id.menu_select);
        if (count < notes.size()) {
            allSelected = false;
            item.setTitle(getString(R.string.select_all));
        }
        if (count == notes.size()) {
            allSelected = true;
            item.setTitle(getString(R.string.unselect_all));
        }
        // One selected note with stickieTime 0 is enough to offer "sticky", and one with encrypt 0
        // is enough to offer "lock". The loop stops as soon as both are found.
        boolean hasUnEncrypt = false,
                hasUnSticky = false;
        selectedNotes = noteSection.getSelectedNotes();
        for (Note note : selectedNotes) {
            if (note.getStickieTime() == 0) {
                hasUnSticky = true;
            }
            if (note.getEncrypt() == 0) {
                hasUnEncrypt = true;
            }
            if (hasUnEncrypt && hasUnSticky) {
                break;
            }
        }

        if (hasUnSticky) {
            mBottomWidget.addTab(1, "sticky", R.drawable.ic_sticky, -1, getString(R.string.sticky));
        } else {
            mBottomWidget.addTab(1, "cancel_sticky", R.drawable.ic_cancel_sticky, -1, getString(R.string.cancel_sticky));
        }
        if (NoteCache.getInstance().getNote() != null) {
            if (hasUnEncrypt) {
                mBottomWidget.addTab(2, "lock", R.drawable.ic_encrypt, -1, getString(R.string.note_set_lock));
            } else {
                mBottomWidget.addTab(2, "unlock", R.drawable.ic_cancel_encrypt, -1, getString(R.string.note_set_unlock));
            }
        }
        mBottomWidget.setTitleTextColor(mActivity.getColor(R.color.calendar_primary));

        // With nothing selected the loop finds no note, so the cancel-sticky and unlock tabs
        // appear. Here they are disabled, and the title switches to the no-selection text.
        if (count == 0) {
            setTabsEnabled(false);
            actionMode.setTitle(R.string.note_no_select_title);
        } else {
            setTabsEnabled(true);
        }
    }

    /**
     * Applies the same enabled state to every tab index currently in the widget.
     */
    public void setTabsEnabled(boolean enable) {
        int count = mBottomWidget.getTabCount();
        for (int i = 0; i < count; i++) {
            mBottomWidget.setEnable(i, enable);
        }
    }

    /**
     * Runs from onDestroyActionMode. It restores sliding, the add button and the listener state,
     * but leaves selectedNotes as it was.
     */
    public void exitSelectMode() {
        mRecyclerView.setEnableSlide(true);
        noteSection.exitSelectionMode();
        sectionAdapter.notifyDataSetChanged();

        mBottomWidget.setVisibility(View.GONE);
        mAddNote.setVisibility(View.VISIBLE);
        allSelected = false;
        selectModeListener.onSelectModeChanged(false);

    }

    public void closeSlideMenu() {
        mRecyclerView.resetSlidingItem();
    }


    public void deleteNote(Note deleteNote) {
        showDeleteConfirm(deleteNote);
    }

    /**
     * Finishing the action mode triggers exitSelectMode through the callback. selectedNotes is
     * then emptied, so it must already be non-null.
     */
    public void finishSelectMode() {
        actionMode.finish();
        selectedNotes.clear();
    }

    /**
     * Opens the editor with -1 and the current notebook, which may be null.
     */
    @OnClick({R.id.add_note})
    public void addNote() {
        NoteEditWeaActivity.start(mActivity, -1, currentNotebook);
        AnalyticsTracker.obtain("HomeNpAddClk", EventLabels.EventTypes.CLICK).addProp("from", "记事本首页").send();
    }

    /**
     * Request codes match the tab actions. For 1 (move), only non-null data is checked, not
     * resultCode, and the chosen notebook comes from the "book" extra. For 2 and 3 (lock and
     * unlock), RESULT_OK is required, and unlockNotes is called with true or false respectively.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Notebook notebook = extras.getParcelable("book");
                ((NoteListPresenter) getPresenter()).moveNotesToNotebook(selectedNotes, notebook);
            }
        } else if (2 == requestCode && resultCode == Activity.RESULT_OK) {
            ((NoteListPresenter) getPresenter()).unlockNotes(selectedNotes, true);
        } else if (3 == requestCode && resultCode == Activity.RESULT_OK) {
            ((NoteListPresenter) getPresenter()).unlockNotes(selectedNotes, false);
        }

    }

    /**
     * Dispatches on the tab key set in enterSelectMode and updateSelectionTitle. Move and both
     * lock keys go through another activity and finish in onActivityResult. Sticky keys call the
     * presenter directly. Every tap is tracked with its key, including unknown ones.
     */
    @Override
    public void onClick(int pos, String key) {
        switch (key) {
            case "move": {
                Intent intent = new Intent(getActivity(), NotebookListActivity.class);
                intent.putExtra("choose", true);
                mActivity.startActivityForResult(intent, 1);
                break;
            }
            case "sticky": {
                ((NoteListPresenter) getPresenter()).lockNotes(selectedNotes, true);
                break;
            }
            case "cancel_sticky": {
                ((NoteListPresenter) getPresenter()).lockNotes(selectedNotes, false);
                break;
            }
            case "delete": {
                showDeleteConfirm(null);
                break;
            }
            case "lock": {
                Intent intent = new Intent(getActivity(), UnLockWeaActivity.class);
                intent.putExtra("action", 6);
                mActivity.startActivityForResult(intent, 2);
                break;
            }
            case "unlock": {
                Intent intent = new Intent(getActivity(), UnLockWeaActivity.class);
                intent.putExtra("action", 6);
                mActivity.startActivityForResult(intent, 3);
                break;
            }
            default:
                break;
        }
        AnalyticsTracker.obtain("HomeNpLpBbClk", EventLabels.EventTypes.CLICK).addProp("type", key).send();
    }

    /**
     * Long presses on tabs are not consumed.
     */
    @Override
    public boolean onLongClick(int pos, String key) {
        return false;
    }

    /**
     * Intentionally empty handler.
     */
    public void onEmptyClick() {

    }

    /**
     * Bridges the system action mode to this fragment. Creating it stores the menu that
     * updateSelectionTitle edits, and destroying it leaves select mode.
     */
    class MultiSelectCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            actionMenu = menu;
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_note_multi_select, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed on prepare.
            return false;
        }

        /**
         * The select item toggles between clear and select all based on allSelected, then redraws
         * the list. Any item tap is tracked with its current title, and the click is always
         * reported as handled.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            if (R.id.menu_select == id) {
                if (allSelected) {
                    noteSection.clearSelection();
                } else {
                    noteSection.selectAll();
                }
                sectionAdapter.notifyDataSetChanged();
            }
            AnalyticsTracker.obtain("HomeNpLpSelectAllClk", EventLabels.EventTypes.CLICK).addProp("type", item.getTitle().toString()).send();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            exitSelectMode();
        }
    }

    /**
     * Only the toolbar navigation button is registered for this listener, so any call here closes
     * the host activity.
     */
    @Override
    public void onClick(View v) {
        getActivity().finish();
        AnalyticsTracker.obtain("HomeNpBackExp", EventLabels.EventTypes.CLICK).send();
    }

    /**
     * Returns false for every item, leaving the event unconsumed after it is handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_note_search:
                openSearch();
                break;
            case R.id.menu_note_remind:
                NoteAlarmActivity.launch(getActivity());
                AnalyticsTracker.obtain("HomeNpSetRemindClk", EventLabels.EventTypes.CLICK).send();
                break;
            case R.id.menu_note_personal_signature:
                NoteSignatureSetWeaActivity.start(getActivity());
                break;
            case R.id.menu_note_feed_back:
                FeedbackWeaActivity.start(getActivity());
                AnalyticsTracker.obtain("HomeNpSetFeedbackClk", EventLabels.EventTypes.CLICK).send();
                break;

        }
        return false;
    }

    /**
     * The resource string must contain exactly one format argument, which is filled with args.
     */
    public void showToast(int id, String args) {
        ToastUtils.showToast(String.format(getResources().getString(id), args));
    }

    /**
     * A null note means a batch delete of selectedNotes. A non-null note is deleted alone through
     * updateNoteMeta, using its uid, id and uuid. Exposure events are sent when the sheet opens,
     * and confirm events only on the OK click, once per affected note.
     */
    private void showDeleteConfirm(Note deleteNote) {
        DialogUtil.showBottomSheet(
                getContext(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteNote == null) {
                            ((NoteListPresenter) getPresenter()).deleteNotes(selectedNotes);
                            // 删除确认的点击事件
                            for (Note note : selectedNotes) {
                                AnalyticsTracker.obtain("HomeNpDeleteConfirmClk", EventLabels.EventTypes.CLICK)
                                        .addProp("type", note.getNoteTag()).addProp("from", "首页").send();
                            }
                        } else {
                            ((NoteListPresenter) getPresenter()).updateNoteMeta(deleteNote.getUid(), deleteNote.getId(), deleteNote.getUuid());
                            AnalyticsTracker.obtain("HomeNpDeleteConfirmClk", EventLabels.EventTypes.CLICK)
                                    .addProp("type", deleteNote.getNoteTag()).addProp("from", "首页").send();
                        }
                    }
                }, null,
                new String[]{
                        getString(R.string.ok),
                        getString(R.string.cancel)
                },
                getString(R.string.note_delete_title),
                null, false
        );
        // 删除笔记的曝光事件
        if (deleteNote == null) {
            for (Note note : selectedNotes) {
                AnalyticsTracker.obtain("HomeNpDeleteClk", EventLabels.EventTypes.EXPOSE)
                        .addProp("type", note.getNoteTag()).addProp("from", "首页").send();
            }
        } else {
            AnalyticsTracker.obtain("HomeNpDeleteClk", EventLabels.EventTypes.EXPOSE)
                    .addProp("type", deleteNote.getNoteTag()).addProp("from", "首页").send();
        }
    }

    /**
     * The popup is dropped with the view, so no menu outlives the fragment's window.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    /**
     * Undoes the observer and EventBus registration made in loadNotes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getContentResolver().unregisterContentObserver(notebookObserver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The Handler is created while the fragment is constructed, so onChange runs on that thread's
     * looper. Any change under the notes URI, including descendants, re-runs the search for the
     * current notebook or all notes.
     */
    private final ContentObserver notebookObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            LogUtil.debug("content observer onchange");
            super.onChange(selfChange);
            String name = "全部记事";
            if (null != currentNotebook)
                name = currentNotebook.getName();
            ((NoteListPresenter) getPresenter()).searchNotes(name);
        }
    };


    /**
     * Must be set before enterSelectMode or exitSelectMode run, since both call it without a null
     * check.
     */
    public void setSelectModeListener(SelectModeListener selectModeListener) {
        this.selectModeListener = selectModeListener;
    }

    /**
     * Tells the host when the list enters or leaves selection mode.
     */
    interface SelectModeListener {
        void onSelectModeChanged(boolean startSelectMode);
    }
}
