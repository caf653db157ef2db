/*
 * Base for the album tab pages. initData reads the category and tag id from the arguments before
 * the base initData builds sections and starts loading, and requests go into this class's own
 * CompositeDisposable. createAlbumFragment chooses the subclass from the Followable movie, TV or
 * variety constants, or 7, and stores both numbers in the arguments.
 */
package com.alvonix.calendar.module.follow.more;

import android.os.Bundle;
import android.view.View;

import com.alvonix.calendar.data.follow.Followable;

import io.reactivex.disposables.CompositeDisposable;

public class AlbumFragment extends AbstractFragment {

  protected CompositeDisposable disposables = new CompositeDisposable();

  protected int tagId;

  @Override
  public void bindUI(View rootView) {
    super.bindUI(rootView);
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    Bundle arguments = getArguments();
    category = arguments.getInt(CATEGORY_ID);
    tagId = arguments.getInt(TAG_ID);
    // Has to follow the two reads, because setupSections and loadData in subclasses use category
    // and tagId.
    super.initData(savedInstanceState);
  }

  @Override
  protected void loadData() {
    // to be override.
  }

  @Override
  protected void setupListeners() {
    // to be override.
  }

  public static AbstractFragment createAlbumFragment(int category, int tagId) {
    AlbumFragment fragment = null;
    switch (category) {
      case Followable.CATEGORY_MOVIE:
        fragment = new AlbumMovieFragment();
        break;
      case Followable.CATEGORY_TV:
        fragment = new AlbumTVFragment();
        break;
      case Followable.CATEGORY_VARIETY:
        fragment = new AlbumVarietyFragment();
        break;
      case 7:
        fragment = new AlbumMVFragment();
        break;
    }
    Bundle args = new Bundle();
    args.putInt(CATEGORY_ID, category);
    args.putInt(TAG_ID, tagId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void onFragmentVisible() {
    if (sectionAdapter != null) {
      sectionAdapter.reset();
      sectionAdapter.notifyDataSetChanged();
    }
    // Requests still pending are dropped each time the page is shown again, after the adapter is
    // reset.
    disposables.clear();
    super.onFragmentVisible();
  }

}
