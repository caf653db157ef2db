/*
 * Connects one voice-list row holder to its views. The constructor finds the avatar, name,
 * download count, use button, whole-row layout and play-state icon under the row view by id and
 * assigns each one to the matching holder field. unbind clears all six fields and the stored
 * holder, so calling it a second time throws IllegalStateException.
 */
package com.belletro.weather.module.remind.voice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class VoiceAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private VoiceAdapter.ItemViewHolder target;

  @UiThread
  public VoiceAdapter$ItemViewHolder_ViewBinding(VoiceAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view has another type. The quoted
    // field name appears in that error message.
    target.personImg = Utils.findRequiredViewAsType(source, R.id.voice_square_person_img, "field 'personImg'", ImageView.class);
    target.personName = Utils.findRequiredViewAsType(source, R.id.voice_square_person_name, "field 'personName'", TextView.class);
    target.downloadNum = Utils.findRequiredViewAsType(source, R.id.voice_square_download_num_txt, "field 'downloadNum'", TextView.class);
    target.useBtn = Utils.findRequiredViewAsType(source, R.id.voice_square_item_use_btn, "field 'useBtn'", TextView.class);
    target.allItem = Utils.findRequiredViewAsType(source, R.id.voice_square_item_layout, "field 'allItem'", RelativeLayout.class);
    target.playStatusImg = Utils.findRequiredViewAsType(source, R.id.voice_square_play_status_img, "field 'playStatusImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.personImg = null;
    target.personName = null;
    target.downloadNum = null;
    target.useBtn = null;
    target.allItem = null;
    target.playStatusImg = null;
  }
}
