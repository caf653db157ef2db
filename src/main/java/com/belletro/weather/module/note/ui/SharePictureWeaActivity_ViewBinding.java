/*
 * Connects SharePictureWeaActivity to its layout. It finds the preview image, the close button and
 * three clickable views, stores them in the activity's fields, and routes each click to the
 * matching activity method through a DebouncingOnClickListener. The binding keeps its own
 * references to the four clickable views, so unbind can detach their listeners after it has nulled
 * the activity's fields.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class SharePictureWeaActivity_ViewBinding implements Unbinder {
  private SharePictureWeaActivity target;

  /**
   * These are kept here and not read back from the activity, because unbind nulls the activity's
   * fields before it clears the listeners.
   */
  private View closePreviewView;

  private View shareWeChatView;

  private View shareWeChatCircleView;

  private View saveView;

  @UiThread
  public SharePictureWeaActivity_ViewBinding(final SharePictureWeaActivity target, View source) {
    this.target = target;

    View view;
    target.mPreviewView = Utils.findRequiredViewAsType(source, R.id.preview_img, "field 'mPreviewView'", ImageView.class);
    // findRequiredView followed by castView is used where a view needs both a typed field and a
    // click handler. The description string names both so a failure message points at each.
    view = Utils.findRequiredView(source, R.id.bt_close_preview, "field 'mClosePreviewBt' and method 'onClosePreview'");
    target.mClosePreviewBt = Utils.castView(view, R.id.bt_close_preview, "field 'mClosePreviewBt'", Button.class);
    closePreviewView = view;
    // DebouncingOnClickListener ignores clicks that come too quickly after one it has just
    // handled, so a double tap does not run onClosePreview twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClosePreview();
      }
    });
    // The share and save views are stored as plain View, so no cast step is needed.
    view = Utils.findRequiredView(source, R.id.wechat_view, "field 'mShareWeChat' and method 'onShareWeChat'");
    target.mShareWeChat = view;
    shareWeChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareWeChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_circle_view, "field 'mShareWeChatCircle' and method 'onShareWeChatCircle'");
    target.mShareWeChatCircle = view;
    shareWeChatCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareWeChatCircle();
      }
    });
    // The save view routes to saveBitmap, debounced like the other clicks.
    view = Utils.findRequiredView(source, R.id.save_view, "field 'mSave' and method 'saveBitmap'");
    target.mSave = view;
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveBitmap();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SharePictureWeaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreviewView = null;
    target.mClosePreviewBt = null;
    target.mShareWeChat = null;
    target.mShareWeChatCircle = null;
    target.mSave = null;

    // Removing each listener releases the anonymous handler, which holds the activity as its final
    // target.
    closePreviewView.setOnClickListener(null);
    closePreviewView = null;
    shareWeChatView.setOnClickListener(null);
    shareWeChatView = null;
    shareWeChatCircleView.setOnClickListener(null);
    shareWeChatCircleView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
