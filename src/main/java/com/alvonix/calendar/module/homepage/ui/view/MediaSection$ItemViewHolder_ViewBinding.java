/*
 * Attaches a media row's four views (cover image, play icon, title and description) to
 * MediaSection.ItemViewHolder and detaches them on unbind. One binding serves one holder and can
 * be unbound once.
 */
package com.alvonix.calendar.module.homepage.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class MediaSection$ItemViewHolder_ViewBinding implements Unbinder {
  private MediaSection.ItemViewHolder target;

  @UiThread
  public MediaSection$ItemViewHolder_ViewBinding(MediaSection.ItemViewHolder target,
      View source) {
    this.target = target;

    // Throws if media_iv is missing from source or is not an ImageView, and the other three
    // lookups behave the same way.
    target.mediaIv = Utils.findRequiredViewAsType(source, R.id.media_iv, "field 'mediaIv'", ImageView.class);
    target.playIv = Utils.findRequiredViewAsType(source, R.id.play_iv, "field 'playIv'", ImageView.class);
    target.mediaTitle = Utils.findRequiredViewAsType(source, R.id.movie_title, "field 'mediaTitle'", TextView.class);
    target.mediaDes = Utils.findRequiredViewAsType(source, R.id.movie_des, "field 'mediaDes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaSection.ItemViewHolder target = this.target;
    // Reached on any second unbind, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaIv = null;
    target.playIv = null;
    target.mediaTitle = null;
    target.mediaDes = null;
  }
}
