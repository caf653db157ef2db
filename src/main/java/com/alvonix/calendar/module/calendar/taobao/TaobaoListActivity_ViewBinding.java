/*
 * Binds TaobaoListActivity's loading indicator, list and back-to-top image from a root view, and
 * routes the image's debounced clicks to toTopImgClk. The one-argument constructor uses the
 * window's decor view as that root. unbind can run only once: it nulls target, and a second call
 * throws.
 */
package com.alvonix.calendar.module.calendar.taobao;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

public class TaobaoListActivity_ViewBinding implements Unbinder {
  private TaobaoListActivity target;

  /**
   * Kept apart from the target's field so that unbind can still detach the click listener after it
   * has released the target.
   */
  private View toTopImgView;

  @UiThread
  public TaobaoListActivity_ViewBinding(TaobaoListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaobaoListActivity_ViewBinding(final TaobaoListActivity target, View source) {
    this.target = target;

    target.loadingView = Utils.findRequiredViewAsType(source, R.id.taobao_list_loading, "field 'loadingView'", AVLoadingIndicatorView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.taobao_list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    View view;
    // Looked up once as a plain View because the same view serves both the cast into the field and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.taobao_to_top_img, "field 'taobaoToTopImgView' and method 'toTopImgClk'");
    target.taobaoToTopImgView = Utils.castView(view, R.id.taobao_to_top_img, "field 'taobaoToTopImgView'", ImageView.class);
    toTopImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toTopImgClk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaobaoListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.recyclerView = null;
    target.taobaoToTopImgView = null;

    toTopImgView.setOnClickListener(null);
    toTopImgView = null;
  }
}
