/*
 * Assigns AboutWeaActivity's five view fields from views found by id under the given root, and
 * sets them back to null on unbind. These ids must match the @BindView ids in AboutWeaActivity and
 * the views in its layout; a missing or mistyped view makes the constructor throw.
 */
package com.belletro.weather.module.setting.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.widget.row.SettingView;
import com.belletro.weathercal.R;

public class AboutWeaActivity_ViewBinding implements Unbinder {
  private AboutWeaActivity target;

  /**
   * Runs on the UI thread, as the annotation states; each lookup stands on its own, so the order
   * of the assignments does not matter.
   */
  @UiThread
  public AboutWeaActivity_ViewBinding(AboutWeaActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRowListView = Utils.findRequiredViewAsType(source, R.id.about_list, "field 'mRowListView'", SettingView.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", ImageView.class);
    target.mLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabel'", TextView.class);
    target.mCopyRight = Utils.findRequiredViewAsType(source, R.id.copy_right, "field 'mCopyRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local before the field is set to null, so the view fields can still be
    // cleared once the binding is marked unbound; a second call to unbind throws
    // IllegalStateException.
    AboutWeaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRowListView = null;
    target.mLogo = null;
    target.mLabel = null;
    target.mCopyRight = null;
  }
}
