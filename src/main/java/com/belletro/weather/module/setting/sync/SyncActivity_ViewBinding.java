/*
 * Connects SyncActivity's annotated view fields to the views in its layout, and clears them again.
 * The constructor looks up each id under source. findRequiredViewAsType fails when a view is
 * missing or has another type, so the layout must contain all six ids. unbind nulls the same
 * fields and is one-shot.
 */
package com.belletro.weather.module.setting.sync;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class SyncActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind. Its being null marks the bindings as already released.
   */
  private SyncActivity target;

  @UiThread
  public SyncActivity_ViewBinding(SyncActivity target, View source) {
    this.target = target;

    target.waitingUploadNumTxt = Utils.findRequiredViewAsType(source, R.id.sync_waiting_upload_num_txt, "field 'waitingUploadNumTxt'", TextView.class);
    target.localNumTxt = Utils.findRequiredViewAsType(source, R.id.sync_local_num_txt, "field 'localNumTxt'", TextView.class);
    target.cloudNumTxt = Utils.findRequiredViewAsType(source, R.id.sync_cloud_num_txt, "field 'cloudNumTxt'", TextView.class);
    target.syncBtn = Utils.findRequiredViewAsType(source, R.id.sync_btn, "field 'syncBtn'", TextView.class);
    target.userImg = Utils.findRequiredViewAsType(source, R.id.sync_user_img, "field 'userImg'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.sync_user_name_txt, "field 'userName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyncActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.waitingUploadNumTxt = null;
    target.localNumTxt = null;
    target.cloudNumTxt = null;
    target.syncBtn = null;
    target.userImg = null;
    target.userName = null;
  }
}
