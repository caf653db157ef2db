/*
 * Fragment that defers onLazyInit until the page is visible and has a root view. If onCreateView
 * runs while the page is hidden, a tagged FrameLayout holding the createView placeholder becomes
 * the root. A later setUserVisibleHint(true) then runs onLazyInit, and a setContentView call made
 * from it swaps the layout into that frame. dataLoaded gates the resume, pause, visible and
 * invisible callbacks, and onDestroyView resets it so the next view creation initialises again.
 */
package com.belletro.weather.module.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

/**
 * 与 {@link android.app.Fragment} 生命周期相同，另外增加了 {@link #onLazyInit(Bundle)} 方法，
 * 该方法在 {@link #onVisible()} 前执行，
 * 该类主要适用于需要 ViewPager 切换并且需要懒加载的场景中
 */
public class LazyFragment extends Fragment {

    /**
     * 是否已完成懒加载初始化
     */
    private boolean dataLoaded = false;

    /**
     * 目标 Fragment 的可见性：-1 未设置，1 可见，0 不可见
     */
    private int visibilityHint = -1;

    /**
     * 是否需要懒加载
     */
    private boolean lazyLoad = true;
    /**
     * Records whether onVisible was last reported, so onStart and onStop don't repeat a callback
     * that setUserVisibleHint already made.
     */
    private boolean visibleState = false;

    /**
     * the parent activity
     */
    protected Activity activity;
    private Bundle savedBundle;
    private View rootView;
    private FrameLayout rootFrame;
    protected LayoutInflater layoutInflater;
    private ViewGroup container;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        this.container = container;

        prepareView(savedInstanceState);
        return rootView == null ? super.onCreateView(inflater, container, savedInstanceState) : rootView;
    }

    private void prepareView(Bundle savedInstanceState) {
        savedBundle = savedInstanceState;

        // Until setUserVisibleHint has run, the flag stays -1 and the framework's own hint
        // decides.
        boolean visible = visibilityHint == -1 ? getUserVisibleHint(): visibilityHint == 1;
        if (lazyLoad) {
            if (visible && !dataLoaded) {
                // On this path onLazyInit runs before any root exists. A setContentView called
                // from it takes the else branch and sets rootView directly, which onCreateView
                // then returns.
                onLazyInit(savedInstanceState);
                dataLoaded = true;
            } else {
                LayoutInflater inflater = layoutInflater;
                if (inflater == null && activity != null) {
                    inflater = LayoutInflater.from(activity);
                }
                // The placeholder frame is built from the activity saved in onAttach; the fallback
                // above covers a missing layoutInflater.
                rootFrame = new FrameLayout(activity);
                rootFrame.setTag("tag_root_framelayout");
                View view = createView(inflater, rootFrame);
                if (view != null) {
                    rootFrame.addView(view);
                }
                rootFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // rootView is still null here, so this stores rootFrame as the root.
                setContentView(rootFrame);
            }
        } else {
            // 没有懒加载时直接初始化
            onLazyInit(savedInstanceState);
            dataLoaded = true;
        }
    }

    protected View getInnerView() {
        View view = null;
        // For the tagged placeholder frame, the content is its first child; otherwise rootView
        // itself is the content.
        if (rootView != null && rootView instanceof FrameLayout && ("tag_root_framelayout").equals(rootView.getTag())) {
            view = ((FrameLayout) rootView).getChildAt(0);
        } else {
            view = rootView;
        }
        return view;
    }

    /**
     * 返回根布局 view
     */
    protected View getRootView() {
        return rootView;
    }

    /**
     * 子类通过此方法实现自己的 view 创建，但注意此处不要调用 Fragment#setContentView(int)
     */
    protected View createView(LayoutInflater inflater, FrameLayout parent) { return null; }

    /**
     * 在该方法中执行数据初始化操作
     */
    protected void onLazyInit(Bundle savedInstanceState) {}

    protected void setContentView(int layoutResId) {
        // Once the root is attached to a parent, the layout replaces the frame's children in
        // place. Before that, it becomes rootView, inflated against the container without being
        // attached.
        if (lazyLoad && getRootView() != null && getRootView().getParent() != null) {
            rootFrame.removeAllViews();
            View view = layoutInflater.inflate(layoutResId, rootFrame, false);
            rootFrame.addView(view);
        } else {
            rootView = layoutInflater.inflate(layoutResId, container, false);
        }
    }

    protected void setContentView(View view) {
        if (lazyLoad && getRootView() != null && getRootView().getParent() != null) {
            rootFrame.removeAllViews();
            rootFrame.addView(view);
        } else {
            rootView = view;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        visibilityHint = isVisibleToUser ? 1 : 0;
        // On the first visibility after the root exists, initialisation runs once and
        // onFragmentResume is called, because onResume ran while dataLoaded was still false.
        if (isVisibleToUser && !dataLoaded && getRootView() != null) {
            dataLoaded = true;
            onLazyInit(savedBundle);
            onFragmentResume();
        }

        // Visibility callbacks fire only after initialisation and while a root view exists;
        // earlier hints are only recorded in visibilityHint.
        if (dataLoaded && getRootView() != null) {
            if (isVisibleToUser) {
                visibleState = true;
                onVisible();
            } else {
                visibleState = false;
                onInvisible();
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();

        if (dataLoaded) {
            onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dataLoaded) {
            onFragmentPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // getUserVisibleHint filters out hidden pages, and visibleState stops a second onVisible
        // when setUserVisibleHint already reported one.
        if (dataLoaded && !visibleState && getUserVisibleHint()) {
            visibleState = true;
            onVisible();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (dataLoaded && visibleState && getUserVisibleHint()) {
            visibleState = false;
            onInvisible();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;

        try {
            // Sets Fragment's private mChildFragmentManager field to null by reflection; a missing
            // or inaccessible field is rethrown as a RuntimeException.
            Field childField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childField.setAccessible(true);
            childField.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroyView() {
        // onViewDestroyed runs only after a completed lazy init; resetting dataLoaded afterwards
        // makes the next onCreateView initialise again.
        if (dataLoaded) {
            onViewDestroyed();
        }

        super.onDestroyView();

        rootView = null;
        container = null;
        layoutInflater = null;
        dataLoaded = false;
    }

    /**
     * 当 view 可见时回调
     */
    protected void onVisible() {}

    /**
     * 当 view 不可见时回调
     */
    protected void onInvisible() {}

    protected void onFragmentResume() {}

    protected void onFragmentPause() {}

    /**
     * 此方法是为了补充 Fragment#onDestroyView()
     */
    protected void onViewDestroyed() {}
}
