/*
 * Searches star avatars on the server by keyword and shows the results in a four-column grid, with
 * loading, empty and error states. The keyword and current avatar id come from the arguments in
 * onCreate. onCreateView wires the views and starts reload, which shows the loading state, gets a
 * token and hands it to searchAvatars. The request runs on the io scheduler and its result is
 * handled on the main thread, which then shows the list, the empty page or the error layout.
 * setKeyword and the error layout's reload button both restart this flow.
 */
package com.eldeno.clock.starclock.ui.fragment;

import com.eldeno.clock.starclock.R;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletro.weather.App;
import com.eldeno.clock.starclock.http.AlarmHttpClient;
import com.eldeno.clock.starclock.http.model.BaseModel;
import com.eldeno.clock.starclock.http.model.StarAvatar;
import com.eldeno.clock.starclock.ui.KeywordListener;
import com.eldeno.clock.starclock.ui.TokenCallback;
import com.eldeno.clock.starclock.ui.adapter.StarAvatarAdapter;
import com.eldeno.clock.starclock.utils.Logger;
import com.eldeno.clock.starclock.widget.StarResItemDecoration;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class StarAvatarSearchFragment extends DisposableFragment implements KeywordListener {
    private static final String TAG = StarAvatarSearchFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private AVLoadingIndicatorView mLoadingView;

    private View emptyLayout;

    /**
     * Keyword sent to the server; setKeyword replaces it, and the empty-page hint shows it.
     */
    private String searchAvatarName;

    private StarAvatarAdapter avatarAdapter;

    private View errorReloadView;

    private View errorLayout;

    private AlarmHttpClient httpClient;

    private int avatarId;

    private TextView emptyHint;

    /**
     * Latest search subscription, kept so that a new search can cancel the previous one.
     */
    private Disposable searchDisposable;

    public static StarAvatarSearchFragment newInstance(Bundle args) {
        StarAvatarSearchFragment fragment = new StarAvatarSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.searchAvatarName = bundle.getString("search_avatar_name");
            this.avatarId = bundle.getInt("avatar_id");
        }

        // Created here so that it exists before onCreateView calls reload.
        httpClient = new AlarmHttpClient();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.star_avatar_search_fragment, container, false);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.star_res_list);
        mLoadingView = (AVLoadingIndicatorView) root.findViewById(R.id.loading);
        errorLayout = root.findViewById(R.id.res_error_layout);
        emptyLayout = root.findViewById(R.id.search_empty_layout);
        emptyHint = (TextView) root.findViewById(R.id.search_empty_hint);
        // The reload button is looked up inside errorLayout, so it can only be reached while that
        // layout is shown.
        errorReloadView = errorLayout.findViewById(R.id.error_reload_tv);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecyclerView.addItemDecoration(new StarResItemDecoration(4, true));
        avatarAdapter = new StarAvatarAdapter(getActivity(), avatarId);
        mRecyclerView.setAdapter(avatarAdapter);

        errorReloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        reload();

        return root;
    }

    public void reload() {
        showLoading();
        // With no cached token, bindCalendarService passes one to the callback later; the loading
        // state shown above stays until the search finishes.
        String token = App.instance.getToken();
        if (token == null) {
            App.instance.bindCalendarService(new TokenCallback() {
                @Override
                public void onToken(String token) {
                    searchAvatars(token);
                }
            });
        } else {
            searchAvatars(token);
        }
    }

    public void searchAvatars(String token) {
        // Cancelling the earlier search stops a slow reply for an old keyword from overwriting the
        // views after a newer keyword was set.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        searchDisposable = httpClient.searchStars(token, 100, searchAvatarName, 0)
            //http & parse
            .subscribeOn(Schedulers.io())
            //show on view
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    // The raw Consumer receives an Object, so the item is cast; an exception
                    // thrown while handling it, such as a failed cast, is passed by RxJava to the
                    // error consumer below.
                    handleModel((BaseModel<StarAvatar>) o);
                }

                private void handleModel(BaseModel<StarAvatar> response) throws Exception {
                    Logger.d(TAG, response.getData().toString());
                    // showContent makes the list visible first; for an empty result, showEmptyPage
                    // then hides it again.
                    showContent();
                    List<StarAvatar> starAvatars = response.getData();
                    // The results are copied into a new list, so the adapter does not hold the
                    // response's own list.
                    List<StarAvatar> data = new ArrayList<>();
                    data.addAll(starAvatars);
                    avatarAdapter.setData(data);
                    avatarAdapter.notifyDataSetChanged();
                    if (starAvatars.size() == 0) {
                        showEmptyPage();
                    } else {
                        showResults();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    Logger.e(TAG, "search avatar error");
                    showError();
                }
            });
        // Registered so that DisposableFragment clears it in onDestroyView, before its callbacks
        // can touch views that are gone.
        addDisposable(searchDisposable);
    }

    /**
     * Every show method sets all four views, so the last one called fully defines what is on
     * screen.
     */
    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.show();
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    public void showError() {
        errorLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's space in the layout.
        mRecyclerView.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
    }

    public void showContent() {
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
    }

    @Override
    public void setKeyword(String name) {
        searchAvatarName = name;
        reload();
    }

    public void showEmptyPage() {
        // The escaped keyword is placed into the tip string, which is then parsed as HTML, so
        // markup in the resource is rendered.
        String content = getString(R.string.clock_search_empty_tip,
            this.searchAvatarName == null ? null : TextUtils.htmlEncode(this.searchAvatarName));
        this.emptyHint.setText(Html.fromHtml(content));
        emptyLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
    }

    public void showResults() {
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
    }

}
