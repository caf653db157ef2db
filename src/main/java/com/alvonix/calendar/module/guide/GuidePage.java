/*
 * Shows a grid of stars, each with a checkbox, and when the action button is tapped follows every
 * checked star through the API. onFinishInflate sets up the grid and adapter, and showFirstPage
 * then fills it with one star section. The section reports each checkbox change as a
 * DataChangedEvent, which makes the adapter rebind. The EventBus registration and the
 * CompositeDisposable of follow requests last from attach to detach, so requests still running
 * when the view leaves the window are disposed. The listener passed to showFirstPage receives the
 * action, and the follow calls run only when it is set.
 */
package com.alvonix.calendar.module.guide;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weathercal.R;
import com.alvonix.calendar.event.DataChangedEvent;
import com.alvonix.calendar.data.follow.Star;
import com.belletro.weather.module.account.SessionManager;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.SectionSpanSizeLookup;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GuidePage extends RelativeLayout {

    @BindView(R.id.image_bg)
    ImageView mBg;
    @BindView(R.id.view_container)
    RecyclerView mRecycleView;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.action)
    Button mActionBtn;

    private SectionedRecyclerViewAdapter sectionAdapter;
    private List starList;
    private CalendarGuideActivity.GuideActionListener listener;
    /**
     * Replaced in onAttachedToWindow after a detach has disposed it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public GuidePage(Context context) {
        this(context, null);
    }

    public GuidePage(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GuidePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views must be bound here, before mRecycleView gets its layout manager and adapter
        // below.
        ButterKnifeUtil.bindButterKnife(this);

        sectionAdapter = new SectionedRecyclerViewAdapter();
        // The span lookup is given the same column count of 4 as the grid.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 4);
        mGridLayoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(sectionAdapter, 4));
        mRecycleView.setLayoutManager(mGridLayoutManager);
        mRecycleView.setAdapter(sectionAdapter);
    }


    public void showFirstPage(final int position, List stars,
                              CalendarGuideActivity.GuideActionListener listener) {
        // A copy, so changes to the caller's list cannot shift indices; index i here matches key i
        // of the section's checked states because this same list is handed to the section.
        starList = new ArrayList(stars);
        this.listener = listener;
        mRecycleView.setPadding(0, 0, 0, 0);
        mTitle.setText(R.string.guide_title_first);
        mBg.setImageResource(R.drawable.guide_bg_1);
        mActionBtn.setText(R.string.goto_experience);

        // The section is added under GuideStarSection.TAG, which is how doAction finds it again.
        GuideStarSection section = new GuideStarSection(getContext());
        section.setData(starList);
        sectionAdapter.addSection(GuideStarSection.TAG, section);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        // A disposed CompositeDisposable disposes anything later added to it, so a page that was
        // detached and reattached needs a fresh one or its follow requests would be cancelled at
        // once.
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the register call in onAttachedToWindow; EventBus refuses to register the
        // same subscriber twice, so each attach must be matched by this unregister.
        EventBus.getDefault().unregister(this);
        if (disposables != null) {
            disposables.dispose();
            disposables.clear();
        }
        super.onDetachedFromWindow();
    }


    @Subscribe
    public void onGuideEventChange(DataChangedEvent event) {
        sectionAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.action)
    public void doAction() {
        // Without a listener, neither the action nor any follow request happens.
        if (listener != null) {
            listener.onAction();

            GuideStarSection starSection = (GuideStarSection) sectionAdapter.getSection(GuideStarSection.TAG);
            SparseBooleanArray array = starSection.getCheckedStates();
            // setData wrote keys 0 to n-1, so index i equals key i and maps to starList position
            // i; e.g. 3 stars with the middle one unchecked send follow calls for positions 0 and
            // 2 only.
            int size = array.size();
            // follow every star that is still checked
            for (int i = 0; i < size; i++) {
                if (array.get(i)) {
                    Star star = (Star) starList.get(i);
                    // Each request runs on the io scheduler and both its result and its error are
                    // ignored; keeping it in disposables lets a detach cancel it.
                    Disposable disposable = ApiClient.getApi()
                            .followStar("calendar", SessionManager.getToken(),
                                    star.getCategoryId(), star.getFollowId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(new Consumer<Result>() {
                                @Override
                                public void accept(Result data) throws Exception {
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                }
                            });
                    disposables.add(disposable);
                }
            }
        }
    }

}
