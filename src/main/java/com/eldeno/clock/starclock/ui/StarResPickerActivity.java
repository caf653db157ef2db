/*
 * Subclasses supply the pages, titles and results fragment; onCreate shows the pages in tabs and
 * watches the search field. Each edit either hides the search area (empty text) or shows a
 * suggestion fragment, which is created once and then fed new keywords. setKeyword swaps the
 * suggestions for the subclass's results fragment, built from the intent extras plus the star's
 * name.
 */
package com.eldeno.clock.starclock.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.eldeno.clock.starclock.R;
import com.eldeno.clock.starclock.ui.fragment.VagueFragment;

/**
 * A picker of the alarm's avatar or wallpaper: the stars' own and those used before, in tabs; typing a
 * name suggests stars, and a suggestion shows its search results. A pick returns its id as res_id.
 */
public abstract class StarResPickerActivity extends ClockBaseActivity implements KeywordListener {
    private View searchContainer;
    private VagueFragment vagueFragment;

    /** The server's page, then the ones used before. */
    protected abstract Fragment[] pages(Bundle args);

    protected abstract int[] pageTitles();

    /** The search results for a star's name. */
    protected abstract Fragment searchResults(Bundle args);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_res_picker);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extras may be absent; an empty Bundle keeps the page factories from receiving null.
        final Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // The pages are built once, and getItem hands out these same instances whenever the
        // adapter asks for a position.
        final Fragment[] pages = pages(args);
        ViewPager pager = (ViewPager) findViewById(R.id.star_res_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // pageTitles() is called anew and indexed by position each time, so it must be at
                // least as long as pages.
                return getString(pageTitles()[position]);
            }
        });
        ((TabLayout) findViewById(R.id.star_res_tabs)).setupWithViewPager(pager);

        searchContainer = findViewById(R.id.star_res_search_container);
        EditText search = (EditText) findViewById(R.id.star_res_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // trim makes whitespace-only text count as empty, which hides the search area.
                showSuggestions(s.toString().trim());
            }
        });
    }

    private void showSuggestions(String word) {
        if (TextUtils.isEmpty(word)) {
            searchContainer.setVisibility(View.GONE);
            return;
        }
        searchContainer.setVisibility(View.VISIBLE);
        // A new fragment is made when none exists or the old one was removed, as happens after
        // setKeyword replaced it with results; otherwise the live fragment takes the new keyword.
        if (vagueFragment == null || !vagueFragment.isAdded()) {
            vagueFragment = VagueFragment.newInstance(word);
            getSupportFragmentManager().beginTransaction().replace(R.id.star_res_search_container, vagueFragment).commit();
        } else {
            vagueFragment.setKeyword(word);
        }
    }

    /** A suggested star was tapped: its results replace the suggestions. */
    @Override
    public void setKeyword(String name) {
        // Copying the extras means adding search_avatar_name does not alter the intent's own
        // Bundle, which onCreate passed to the pages.
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        args.putString("search_avatar_name", name);
        // Replacing the container removes the suggestion fragment, so the next edit of the search
        // field builds a fresh one.
        getSupportFragmentManager().beginTransaction().replace(R.id.star_res_search_container, searchResults(args)).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the picker.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
