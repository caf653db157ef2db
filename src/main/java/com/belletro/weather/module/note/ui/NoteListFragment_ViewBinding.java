/*
 * Wires a NoteListFragment to its inflated layout. The constructor looks up eight views by
 * resource ID and assigns them to the fragment's fields. It also attaches click listeners to four
 * of those views that forward to fragment methods. The four clickable views are kept here as well,
 * so unbind can detach their listeners later. unbind must run once, after the constructor; a
 * second call throws because the target reference has already been cleared.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.module.note.widget.SlideRecyclerView;
import com.belletro.weathercal.R;
import com.letv.shared.widget.LeBottomWidget;

public class NoteListFragment_ViewBinding implements Unbinder {
  private NoteListFragment target;

  private View addNoteView;

  private View folderView;

  private View encryptView;

  private View moreView;

  @UiThread
  public NoteListFragment_ViewBinding(final NoteListFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the ID is missing from source or the view has the wrong type,
    // so a layout change fails at bind time rather than later.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", SlideRecyclerView.class);
    target.mBottomWidget = Utils.findRequiredViewAsType(source, R.id.note_bottom_widget, "field 'mBottomWidget'", LeBottomWidget.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.add_note, "field 'mAddNote' and method 'addNote'");
    target.mAddNote = view;
    addNoteView = view;
    // The debouncing listener filters taps arriving in quick succession, so one burst of clicks
    // does not fire addNote repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNote();
      }
    });
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleView'", TextView.class);
    // The same View is both cast into the ImageView field and kept untyped in folderView, so its
    // listener can be removed on unbind.
    view = Utils.findRequiredView(source, R.id.note_folder, "field 'mFolderIv' and method 'showNotebook'");
    target.mFolderIv = Utils.castView(view, R.id.note_folder, "field 'mFolderIv'", ImageView.class);
    folderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showNotebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.note_encrypt, "field 'mEncryptIv' and method 'setEncrypt'");
    target.mEncryptIv = Utils.castView(view, R.id.note_encrypt, "field 'mEncryptIv'", ImageView.class);
    encryptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // setEncrypt and showNoteSettingMenuPop receive the clicked view, while addNote and
        // showNotebook take no argument.
        target.setEncrypt(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.note_more, "field 'mMoreIv' and method 'showNoteSettingMenuPop'");
    target.mMoreIv = Utils.castView(view, R.id.note_more, "field 'mMoreIv'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showNoteSettingMenuPop(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteListFragment target = this.target;
    // Clearing target before nulling the fields makes any later unbind call fail here instead of
    // touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mBottomWidget = null;
    target.mToolbar = null;
    target.mAddNote = null;
    target.mTitleView = null;
    target.mFolderIv = null;
    target.mEncryptIv = null;
    target.mMoreIv = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, each of which
    // references the fragment.
    addNoteView.setOnClickListener(null);
    addNoteView = null;
    folderView.setOnClickListener(null);
    folderView = null;
    encryptView.setOnClickListener(null);
    encryptView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
