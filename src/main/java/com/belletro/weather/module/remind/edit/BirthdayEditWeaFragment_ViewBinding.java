/*
 * Connects the birthday edit fragment's fields to views in its layout and sends clicks to its
 * handler methods. The constructor finds each required view by id, casts it to the field's type
 * and, for the clickable ones, attaches a debounced listener that calls the matching fragment
 * method. unbind, allowed once, nulls every bound field and removes each listener it attached, so
 * the fragment and views can be released separately.
 */
package com.belletro.weather.module.remind.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weathercal.R;

/**
 * Holds the fragment until unbind; a null value marks the bindings as cleared.
 */
public class BirthdayEditWeaFragment_ViewBinding implements Unbinder {
  private BirthdayEditWeaFragment target;

  /**
   * One reference per clickable view, kept so unbind can remove its listener; contactView is the
   * only one with no matching fragment field.
   */
  private View alarmView;
  private View voiceView;
  private View relationView;
  private View dateView;
  private View timeView;
  private View photoView;
  private View remindWayView;
  private View contactView;

  @UiThread
  public BirthdayEditWeaFragment_ViewBinding(final BirthdayEditWeaFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, with the quoted field and method names in the
    // error text, so the layout must contain each id listed here.
    view = Utils.findRequiredView(source, R.id.remind_alarm, "field 'mAlarm' and method 'onAlarmClick'");
    target.mAlarm = Utils.castView(view, R.id.remind_alarm, "field 'mAlarm'", EventItemView.class);
    alarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlarmClick();
      }
    });
    target.mRemarks = Utils.findRequiredViewAsType(source, R.id.remind_item_remarks, "field 'mRemarks'", EventItemView.class);
    view = Utils.findRequiredView(source, R.id.remind_item_voice, "field 'mVoice' and method 'onVoiceClick'");
    target.mVoice = Utils.castView(view, R.id.remind_item_voice, "field 'mVoice'", EventItemView.class);
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoiceClick();
      }
    });
    // Name and phone are plain EditText fields here, read directly by the fragment rather than
    // through EventItemView.
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", EditText.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.gender_group, "field 'mRadioGroup'", RadioGroup.class);
    // The relation field is an EditText but also takes a click handler, so tapping it calls
    // onRelationClick on the fragment.
    view = Utils.findRequiredView(source, R.id.pick_relation, "field 'mRelation' and method 'onRelationClick'");
    target.mRelation = Utils.castView(view, R.id.pick_relation, "field 'mRelation'", EditText.class);
    relationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRelationClick();
      }
    });
    // Date and time are separate text views with separate handlers, onDateClick and onTimeClick.
    view = Utils.findRequiredView(source, R.id.pick_date, "field 'mPickDate' and method 'onDateClick'");
    target.mPickDate = Utils.castView(view, R.id.pick_date, "field 'mPickDate'", TextView.class);
    dateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pick_time, "field 'mPickTime' and method 'onTimeClick'");
    target.mPickTime = Utils.castView(view, R.id.pick_time, "field 'mPickTime'", TextView.class);
    timeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClick();
      }
    });
    // Tapping the photo calls fetchPic.
    view = Utils.findRequiredView(source, R.id.photo, "field 'mPhoto' and method 'fetchPic'");
    target.mPhoto = Utils.castView(view, R.id.photo, "field 'mPhoto'", ImageView.class);
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fetchPic();
      }
    });
    target.mPhoneValue = Utils.findRequiredViewAsType(source, R.id.phone_value, "field 'mPhoneValue'", EditText.class);
    view = Utils.findRequiredView(source, R.id.remind_item_remind_way, "field 'mRemindWayItem' and method 'remindWayClick'");
    target.mRemindWayItem = Utils.castView(view, R.id.remind_item_remind_way, "field 'mRemindWayItem'", EventItemView.class);
    remindWayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remindWayClick();
      }
    });
    // This view is looked up only to attach onContactsClick; no field is assigned, so unbind has
    // no field to clear for it.
    view = Utils.findRequiredView(source, R.id.contract, "method 'onContactsClick'");
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BirthdayEditWeaFragment target = this.target;
    // Fails on a second unbind rather than dereferencing the views cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlarm = null;
    target.mRemarks = null;
    target.mVoice = null;
    target.mName = null;
    target.mRadioGroup = null;
    target.mRelation = null;
    target.mPickDate = null;
    target.mPickTime = null;
    target.mPhoto = null;
    target.mPhoneValue = null;
    target.mRemindWayItem = null;

    // Listeners are removed before each view reference is dropped; after this loop the binding
    // holds nothing from the old layout.
    alarmView.setOnClickListener(null);
    alarmView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;
    relationView.setOnClickListener(null);
    relationView = null;
    dateView.setOnClickListener(null);
    dateView = null;
    timeView.setOnClickListener(null);
    timeView = null;
    photoView.setOnClickListener(null);
    photoView = null;
    remindWayView.setOnClickListener(null);
    remindWayView = null;
    contactView.setOnClickListener(null);
    contactView = null;
  }
}
