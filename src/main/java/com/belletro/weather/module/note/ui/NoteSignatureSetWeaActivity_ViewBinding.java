/*
 * Looks up the signature-settings screen's views in the inflated layout and stores them in the
 * activity's fields, then clears those fields again in unbind. Construction binds the views and
 * unbind releases them, and unbind works once per binding.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.module.remind.widget.RemindItemHint;
import com.belletro.weathercal.R;

public class NoteSignatureSetWeaActivity_ViewBinding implements Unbinder {
  private NoteSignatureSetWeaActivity target;

  @UiThread
  public NoteSignatureSetWeaActivity_ViewBinding(NoteSignatureSetWeaActivity target, View source) {
    this.target = target;

    // Each lookup needs the view to exist in the layout. The quoted field description names the
    // field in the error raised when the view is absent.
    target.mSignatureGroup = Utils.findRequiredViewAsType(source, R.id.signature_mode_group, "field 'mSignatureGroup'", RadioGroup.class);
    target.remindItemHint = Utils.findRequiredViewAsType(source, R.id.mode_content, "field 'remindItemHint'", RemindItemHint.class);
    target.mPreviewContainer = Utils.findRequiredView(source, R.id.preview_container, "field 'mPreviewContainer'");
    target.mAppTag = Utils.findRequiredViewAsType(source, R.id.preview_app_tag, "field 'mAppTag'", ImageView.class);
    target.mShareTimeTextView = Utils.findRequiredViewAsType(source, R.id.share_time, "field 'mShareTimeTextView'", TextView.class);
    target.mUserAvartarView = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvartarView'", ImageView.class);
    target.mUserNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserNameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteSignatureSetWeaActivity target = this.target;
    // Nulling the saved target before clearing the fields makes a second unbind call fail here
    // with an IllegalStateException instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSignatureGroup = null;
    target.remindItemHint = null;
    target.mPreviewContainer = null;
    target.mAppTag = null;
    target.mShareTimeTextView = null;
    target.mUserAvartarView = null;
    target.mUserNameView = null;
  }
}
