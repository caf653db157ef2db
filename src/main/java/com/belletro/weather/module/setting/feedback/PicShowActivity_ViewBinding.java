/*
 * Connects PicShowActivity's image view by id and releases it on unbind, which may be called only
 * once.
 */
package com.belletro.weather.module.setting.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

/**
 * Binds only the image view, with the same id as the activity.
 */
public class PicShowActivity_ViewBinding implements Unbinder {
  private PicShowActivity target;

  @UiThread
  public PicShowActivity_ViewBinding(PicShowActivity target, View source) {
    this.target = target;

    // Fails with an error naming mImageView if the layout lacks an ImageView with this id.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicShowActivity target = this.target;
    // Throws on a second unbind, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
  }
}
