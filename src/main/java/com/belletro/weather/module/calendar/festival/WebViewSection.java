/*
 * A list section that shows one web page row and a footer that toggles between two states. When
 * the row is created, the item holder configures its WebView, loads mUrl and reports page progress
 * as PageLoadEvent values on the default EventBus. A main-frame load error hides the section. The
 * footer click posts ExpandEvent 1 or 2 and flips mState between 100 and 101. mState decides the
 * footer text and icon and whether the row gets the fixed height mHeight or wraps its content.
 */
package com.belletro.weather.module.calendar.festival;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.module.calendar.festival.events.ExpandEvent;
import com.belletro.weather.module.calendar.festival.events.PageLoadEvent;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weathercal.R;

import org.greenrobot.eventbus.EventBus;

public class WebViewSection extends BaseSection {
    /**
     * Starts at 0, which every check treats like 101: the row wraps its content and the footer
     * shows the folder text.
     */
    private int mState;
    private int mIconPadding;
    private int mIconSize;
    private String mUrl;
    private int mWidth;
    private int mHeight;
    /**
     * One-shot flag: when set, the next item bind reloads mUrl and then clears it.
     */
    private boolean mLoadPending;

    private Activity mActivity;

    @Override
    public int getItemCount() {
        // A null or empty URL gives zero rows, so no WebView is created and nothing is loaded.
        return TextUtils.isEmpty(mUrl) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Existing layout params are reused and changed in place; new ones are made only when the
        // WebView has none yet.
        ViewGroup.LayoutParams params = viewHolder.webview.getLayoutParams();
        if (null == params) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = mWidth;
        // Only state 100 forces the fixed height mHeight; any other state lets the page size the
        // row.
        params.height = mState == 100 ? mHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.webview.setLayoutParams(params);
        if (mLoadPending) {
            viewHolder.webview.loadUrl(mUrl);
            mLoadPending = false;
        }
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
        // The cast matches because createFooterViewHolder builds
        // ConventionCalendarSection.FooterViewHolder, not this class's nested holder.
        ConventionCalendarSection.FooterViewHolder footerViewHolder = (ConventionCalendarSection.FooterViewHolder) holder;
        Drawable drawable;
        if (mState == 100) {
            footerViewHolder.footerTv.setText(R.string.load_more_page);
            drawable = mActivity.getDrawable(R.drawable.expand_icon);
        } else {
            footerViewHolder.footerTv.setText(R.string.folder_more_convention);
            drawable = mActivity.getDrawable(R.drawable.folder_icon);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so without this the icon
        // would have zero size.
        drawable.setBounds(0, 0, mIconSize, mIconSize);
        footerViewHolder.footerTv.setCompoundDrawablePadding(mIconPadding);
        footerViewHolder.footerTv.setCompoundDrawables(drawable, null, null, null);
        // The click changes only mState and posts an event; the footer text and icon change only
        // when this holder is bound again.
        footerViewHolder.footerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mState == 100) {
                    EventBus.getDefault().post(new ExpandEvent(1));
                    mState = 101;
                } else {
                    EventBus.getDefault().post(new ExpandEvent(2));
                    mState = 100;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(View view) {
        return new ConventionCalendarSection.FooterViewHolder(view);
    }

    protected WebViewSection() {
        super(null);
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.expand_tv)
        TextView footerTv;

        protected FooterViewHolder() {
            super(null);
        }
    }

    /**
     * Not static: it reads the outer mUrl and calls the section's setVisible from its web client.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.convention_web)
        WebView webview;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Binding must come first, since webview is null until Butter Knife assigns it.
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
            WebSettings settings = webview.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setDomStorageEnabled(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setUseWideViewPort(true);
            settings.setGeolocationEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBlockNetworkImage(false);
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // hasError links the callbacks of one load. onPageStarted posts 0, and a main-frame
            // error posts 2 and hides the section. onPageFinished posts 1 only when no error
            // occurred, so a failed load emits 0 then 2 and no 1. The flag is then reset for the
            // next load.
            webview.setWebViewClient(new WebViewClient() {
                boolean hasError;

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Returning false lets the WebView follow every link inside itself instead of
                    // handing it to another app.
                    return false;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Errors for images, scripts and other subresources are ignored; only a failed
                    // main document counts.
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    hasError = true;
                    setVisible(false);
                    EventBus.getDefault().post(new PageLoadEvent(2));
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (!hasError) {
                        EventBus.getDefault().post(new PageLoadEvent(1));
                    }
                    hasError = false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    EventBus.getDefault().post(new PageLoadEvent(0));
                }
            });
            // Loading starts as soon as the holder is built, separately from the mLoadPending
            // reload in bindItemViewHolder.
            webview.loadUrl(mUrl);
        }
    }
}
