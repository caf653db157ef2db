/*
 * Builds a white panel that shows feature items (title, description, image and an optional
 * checkbox) above a rounded bottom button. The constructor reads colours, texts and the title size
 * from XML attributes and builds the bottom button. Everything else is created only when setItems
 * is called. setItems picks one of three layouts by item count: a ListView backed by ItemAdapter
 * for three or more items, an inflated two-item scroll view for two, or an inflated one-item
 * scroll view for one; only the first two get a title/subtitle header. Each layout lays gradient
 * bars over the top and bottom of its scrolling area and recolours the scroll thumb by reflection.
 * Checkbox toggles go to onCheckboxClickListener and bottom-button taps go to
 * OnBottomButtonClickListener.
 */
package com.letv.shared.widget.newfunctionview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.letv.shared.R;
import com.letv.shared.widget.LeCheckBox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Children are placed with RelativeLayout rules keyed on fixed resource ids, so the header, the
 * list or scroll view and the bottom button can refer to each other whatever order they are added
 * in.
 */
public class NewFunctionView extends RelativeLayout{

    /**
     * Receives the position and new checked state whenever a row, an item container or the
     * checkbox row is tapped; it may stay null, and every caller checks for that.
     */
    private onCheckboxClickListener checkboxClickListener;
    private OnBottomButtonClickListener bottomButtonClickListener;

    private ListView listView;
    private ItemAdapter itemAdapter;
    /**
     * The list last passed to setItems. The same instance goes to ItemAdapter and to the bottom
     * button listener, so edits to it are seen by both.
     */
    private List<Item> items;

    private Button bottomButton;

    private TextView titleView;
    private TextView subTitleView;

    private String title;
    private String subTitle;
    private String boxText;
    private String bottomBtnText;

    private int arrowColor;
    private int trackBoxOnColor;
    private int trackBoxOffColor;
    private int titleSize;
    private int bottomBtnTextColor;
    private int bottomBtnStrokeColor;
    private int bottomBtnPressedColor;
    private int bottomBtnUnpressColor;

    /**
     * When false, checkboxes are hidden in every layout and the one-item layout installs no click
     * handler. List rows and the two-item containers still toggle their hidden state and notify
     * the listener.
     */
    private boolean showCheckBox;

    /**
     * Static, so it is shared by all instances and overwritten by each constructor from the
     * current display metrics; scale reads it.
     */
    private static int screenWidth;

    public NewFunctionView(Context context) {
        this(context,null);
    }

    public NewFunctionView(Context context,AttributeSet attrs) {
        super(context, attrs);


        // The colours, the size and the flag fall back to defaults: a white arrow, colour
        // resources for the checkbox tracks and for the button text, stroke and pressed fill, a
        // transparent unpressed fill, a title size of 87 design pixels, and checkboxes shown. The
        // four strings may be null; boxText and bottomBtnText are replaced by string resources
        // later when they are empty.
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.NewFunctionView);
        title=typedArray.getString(R.styleable.NewFunctionView_letitle);
        subTitle=typedArray.getString(R.styleable.NewFunctionView_lesubtitle);
        arrowColor=typedArray.getColor(R.styleable.NewFunctionView_NewFunctionView_leBoxArrowColor,0xFFFFFFFF);
        trackBoxOnColor=typedArray.getColor(R.styleable.NewFunctionView_NewFunctionView_leBoxOnColor,
                getResources().getColor(R.color.newfunctionview_default_leboxoncolor));
        trackBoxOffColor=typedArray.getColor(R.styleable.NewFunctionView_NewFunctionView_leBoxOffColor,
                getResources().getColor(R.color.newfunctionview_default_leboxoffcolor));
        boxText=typedArray.getString(R.styleable.NewFunctionView_NewFunctionView_leBoxText);
        titleSize=typedArray.getInteger(R.styleable.NewFunctionView_letitleSize,87);
        bottomBtnText=typedArray.getString(R.styleable.NewFunctionView_bottomBtnText);
        bottomBtnTextColor=typedArray.getColor(R.styleable.NewFunctionView_bottomBtnTextColor,
                getResources().getColor(R.color.newfunction_default_bottombtntextcolor));
        bottomBtnStrokeColor=typedArray.getColor(R.styleable.NewFunctionView_bottomBtnStrokeColor,
                getResources().getColor(R.color.newfunction_default_bottombtntextcolor));
        bottomBtnPressedColor=typedArray.getColor(R.styleable.NewFunctionView_bottomBtnPressedColor,
                getResources().getColor(R.color.newfunction_default_BottomBtnPressedColor));
        bottomBtnUnpressColor=typedArray.getColor(R.styleable.NewFunctionView_bottomBtnUnpressColor,0x00000000);
        showCheckBox=typedArray.getBoolean(R.styleable.NewFunctionView_NewFunctionView_showCheckBox,true);
        typedArray.recycle();

        setBackgroundColor(0xFFFFFFFF);
        // Must come before initBottomButton, because every scale call there depends on
        // screenWidth.
        screenWidth=getResources().getDisplayMetrics().widthPixels;
        initBottomButton(context);
    }

    /**
     * Gives the bottom button only its size here; each layout builder adds the position rules when
     * it attaches the button. The pressed and normal backgrounds share radius and stroke and
     * differ only in fill. At a 720 px width: 62 px corners (scale(93)), a 2 px stroke (scale(3)),
     * and a 538x80 px button.
     */
    private void initBottomButton(Context context){
        bottomButton=new Button(context);
        // Removes the default state-driven animation, so a press shows only through the background
        // drawable.
        bottomButton.setStateListAnimator(null);
        bottomButton.setId(R.id.NewFunctionView_BottomButton);
        bottomButton.setText(TextUtils.isEmpty(bottomBtnText)?
                getResources().getString(R.string.newfunction_default_BottomBtnText) : bottomBtnText);
        bottomButton.setTextColor(bottomBtnTextColor);
        bottomButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,scale(48));
        int strokeWidth = scale(3);
        int radius = scale(93);
        GradientDrawable gd=new GradientDrawable();
        gd.setColor(bottomBtnUnpressColor);
        gd.setCornerRadius(radius);
        gd.setStroke(strokeWidth,bottomBtnStrokeColor);

        GradientDrawable pressgd=new GradientDrawable();
        pressgd.setColor(bottomBtnPressedColor);
        pressgd.setCornerRadius(radius);
        pressgd.setStroke(strokeWidth,bottomBtnStrokeColor);

        StateListDrawable sd=new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match. The pressed entry must
        // therefore precede the empty catch-all set; reversed, the pressed fill would never
        // appear.
        sd.addState(new int[]{android.R.attr.state_pressed},pressgd);
        sd.addState(new int[]{},gd);

        bottomButton.setBackground(sd);
        LayoutParams layoutParams=new LayoutParams(scale(807),scale(120));
        bottomButton.setLayoutParams(layoutParams);
        bottomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomButtonClickListener != null){
                    // Hands over the current items field, which is still null if setItems has not
                    // run.
                    bottomButtonClickListener.onBottomButtonClick(items);
                }
            }
        });
    }

    /**
     * Returns a two-stop linear gradient from the deep colour resource to the shallow one.
     * TOP_BOTTOM puts the deep colour at the top edge and BOTTOM_TOP at the bottom edge, matching
     * the edge each bar is aligned to.
     */
    private Drawable createGradientDrawable(Orientation orientation){
        GradientDrawable gd=new GradientDrawable();
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setOrientation(orientation);
        int deepcolor=getResources().getColor(R.color.newfunction_default_gradientbardeepcolor);
        int shallowcolor=getResources().getColor(R.color.newfunction_default_gradientbarshallowcolor);
        gd.setColors(new int[]{deepcolor,shallowcolor});
        return gd;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * An empty list adds nothing. Call this once per view: a second call would add bottomButton
     * again while it already has a parent, and ViewGroup.addView throws for that. items must not
     * be null, since size() is read first.
     */
    public void setItems(Context context,List<Item> items) {
        this.items=items;
        if (items.size()>=3){//list
            initTopContainer(context);
            initListView(context);
            itemAdapter=new ItemAdapter(context,items);
            listView.setAdapter(itemAdapter);
        }else if (items.size()==2){//display 2 items
            initTopContainer(context);
            initTwoItemLayout(context,items);
        }else if (items.size()==1){//display one item
            initOneItemLayout(context,items);
        }
    }

    /**
     * Builds the header that the list and two-item layouts sit below through
     * NewFunctionView_topContainer. It also creates titleView and subTitleView, which setTitle and
     * setSubTitle write to.
     */
    private void initTopContainer(Context context){
        RelativeLayout topcontainer=new RelativeLayout(context);
        topcontainer.setId(R.id.NewFunctionView_topContainer);
        LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        topcontainer.setLayoutParams(layoutParams);
        topcontainer.setPadding(0,scale(100),0,scale(100));
        addView(topcontainer);

        LinearLayout layout=new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams1=new LayoutParams(scale(846),LayoutParams.WRAP_CONTENT);
        // Centers the fixed-width text column in the padded container.
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        layout.setLayoutParams(layoutParams1);
        topcontainer.addView(layout);

        initTitle(layout,context);
        initSubTitle(layout,context);
    }

    private void initTitle(ViewGroup viewGroup,Context context){
        titleView=new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(getResources().getColor(R.color.newfunctionview_default_titletext));
        // titleSize is in 1080-wide design pixels, so the default 87 becomes 58 px on a 720 px
        // screen.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,scale(titleSize));
        titleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        viewGroup.addView(titleView,layoutParams);
    }

    private void initSubTitle(ViewGroup viewGroup,Context context){
        subTitleView=new TextView(context);
        subTitleView.setText(subTitle);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,scale(45));
        subTitleView.setTextColor(getResources().getColor(R.color.newfunctionview_default_subtitletext));
        subTitleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,scale(24),0,0);
        viewGroup.addView(subTitleView,layoutParams);
    }

    // Replaces the vertical scrollbar thumb through the view's hidden scroll cache.
    private void setScrollBarColor(View view  ,Context context){
        try {
            // Any step of this reflective chain can fail: a missing field or method, or a view
            // with no scroll cache yet. Each case ends in the catch and leaves the default thumb.
            Field field_scroll_cache = View.class.getDeclaredField("mScrollCache");
            field_scroll_cache.setAccessible(true);
            Object scrollCache = field_scroll_cache.get(view);

            Field field_scroll_bar = scrollCache.getClass().getDeclaredField("scrollBar");
            field_scroll_bar.setAccessible(true);
            Object scrollBar = field_scroll_bar.get(scrollCache);

            Method method_thumb = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            method_thumb.setAccessible(true);

            int scrollbarwidth = scale(15);
            int radius = scale(25);
            int scrollbarcolor = getResources().getColor(R.color.newfunction_default_scrollbarcolor);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(scrollbarcolor);
            drawable.setCornerRadius(radius);
            // The width is scaled from 15 design pixels, while the height of 30 is passed
            // unscaled.
            drawable.setSize(scrollbarwidth,30);
            method_thumb.invoke(scrollBar, drawable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the list layout. The ListView fills the space between header and bottom button, two
     * gradient bars cover its top and bottom edges, and the button is pinned 159 design pixels
     * above the parent's bottom. Later children draw over earlier ones, so the bars are added
     * after the list to lie on top of it.
     */
    private void initListView(Context context){
        listView=new ListView(context);
        listView.setId(R.id.NewFunctionView_listview);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        setScrollBarColor(listView,context);
        LayoutParams listViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        listViewParams.addRule(RelativeLayout.BELOW,R.id.NewFunctionView_topContainer);
        // The ABOVE rule names the bottom button, which is only added at the end of this method.
        // RelativeLayout resolves these ids among its children at layout time, so addView order
        // does not affect positioning.
        listViewParams.addRule(RelativeLayout.ABOVE,R.id.NewFunctionView_BottomButton);
        listViewParams.setMargins(0,0,scale(30),scale(84));
        listView.setLayoutParams(listViewParams);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here the Item holds the state. Its flag is flipped, then notifyDataSetChanged
                // makes getView rebind the row checkbox from it before the listener gets the new
                // value.
                Item item= (Item) itemAdapter.getItem(position);
                item.setChecked(!item.isChecked());
                itemAdapter.notifyDataSetChanged();

                if (checkboxClickListener != null){
                    checkboxClickListener.onCheckboxClick(position,item.isChecked());
                }
            }
        });
        addView(listView);

        ImageView headgradientbar = new ImageView(context);
        headgradientbar.setBackground(createGradientDrawable(Orientation.TOP_BOTTOM));
        LayoutParams hgbparams = new LayoutParams(LayoutParams.MATCH_PARENT, scale(70));
        hgbparams.setMargins(scale(75), 0, scale(135), 0);
        hgbparams.addRule(RelativeLayout.ALIGN_TOP, R.id.NewFunctionView_listview);
        headgradientbar.setLayoutParams(hgbparams);
        addView(headgradientbar);

        ImageView bottomgradientbar = new ImageView(context);
        bottomgradientbar.setBackground(createGradientDrawable(Orientation.BOTTOM_TOP));
        LayoutParams bgbparams = new LayoutParams(LayoutParams.MATCH_PARENT, scale(70));
        bgbparams.setMargins(scale(75), 0, scale(135), 0);
        bgbparams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.NewFunctionView_listview);
        bottomgradientbar.setLayoutParams(bgbparams);
        addView(bottomgradientbar);

        LayoutParams params = (LayoutParams) bottomButton.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        params.setMargins(0,0,0,scale(159));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        addView(bottomButton);
    }


    /**
     * Builds the single-item layout from le_newfunction_oneitem, with no header. Checkbox state
     * lives only in the LeCheckBox: the Item's checked flag is left unchanged, and the listener
     * always receives position 0.
     */
    private void initOneItemLayout(Context context,List<Item> items){
        View view = View.inflate(context, R.layout.le_newfunction_oneitem, null);
        view.setId(R.id.NewFunctionView_OneItemScroll);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Example: at 1080 px width with a 72 px status bar, the top margin is 228 - 72 = 156 px.
        params.setMargins(scale(30),scale(228) - getStatusBarHeight(),scale(30),0);
        view.setLayoutParams(params);

        final ScrollView scrollView= (ScrollView) view.findViewById(R.id.oneitem_scrollview);
        setScrollBarColor(scrollView,context);

        String title = items.get(0).getName();
        String content = items.get(0).getContent();
        int resId = items.get(0).getPhoto();

        TextView titleview = (TextView) view.findViewById(R.id.NewFunctionView_OneItemTitle);
        TextView contentview = (TextView) view.findViewById(R.id.NewFunctionView_OneItemContent);
        ImageView imageView = (ImageView) view.findViewById(R.id.NewFunctionView_OneItemImage);

        // Text made only of CJK ideographs is held to one title line and two content lines; other
        // text keeps the limits from the inflated layout.
        if (isAllCjk(title)){
            titleview.setMaxLines(1);
        }

        if (isAllCjk(content)){
            contentview.setMaxLines(2);
        }

        titleview.setText(title);
        contentview.setText(content);
        imageView.setImageResource(resId);

        final LeCheckBox checkbox = (LeCheckBox) view.findViewById(R.id.oneitem_checkbox);
        TextView checkboxtext = (TextView) view.findViewById(R.id.oneitem_checkboxtext);
        final LinearLayout checkboxlayout = (LinearLayout) view.findViewById(R.id.oneitem_checkboxlayout);
        if (showCheckBox){
            checkbox.setArrowColor(arrowColor);
            checkbox.setTrackBoxColor(trackBoxOnColor, trackBoxOffColor);
            checkboxtext.setText(TextUtils.isEmpty(boxText)?
                    getResources().getString(R.string.newfunction_openthisfunction) : boxText);
            // Taps on the surrounding checkbox row flip the checkbox and report its new state for
            // item 0.
            checkboxlayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkbox.setChecked(!checkbox.isChecked());
                    if (checkboxClickListener != null){
                        checkboxClickListener.onCheckboxClick(0,checkbox.isChecked());
                    }
                }
            });
        }else {
            checkbox.setVisibility(GONE);
        }
        addView(view);

        ImageView headgradientbar = new ImageView(context);
        headgradientbar.setBackground(createGradientDrawable(Orientation.TOP_BOTTOM));
        // Both bars are 846 design pixels wide and centred horizontally, the same width as the
        // header text column. The top bar is 70 and the bottom bar 51 design pixels tall.
        LayoutParams hgbparams = new LayoutParams(scale(846), scale(70));
        hgbparams.addRule(RelativeLayout.ALIGN_TOP,R.id.NewFunctionView_OneItemScroll);
        hgbparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        headgradientbar.setLayoutParams(hgbparams);
        addView(headgradientbar);

        ImageView bottomgradientbar = new ImageView(context);
        bottomgradientbar.setBackground(createGradientDrawable(Orientation.BOTTOM_TOP));
        LayoutParams bgbparams = new LayoutParams(scale(846), scale(51));
        bgbparams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.NewFunctionView_OneItemScroll);
        bgbparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bottomgradientbar.setLayoutParams(bgbparams);
        addView(bottomgradientbar);

        LayoutParams layoutParams= (LayoutParams) bottomButton.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.setMargins(0,0,0,scale(159));
        addView(bottomButton);
    }

    /**
     * Builds the two-item layout: the bottom button is positioned and added first, then the
     * inflated view fills the space between header and button. Each item container toggles its own
     * checkbox and reports position 0 or 1. As in the one-item layout, the Item flags are not
     * updated.
     */
    private void initTwoItemLayout(Context context,List<Item> items){

        LayoutParams layoutParams= (LayoutParams) bottomButton.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        layoutParams.setMargins(0,0,0,scale(159));
        addView(bottomButton);

        View view = View.inflate(context, R.layout.le_newfunction_twoitem, null);
        view.setId(R.id.NewFunctionView_TwoItemScroll);

        final ScrollView scrollView= (ScrollView) view.findViewById(R.id.twoitem_scrollview);
        final RelativeLayout topcontainer = (RelativeLayout) view.findViewById(R.id.twoitem_topcontainer);
        final RelativeLayout bottomcontainer= (RelativeLayout) view.findViewById(R.id.twoitem_secContainer);
        final LeCheckBox topcheckbox = (LeCheckBox) view.findViewById(R.id.twoitem_topcheckbox);
        final LeCheckBox seccheckbox = (LeCheckBox) view.findViewById(R.id.twoitem_secCheckbox);
        TextView toptitle = (TextView) view.findViewById(R.id.twoitem_toptitle);
        TextView topcontent = (TextView) view.findViewById(R.id.twoitem_topcontent);
        TextView bottomtitle = (TextView) view.findViewById(R.id.twoitem_sectitle);
        TextView bottomcontent = (TextView) view.findViewById(R.id.twoitem_seccontent);
        ImageView topimage = (ImageView) view.findViewById(R.id.twoitem_topimage);
        ImageView bottomimage = (ImageView) view.findViewById(R.id.twoitem_secImage);

        String toptitletext = items.get(0).getName();
        String topcontenttext = items.get(0).getContent();
        int topimageres = items.get(0).getPhoto();

        String bottomtitletext = items.get(1).getName();
        String bottomcontenttext = items.get(1).getContent();
        int bottomimageres = items.get(1).getPhoto();


        if (isAllCjk(toptitletext)) {
            toptitle.setMaxLines(1);
        }
        if (isAllCjk(topcontenttext)){
            topcontent.setMaxLines(2);
        }
        if (isAllCjk(bottomtitletext)) {
            bottomtitle.setMaxLines(1);
        }
        if (isAllCjk(bottomcontenttext)){
            bottomcontent.setMaxLines(2);
        }

        toptitle.setText(toptitletext);
        topcontent.setText(topcontenttext);
        topimage.setImageResource(topimageres);

        bottomtitle.setText(bottomtitletext);
        bottomcontent.setText(bottomcontenttext);
        bottomimage.setImageResource(bottomimageres);

        if (showCheckBox){
            topcheckbox.setArrowColor(arrowColor);
            topcheckbox.setTrackBoxColor(trackBoxOnColor,trackBoxOffColor);

            seccheckbox.setArrowColor(arrowColor);
            seccheckbox.setTrackBoxColor(trackBoxOnColor,trackBoxOffColor);
        }else {
            topcheckbox.setVisibility(GONE);
            seccheckbox.setVisibility(GONE);
        }

        setScrollBarColor(scrollView,context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // Apart from the 75-design-pixel left margin, these rules match the ListView's, so both
        // multi-item layouts occupy the same area.
        params.setMargins(scale(75),0,scale(30),scale(84));
        params.addRule(RelativeLayout.BELOW,R.id.NewFunctionView_topContainer);
        params.addRule(RelativeLayout.ABOVE,R.id.NewFunctionView_BottomButton);
        view.setLayoutParams(params);
        topcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topcheckbox.setChecked(!topcheckbox.isChecked());
                if (checkboxClickListener != null){
                    checkboxClickListener.onCheckboxClick(0,topcheckbox.isChecked());
                }
            }
        });
        bottomcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seccheckbox.setChecked(!seccheckbox.isChecked());
                if (checkboxClickListener != null){
                    checkboxClickListener.onCheckboxClick(1,seccheckbox.isChecked());
                }
            }
        });
        addView(view);

        ImageView hgview = new ImageView(context);
        hgview.setBackground(createGradientDrawable(Orientation.TOP_BOTTOM));
        LayoutParams hgparams = new LayoutParams(LayoutParams.MATCH_PARENT, scale(70));
        hgparams.setMargins(scale(75), 0, scale(135), 0);
        hgparams.addRule(RelativeLayout.ALIGN_TOP, R.id.NewFunctionView_TwoItemScroll);
        hgview.setLayoutParams(hgparams);
        addView(hgview);

        ImageView bgview = new ImageView(context);
        bgview.setBackground(createGradientDrawable(Orientation.BOTTOM_TOP));
        LayoutParams bgparams = new LayoutParams(LayoutParams.MATCH_PARENT, scale(70));
        bgparams.setMargins(scale(75), 0, scale(135), 0);
        bgparams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.NewFunctionView_TwoItemScroll);
        bgview.setLayoutParams(bgparams);
        addView(bgview);
    }

    // Sizes are designed for a 1080 px wide screen; other widths are scaled proportionally.
    private int scale(int width){
        if (screenWidth == 1080){
            return width;
        }else {
            // The product is computed in int before the float division, and the cast truncates. At
            // 720 px: scale(48) = 34560 / 1080 = 32, and scale(45) = 30.
            return (int) (width * screenWidth / 1080f);
        }
    }

    /**
     * Looks the platform's status_bar_height dimension up by name. getIdentifier returns 0 when it
     * is absent, so the result stays 0 and the one-item top margin is not reduced.
     */
    private int getStatusBarHeight(){
        int result = 0;
        int recourseid = getResources().getIdentifier("status_bar_height","dimen","android");
        if (recourseid > 0){
            result = getResources().getDimensionPixelSize(recourseid);
        }
        return result;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Requires titleView, which exists only after setItems has built the header (two or more
     * items); otherwise it is null and this call throws NullPointerException.
     */
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Has the same precondition as setTitle: subTitleView is created only with the header.
     */
    public void setSubTitle(String text) {
        this.subTitle = text;
        subTitleView.setText(text);
    }

    /**
     * Strips ASCII punctuation (\p{Punct} in Java regex) and plain spaces, then requires every
     * remaining char to be a CJK ideograph. Examples: "新功能!" becomes "新功能" and yields true; "新
     * app" yields false at 'a'. An empty or all-punctuation string yields true. Other whitespace
     * such as newlines is kept and yields false. str must be non-null.
     */
    private boolean isAllCjk(String str){
        str = str.replaceAll("\\p{Punct}","");
        str= str.replaceAll(" ","");
        char[] ch=str.toCharArray();
        for (char c:ch){
            if (!isCjkChar(c))
                return false;
        }
        return true;
    }

    /**
     * Accepts the unified ideograph block and its extensions plus the two compatibility ideograph
     * blocks. Kana, hangul and fullwidth punctuation are not among them.
     */
    private boolean isCjkChar(char ch){
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_C
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_D
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT;
    }

    public OnBottomButtonClickListener getBottomButtonClickListener() {
        return bottomButtonClickListener;
    }

    public void setBottomButtonClickListener(OnBottomButtonClickListener bottomButtonClickListener) {
        this.bottomButtonClickListener = bottomButtonClickListener;
    }

    public onCheckboxClickListener getCheckboxClickListener() {
        return checkboxClickListener;
    }

    public void setCheckboxClickListener(onCheckboxClickListener cboxclicklistener) {
        this.checkboxClickListener = cboxclicklistener;
    }

    public Button getBottomBtn() {
        return bottomButton;
    }

    /**
     * Replaces only the reference; the styling and click listener from initBottomButton are not
     * applied to the new button. The layouts cast its LayoutParams to RelativeLayout.LayoutParams
     * and anchor to the id NewFunctionView_BottomButton, so a replacement must be set before
     * setItems and have both.
     */
    public void setBottomBtn(Button bottomBtn) {
        this.bottomButton = bottomBtn;
    }

    /**
     * Binds list rows from the shared items list and reuses recycled rows through a ViewHolder
     * kept in each row's tag; getItemId returns 0 for every row.
     */
    private class ItemAdapter extends BaseAdapter {

        private Context context;
        private List<Item> items;

        public ItemAdapter(Context context,List<Item> items){
            this.context=context;
            this.items=items;
        }

        @Override
        public int getCount() {
            return items!=null?items.size():0;
        }

        @Override
        public Object getItem(int position) {
            return items!=null?items.get(position):Integer.valueOf(0);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            if (convertView==null){
                viewHolder=new ViewHolder();
                convertView=View.inflate(context, R.layout.le_newfunction_listitem,null);
                viewHolder.checkBox= (LeCheckBox) convertView.findViewById(R.id.newfunction_item_checkbox);
                viewHolder.icon= (ImageView) convertView.findViewById(R.id.newfunction_item_icon);
                viewHolder.title= (TextView) convertView.findViewById(R.id.newfunction_item_title);
                viewHolder.content= (TextView) convertView.findViewById(R.id.newfunction_item_content);
                // Captures the inflated layout's own line limits once per row, so a recycled row
                // that last showed CJK text can be restored for non-CJK text. A non-positive value
                // is treated as no limit.
                viewHolder.titleMaxLines = viewHolder.title.getMaxLines();
                viewHolder.contentMaxLines = viewHolder.content.getMaxLines();
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) convertView.getTag();
            }
            Item item = (Item) getItem(position);
            String content = item.getContent();
            String title = item.getName();
            if (isAllCjk(content)){
                viewHolder.content.setMaxLines(2);
            }else {
                viewHolder.content.setMaxLines(viewHolder.contentMaxLines > 0 ? viewHolder.contentMaxLines : Integer.MAX_VALUE);
            }
            if (isAllCjk(title)){
                viewHolder.title.setMaxLines(1);
            }else {
                viewHolder.title.setMaxLines(viewHolder.titleMaxLines > 0 ? viewHolder.titleMaxLines : Integer.MAX_VALUE);
            }
            viewHolder.title.setText(title);
            viewHolder.icon.setImageResource(item.getPhoto());
            viewHolder.content.setText(content);
            if (showCheckBox){
                // Row checkboxes are rebound from the Item on every bind, which keeps them correct
                // after recycling and after notifyDataSetChanged.
                viewHolder.checkBox.setChecked(item.isChecked());
                viewHolder.checkBox.setTrackBoxColor(trackBoxOnColor,trackBoxOffColor);
                viewHolder.checkBox.setArrowColor(arrowColor);
            }else {
                viewHolder.checkBox.setVisibility(GONE);
            }
            return convertView;
        }

        class ViewHolder{
            private LeCheckBox checkBox;
            private ImageView icon;
            private TextView title;
            private TextView content;
            private int titleMaxLines;
            private int contentMaxLines;
        }
    }

    /**
     * An inner, non-static class, so instances are created through an existing view, as in
     * view.new Item(). photo is a drawable resource id passed to setImageResource. isChecked is
     * changed only by the list layout's click handler.
     */
    public class Item {
        private String name;
        private String content;
        private int photo;
        private boolean isChecked;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getPhoto() {
            return photo;
        }

        public void setPhoto(int photo) {
            this.photo = photo;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "name='" + name + '\'' +
                    ", content='" + content + '\'' +
                    ", photo=" + photo +
                    ", isChecked=" + isChecked +
                    '}';
        }
    }

    /**
     * Called after the toggle with the item's index in the list given to setItems and its new
     * checked state.
     */
    public interface onCheckboxClickListener{
        public void onCheckboxClick(int position,boolean ischecked);
    }

    public interface OnBottomButtonClickListener{
        /**
         * Receives the same list object passed to setItems, or null if none was set.
         */
        public void onBottomButtonClick(List<Item> items);
    }
}
