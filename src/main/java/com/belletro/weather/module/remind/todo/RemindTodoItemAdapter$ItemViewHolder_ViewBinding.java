package com.belletro.weather.module.remind.todo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.letv.shared.widget.LeCheckBox;

public class RemindTodoItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private RemindTodoItemAdapter.ItemViewHolder target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View todoView;

  @UiThread
  public RemindTodoItemAdapter$ItemViewHolder_ViewBinding(final RemindTodoItemAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mName = Utils.findRequiredViewAsType(source, R.id.remind_item_name_text, "field 'mName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.remind_item_time_text, "field 'mTime'", TextView.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.remind_item_checkbox, "field 'mCheckbox'", LeCheckBox.class);
    target.voicePeopleImg = Utils.findRequiredViewAsType(source, R.id.remind_item_voice_people_image, "field 'voicePeopleImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.remind_item_todo, "method 'onTodoClick'");
    todoView = view;
    // Clicks pass through a debouncing listener, so rapid repeats are suppressed before
    // onTodoClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTodoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindTodoItemAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mTime = null;
    target.mCheckbox = null;
    target.voicePeopleImg = null;

    todoView.setOnClickListener(null);
    todoView = null;
  }
}
