/*
 * A horizontally scrollable tab strip: a RelativeLayout hosting a HorizontalScrollView that wraps
 * a LeScrollStripTabWidget, plus optional left and right edge shadow ImageViews. Tabs are inflated
 * from a layout, styled from attributes and added to the strip widget, which sets tabsDirty. The
 * next layout pass then recomputes tab widths, and the global-layout listener may reveal the right
 * shadow. Selecting a tab updates the strip widget and smooth-scrolls the scroll view, while a
 * DurationScroller injected by reflection lets the scroll length vary with how quickly selections
 * follow each other. View removal and background calls are redirected to the strip widget rather
 * than to this container.
 */
package com.letv.shared.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.OverScroller;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.shared.util.LeReflectionUtils;
import com.letv.shared.R;

import java.security.InvalidParameterException;

public class LeHorizontalScrollStripTab extends RelativeLayout
{
    private final DisplayMetrics displayMetrics;
    /**
     * Holds stripTabWidget as its only child; its internal scroller is replaced in initScrollView.
     */
    private final HorizontalScrollView scrollView;
    private final LeScrollStripTabWidget stripTabWidget;

    private LayoutInflater mInflater = null;
    
    /**
     * 是否等分tab
     */
    private boolean divide = true;
    
    /**
     * 是否显示两侧的阴影
     */
    private boolean showBothSidesShadow = true;
    
    /**
     * tab使用的布局id
     */
    private int customTabLayoutId;
    
    /**
     * Id of the TextView inside customTabLayoutId that receives the title; consulted only when a
     * layout other than the default is set.
     */
    private int customTabTextId;
    
    private String TAG = "LeHorizontalScrollStripTab";
    /**
     * tab文字最大宽度，文字过长时显示省略号
     */
    private int tabMaxWidth;
    
    /**
     * tab的padding属性
     */
    private int tabPadding;
    
    /**
     * 每个tab的宽度
     */
    private int tabWidth;
    
    /**
     * Used as the strip's minimum height and, less divideHeight, as the shadow height; onLayout
     * copies savedTabHeight into it when the two differ.
     */
    private int tabHeight;
    private int savedTabHeight;
    
    /**
     * 滯后切换tab文本的时间
     */
    private int textSwitchDelayed = 200;
    /**
     * 每个tab文字大小
     */
    private int tabFontSize;
    
    /**
     * 滚动到的目标位置到左边的偏移量的系数
     */
    private float titleOffsetFactor;
    /**
     * Pixels subtracted from a tab's left edge in scrollToTab, so the target tab lands that far
     * right of the viewport's left edge. Defaults to tabWidth * titleOffsetFactor, or plain
     * tabWidth when leTabWidth is set.
     */
    private float scrollOffset;
    private ColorStateList divideColor;
    /**
     * Only its default colour is used, as a SRC_ATOP tint on the moving strip drawable.
     */
    private ColorStateList stripColor;
    /**
     * Applied as the text colour of each tab added while it is set; changing it does not restyle
     * tabs already added.
     */
    private ColorStateList selectStripColors;
    
    private int divideHeight;
    private int stripHeight;
    
    /**
     * 可用宽度，初始为屏幕宽度
     */
    private int screenWidth;

    
    /**
     * 阴影
     */
    private Shadow shadow;
    
    private final float density;
    
    /**
     * Set whenever a tab is added. onLayout recomputes widths while it is set, and the
     * global-layout listener clears it, so widths are only reapplied after a change.
     */
    private volatile boolean tabsDirty;
    
    /**
     * Shared with scrollView through reflection, so changing its duration field changes the length
     * of the next smoothScrollTo.
     */
    private DurationScroller scroller;
    
    /**
     * Uptime of the previous setCurrentTabButNotInvalidateScrollStrip call; the gap from it picks
     * the next scroll duration.
     */
    private long lastSwitchTime;
    /**
     * Set by any touch dispatched to this view and cleared by the next tab switch, which then uses
     * the short 200 ms scroll.
     */
    private boolean touchActive;

    public LeHorizontalScrollStripTab(final Context context)
    {
        this(context, null);
    }

    public LeHorizontalScrollStripTab(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LeHorizontalScrollStripTab(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);

        displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        // Starts at the full display width; onLayout can shrink it to this view's measured width.
        screenWidth = displayMetrics.widthPixels;
        
        scrollView = new HorizontalScrollView(context);
        stripTabWidget = new LeScrollStripTabWidget(context);
        
        // Puts the strip widget into the scroll view and installs the custom scroller before the
        // scroll view joins this layout.
        initScrollView(context);

        addView(scrollView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        // Must run before initShadows, because shadow size is derived from the tabHeight and
        // divideHeight read here.
        initAttributes(context, attrs, defStyle);
        stripTabWidget.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout() 
            {
                // The right shadow is revealed only in a left-to-right layout when four conditions
                // hold: the strip is wider than screenWidth plus one shadow width, it has more
                // than four children, shadows are enabled, and a tab was added since the last
                // pass. For example, with screenWidth 1080 and shadow width 40, a 1200 px strip of
                // five tabs shows it.
                if (getLayoutDirection() != View.LAYOUT_DIRECTION_RTL
                        && stripTabWidget.getMeasuredWidth() > screenWidth + shadow.getShadowWidth()
                        && stripTabWidget.getChildCount() > 4
                        && showBothSidesShadow
                        && tabsDirty) 
                {
                    shadow.getRightShadow().setVisibility(VISIBLE);
                }
                
                // Clearing the flag here, after onLayout has used it in the same pass, stops later
                // layouts from resizing tabs or reshowing the shadow until another tab is added.
                if (tabsDirty) 
                {
                    tabsDirty = false;
                }
            }
        });

        if (showBothSidesShadow) 
        {
            initShadows(context, attrs, defStyle);
        }

        // setOnScrollChangeListener exists only from API 23, so on older platforms scrolling never
        // updates the shadows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    updateShadowVisibility(scrollX);
                }
            });
        }

        // Seeds the switch timer, so the first switch measures its gap from construction.
        lastSwitchTime = SystemClock.uptimeMillis();
    }

    private void initScrollView(Context context) 
    {
        // fillViewport lets the strip stretch to the viewport width when its tabs are narrower
        // than it.
        scrollView.setFillViewport(true);
        scrollView.setHorizontalScrollBarEnabled(false);
        
        scroller = new DurationScroller(context);
        // 600 ms is the scroll length until a tab switch picks another.
        scroller.duration = 600;
        // 替换 HorizontalScrollView 内部的 scroller，以便控制滚动时长
        LeReflectionUtils.setFieldValue(scrollView, "mScroller", scroller);
        scrollView.addView(stripTabWidget, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
    
    private void initShadows(Context context, AttributeSet attrs, int defStyle) 
    {
        shadow = new Shadow(context);
        
        // Both shadows are tabHeight - divideHeight tall, stopping above the bottom divide line,
        // and are pinned to the start and end edges. They are added after the scroll view, so they
        // are drawn over it.
        LayoutParams lp = new LayoutParams(shadow.getShadowWidth(), tabHeight - divideHeight);
        lp.addRule(ALIGN_PARENT_START);
        addView(shadow.getLeftShadow(), lp);
        
        lp = new LayoutParams(shadow.getShadowWidth(), tabHeight - divideHeight);
        lp.addRule(ALIGN_PARENT_END);
        addView(shadow.getRightShadow(), lp);
        
        // Hidden until scrolling or the layout listener shows them.
        shadow.getRightShadow().setVisibility(GONE);
        shadow.getLeftShadow().setVisibility(GONE);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        Resources res = context.getResources();
        // Resource dimensions and colours give the defaults; the styled attributes below override
        // them one by one.
        tabFontSize = res.getDimensionPixelSize(R.dimen.le_scroll_strip_tab_widget_text_size);
        tabWidth = res.getDimensionPixelOffset(R.dimen.le_horizontal_scroll_strip_tab_width);
        tabHeight = res.getDimensionPixelOffset(R.dimen.le_scroll_strip_tab_widget_height);
        tabMaxWidth = res.getDimensionPixelOffset(R.dimen.le_horizontal_scroll_strip_tab_text_max_size);
        tabPadding = res.getDimensionPixelOffset(R.dimen.le_horizontal_scroll_strip_tab_text_padding);
        customTabLayoutId = R.layout.le_horizontal_scroll_strip_tab;
        // With the 2.7 factor, a 100 px tab gives a 270 px scrollOffset.
        titleOffsetFactor = 2.7f;
        scrollOffset = tabWidth * titleOffsetFactor;
        divideHeight = res.getDimensionPixelOffset(R.dimen.le_scroll_strip_tab_widget_fix_strip_height);
        divideColor = ColorStateList.valueOf(res.getColor(R.color.le_scroll_strip_tab_widget_fixed_strip_color));
        stripColor = ColorStateList.valueOf(res.getColor(R.color.le_scroll_strip_tab_widget_scroll_strip_color));
        selectStripColors = res.getColorStateList(R.color.le_horizontal_scroll_strip_tab_text_color);
        stripHeight = res.getDimensionPixelOffset(R.dimen.le_scroll_strip_tab_widget_scroll_strip_height);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeHorizontalScrollStripTab, defStyle, 0);
        if (a != null) 
        {
            tabFontSize = a.getDimensionPixelSize(R.styleable.LeHorizontalScrollStripTab_leTabFontSize, tabFontSize);
            tabMaxWidth = a.getDimensionPixelSize(R.styleable.LeHorizontalScrollStripTab_leTabMaxWidth, tabMaxWidth);
            if (a.hasValue(R.styleable.LeHorizontalScrollStripTab_leTabWidth)) 
            {
                tabWidth = a.getDimensionPixelSize(R.styleable.LeHorizontalScrollStripTab_leTabWidth, tabWidth);
                // An explicit tab width also replaces the factor-based offset with exactly one tab
                // width.
                scrollOffset = tabWidth;
            }
            if (a.hasValue(R.styleable.LeHorizontalScrollStripTab_leBDivideColor)) 
            {
                divideColor = a.getColorStateList(R.styleable.LeHorizontalScrollStripTab_leBDivideColor);
            }
            if (a.hasValue(R.styleable.LeHorizontalScrollStripTab_leStripColors)) 
            {
                selectStripColors = a.getColorStateList(R.styleable.LeHorizontalScrollStripTab_leStripColors);
            }
            if (a.hasValue(R.styleable.LeHorizontalScrollStripTab_leBStripColor)) 
            {
                stripColor = a.getColorStateList(R.styleable.LeHorizontalScrollStripTab_leBStripColor);
            }
            tabHeight = a.getDimensionPixelSize(R.styleable.LeHorizontalScrollStripTab_leTabHeight, tabHeight);
            tabPadding = a.getDimensionPixelSize(R.styleable.LeHorizontalScrollStripTab_leTabPadding, tabPadding);
            divideHeight = a.getDimensionPixelSize(R.styleable.LeHorizontalScrollStripTab_leBDivideHeight, divideHeight);
            stripHeight = a.getDimensionPixelSize(R.styleable.LeHorizontalScrollStripTab_leBStripHeight, stripHeight);
            if (a.hasValue(R.styleable.LeHorizontalScrollStripTab_android_background)) {
                stripTabWidget.setBackground(a.getDrawable(R.styleable.LeHorizontalScrollStripTab_android_background));
            }
            a.recycle();
        }
        
        stripTabWidget.setScrollStripHeight(stripHeight);
        // 移动到当前的白线
        Drawable d = getResources().getDrawable(R.drawable.le_horizontal_scorll_strip_tab_bg);
        // The strip drawable keeps its shape, but SRC_ATOP replaces its colour with the default
        // colour of stripColor.
        d.setColorFilter(stripColor.getDefaultColor(), PorterDuff.Mode.SRC_ATOP);
        stripTabWidget.setScrollStripDrawable(d);
        stripTabWidget.setBottomStripHeight(divideHeight);
        stripTabWidget.setScrollStripLenExtensionPx(0);
        stripTabWidget.setScrollStripLenChangeable(true);
        stripTabWidget.setMinimumHeight(tabHeight);
    }

    public void setCustomTabView(int customTabLayoutId, int customTabTextId)
    {
        // Both ids are read only by later addTab(String) calls; tabs already added keep their
        // layout.
        this.customTabLayoutId = customTabLayoutId;
        this.customTabTextId = customTabTextId;
    }

    public void addTabs(String[] titles)
    {
        // A null array adds nothing; each title goes through addTab(String) in order.
        if (titles != null)
        {
            for (int i = 0; i < titles.length; i++)
            {
                addTab(titles[i]);
            }
        }
    }
    
    /**
     * 
     * @param text
     * @param layoutId
     * @param textViewId
     */
    public void addTab(String text, int layoutId, int textViewId) 
    {
        // Unlike addTab(String), this sets no padding or gravity on the title.
        if (mInflater == null)
        {
            mInflater = LayoutInflater.from(getContext());
        }
        // Inflated without a parent, so the root's XML layout params are not resolved against the
        // strip. The root must be a ViewGroup, and textViewId must name a TextView, or
        // InvalidParameterException is thrown.
        ViewGroup v = (ViewGroup) mInflater.inflate(layoutId, null, false);
        View tmp = v.findViewById(textViewId);
        if (tmp != null && tmp instanceof TextView) 
        {
            TextView tab = (TextView) tmp;
            tab.setText(text);
            tab.setText(text);
            tab.setSingleLine(true);
            tab.setMaxWidth(tabMaxWidth);
            tab.setEllipsize(TruncateAt.END);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabFontSize);
            tab.setTextColor(selectStripColors);
            addTab(v);
        } 
        else 
        {
            throw new InvalidParameterException("if call addTab,layoutId and textViewId must right");
        } 
    }

    public void addTab(ViewGroup view) 
    {
        // Every add path ends here; marking tabsDirty makes the next onLayout resize the tabs.
        stripTabWidget.addView(view);
        tabsDirty = true;
    }
    
    public void addTab(String text)
    {
        if (mInflater == null)
        {
            mInflater = LayoutInflater.from(getContext());
        }
        // Inflated against stripTabWidget without attaching, so the root gets layout params the
        // strip understands; applyTabWidth later edits their width.
        ViewGroup v = (ViewGroup) mInflater.inflate(customTabLayoutId, stripTabWidget, false);
        // For the default layout the title is the root's first child and gets tabPadding on both
        // sides. A custom layout must contain customTabTextId as a TextView.
        if (customTabLayoutId == R.layout.le_horizontal_scroll_strip_tab) 
        {
            TextView tab = (TextView) v.getChildAt(0);
            tab.setText(text);
            tab.setSingleLine(true);
            tab.setMaxWidth(tabMaxWidth);
            tab.setEllipsize(TruncateAt.END);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabFontSize);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTextColor(selectStripColors);
            tab.setGravity(Gravity.CENTER);
            addTab(v);
        } 
        else 
        {
            View tmp = v.findViewById(customTabTextId);
            if (tmp != null && tmp instanceof TextView)
            {
                TextView tab = (TextView) tmp;
                tab.setText(text);
                tab.setSingleLine(true);
                tab.setMaxWidth(tabMaxWidth);
                tab.setEllipsize(TruncateAt.END);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabFontSize);
                tab.setTextColor(selectStripColors);
                tab.setGravity(Gravity.CENTER);
                addTab(v);
            } 
            else 
            {
                throw new InvalidParameterException("if call setCustomTabView,textViewId must exit and right");
            }
        }
    }

    private void applyTabWidth(int width)
    {
        // Sets each tab's layout width to the given pixels, or to WRAP_CONTENT when width is 0;
        // tabs without layout params are skipped.
        int count = stripTabWidget.getTabCount();
        for (int i = 0; i < count; i++)
        {
            View v = stripTabWidget.getChildAt(i);
            if (v == null) continue;
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp == null) continue;
            if (width == 0)
            {
                lp.width = LayoutParams.WRAP_CONTENT;
            }
            else
            {
                lp.width = width;
            }
            v.setLayoutParams(lp);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        
        // Widths are recomputed only while tabsDirty is set.
        if (tabsDirty) {
            int mw = getMeasuredWidth();
            // screenWidth only ever shrinks, to this view's measured width, so a narrower
            // container becomes the budget for splitting tabs.
            if (mw < screenWidth)
            {
                screenWidth = mw;
            }
            if (savedTabHeight != tabHeight) {
                tabHeight = savedTabHeight;
            }
            // With divide on, one to three tabs share screenWidth equally: 1080 px and 3 tabs
            // gives 360 px each, and 1000 px gives 333 px each after integer division. Four or
            // more tabs, or divide off, wrap their content.
            if (divide) 
            {
                switch (stripTabWidget.getTabCount()) 
                {
                    case 1:
                        applyTabWidth(screenWidth);
                        break;
                    case 2:
                        applyTabWidth(screenWidth / 2);
                        break;
                    case 3:
                        applyTabWidth(screenWidth / 3);
                        break;
                    default:
                        applyTabWidth(0);
                        break;
                }
                
            } 
            else 
            {
                applyTabWidth(0);
            }
        }
    }
    public void scrollToTab(final int tabIndex, float progress) 
    {
        int tabCount = stripTabWidget.getChildCount();
        // An empty strip or an out-of-range index does nothing.
        if (tabCount == 0 || tabIndex < 0 || tabIndex >= tabCount) 
        {
            return;
        }
        
        final View tabView = stripTabWidget.getChildAt(tabIndex);
        if (tabView == null) 
        {
            return;
        }
        // progress is added as pixels to the tab's left edge before scrollOffset is subtracted.
        // For example, a tab at left 500 with progress 0 and scrollOffset 270 scrolls to 230.
        // HorizontalScrollView keeps the target within its scroll range.
        int newScrollX = (int) (tabView.getLeft() + progress - scrollOffset);
        scrollView.smoothScrollTo(newScrollX, 0);
    }

    public LeHorizontalScrollStripTab setScrollStripOffset(int current, float offset)
    {
        stripTabWidget.setScrollStripOffset(current, offset);
        return this;
    }
    
    public LeHorizontalScrollStripTab setCurrentTab(final int tabIndex )
    {
        if (tabIndex < 0 || tabIndex > stripTabWidget.getTabCount()) throw new InvalidParameterException(TAG+"#setCurrentTab");
        stripTabWidget.setCurrentTab(tabIndex);
        // The scroll is posted to run 50 ms later instead of inline; the strip widget's selection
        // changes immediately.
        postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                scrollToTab(tabIndex, 0f);
            }

        }, 50);
        return this;
    }
    
    public LeHorizontalScrollStripTab setCurrentTabButNotInvalidateScrollStrip( final int tabIndex )
    {
        // Scroll duration follows the gap since the previous switch. After a touch it is 200 ms.
        // Under 200 ms or under 300 ms it is 200 or 300 ms, and the scroll is skipped while one is
        // still running. Under 400 ms it is 400, under 600 ms it is 600, and otherwise 800. For
        // example, a switch 350 ms after the last one scrolls over 400 ms.
        long now = SystemClock.uptimeMillis();
        long delta = now - lastSwitchTime;
        if (touchActive) {
            scroller.duration = 200;
            scrollToTab(tabIndex, 0f);
            touchActive = false;
        } else if (delta < 200) {
            scroller.duration = 200;
            if (scroller.isFinished()) scrollToTab(tabIndex, 0f);
        } else if (delta < 300) {
            scroller.duration = 300;
            if (scroller.isFinished()) scrollToTab(tabIndex, 0f);
        } else if (delta < 400) {
            scroller.duration = 400;
            scrollToTab(tabIndex, 0f);
        } else if (delta < 600) {
            scroller.duration = 600;
            scrollToTab(tabIndex, 0f);
        } else {
            scroller.duration = 800;
            scrollToTab(tabIndex, 0f);
        }
        // Recorded even when the scroll was skipped, so a run of quick switches keeps measuring
        // from the latest one.
        lastSwitchTime = now;
        // textSwitchDelayed is handed on as the delay for switching the tab text.
        stripTabWidget.setCurrentTabButNotInvalidateScrollStrip(tabIndex, textSwitchDelayed);
        return this;
    }

    public LeScrollStripTabWidget getStripTabWidget()
    {
        return stripTabWidget;
    }
    
    public LeHorizontalScrollStripTab setSelectStripColors(int colorId)
    {
        // Only tabs added afterwards use the new colours.
        this.selectStripColors = getResources().getColorStateList(colorId);
        return this;
    }
    
    public LeHorizontalScrollStripTab setSelectStripColors(ColorStateList colorStateList)
    {
        this.selectStripColors = colorStateList;
        return this;
    }

    public LeHorizontalScrollStripTab setShowBothSidesShadow(boolean showBothSidesShadow)
    {
        // Only gates whether existing shadows are shown; the shadows themselves are created only
        // if this flag was true during construction.
        this.showBothSidesShadow = showBothSidesShadow;
        return this;
    }

    public LeHorizontalScrollStripTab setTabFontSize(int tabFontSize)
    {
        this.tabFontSize = tabFontSize;
        return this;
    }

    public LeHorizontalScrollStripTab setTabWidth(int width)
    {
        // Leaves scrollOffset unchanged; setTitleOffsetFactor recomputes it from the current
        // width.
        this.tabWidth = width;
        return this;
    }
    
    public LeHorizontalScrollStripTab setIsDivide(boolean divide)
    {
        // Read only in an onLayout with tabsDirty set, so it affects widths after the next tab is
        // added.
        this.divide = divide;
        return this;
    }
    
    public LeHorizontalScrollStripTab setOnTabClickListener(LeScrollStripTabWidget.OnTabClickListener listener)
    {
        stripTabWidget.setOnTabClickListener(listener);
        return this;
    }
    
    public Shadow getShadow()
    {
        return shadow;
    }
    
    /**
     * Inner class so its default constructor can read the enclosing view's tabHeight and
     * divideHeight.
     */
    public class Shadow
    {
        private final ImageView leftShadow;
        private final ImageView rightShadow;
        public int mShadowWidth;
        public int mShadowHeight;

        Shadow(Context context) {
            // The default width equals tabHeight - divideHeight, the same height initShadows gives
            // the views, so each shadow is square.
            this(context, R.drawable.le_horizontal_scroll_strip_tab_left, R.drawable.le_horizontal_scroll_strip_tab_right,
                    tabHeight - divideHeight, -1);
        }

        Shadow(Context context, int left, int right, int shadowWidth, int shadowHeight)
        {
            mShadowWidth = shadowWidth;
            mShadowHeight = shadowHeight;
            leftShadow = new ImageView(context);
            leftShadow.setImageDrawable(context.getResources().getDrawable(left));
            leftShadow.setMinimumWidth(shadowWidth);
            leftShadow.setScaleType(ScaleType.FIT_XY);
            leftShadow.setMinimumHeight(shadowHeight);
            leftShadow.setBackground(new ColorDrawable(Color.TRANSPARENT));

            rightShadow = new ImageView(context);
            rightShadow.setMinimumWidth(shadowWidth);
            rightShadow.setMinimumHeight(shadowHeight);
            rightShadow.setScaleType(ScaleType.FIT_XY);
            rightShadow.setImageDrawable(context.getResources().getDrawable(right));
            rightShadow.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }

        public ImageView getRightShadow()
        {
            return rightShadow;
        }

        public ImageView getLeftShadow()
        {
            return leftShadow;
        }

        public int getShadowWidth()
        {
            return mShadowWidth;
        }
        
        public Shadow setShadowWidth(int width)
        {
            // Needs the shadows to carry layout params already, as initShadows gives them. It also
            // updates the width the layout listener compares against.
            ViewGroup.LayoutParams lp = leftShadow.getLayoutParams();
            lp.width = width;
            leftShadow.setLayoutParams(lp);
            lp = rightShadow.getLayoutParams();
            lp.width = width;
            rightShadow.setLayoutParams(lp);
            mShadowWidth = width;
            return this;
        }
    }
    
    private void updateShadowVisibility(int scrollX) {
        // Acts only in a left-to-right layout with at least two tabs and shadows enabled. The left
        // shadow appears once scrolled past half the first tab's width and hides again only at
        // scrollX 0. The right shadow then shows unless within half the last tab's width of the
        // end. For example, strip width 1500, screenWidth 1080 and a 200 px last tab give 1500 -
        // 1080 - 100 = 320, so it shows while scrollX is at most 320.
        if (getLayoutDirection() != View.LAYOUT_DIRECTION_RTL && shadow.getRightShadow() != null
                && shadow.getLeftShadow() != null && stripTabWidget.getTabCount() > 1 && showBothSidesShadow) {
            int width = stripTabWidget.getChildAt(0).getMeasuredWidth() / 2;
            if (scrollX > width) 
            {
                shadow.getLeftShadow().setVisibility(VISIBLE);
                width = stripTabWidget.getChildAt(stripTabWidget.getTabCount() - 1).getMeasuredWidth() / 2;
                if (!(stripTabWidget.getWidth() - screenWidth - width < scrollX)) 
                {
                    shadow.getRightShadow().setVisibility(VISIBLE);
                } 
                else 
                {
                    shadow.getRightShadow().setVisibility(GONE);
                }
            } else if (scrollX == 0) 
            {
                shadow.getLeftShadow().setVisibility(GONE);
            }
        }
    }
    
    /**
     * 
     * 
     * @param offsetFactor 偏移系数，滚动偏移量为 offsetFactor * tabWidth
     * @return this
     */
    public LeHorizontalScrollStripTab setTitleOffsetFactor(float offsetFactor)
    {
        this.titleOffsetFactor = offsetFactor;
        // Uses the current tabWidth; factor 2 with a 120 px tab gives a 240 px offset.
        scrollOffset = this.titleOffsetFactor * tabWidth;
        return this;
    }
    
    /**
     * 
     * 
     * @param delayedMillSeconds 切换tab文本的延迟毫秒数
     * @return this
     */
    public LeHorizontalScrollStripTab setTextSwitchDelayed(int delayedMillSeconds) 
    {
        this.textSwitchDelayed = delayedMillSeconds;
        return this;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch, moves included, marks the next switch as touch-driven.
        touchActive = true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * An OverScroller whose startScroll always uses the public duration field, set before each
     * smoothScrollTo.
     */
    private static class DurationScroller extends OverScroller {
        public int duration;
        public DurationScroller(Context context) {
            super(context);
        }

        /**
         * 忽略传入的时长，使用 duration 字段的值
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    @Override
    public void removeAllViews() {
        // Removes tabs from the strip widget only. The scroll view and shadows stay as this
        // layout's children, and both shadows are hidden.
        stripTabWidget.removeAllViews();
        shadow.getLeftShadow().setVisibility(View.GONE);
        shadow.getRightShadow().setVisibility(View.GONE);
    }

    @Override
    public void removeViews(int start, int count) {
        // Indexes and views here refer to tabs within the strip widget, not this layout's own
        // children.
        stripTabWidget.removeViews(start, count);
    }

    @Override
    public void removeView(View view) {
        stripTabWidget.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        stripTabWidget.removeViewAt(index);
    }

    @Override
    public void setBackground(Drawable background) {
        // The null check covers calls made during super construction, before stripTabWidget is
        // assigned. Backgrounds always go to the strip widget, not this container.
        if (stripTabWidget != null)
            stripTabWidget.setBackground(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        if (stripTabWidget != null)
            stripTabWidget.setBackgroundDrawable(d);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (stripTabWidget != null)
            stripTabWidget.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundResource(int resid) {
        if (stripTabWidget != null)
            stripTabWidget.setBackgroundResource(resid);
    }
}
