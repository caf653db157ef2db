/*
 * Binds the note editor's views into NoteEditFragment fields: the editor, tool bar, resize layout,
 * stationery list and container, font board, scroll view, music card, formatting buttons, divider
 * and top views, and date and text labels. Only the shop mask gets a click handler, which forwards
 * to onOpenStationeryShop through ButterKnife's debouncing listener. That view is kept in
 * shopMaskView so unbind can detach the listener after nulling the fields.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.module.note.widget.MusicCardView;
import com.belletro.weather.module.note.widget.NewNoteEditText;
import com.belletro.weather.module.note.widget.NoteFontBoardView;
import com.belletro.weather.module.note.widget.NoteScrollView;
import com.belletro.weather.module.note.widget.NoteToolsBar;
import com.belletro.weather.module.note.widget.ResizeLayout;
import com.belletro.weathercal.R;

public class NoteEditFragment_ViewBinding implements Unbinder {
  private NoteEditFragment target;

  /**
   * Kept only so unbind can remove the click listener it sets on the shop mask.
   */
  private View shopMaskView;

  @UiThread
  public NoteEditFragment_ViewBinding(final NoteEditFragment target, View source) {
    this.target = target;

    View view;
    // Typed lookups throw IllegalStateException when the id is missing or the view is not the
    // named custom widget class, so the layout must declare these widget types.
    target.mRTFEditText = Utils.findRequiredViewAsType(source, R.id.note_edit, "field 'mRTFEditText'", NewNoteEditText.class);
    target.mEditBar = Utils.findRequiredViewAsType(source, R.id.note_edit_bar, "field 'mEditBar'", NoteToolsBar.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'layout'", ResizeLayout.class);
    target.mStationeryList = Utils.findRequiredViewAsType(source, R.id.stationery_switch_view, "field 'mStationeryList'", RecyclerView.class);
    // Bound as a plain View, so any view type under this id is accepted.
    target.mStationeryContainer = Utils.findRequiredView(source, R.id.stationery_container, "field 'mStationeryContainer'");
    target.mRTFContainer = Utils.findRequiredViewAsType(source, R.id.font_container, "field 'mRTFContainer'", NoteFontBoardView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NoteScrollView.class);
    target.mDateTimeIv = Utils.findRequiredViewAsType(source, R.id.date_time_iv, "field 'mDateTimeIv'", ImageView.class);
    target.mMusicCard = Utils.findRequiredViewAsType(source, R.id.note_music_card, "field 'mMusicCard'", MusicCardView.class);
    // One lookup serves both the field and the click; the text names both for the error message.
    view = Utils.findRequiredView(source, R.id.view_shop_mask, "field 'mShopMaskView' and method 'onOpenStationeryShop'");
    target.mShopMaskView = Utils.castView(view, R.id.view_shop_mask, "field 'mShopMaskView'", ImageView.class);
    shopMaskView = view;
    // The clicked view is ignored; the no-argument onOpenStationeryShop is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenStationeryShop();
      }
    });
    target.mShopMaskShadow = Utils.findRequiredViewAsType(source, R.id.view_shop_mask_shadow, "field 'mShopMaskShadow'", ImageView.class);
    // The B, I, U and H buttons are bound as plain views with no click handler set in this
    // binding.
    target.mBtnB = Utils.findRequiredView(source, R.id.text_b, "field 'mBtnB'");
    target.mBtnI = Utils.findRequiredView(source, R.id.text_i, "field 'mBtnI'");
    target.mBtnU = Utils.findRequiredView(source, R.id.text_u, "field 'mBtnU'");
    target.mBtnH = Utils.findRequiredView(source, R.id.text_h, "field 'mBtnH'");
    // Divider and top views are bound untyped and only stored.
    target.mDivideLine1 = Utils.findRequiredView(source, R.id.vertical_1, "field 'mDivideLine1'");
    target.mDivideLine2 = Utils.findRequiredView(source, R.id.vertical_2, "field 'mDivideLine2'");
    target.mDivideLine3 = Utils.findRequiredView(source, R.id.vertical_3, "field 'mDivideLine3'");
    target.mTop1 = Utils.findRequiredView(source, R.id.top_1, "field 'mTop1'");
    target.mTop2 = Utils.findRequiredView(source, R.id.top_2, "field 'mTop2'");
    target.mTop3 = Utils.findRequiredView(source, R.id.top_3, "field 'mTop3'");
    target.mTop4 = Utils.findRequiredView(source, R.id.top_4, "field 'mTop4'");
    target.mDateTime = Utils.findRequiredViewAsType(source, R.id.date_time, "field 'mDateTime'", TextView.class);
    target.mComprehendText = Utils.findRequiredViewAsType(source, R.id.comprehend_text, "field 'mComprehendText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The reference is cleared before the fields, so a repeated unbind throws at the null check
    // instead of clearing again.
    NoteEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRTFEditText = null;
    target.mEditBar = null;
    target.layout = null;
    target.mStationeryList = null;
    target.mStationeryContainer = null;
    target.mRTFContainer = null;
    target.mScrollView = null;
    target.mDateTimeIv = null;
    target.mMusicCard = null;
    target.mShopMaskView = null;
    target.mShopMaskShadow = null;
    target.mBtnB = null;
    target.mBtnI = null;
    target.mBtnU = null;
    target.mBtnH = null;
    target.mDivideLine1 = null;
    target.mDivideLine2 = null;
    target.mDivideLine3 = null;
    target.mTop1 = null;
    target.mTop2 = null;
    target.mTop3 = null;
    target.mTop4 = null;
    target.mDateTime = null;
    target.mComprehendText = null;

    // The mask's listener is removed last so it no longer holds the fragment after the bindings
    // are cleared.
    shopMaskView.setOnClickListener(null);
    shopMaskView = null;
  }
}
