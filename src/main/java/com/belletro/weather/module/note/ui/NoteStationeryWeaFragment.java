/*
 * Shows one tab of a stationery shop, chosen by the unique_key argument. "信纸" pages through all
 * stationery in a 3-column grid, "我的" lists local stationery with long-press delete, and "分类"
 * pages through categories in a 2-column grid. loadData sets a loading flag and asks
 * NoteStationeryPresenter for the current page. The append methods, showManagerEmpty and
 * showLoadError take in the results and clear that flag. Scrolling to the bottom fetches the next
 * page while hasMore holds. Download results arrive as EventBus StationeryItem events, registered
 * in bindUI and unregistered in onDestroy, and updateStationery marks a row as personalized.
 */
package com.belletro.weather.module.note.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels.EventTypes;
import com.belletro.weather.event.StationeryItem;
import com.belletro.weather.module.base.BaseFragment;
import com.belletro.weather.module.calendar.ScrollToBottomListener;
import com.belletro.weather.module.note.c.ScreenUtils;
import com.belletro.weather.module.note.c.StationeryFileHelper;
import com.belletro.weather.module.note.data.NoteStationeryCategory;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.presenter.NoteStationeryPresenter;
import com.belletro.weather.module.note.widget.StationeryGridViewItemDecoration;
import com.belletro.weather.util.NetworkUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;
import com.letv.shared.widget.LeButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteStationeryWeaFragment extends BaseFragment implements NoteStationerySection.OnStationeryActionListener,
        StationeryCategorySection.OnItemClickListener {

    private static final String TAG = NoteStationeryWeaFragment.class.getSimpleName();

    private Context mContext;
    @BindView(R.id.empty_layout)
    EmptyTestLayout mErrorView;
    @BindView(R.id.stationery_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.loading)
    AVLoadingIndicatorView mLoading;
    @BindView(R.id.manager_empty_view)
    View mManagerEmptyView;
    /**
     * One of "信纸", "我的" or "分类". It selects the layout, the section, the presenter call and the
     * analytics labels.
     */
    private String tabType;
    /**
     * Collects every page loaded for the "信纸" tab, in arrival order.
     */
    private List<Stationery> stationeryList;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private NoteStationerySection stationerySection;
    /**
     * Replaced as a whole on each local load rather than appended to.
     */
    private List<Stationery> myStationeries;
    private NoteStationerySection myStationerySection;
    private List<NoteStationeryCategory> categories;
    private StationeryCategorySection categorySection;
    private GridLayoutManager layoutManager;
    private boolean loading = false;
    /**
     * Stays false until a page arrives. After that it is true only while the last page returned
     * any items.
     */
    private boolean hasMore;
    /**
     * Counts paged replies received. Only appendStationeries and appendCategories raise it, so on
     * the "我的" tab it stays 0.
     */
    private int page = 0;
    private Dialog deleteDialog;
    /**
     * The delete dialog's button reads this at click time, so the one reused dialog always acts on
     * the item long-pressed most recently.
     */
    private Stationery pendingDeleteStationery;
    private boolean fromEditPager;
    private Stationery selectedStationery;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_note_stationery;
    }

    /**
     * Stores the three values under the keys that bindUI reads back, so the returned fragment must
     * be the one that is shown.
     */
    public NoteStationeryWeaFragment newInstance(String tabType,Stationery selectedStationery,boolean fromEditPager) {

        NoteStationeryWeaFragment fragment = new NoteStationeryWeaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unique_key", tabType);
        bundle.putParcelable("stationery",selectedStationery);
        bundle.putBoolean("is_from_edit_pager",fromEditPager);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Registration here pairs with unregister in onDestroy, and onDownloadStationeryEvent
        // receives events only in between.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        // The arguments must hold unique_key, because the switch below throws NullPointerException
        // on a null string.
        tabType = bundle.getString("unique_key");
        selectedStationery = bundle.getParcelable("stationery");
        fromEditPager = bundle.getBoolean("is_from_edit_pager",false);

        mContext = getActivity();
        categories = new ArrayList<>();
        stationeryList = new ArrayList<>();
        myStationeries = new ArrayList<>();
        // Both stationery sections are built, but only the one for the current tab is added to the
        // adapter. Type 2 gives the "我的" section its long-press delete.
        stationerySection = new NoteStationerySection(mContext, 0,"信纸", fromEditPager);
        myStationerySection = new NoteStationerySection(mContext, 2,"我的", fromEditPager);
        categorySection = new StationeryCategorySection(mContext);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        switch (tabType) {
            case "信纸":
                layoutManager = new GridLayoutManager(getContext(), 3);
                stationerySection.setDatas(stationeryList);
                sectionAdapter.addSection(stationerySection);
                stationerySection.setActionListener(this);
                break;
            case "我的":
                layoutManager = new GridLayoutManager(getContext(), 3);
                myStationerySection.setDatas(myStationeries);
                sectionAdapter.addSection(myStationerySection);
                myStationerySection.setActionListener(this);
                break;
            case "分类":
                layoutManager = new GridLayoutManager(getContext(), 2);
                // The 12 dp gap is converted to pixels with the screen density before the
                // decoration is added.
                mRecyclerView.addItemDecoration(new StationeryGridViewItemDecoration((int) (12 * ScreenUtils.density)));
                categorySection.setDatas(categories);
                sectionAdapter.addSection(categorySection);
                categorySection.setOnItemClickListener(this);
                break;
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // With no item animator, row updates such as notifyItemChangedInSection redraw in place
        // without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(sectionAdapter);
        mRecyclerView.addOnScrollListener(new ScrollToBottomListener() {
            @Override
            protected void onScrolledToBottom() {

                // Scrolling to the bottom loads more only when the last page was non-empty and no
                // request is pending. It shows the load-finished toast only when no more pages remain.
                if (hasMore && !loading) {
                    loadData();
                } else if (!hasMore) {
                    ToastUtils.showToastResource(R.string.note_stationery_load_finish);
                }
            }
        });

        // A retry reloads the current page, since page only advances after a successful append.
        mErrorView.setRetryListener(new EmptyTestLayout.RetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        loadData();
    }

    public void loadData() {

        // With no network only a toast is shown, and the request below is still made.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.note_stationery_network_error);
        }

        // The error view is swapped for the spinner only when it is showing. A scroll-driven load
        // leaves the visible list alone.
        if (mErrorView.getVisibility() == View.VISIBLE) {
            mErrorView.setVisibility(View.GONE);
            mLoading.setVisibility(View.VISIBLE);
            mLoading.show();
        }
        // Cleared by the append methods, by showManagerEmpty, or by showLoadError. Until then,
        // scroll-triggered loads are skipped.
        loading = true;
        switch (tabType) {
            case "信纸":
                ((NoteStationeryPresenter) getPresenter()).loadAllStationeries(page, 9);
                break;
            case "分类":

                ((NoteStationeryPresenter) getPresenter()).loadOnlineCategories(page, 9);
                break;
            case "我的":

                // The local list has no paging, so each load refetches it whole and the empty view
                // is hidden until that result decides again.
                if (mManagerEmptyView.getVisibility() == View.VISIBLE) {
                    mManagerEmptyView.setVisibility(View.GONE);
                }
                ((NoteStationeryPresenter) getPresenter()).loadLocalStationeries();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // tabType is null until bindUI runs, so an early visibility change does not load. After
        // that, the tab loads on becoming visible only when no request is pending and no page has
        // been fetched yet, so the paged tabs do not fetch the next page.
        if (isVisibleToUser && tabType != null && !loading && page == 0) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showLoadError() {
        loading = false;
        mLoading.setVisibility(View.GONE);
        mLoading.hide();
        // Items already on screen are kept and only a toast is shown; the full error view and its
        // analytics event appear only when nothing is listed. For example, a failed second page
        // after 9 items leaves the grid in place. On the "我的" tab both checked lists stay empty,
        // so its errors always take the error-view branch.
        if (stationeryList.size() > 0 || categories.size() > 0) {
            ToastUtils.showToastResource(R.string.load_more_error);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
            switch (tabType) {
                case "分类":
                    AnalyticsTracker.obtain("NpLPSErrorExp", EventTypes.EXPOSE).addProp("from", "分类")
                            .send();
                    break;
                case "信纸":
                    AnalyticsTracker.obtain("NpLPSErrorExp", EventTypes.EXPOSE).addProp("from", "信纸")
                            .send();
                    break;
                case "我的":
                    AnalyticsTracker.obtain("NpLPSErrorExp", EventTypes.EXPOSE).send();
                    break;
            }
        }
    }

    public void showManagerEmpty() {
        // Clearing the list makes the section report zero rows before the empty view is shown over
        // it.
        myStationeries.clear();
        myStationerySection.setDatas(myStationeries);
        sectionAdapter.notifyDataSetChanged();
        mManagerEmptyView.setVisibility(View.VISIBLE);
        loading = false;
        mLoading.setVisibility(View.GONE);
        mLoading.hide();
    }

    public void appendStationeries(List<Stationery> stationeries) {

        loading = false;
        mLoading.setVisibility(View.GONE);
        mLoading.hide();
        stationeryList.addAll(stationeries);
        stationerySection.setDatas(stationeryList);
        sectionAdapter.notifyDataSetChanged();
        // The page number advances even when the reply is empty, and an empty reply ends paging.
        // For example, replies of 9, 9 and then 0 items leave page at 3 and hasMore false, so the
        // next scroll to the bottom shows the load-finished toast.
        page++;
        hasMore = stationeries.size() != 0;
    }

    public void appendCategories(List<NoteStationeryCategory> list) {
        loading = false;
        mLoading.setVisibility(View.GONE);
        mLoading.hide();
        categories.addAll(list);
        categorySection.setDatas(categories);
        sectionAdapter.notifyDataSetChanged();
        page++;
        hasMore = list.size() != 0;
    }

    public void appendMyStationeries(List<Stationery> stationeries) {
        loading = false;
        mLoading.setVisibility(View.GONE);
        mLoading.hide();
        // Clearing first replaces the list, so a repeated load does not show items twice. page is
        // not touched here.
        myStationeries.clear();
        myStationeries.addAll(stationeries);
        myStationerySection.setDatas(myStationeries);
        sectionAdapter.notifyDataSetChanged();
    }

    public NoteStationeryPresenter newPresenter() {

        return new NoteStationeryPresenter();
    }

    @Override
    public void onUseClick(View view, int position, final Stationery stationery) {

        // Only records analytics for the two stationery tabs. The section itself opens the editor
        // after this callback.
        switch (tabType) {
            case "信纸":
                AnalyticsTracker.obtain("NpLPSGetClk", EventTypes.CLICK).addProp("from", "信纸").addProp("state",
                        "使用").send();
                break;
            case "我的":
                AnalyticsTracker.obtain("NpLPSGetClk", EventTypes.CLICK).addProp("from", "我的").addProp("state",
                        "使用").send();
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, int position, Stationery stationery) {

        pendingDeleteStationery = stationery;

        // The dialog is built once and reused for later long presses, kept at the bottom of the
        // screen at full width and content height.
        if (deleteDialog == null) {

            deleteDialog = new Dialog(mContext, R.style.Ring_Delete_Style);
            deleteDialog.setContentView(R.layout.widget_delete_stationery_layout);
            Window dialogWindow = deleteDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();

        // The delete listener is set again on every show, replacing the previous one on the same
        // view.
        deleteDialog.findViewById(R.id.stationery_delete_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.obtain("NpLPSDeleteClk", EventTypes.CLICK).send();

                // Only an item with a non-empty id is passed to the presenter for deletion. The
                // dialog closes either way.
                if (pendingDeleteStationery != null && !TextUtils.isEmpty(pendingDeleteStationery.getId())) {
                    ((NoteStationeryPresenter) getPresenter()).deleteStationery(pendingDeleteStationery.getId());
                }

                deleteDialog.dismiss();
            }
        });
    }

    @Override
    public void onDownloadClick(View view, int position, Stationery stationery) {

        switch (tabType) {
            case "信纸":
                AnalyticsTracker.obtain("NpLPSGetClk", EventTypes.CLICK).addProp("from", "信纸").addProp("state",
                        "获取").send();
                break;

        }
        // When offline the button keeps its old label. When online it shows "downloading"
        // whichever path is taken below.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.note_stationery_network_error);
        } else {

            // Files already on the device are applied directly through the presenter. Otherwise a
            // download service is started with the label "stationery_home", which
            // onDownloadStationeryEvent matches when the result arrives.
            if (StationeryFileHelper.hasLocalFiles(stationery)) {

                ((NoteStationeryPresenter) getPresenter()).applyStationery(stationery, position);
            } else {

                Intent intent = StationeryFileHelper.createDownloadIntent(mContext, stationery, position, "stationery_home");
                mContext.startService(intent);

            }
            ((LeButton) view).setText(R.string.note_stationery_downloading);
        }
    }

    /**
     * Delivered on the main thread, so the adapter can be touched directly. Only the "信纸" tab acts
     * on these events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStationeryEvent(StationeryItem item) {

        if (tabType.equals("信纸")) {

            if (item == null) {
                // A null event only redraws the whole list.
                sectionAdapter.notifyDataSetChanged();
            } else {

                // Events with other labels are ignored. Only results labeled here get applied,
                // using the row index the event carries.
                if (item.getLabel().equals("stationery_home")) {

                    Stationery stationery = item.getStationery();
                    if (stationery != null) {
                        ((NoteStationeryPresenter) getPresenter()).applyStationery(stationery, item.getPosition());
                    }
                    Log.d(TAG, "onDownloadStationeryEvent =" + item.getPath() + (stationery != null ? stationery.getId() : null));
                }
            }
        }
    }

    public void updateStationery(Stationery stationery, int position) {
        // A position of -1 means there is no row to update. An index past the end of the list is
        // also ignored.
        if (position != -1){
            // For example, at position 4 of 9 items the flagged item replaces index 4 and only row
            // 4 is redrawn, now with the downloaded label and the editor-opening button.
            stationery.setPersonalized(true);
            List<Stationery> list = stationerySection.getDatas();
            if(null != list && list.size() > position) {
                list.set(position, stationery);
                stationerySection.setDatas(list);
                sectionAdapter.notifyItemChangedInSection(stationerySection, position);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here ends event delivery started in bindUI.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int position, NoteStationeryCategory noteStationeryCategory) {

        AnalyticsTracker.obtain("NpLPSCategoryTypeClk", EventTypes.CLICK).addProp("type", noteStationeryCategory.getCname()).send();
        // The selected stationery and the edit-page flag are passed on, so the category screen can
        // carry them into its own previews.
        Intent intent = new Intent(getActivity(), CategoryStationeryActivity.class);
        intent.putExtra("stationery_category", noteStationeryCategory);
        intent.putExtra("stationery",selectedStationery);
        intent.putExtra("is_from_edit_pager",fromEditPager);
        getActivity().startActivity(intent);
    }

    /**
     * Returns true only when it has just closed an open delete dialog, so the caller can use the
     * back press for that alone.
     */
    public boolean canGoBack() {
        boolean isDeleteStationery = false;

        if (deleteDialog != null && deleteDialog.isShowing()) {

            deleteDialog.dismiss();
            isDeleteStationery = true;
            return isDeleteStationery;
        } else {
            return false;
        }
    }
}
