/*
 * Connects NoteComprehendActivity's four bound views and its save click handler to the inflated
 * layout. The constructor looks each view up by id, checks its type and stores it in the activity,
 * then wraps onProcessSave in a click listener on the save view. unbind nulls the fields, detaches
 * that listener and drops the held activity.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class NoteComprehendActivity_ViewBinding implements Unbinder {
  private NoteComprehendActivity target;

  /**
   * Kept so unbind can remove the click listener attached to it.
   */
  private View saveButton;

  @UiThread
  public NoteComprehendActivity_ViewBinding(final NoteComprehendActivity target, View source) {
    this.target = target;

    View view;
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.comprehend_select_edit, "field 'mEditText'", EditText.class);
    target.mCategoryTab = Utils.findRequiredViewAsType(source, R.id.note_comprehend_tab_layout, "field 'mCategoryTab'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.note_comprehend_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mClearSelect = Utils.findRequiredViewAsType(source, R.id.clear_select, "field 'mClearSelect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_save_music, "method 'onProcessSave'");
    saveButton = view;
    // The debouncing listener drops clicks that arrive right after one it has just handled, so a
    // quick double tap saves once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProcessSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteComprehendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mCategoryTab = null;
    target.mViewPager = null;
    target.mClearSelect = null;

    // Detaching the listener stops taps from reaching the activity after unbind.
    saveButton.setOnClickListener(null);
    saveButton = null;
  }
}
