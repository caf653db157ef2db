/*
 * Looks up each view of an AlmanacLunarSection.ItemViewHolder by resource id, stores it in the
 * holder's matching field, and later clears those fields again. The constructor does every lookup
 * at once and unbind reverses them. The target field doubles as a flag, so unbind works once per
 * binding.
 */
package com.belletro.weather.module.calendar.almanac;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.widget.VerticalTextView;

import com.belletro.weathercal.R;

/**
 * Implements the butterknife Unbinder contract, so whoever keeps this object can release the
 * holder's view references by calling unbind.
 */
public class AlmanacLunarSection$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is set in the constructor and nulled by unbind to mark the bindings as
   * released.
   */
  private AlmanacLunarSection.ItemViewHolder target;

  /**
   * Runs on the UI thread with source as the inflated item view. findRequiredViewAsType throws if
   * an id is absent or the view is not of the requested class, and the quoted field name goes into
   * that error message.
   */
  @UiThread
  public AlmanacLunarSection$ItemViewHolder_ViewBinding(AlmanacLunarSection.ItemViewHolder target,
      View source) {
    this.target = target;

    // Every id must be present in the layout.
    target.date = Utils.findRequiredViewAsType(source, R.id.title, "field 'date'", TextView.class);
    target.left = Utils.findRequiredViewAsType(source, R.id.turn_left, "field 'left'", ImageView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.turn_right, "field 'right'", ImageView.class);
    target.almanacDate = Utils.findRequiredViewAsType(source, R.id.almanac_date, "field 'almanacDate'", TextView.class);
    target.yi = Utils.findRequiredViewAsType(source, R.id.text_should, "field 'yi'", TextView.class);
    target.ji = Utils.findRequiredViewAsType(source, R.id.text_forbid, "field 'ji'", TextView.class);
    target.wx = Utils.findRequiredViewAsType(source, R.id.wx, "field 'wx'", TextView.class);
    target.cs = Utils.findRequiredViewAsType(source, R.id.cs, "field 'cs'", TextView.class);
    target.zs = Utils.findRequiredViewAsType(source, R.id.zs, "field 'zs'", TextView.class);
    target.ses = Utils.findRequiredViewAsType(source, R.id.ses, "field 'ses'", TextView.class);
    target.xx = Utils.findRequiredViewAsType(source, R.id.xx, "field 'xx'", TextView.class);
    // These three lookups require the custom VerticalTextView class, so the layout must declare
    // that widget or a subclass for these ids.
    target.jsyq = Utils.findRequiredViewAsType(source, R.id.jsyq, "field 'jsyq'", VerticalTextView.class);
    target.jrts = Utils.findRequiredViewAsType(source, R.id.jrts, "field 'jrts'", VerticalTextView.class);
    target.xsyj = Utils.findRequiredViewAsType(source, R.id.xsyj, "field 'xsyj'", VerticalTextView.class);
    target.pzbj = Utils.findRequiredViewAsType(source, R.id.pzbj, "field 'pzbj'", TextView.class);
    // translate is a click target. scyj below is only a parent whose children the section fills by
    // index.
    target.translate = Utils.findRequiredViewAsType(source, R.id.almanac_translate, "field 'translate'", FrameLayout.class);
    target.scyj = Utils.findRequiredViewAsType(source, R.id.scyj_container, "field 'scyj'", LinearLayout.class);
    target.cai_shen = Utils.findRequiredViewAsType(source, R.id.cai_shen, "field 'cai_shen'", TextView.class);
    target.xi_shen = Utils.findRequiredViewAsType(source, R.id.xi_shen, "field 'xi_shen'", TextView.class);
    target.gui_shen = Utils.findRequiredViewAsType(source, R.id.gui_shen, "field 'gui_shen'", TextView.class);
    target.sheng_men = Utils.findRequiredViewAsType(source, R.id.sheng_men, "field 'sheng_men'", TextView.class);
    // From here on the views are click targets that AlmanacLunarSection routes to its own onClick,
    // which keys its behaviour on these same ids.
    target.yiji = Utils.findRequiredViewAsType(source, R.id.yiji, "field 'yiji'", RelativeLayout.class);
    target.wx_container = Utils.findRequiredViewAsType(source, R.id.wx_container, "field 'wx_container'", LinearLayout.class);
    target.cs_container = Utils.findRequiredViewAsType(source, R.id.cs_container, "field 'cs_container'", LinearLayout.class);
    target.zs_container = Utils.findRequiredViewAsType(source, R.id.zs_container, "field 'zs_container'", LinearLayout.class);
    target.js_container = Utils.findRequiredViewAsType(source, R.id.js_container, "field 'js_container'", LinearLayout.class);
    target.ts_container = Utils.findRequiredViewAsType(source, R.id.ts_container, "field 'ts_container'", LinearLayout.class);
    target.xs_container = Utils.findRequiredViewAsType(source, R.id.xs_container, "field 'xs_container'", LinearLayout.class);
    target.pzbj_container = Utils.findRequiredViewAsType(source, R.id.pzbj_container, "field 'pzbj_container'", LinearLayout.class);
    // These last two containers are RelativeLayouts, unlike the LinearLayout containers before
    // them. Changing their type in the layout means changing the class here and in the holder.
    target.ses_container = Utils.findRequiredViewAsType(source, R.id.ses_container, "field 'ses_container'", RelativeLayout.class);
    target.xx_container = Utils.findRequiredViewAsType(source, R.id.xx_container, "field 'xx_container'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlmanacLunarSection.ItemViewHolder target = this.target;
    // A second call finds the target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding drops its own reference to the holder as well as
    // the holder's references to the views.
    this.target = null;

    // Each field assigned in the constructor is set back to null here. A field added to one list
    // must be added to the other too.
    target.date = null;
    target.left = null;
    target.right = null;
    target.almanacDate = null;
    target.yi = null;
    target.ji = null;
    target.wx = null;
    target.cs = null;
    target.zs = null;
    target.ses = null;
    target.xx = null;
    target.jsyq = null;
    target.jrts = null;
    target.xsyj = null;
    target.pzbj = null;
    target.translate = null;
    target.scyj = null;
    target.cai_shen = null;
    target.xi_shen = null;
    target.gui_shen = null;
    target.sheng_men = null;
    target.yiji = null;
    target.wx_container = null;
    target.cs_container = null;
    target.zs_container = null;
    target.js_container = null;
    target.ts_container = null;
    target.xs_container = null;
    target.pzbj_container = null;
    target.ses_container = null;
    target.xx_container = null;
  }
}
