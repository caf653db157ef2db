/*
 * Fetches keyword suggestions from the server for a typed word and shows them in a vertical list
 * with dividers, with empty and error states. The word comes from newInstance through the
 * arguments, or from setKeyword. reload sends it on the io scheduler and handles the reply on the
 * main thread. A non-empty reply is shown with the word itself prepended, and the word is passed
 * to the adapter along with the list. An empty reply shows the hint containing the word, and a
 * failure shows the error layout, whose button calls reload again.
 */
package com.eldeno.clock.starclock.ui.fragment;

import com.eldeno.clock.starclock.R;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldeno.clock.starclock.http.AlarmHttpClient;
import com.eldeno.clock.starclock.http.model.BaseModel;
import com.eldeno.clock.starclock.http.model.VagueStar;
import com.eldeno.clock.starclock.ui.KeywordListener;
import com.eldeno.clock.starclock.ui.adapter.VagueAdapter;
import com.eldeno.clock.starclock.utils.Logger;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class VagueFragment extends DisposableFragment implements KeywordListener {
    private static final String TAG = VagueFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;

    private View emptyLayout;

    /**
     * Stays null when the fragment was made with newInstance(null) and setKeyword has not run.
     */
    private String vagueWord;

    private VagueAdapter vagueAdapter;

    private View errorReloadView;

    private View errorLayout;

    private AlarmHttpClient httpClient;

    private TextView emptyHint;

    /**
     * Latest suggestion subscription, disposed before each new request so that only the newest
     * word's reply updates the views.
     */
    private Disposable vagueDisposable;

    /**
     * A null word sets no arguments, so vagueWord stays null until setKeyword supplies one.
     */
    public static VagueFragment newInstance(String vagueWord) {
        VagueFragment fragment = new VagueFragment();
        if (vagueWord != null) {
            Bundle args = new Bundle();
            args.putString("vague_word", vagueWord);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.vagueWord = bundle.getString("vague_word");
        }

        httpClient = new AlarmHttpClient();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_vagues, container, false);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.star_res_list);

        errorLayout = root.findViewById(R.id.res_error_layout);
        errorReloadView = errorLayout.findViewById(R.id.error_reload_tv);
        emptyLayout = root.findViewById(R.id.search_empty_layout);
        emptyHint = (TextView) root.findViewById(R.id.search_empty_hint);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.vague_divider));
        mRecyclerView.addItemDecoration(itemDecoration);

        vagueAdapter = new VagueAdapter(getActivity());
        mRecyclerView.setAdapter(vagueAdapter);

        errorReloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        reload();

        return root;
    }

    /**
     * No loading view exists here, so the previous state stays on screen until the reply arrives.
     */
    public void reload() {
        // The client is only created in onCreate, so a call before that does nothing.
        if (httpClient != null) {
            if (vagueDisposable != null) {
                vagueDisposable.dispose();
            }
            // The assignment inside addDisposable both remembers the subscription for the next
            // dispose and registers it to be cleared in onDestroyView.
            addDisposable(vagueDisposable = httpClient.searchVague(vagueWord, 100)
                //http & parse
                .subscribeOn(Schedulers.io())
                //show on view
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The item arrives as an Object and is cast; any exception while handling
                        // it goes to the error consumer below.
                        handleModel((BaseModel<VagueStar>) o);
                    }

                    private void handleModel(BaseModel<VagueStar> response) throws Exception {
                        Logger.d(TAG, response.getData().toString());
                        List<VagueStar> vagues = response.getData();
                        // On an empty reply the adapter is not updated, so it keeps the previous
                        // list while the list view is hidden.
                        if(vagues.size() == 0) {
                            showEmptyPage();
                        } else {
                            // the typed word itself is always the first entry
                            vagues.add(0, new VagueStar(vagueWord));
                            // The insert above changes the list returned by getData in place, so
                            // that list must be mutable; for a reply [a, b] and the word x, the
                            // adapter gets [x, a, b].
                            showResults();
                            // The word and the list are both set before notifyDataSetChanged, so
                            // the rebind sees them together.
                            vagueAdapter.setVagueWord(vagueWord);
                            vagueAdapter.setData(vagues);
                            vagueAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.e(TAG, "search ring vague error");
                        showError();
                    }
                }));
        }
    }

    @Override
    public void setKeyword(String name) {
        // Replaces the word and requests again; onCreateView must have run, since the reply
        // handlers touch its views.
        vagueWord = name;
        reload();
    }

    /**
     * The escaped keyword is placed into the tip string, which is then parsed as HTML, so markup
     * in the resource is rendered.
     */
    public void showEmptyPage() {
        String content = getString(R.string.clock_search_empty_tip,
            this.vagueWord == null ? null : TextUtils.htmlEncode(this.vagueWord));
        this.emptyHint.setText(Html.fromHtml(content));
        emptyLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    public void showResults() {
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    public void showError() {
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the list's layout space while the error layout is shown.
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

}
