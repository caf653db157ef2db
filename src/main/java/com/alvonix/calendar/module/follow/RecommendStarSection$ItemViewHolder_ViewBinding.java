/*
 * Attaches the avatar, name, follow button and birthday icon of a
 * RecommendStarSection.ItemViewHolder from the star item layout, and clears them on unbind.
 * Construction must come before the section binds the holder.
 */
package com.alvonix.calendar.module.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class RecommendStarSection$ItemViewHolder_ViewBinding implements Unbinder {
  private RecommendStarSection.ItemViewHolder target;

  @UiThread
  public RecommendStarSection$ItemViewHolder_ViewBinding(RecommendStarSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.mStarAvatar = Utils.findRequiredViewAsType(source, R.id.star_avatar, "field 'mStarAvatar'", ImageView.class);
    target.mStarName = Utils.findRequiredViewAsType(source, R.id.star_name, "field 'mStarName'", TextView.class);
    // The view under star_follow has to be a FollowButton, or the lookup fails when the holder is
    // created.
    target.mFollowButton = Utils.findRequiredViewAsType(source, R.id.star_follow, "field 'mFollowButton'", FollowButton.class);
    target.mBirthIcon = Utils.findRequiredViewAsType(source, R.id.birthday_icon, "field 'mBirthIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendStarSection.ItemViewHolder target = this.target;
    // Throws on a repeated unbind, since target is set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStarAvatar = null;
    target.mStarName = null;
    target.mFollowButton = null;
    target.mBirthIcon = null;
  }
}
