/*
 * Searches notes as the user types. Each non-empty change in the search field goes to
 * SearchNotePresenter, whose answer reaches showSearchResult and fills a one-section result list.
 * An empty field hides both the list and the empty view. onResume repeats the search for the
 * current text, so results refresh on every return to the screen. Tapping a result opens
 * NoteDetailsActivity with the note id and, when present, the keyword; cancel in the search view
 * closes the screen.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.note.data.Note;
import com.belletro.weather.module.note.presenter.SearchNotePresenter;
import com.letv.leui.support.widget.searchview.LeSearchView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the search field's text watcher and editor action listener, and as the result
 * section's click listener.
 */
public class SearchNoteWeaActivity extends VActivity<SearchNotePresenter> implements TextWatcher, TextView.OnEditorActionListener, NoteSearchResultSection.ItemClickListener {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.search_view)
    LeSearchView mSearchView;
    @BindView(R.id.result_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.result_empty_view)
    View mEmptyView;
    private SectionedRecyclerViewAdapter adapter;
    private NoteSearchResultSection resultSection;

    @Override
    public SearchNotePresenter createPresenter() {
        return newSearchPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_note;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        setSupportActionBar(mToolbar);

        mSearchView.setCursorColor(getColor(R.color.calendar_primary));
        mSearchView.setHint(getString(R.string.search_hint));
        mSearchView.setOnTextChangedListener(this);
        mSearchView.setOnEditorActionListener(this);
        // Cancel closes the screen and returns true to report that the event was handled.
        mSearchView.setOnCancelListener(new LeSearchView.CancelListener() {
            @Override
            public boolean onCancel() {
                finish();
                return true;
            }
        });


        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The adapter and section are created here, after bindUI has set the layout manager;
        // showSearchResult skips the list update while adapter is still null.
        adapter = new SectionedRecyclerViewAdapter();
        resultSection = new NoteSearchResultSection(this);
        adapter.addSection(resultSection);
        mRecyclerView.setAdapter(adapter);
        resultSection.setItemClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves editor actions unconsumed, so the search view's default handling
        // still runs.
        return false;
    }

    public SearchNotePresenter newSearchPresenter() {
        return new SearchNotePresenter();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text hides the list and the empty view. Any other text hides the empty view, shows
        // the list, hands the keyword to the section and starts a search; the result then decides
        // whether the empty view returns.
        String keyword = s.toString();
        if (TextUtils.isEmpty(keyword)) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            mEmptyView.setVisibility(View.INVISIBLE);
        } else {
            mEmptyView.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            resultSection.setKeyword(keyword);
            (getPresenter()).searchNotes(keyword);
        }
    }

    public void showSearchResult(List<Note> data) {
        // An empty result shows the empty view over the list; data must not be null, since its
        // size is read before any check.
        if (data.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.INVISIBLE);
        }

        if (adapter != null) {
            resultSection.setList(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are cleared before super.onDestroy, so the search view stops calling back into
        // this activity.
        EventBus.getDefault().unregister(this);

        mSearchView.setOnTextChangedListener(null);
        mSearchView.setOnEditorActionListener(null);
        mSearchView.setOnCancelListener(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSearchView != null) {
            // Repeats the search only for non-empty text, matching the rule in afterTextChanged.
            String keyword = mSearchView.getEditText().getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                (getPresenter()).searchNotes(keyword);
            }
        }
    }

    public static void start(Activity activity) {
        ActivityLauncher.getInstance().from(activity).to(SearchNoteWeaActivity.class).launch();
    }

    @Override
    public void onItemClick(View v, int dateMilliSec, String keyword) {
        // The keyword and the search flag are added only when keyword is non-null. dateMilliSec is
        // always passed under NoteEditWeaActivity.EXTRA_NOTE_ID.
        Intent intent = new Intent(this, NoteDetailsActivity.class);
        Bundle args = new Bundle();
        if (keyword != null) {
            args.putString("keyword", keyword);
            args.putBoolean("isSearch", true);
        }
        args.putInt(NoteEditWeaActivity.EXTRA_NOTE_ID, dateMilliSec);
        intent.putExtras(args);
        startActivity(intent);
    }
}
