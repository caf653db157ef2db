/*
 * Base for the paged list fragments. bindUI wires a 12-column grid RecyclerView to a sectioned
 * adapter, and initData then builds the sections and calls loadData, which each subclass supplies.
 * Sections receive the shared items list by reference, so subclasses only append to items and
 * notify the adapter. Network subscriptions go into a CompositeDisposable that is created on first
 * use and cleared when the view is destroyed. newInstance picks the concrete subclass from a
 * numeric category and stores that number and an Intent in the fragment arguments.
 */
package com.alvonix.calendar.module.follow.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.alvonix.calendar.module.base.VLazyFragment;
import com.alvonix.calendar.module.follow.MovieSection;
import com.alvonix.calendar.module.follow.StarSection;
import com.alvonix.calendar.module.follow.TVSection;
import com.alvonix.calendar.module.homepage.ui.MediaSpaceItemDecoration;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionSpanSizeLookup;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFragment extends VLazyFragment implements EmptyTestLayout.RetryListener {

  public static final String FRAGMENT_ARGS = "fragment_args";
  public static final String CATEGORY_ID = "category_id";
  public static final String TAG_ID = "tagId";
  public static final String CATEGORY = "category";
  /**
   * Total grid columns. Each item takes as many of them as SectionSpanSizeLookup returns, so an
   * item with span 4 fills a third of a row.
   */
  public static final int SPAN_COUNT = 12;

  protected SectionedRecyclerViewAdapter sectionAdapter;

  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.loading)
  AVLoadingIndicatorView mLoadingView;
  @BindView(R.id.empty_layout)
  EmptyTestLayout mEmptyView;

  /**
   * setupSections reads this to choose the section type. The base class never assigns it, so a
   * subclass must set it before super.initData; if it is left at 0, the default star branch is
   * taken.
   */
  protected int category;

  protected CompositeDisposable mCompositeDisposable;

  /**
   * The same list object is handed to the section in setupSections. Replacing the reference
   * instead of adding to it would leave the section showing the old list.
   */
  protected List items = new ArrayList();

  @Override
  public int getLayoutId() {
    return R.layout.fragment_more_list;
  }

  @Override
  public void bindUI(View rootView) {
    super.bindUI(rootView);

    sectionAdapter = new SectionedRecyclerViewAdapter();
    GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
    // The lookup is tied to the same adapter the RecyclerView uses below, so span sizes follow
    // that adapter's sections.
    SectionSpanSizeLookup lookup = new SectionSpanSizeLookup(sectionAdapter, SPAN_COUNT);
    mLayoutManager.setSpanSizeLookup(lookup);
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.addItemDecoration(new MediaSpaceItemDecoration(getActivity()));

    mRecyclerView.setAdapter(sectionAdapter);

    // Runs after the adapter and layout manager are set, so a subclass can attach scroll listeners
    // to a fully configured RecyclerView.
    setupListeners();

    mEmptyView.setRetryListener(this);
  }

  @Override
  public Object newPresenter() {
    return null;
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // Sections exist before any request starts, so results appended to items appear on the next
    // notify.
    setupSections();
    loadData();
  }

  protected void setupSections() {
    // Category 3 builds a headerless movie section, 5 a TV section with no header or footer, and
    // any other value a star section. Both the movie and star sections get the same fixed source
    // label.
    switch (category) {
      case 3:
        MovieSection movieSection = new MovieSection(getActivity());
        movieSection.setData(items);
        movieSection.setHasHeader(false);
        movieSection.setFrom("星推荐Tab页");
        sectionAdapter.addSection(String.valueOf(category), movieSection);
        break;
      case 5:
        TVSection tvSection = new TVSection(getActivity(), 0);
        tvSection.setData(items);
        tvSection.setHasHeader(false);
        tvSection.setHasFooter(false);
        sectionAdapter.addSection(String.valueOf(category), tvSection);
        break;
      default:
        StarSection starSection = new StarSection(getActivity(), 0, 0);
        starSection.setData(items);
        starSection.setFrom("星推荐Tab页");
        sectionAdapter.addSection(String.valueOf(category), starSection);
    }
  }

  abstract protected void loadData();

  abstract protected void setupListeners();

  /**
   * The flag only chooses show or hide. The null check covers calls after unbind has cleared the
   * views.
   */
  public void setLoading(boolean pullRefresh) {
    if (mLoadingView != null) {
      if (pullRefresh) {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.show();
      } else {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
      }
    }
  }

  /**
   * Hides the spinner and shows the empty layout, whose retry button leads back to onRetry.
   */
  public void showEmptyView() {
    mLoadingView.setVisibility(View.GONE);
    mLoadingView.hide();
    mEmptyView.show();
  }

  @Override
  protected void onFragmentVisible() {
    super.onFragmentVisible();
    // Each time the page becomes visible, the adapter's reset is called and a full redraw is
    // requested; items itself is left as it is.
    if (sectionAdapter != null) {
      sectionAdapter.reset();
      sectionAdapter.notifyDataSetChanged();
    }
  }

  protected void addDisposable(Disposable disposable) {
    // Created lazily, so a subclass that never registers a request allocates nothing.
    if (mCompositeDisposable == null) {
      mCompositeDisposable = new CompositeDisposable();
    }
    mCompositeDisposable.add(disposable);
  }

  @Override
  public void onRetry() {
    mEmptyView.hide();
    loadData();
  }

  /** Stops the requests still running; subclasses add the ones they hold themselves. */
  protected void disposeRequests() {
    if (mCompositeDisposable != null) {
      mCompositeDisposable.clear();
    }
  }

  @Override
  public void onDestroyView() {
    // Any subclass override of disposeRequests runs first, and the shared container is cleared
    // before the base view teardown.
    disposeRequests();
    if (mCompositeDisposable != null) {
      mCompositeDisposable.clear();
    }
    super.onDestroyView();
  }

  public static AbstractFragment newInstance(int category, Intent intent) {
    AbstractFragment fragment;
    // -1 gives FollowListFragment; 3, 5, 2, 22396 and any unlisted value give FollowFragment; 991
    // and 992 give FilmInfoMoreFragment; 898 and 995 give WallpaperFragment; 900 gives
    // TvInfoMoreFragment; 994, 996 and 997 give StarInfoMoreFragment. For example,
    // newInstance(900, i) returns a TvInfoMoreFragment whose arguments hold 900.
    switch (category) {
      case -1:
        fragment = new FollowListFragment();
        break;
      case 3:
      case 5:
      case 2:
      case 22396:
        fragment = new FollowFragment();
        break;
      case 991:
      case 992:
        fragment = new FilmInfoMoreFragment();
        break;
      case 898:
      case 995:
        fragment = new WallpaperFragment();
        break;
      case 900:
        fragment = new TvInfoMoreFragment();
        break;
      case 994:
      case 996:
      case 997:
        fragment = new StarInfoMoreFragment();
        break;
      default:
        fragment = new FollowFragment();
    }
    // The category is stored under CATEGORY_ID and the Intent under FRAGMENT_ARGS, for the
    // subclass to read back from getArguments.
    Bundle args = new Bundle();
    args.putInt(CATEGORY_ID, category);
    args.putParcelable(FRAGMENT_ARGS, intent);
    fragment.setArguments(args);
    return fragment;
  }
}
