/*
 * Fills a stationery grid cell's holder with its preview image, name label and download-state
 * button, and clears them again in unbind. NoteStationerySection reads these three fields when it
 * binds each row.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.letv.shared.widget.BorderedRoundedCornersImageView;
import com.letv.shared.widget.LeButton;

public class NoteStationerySection$ItemViewHolder_ViewBinding implements Unbinder {
  private NoteStationerySection.ItemViewHolder target;

  @UiThread
  public NoteStationerySection$ItemViewHolder_ViewBinding(NoteStationerySection.ItemViewHolder target,
      View source) {
    this.target = target;

    // The lookup requires the view with this id to be present and of the given class, so a cell
    // layout without it fails at bind time rather than later when the section uses the field.
    target.roundedCornersImageView = Utils.findRequiredViewAsType(source, R.id.stationery_shop_image_item, "field 'roundedCornersImageView'", BorderedRoundedCornersImageView.class);
    target.letterName = Utils.findRequiredViewAsType(source, R.id.letter_name, "field 'letterName'", TextView.class);
    target.letterDownloadState = Utils.findRequiredViewAsType(source, R.id.letter_download_state, "field 'letterDownloadState'", LeButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteStationerySection.ItemViewHolder target = this.target;
    // Clearing the saved target first means unbind can succeed only once per binding object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roundedCornersImageView = null;
    target.letterName = null;
    target.letterDownloadState = null;
  }
}
