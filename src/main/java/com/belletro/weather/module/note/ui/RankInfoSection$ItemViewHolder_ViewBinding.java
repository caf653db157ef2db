/*
 * Binds the five views of one ranking row (rank number, avatar, name, note count and medal) into
 * the holder's fields, and clears them on unbind. Each lookup requires the view to exist with the
 * stated type, so renaming an id in the layout fails when a row is first created. Calling unbind a
 * second time throws IllegalStateException.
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

public class RankInfoSection$ItemViewHolder_ViewBinding implements Unbinder {
  private RankInfoSection.ItemViewHolder target;

  @UiThread
  public RankInfoSection$ItemViewHolder_ViewBinding(RankInfoSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.rankNum = Utils.findRequiredViewAsType(source, R.id.rank_num, "field 'rankNum'", TextView.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userNoteNum = Utils.findRequiredViewAsType(source, R.id.user_note_num, "field 'userNoteNum'", TextView.class);
    target.rankMedal = Utils.findRequiredViewAsType(source, R.id.rank_medal, "field 'rankMedal'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankInfoSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields lets any later unbind detect the repeat.
    this.target = null;

    target.rankNum = null;
    target.userAvatar = null;
    target.userName = null;
    target.userNoteNum = null;
    target.rankMedal = null;
  }
}
