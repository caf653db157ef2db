/*
 * Runs a keyword search through the HTTP client, passing 100 with each request, and lists the
 * matches with dividers between rows. The word comes from the arguments at creation and later from
 * setKeyword, which the fragment gets as a KeywordListener. Each search cancels the one before it.
 * Each result then shows one of three views and hides the other two: the list, a hint for an empty
 * result, or an error view with a reload button.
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

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class VagueSearchFragment extends DisposableFragment implements KeywordListener {

  private static final String TAG = VagueSearchFragment.class.getSimpleName();
  private View errorLayout, emptyLayout;
  private View reloadButton;
  private RecyclerView mRecyclerView;
  private AlarmHttpClient httpClient;
  /**
   * Current search word. It is null when the fragment was built from a null word, because no
   * arguments are set then.
   */
  private String vagueWord;
  private TextView emptyHint;
  private VagueAdapter vagueAdapter;
  /**
   * Holds only the latest search subscription, so the next search can cancel it; every
   * subscription is also given to addDisposable.
   */
  private Disposable searchDisposable;

  public static VagueSearchFragment newVagueInstance(String word) {
    VagueSearchFragment searchFragment = new VagueSearchFragment();
    // A null word leaves the fragment without arguments, so onCreate keeps vagueWord null.
    if (word != null) {
      Bundle args = new Bundle();
      args.putString("vague_word", word);
      searchFragment.setArguments(args);
    }
    return searchFragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      vagueWord = arguments.getString("vague_word");
    }
    httpClient = new AlarmHttpClient();
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_vagues, container, false);
    mRecyclerView = (RecyclerView) rootView.findViewById(R.id.star_res_list);
    errorLayout = rootView.findViewById(R.id.res_error_layout);
    reloadButton = errorLayout.findViewById(R.id.error_reload_tv);
    emptyLayout = rootView.findViewById(R.id.search_empty_layout);
    emptyHint = (TextView) rootView.findViewById(R.id.search_empty_hint);

    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // Orientation 1 is DividerItemDecoration.VERTICAL, which matches the default vertical
    // LinearLayoutManager, so dividers are drawn between rows.
    DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1);
    itemDecoration.setDrawable(getResources().getDrawable(R.drawable.vague_divider));
    mRecyclerView.addItemDecoration(itemDecoration);
    vagueAdapter = new VagueAdapter(getActivity());
    mRecyclerView.setAdapter(vagueAdapter);
    reloadButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Reload repeats the search with whatever word is stored now.
        search();
      }
    });
    search();
    return rootView;
  }

  public void search() {
    // The client exists only after onCreate. Before that, a search does nothing and setKeyword
    // only stores the word.
    if (httpClient != null) {
      // Disposing the earlier request stops its callbacks, so a slow older response cannot
      // overwrite newer results or state.
      if (searchDisposable != null) {
        searchDisposable.dispose();
      }
      Disposable disposable = httpClient.searchVague(vagueWord, 100)
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(new Consumer<BaseModel<VagueStar>>() {
            @Override
            public void accept(BaseModel<VagueStar> baseModel) throws Exception {
              Logger.d(TAG, baseModel.getData().toString());
              List<VagueStar> results = baseModel.getData();
              // An empty result shows the hint built from the same word that was searched.
              if (results.size() == 0) {
                showEmptyPage();
              } else {
                showResults();
                // The keyword is handed to the adapter together with the results it matched, so
                // both come from the same search.
                vagueAdapter.setKeyword(vagueWord);
                vagueAdapter.setData(results);
                vagueAdapter.notifyDataSetChanged();
              }
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              Logger.e(TAG, "search vague error");
              // Any failure, including an exception thrown in the success consumer, which RxJava
              // routes here, swaps the list for the error view.
              showErrorState();
            }
          });
      addDisposable(disposable);
      searchDisposable = disposable;
    }
  }

  @Override
  public void setKeyword(String keyword) {
    // The word is stored before searching, so both this search and any later reload use it.
    vagueWord = keyword;
    search();
  }

  public void showEmptyPage() {
    // The resource is a format filled with the escaped word and rendered as HTML, so markup in the
    // resource styles the hint.
    String hintFormat = getString(R.string.clock_search_empty_tip,
        vagueWord == null ? null : TextUtils.htmlEncode(vagueWord));
    emptyHint.setText(Html.fromHtml(hintFormat));
    emptyLayout.setVisibility(View.VISIBLE);
    errorLayout.setVisibility(View.GONE);
    // INVISIBLE hides the list but keeps its layout space, while the empty hint is shown in its
    // place.
    mRecyclerView.setVisibility(View.INVISIBLE);
  }

  public void showResults() {
    emptyLayout.setVisibility(View.GONE);
    errorLayout.setVisibility(View.GONE);
    mRecyclerView.setVisibility(View.VISIBLE);
  }

  public void showErrorState() {
    emptyLayout.setVisibility(View.GONE);
    errorLayout.setVisibility(View.VISIBLE);
    mRecyclerView.setVisibility(View.INVISIBLE);
  }
}
