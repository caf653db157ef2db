/*
 * Attaches the nine views of the user summary row to the holder and detaches them in unbind. These
 * are the login prompt, avatar, name, seven-day count, total count, rank, help icon, beat rate and
 * login button. Each is a required lookup, so a missing id or an unexpected view class fails when
 * the holder is built. unLogin and login are taken as plain Views, and the rest are cast to
 * TextView or ImageView.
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

public class RankUserCenterSection$ItemViewHolder_ViewBinding implements Unbinder {
  private RankUserCenterSection.ItemViewHolder target;

  @UiThread
  public RankUserCenterSection$ItemViewHolder_ViewBinding(
      RankUserCenterSection.ItemViewHolder target, View source) {
    this.target = target;

    target.unLogin = Utils.findRequiredView(source, R.id.un_login_container, "field 'unLogin'");
    target.avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'name'", TextView.class);
    target.seven = Utils.findRequiredViewAsType(source, R.id.seven_num, "field 'seven'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'total'", TextView.class);
    target.rank = Utils.findRequiredViewAsType(source, R.id.rank_num, "field 'rank'", TextView.class);
    target.question = Utils.findRequiredViewAsType(source, R.id.question_total, "field 'question'", ImageView.class);
    target.beatRate = Utils.findRequiredViewAsType(source, R.id.beat_rate, "field 'beatRate'", TextView.class);
    target.login = Utils.findRequiredView(source, R.id.go_login, "field 'login'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RankUserCenterSection.ItemViewHolder target = this.target;
    // unbind works once: target is nulled just below, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unLogin = null;
    target.avatar = null;
    target.name = null;
    target.seven = null;
    target.total = null;
    target.rank = null;
    target.question = null;
    target.beatRate = null;
    target.login = null;
  }
}
