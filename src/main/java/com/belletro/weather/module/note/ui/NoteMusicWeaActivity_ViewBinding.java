/*
 * Connects the music screen to its layout: it looks up the tab bar, pager, selection label and
 * clear icon into the activity's fields, and routes clicks on the save icon to `onProcessSave`.
 * `unbind` reverses all of this.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class NoteMusicWeaActivity_ViewBinding implements Unbinder {
  private NoteMusicWeaActivity target;

  /**
   * Kept so `unbind` can remove the click listener it set.
   */
  private View saveMusicView;

  /**
   * Each lookup fails with an exception naming the field when its id is missing from the layout.
   * The save click goes through a debouncing listener, so rapid repeat taps do not call
   * `onProcessSave` twice.
   */
  @UiThread
  public NoteMusicWeaActivity_ViewBinding(final NoteMusicWeaActivity target, View source) {
    this.target = target;

    View view;
    target.mSelectText = Utils.findRequiredViewAsType(source, R.id.music_select_text, "field 'mSelectText'", TextView.class);
    target.mTab = Utils.findRequiredViewAsType(source, R.id.note_music_tab_layout, "field 'mTab'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.note_music_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mClearSelect = Utils.findRequiredViewAsType(source, R.id.clear_select, "field 'mClearSelect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_save_music, "method 'onProcessSave'");
    saveMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProcessSave();
      }
    });
  }

  /**
   * Clears `target` first, so a second call throws instead of touching fields again. It then nulls
   * each view field and detaches the save listener.
   */
  @Override
  @CallSuper
  public void unbind() {
    NoteMusicWeaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectText = null;
    target.mTab = null;
    target.mViewPager = null;
    target.mClearSelect = null;

    saveMusicView.setOnClickListener(null);
    saveMusicView = null;
  }
}
