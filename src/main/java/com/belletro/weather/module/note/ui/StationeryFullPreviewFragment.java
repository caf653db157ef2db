/*
 * Shows one stationery as a full-screen preview. The image fills a container sized to the screen
 * height inside a scroll view, above the name and a button whose text reflects whether the
 * stationery is personalized. newInstance passes the stationery, its list position and an editor
 * flag as arguments. The button either opens the note editor or starts getting the stationery,
 * through StationeryFullPreviewPresenter when local files exist and a download service otherwise.
 * StationeryItem events arrive over EventBus and go back to the presenter. Scrolling to the bottom
 * sends one exposure event.
 */
package com.belletro.weather.module.note.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.event.StationeryItem;
import com.belletro.weather.module.base.BaseFragment;
import com.belletro.weather.module.note.c.ScreenUtils;
import com.belletro.weather.module.note.c.StationeryFileHelper;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.presenter.StationeryFullPreviewPresenter;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.util.NetworkUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;
import com.letv.shared.widget.LeButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 信纸预览界面
 */

public class StationeryFullPreviewFragment extends BaseFragment
        implements
        View.OnTouchListener {

    private static final String TAG = StationeryFullPreviewFragment.class.getSimpleName();
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;
    @BindView(R.id.preview_img_layout)
    RelativeLayout mPreviewImgContainer;
    @BindView(R.id.preview_img)
    ImageView mPreviewImg;
    @BindView(R.id.bt_download_state)
    LeButton mDownloadStateBt;

    @BindView(R.id.stationery_name_tv)
    TextView mStationeryNameTv;

    private Stationery stationery;
    private int mPosition;
    private boolean fromEditPager;
    /**
     * Ensures the bottom-of-scroll exposure event is sent at most once for each fragment instance.
     */
    private boolean exposeReported = false;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stationery_full_preview;
    }

    /**
     * The argument keys written here must match the ones read back in bindUI.
     */
    public static Fragment newInstance(Stationery stationery,
                                       int position, boolean fromEditPager) {
        StationeryFullPreviewFragment fragment = new StationeryFullPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stationery", stationery);
        bundle.putInt("extra_preview_position", position);
        bundle.putBoolean("is_from_edit_pager", fromEditPager);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Registered here and unregistered in onDestroyView, so events are delivered only while
        // the view exists.
        EventBus.getDefault().register(this);
        // Giving the container the full screen height makes the image fill a whole screen, so the
        // name and button sit below it and are reached by scrolling.
        mPreviewImgContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.screenHeight));
        // If stationery is null, the image, name and button text are left as the layout has them.
        stationery = getArguments().getParcelable("stationery");
        mPosition = getArguments().getInt("extra_preview_position");
        fromEditPager = getArguments().getBoolean("is_from_edit_pager");
        if (stationery != null) {
            Glide.with(this)
                    .load(stationery.getPreview())
                    .apply(GlideOptions.circleOptions())
                    .apply(GlideOptions.defaultOptions())
                    .into(mPreviewImg);

            if (stationery.isPersonalized()) {
                mDownloadStateBt.setText(R.string.note_stationery_downloaded);
            } else {
                mDownloadStateBt.setText(R.string.note_stationery_undownload);
            }
            mStationeryNameTv.setText(stationery.getName());
        }
        mScrollView.setOnTouchListener(this);
    }

    @OnClick(R.id.preview_img)
    public void closePreview() {
        getActivity().finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    public StationeryFullPreviewPresenter newPresenter() {
        return new StationeryFullPreviewPresenter();
    }

    @OnClick(R.id.bt_download_state)
    public void onDownloadStateClick() {
        // Clicks are ignored without a stationery or at AdapterView.INVALID_POSITION, because the
        // position is needed later to match the download event.
        if (stationery == null) {
            return;
        }

        if (mPosition == AdapterView.INVALID_POSITION) {
            return;
        }

        // For a personalized stationery, open the editor with it. Coming from the editor's pager,
        // CLEAR_TOP with SINGLE_TOP brings back an existing editor in the task instead of stacking
        // a new one. Otherwise a new note is requested and the add click is logged.
        if (stationery.isPersonalized()) {
            AnalyticsTracker.obtain("NpLPSGetClk", EventLabels.EventTypes.CLICK)
                    .addProp("from", "信纸预览").addProp("state", "使用").send();
            Intent intent = new Intent(getActivity(), NoteEditWeaActivity.class);
            intent.putExtra("open_latest", 2);
            intent.putExtra("stationery", stationery);
            if (fromEditPager) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.putExtra("new_note", true);
                AnalyticsTracker.obtain("HomeNpAddClk", EventLabels.EventTypes.CLICK)
                        .addProp("from", "商城信纸")
                        .send();
            }
            startActivity(intent);
            return;
        } else {
            AnalyticsTracker.obtain("NpLPSGetClk", EventLabels.EventTypes.CLICK).
                    addProp("from", "信纸预览").addProp("state", "获取").send();
            // Getting a stationery needs a network. Without one, only a toast is shown and the
            // button text is left unchanged.
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtils.showToastResource(R.string.note_stationery_network_error);
                return;
            } else {
                // If the files are already on disk, they go straight to the presenter. Otherwise a
                // download service is started with the label stationery_preview and this position,
                // which onDownloadStationeryEvent later matches.
                if (StationeryFileHelper.hasLocalFiles(stationery)) {
                    ((StationeryFullPreviewPresenter) getPresenter()).showStationeryAt(stationery, mPosition);
                } else {
                    Intent intent = StationeryFileHelper.createDownloadIntent(getActivity(), stationery, mPosition, "stationery_preview");
                    getActivity().startService(intent);
                }
                // In both cases the button shows the downloading text until onStationeryDownloaded
                // sets the downloaded text.
                mDownloadStateBt.setText(R.string.note_stationery_downloading);
                return;
            }
        }

    }

    /**
     * Runs on the main thread. A null event resets the button to the not-downloaded text.
     * Otherwise only events with the stationery_preview label and this fragment's position are
     * handled, so events for other positions or labels are ignored. The event's own stationery is
     * handed to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStationeryEvent(final StationeryItem event) {
        if (event == null) {
            mDownloadStateBt.setText(R.string.note_stationery_undownload);
            return;
        }

        if (event.getLabel().equals("stationery_preview") && mPosition == event.getPosition()) {
            Stationery stationery = event.getStationery();
            if (stationery != null) {
                ((StationeryFullPreviewPresenter) getPresenter()).showStationeryAt(stationery, event.getPosition());
            }
            Log.d(TAG, "onDownloadStationeryEvent =" + event.getPath() + (stationery != null ? stationery.getId() : null));
        }
    }

    /**
     * Sets the flag on the field, not on the parameters, so a later button click takes the editor
     * branch.
     */
    public void onStationeryDownloaded(Stationery stationery, int position) {
        this.stationery.setPersonalized(true);
        mDownloadStateBt.setText(R.string.note_stationery_downloaded);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only reacts to drag moves, and returning false leaves the scrolling itself to the
     * ScrollView. The bottom counts as reached when the content height equals the scroll offset
     * plus the view height; for example content 2400, view 1600 and scrollY 800.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int scrollY = view.getScrollY(); // 滑动距离
                int scrollHeight = view.getHeight(); // ScrollView高度
                int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();// ScrollView内容的实际高度
                if (scrollViewMeasuredHeight == scrollY + scrollHeight) {
                    //滚动到底了
                    if (!exposeReported) {
                        AnalyticsTracker.obtain("NpLPSNamePreviewExp", EventLabels.EventTypes.EXPOSE).send();
                        exposeReported = true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns the list position that bindUI read from the arguments.
     */
    public int getPosition() {
        return mPosition;
    }

}
