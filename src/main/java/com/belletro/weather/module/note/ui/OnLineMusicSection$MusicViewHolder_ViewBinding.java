/*
 * Fills a music row holder's title, singer, "set" icon and ring icon fields from views under the
 * given root, and clears all four on unbind. Construction throws if any id is missing or has the
 * wrong view type.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class OnLineMusicSection$MusicViewHolder_ViewBinding implements Unbinder {
  private OnLineMusicSection.MusicViewHolder target;

  @UiThread
  public OnLineMusicSection$MusicViewHolder_ViewBinding(OnLineMusicSection.MusicViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.music_title, "field 'title'", TextView.class);
    target.singer = Utils.findRequiredViewAsType(source, R.id.music_singer, "field 'singer'", TextView.class);
    target.set = Utils.findRequiredViewAsType(source, R.id.set_music, "field 'set'", ImageView.class);
    target.ring = Utils.findRequiredViewAsType(source, R.id.set_ring, "field 'ring'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnLineMusicSection.MusicViewHolder target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.singer = null;
    target.set = null;
    target.ring = null;
  }
}
