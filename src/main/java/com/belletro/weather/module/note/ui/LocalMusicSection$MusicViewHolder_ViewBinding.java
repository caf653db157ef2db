/*
 * Looks up the title TextView and set ImageView in a music row and stores them on a
 * MusicViewHolder, and clears both fields on unbind. The constructor fills the fields, and a
 * second unbind throws because the target is already null.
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

public class LocalMusicSection$MusicViewHolder_ViewBinding implements Unbinder {
  private LocalMusicSection.MusicViewHolder target;

  @UiThread
  public LocalMusicSection$MusicViewHolder_ViewBinding(LocalMusicSection.MusicViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.music_title, "field 'title'", TextView.class);
    // The lookup throws if set_music is missing or is not an ImageView, so the row layout must
    // provide both ids.
    target.set = Utils.findRequiredViewAsType(source, R.id.set_music, "field 'set'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalMusicSection.MusicViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.set = null;
  }
}
