/*
 * Looks up the scroll view, image container, preview image, download button and name text of
 * StationeryFullPreviewFragment by id and stores them in its fields. It wires the image and button
 * clicks to closePreview and onDownloadStateClick through debouncing listeners. unbind nulls the
 * fragment's fields and then detaches the two listeners, using the references this class keeps.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.letv.shared.widget.LeButton;

public class StationeryFullPreviewFragment_ViewBinding implements Unbinder {
  private StationeryFullPreviewFragment target;

  /**
   * This class keeps its own references to the two clickable views, because unbind needs them
   * after the fragment's fields are nulled.
   */
  private View previewImgView;

  private View downloadStateView;

  @UiThread
  public StationeryFullPreviewFragment_ViewBinding(final StationeryFullPreviewFragment target,
      View source) {
    this.target = target;

    View view;
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mPreviewImgContainer = Utils.findRequiredViewAsType(source, R.id.preview_img_layout, "field 'mPreviewImgContainer'", RelativeLayout.class);
    // The preview image is found untyped first, so the same view can be cast for the field and
    // also given the click handler; a wrong type fails in castView.
    view = Utils.findRequiredView(source, R.id.preview_img, "field 'mPreviewImg' and method 'closePreview'");
    target.mPreviewImg = Utils.castView(view, R.id.preview_img, "field 'mPreviewImg'", ImageView.class);
    previewImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closePreview();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_download_state, "field 'mDownloadStateBt' and method 'onDownloadStateClick'");
    target.mDownloadStateBt = Utils.castView(view, R.id.bt_download_state, "field 'mDownloadStateBt'", LeButton.class);
    downloadStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownloadStateClick();
      }
    });
    // The name text is only displayed, so a typed lookup is enough and no listener is kept for it.
    target.mStationeryNameTv = Utils.findRequiredViewAsType(source, R.id.stationery_name_tv, "field 'mStationeryNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StationeryFullPreviewFragment target = this.target;
    // Throws on a second unbind, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mPreviewImgContainer = null;
    target.mPreviewImg = null;
    target.mDownloadStateBt = null;
    target.mStationeryNameTv = null;

    // Removing the listeners drops the anonymous handlers, which still hold the fragment.
    previewImgView.setOnClickListener(null);
    previewImgView = null;
    downloadStateView.setOnClickListener(null);
    downloadStateView = null;
  }
}
