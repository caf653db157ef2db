/*
 * Shows one almanac day as a single-item section inside a list. setData stores the day and a
 * Calendar, getContentItemCount reports one item only when a day is present, and
 * bindItemViewHolder fills the inflated layout from the day's fields. The arrows and title forward
 * taps to a listener supplied by the caller. The detail containers route to this class's onClick,
 * which opens AlmanacModernActivity on a matching focus index and records an analytics click. The
 * red theme flag picks the layout and one highlight colour.
 */
package com.belletro.weather.module.calendar.almanac;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.widget.VerticalTextView;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlmanacLunarSection extends Section implements View.OnClickListener {


    /**
     * Day being shown. It stays null until setData, which keeps the section empty.
     */
    private AlmanacDay almanacDay;
    private Calendar calendar;
    private Activity mActivity;
    /**
     * Receives taps on the left and right arrows and on the title. It is read at tap time, so a
     * later reassignment takes effect without rebinding.
     */
    public View.OnClickListener clickListener;
    private Typeface typeface;
    private boolean redTheme;
    /**
     * Format strings read once from resources. Each takes one argument, and the formatted result
     * is parsed as HTML when bound.
     */
    private String cai_shen;
    private String xi_shen;
    private String gui_shen;
    private String shen_men;
    /**
     * Today's date, captured once at construction in yyyy-M-d form with no zero padding. It is
     * compared by string equality with almanacDay.date, so both must use the same format.
     */
    private String todayDate;


    public AlmanacLunarSection(Activity activity, View.OnClickListener listener, boolean redTheme) {
        // The theme decides which layout is inflated, and both layouts must contain every id the
        // holder binds.
        super(new SectionConfig.SectionConfigBuilder(redTheme ? R.layout.regular_red_almance_fortune : R.layout.almance_fortune).build());
        this.mActivity = activity;
        this.clickListener = listener;
        this.redTheme = redTheme;
        // With no header or footer, the single content item is the whole section.
        setHasHeader(false);
        setHasFooter(false);
        // Font loaded from the app assets and applied only to the title.
        typeface = Typeface.createFromAsset(mActivity.getAssets(), "fonts/zipMin.ttf");
        todayDate = new SimpleDateFormat("yyyy-M-d").format(Calendar.getInstance().getTime());
        cai_shen = mActivity.getString(R.string.almanac_cai_shen);
        xi_shen = mActivity.getString(R.string.almanac_xi_shen);
        gui_shen = mActivity.getString(R.string.almanac_gui_shen);
        shen_men = mActivity.getString(R.string.almanac_shen_men);

    }

    /**
     * Only stores the values and redraws nothing itself. calendar supplies the date used for the
     * week number.
     */
    public void setData(AlmanacDay almanacDay, Calendar calendar) {
        this.almanacDay = almanacDay;
        this.calendar = calendar;
    }

    @Override
    public int getContentItemCount() {
        // bindItemViewHolder dereferences almanacDay without a check, so this count keeps it from
        // being asked for an item while no day is set.
        return almanacDay == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.date.setTypeface(typeface);
        itemHolder.date.setText(almanacDay.lunar_m + almanacDay.lunar_d);

        // Calendar.MONTH is zero-based, hence the +1. The week number also depends on the
        // week-start setting and is written back into almanacDay as a string for the format below.
        almanacDay.week_num = CalendarUtils.getWeekNumber(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), SettingPrefs.getWeekStart()) + "";
        itemHolder.almanacDate.setText(String.format(mActivity.getString(R.string.almanac_date),
                almanacDay.almanac_bz, almanacDay.week, almanacDay.week_num));
        itemHolder.yi.setText(almanacDay.almanac_yi);
        itemHolder.ji.setText(almanacDay.almanac_ji);

        // Html.fromHtml lets the resource strings carry markup around the substituted value.
        itemHolder.cai_shen.setText(Html.fromHtml(String.format(cai_shen, almanacDay.cai_shen)));
        itemHolder.xi_shen.setText(Html.fromHtml(String.format(xi_shen, almanacDay.xi_shen)));
        itemHolder.gui_shen.setText(Html.fromHtml(String.format(gui_shen, almanacDay.gui_shen)));
        itemHolder.sheng_men.setText(Html.fromHtml(String.format(shen_men, almanacDay.shen_men)));
        itemHolder.wx.setText(almanacDay.wx);
        itemHolder.cs.setText(almanacDay.almanac_cs);
        itemHolder.zs.setText(almanacDay.zrxs);
        itemHolder.wx.setText(almanacDay.wx);

        // Maps the current hour to one of twelve two-hour slots. (hour + 1) / 2 gives 0 at 0:00, 1
        // at 1:00 and 2:00, 7 at 13:00 and 14:00, and 12 at 23:00. The 12 wraps to 0, so 23:00
        // shares a slot with 0:00.
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int th = (currentHour + 1) / 2;
        int index = th == 12 ? 0 : th;
        if (!TextUtils.isEmpty(almanacDay.almanac_scjx)) {
            // Entries are split on single spaces. Piece i goes into child i of scyj, so the
            // container needs at least as many children as there are pieces, and each child must
            // be a VerticalTextView or the cast fails.
            String[] scjxs = almanacDay.almanac_scjx.split(" ");
            int length = scjxs.length;
            for (int i = 0; i < length; i++) {
                VerticalTextView verticalTextView = (VerticalTextView) itemHolder.scyj.getChildAt(i);
                verticalTextView.setVerticalText(scjxs[i], 1);
                // Only the current slot on a day equal to today gets the accent colour. Every
                // other entry is reset to light black because holders are reused.
                if (i == index && todayDate.equals(almanacDay.date)) {
                    verticalTextView.setTextColor(this.redTheme ? 0xffdd8a4a : mActivity.getColor(R.color.almanac_primary_color));
                } else {
                    verticalTextView.setTextColor(mActivity.getColor(R.color.light_black));
                }
            }
        }

        itemHolder.ses.setText(almanacDay.jc);
        itemHolder.xx.setText(almanacDay.xx);
        itemHolder.xx.setText(String.format(mActivity.getString(R.string.almanac_xx_detail), almanacDay.xx));
        itemHolder.jsyq.setVerticalText(almanacDay.almanac_jsyq, 5);
        itemHolder.jrts.setVerticalText(almanacDay.ts, 4);
        itemHolder.xsyj.setVerticalText(almanacDay.almanac_xsyj, 5);
        itemHolder.pzbj.setText(almanacDay.almanac_pzbj);

        // The arrows and title hand the tapped view to clickListener, which tells them apart by
        // the view itself. Listeners are reattached on every bind.
        itemHolder.left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        itemHolder.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        itemHolder.date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        //客户端点击监听
        itemHolder.translate.setOnClickListener(this);
        // The remaining areas share this section's onClick, which picks the detail focus from the
        // view id.
        itemHolder.yiji.setOnClickListener(this);
        itemHolder.wx_container.setOnClickListener(this);
        itemHolder.cs_container.setOnClickListener(this);
        itemHolder.zs_container.setOnClickListener(this);
        itemHolder.js_container.setOnClickListener(this);
        itemHolder.ts_container.setOnClickListener(this);
        itemHolder.xs_container.setOnClickListener(this);
        itemHolder.pzbj_container.setOnClickListener(this);
        itemHolder.ses_container.setOnClickListener(this);
        itemHolder.xx_container.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // These defaults cover almanac_translate and any id not listed: focus 0 and the translate
        // label.
        int focusIndex = 0;
        String clickFrom = mActivity.getString(R.string.almanac_translate);
        // Each case pairs the focus index passed to AlmanacModernActivity with the label sent as
        // the analytics from property. For example, tapping ts_container opens focus 6, labelled
        // with almanac_ts.
        switch (view.getId()) {
            case R.id.almanac_translate:
                break;
            case R.id.yiji:
                focusIndex = 0;
                clickFrom = mActivity.getString(R.string.almanac_yj);
                break;
            case R.id.wx_container:
                focusIndex = 3;
                clickFrom = mActivity.getString(R.string.almanac_wx);
                break;
            case R.id.cs_container:
                focusIndex = 1;
                clickFrom = mActivity.getString(R.string.almanac_cs);
                break;
            case R.id.zs_container:
                focusIndex = 2;
                clickFrom = mActivity.getString(R.string.almanac_zs);
                break;
            case R.id.js_container:
                focusIndex = 4;
                clickFrom = mActivity.getString(R.string.almanac_jsyq);
                break;
            case R.id.ts_container:
                focusIndex = 6;
                clickFrom = mActivity.getString(R.string.almanac_ts);
                break;
            case R.id.xs_container:
                focusIndex = 5;
                clickFrom = mActivity.getString(R.string.almanac_xsyj);
                break;
            case R.id.pzbj_container:
                focusIndex = 7;
                clickFrom = mActivity.getString(R.string.almanac_pzbj);
                break;
            case R.id.ses_container:
                focusIndex = 8;
                clickFrom = mActivity.getString(R.string.almanac_ses);
                break;
            case R.id.xx_container:
                focusIndex = 9;
                clickFrom = mActivity.getString(R.string.almanac_xx);
                break;
        }
        // The activity is started before the event is sent. almanacDay is read here, and it is set
        // whenever this item has been bound.
        AlmanacModernActivity.start(mActivity, almanacDay.date, focusIndex);
        AnalyticsTracker.obtain("ListHuangliVTextsClk", EventLabels.EventTypes.CLICK)
                .addProp("from", clickFrom).send();
    }


    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView date;          // 农历
        @BindView(R.id.turn_left)
        ImageView left;
        @BindView(R.id.turn_right)
        ImageView right;
        @BindView(R.id.almanac_date)
        TextView almanacDate;
        @BindView(R.id.text_should)
        TextView yi;            //宜
        @BindView(R.id.text_forbid)
        TextView ji;            //忌
        @BindView(R.id.wx)
        TextView wx;            //五行
        @BindView(R.id.cs)
        TextView cs;            //冲煞
        @BindView(R.id.zs)
        TextView zs;            //值神
        @BindView(R.id.ses)
        TextView ses;
        @BindView(R.id.xx)
        TextView xx;
        @BindView(R.id.jsyq)
        VerticalTextView jsyq;
        @BindView(R.id.jrts)
        VerticalTextView jrts;
        @BindView(R.id.xsyj)
        VerticalTextView xsyj;
        @BindView(R.id.pzbj)
        TextView pzbj;          //彭祖百忌
        @BindView(R.id.almanac_translate)
        FrameLayout translate;
        @BindView(R.id.scyj_container)
        LinearLayout scyj;

        @BindView(R.id.cai_shen)
        TextView cai_shen;
        @BindView(R.id.xi_shen)
        TextView xi_shen;
        @BindView(R.id.gui_shen)
        TextView gui_shen;
        @BindView(R.id.sheng_men)
        TextView sheng_men;

        @BindView(R.id.yiji)
        RelativeLayout yiji;
        @BindView(R.id.wx_container)
        LinearLayout wx_container;
        @BindView(R.id.cs_container)
        LinearLayout cs_container;
        @BindView(R.id.zs_container)
        LinearLayout zs_container;
        @BindView(R.id.js_container)
        LinearLayout js_container;
        @BindView(R.id.ts_container)
        LinearLayout ts_container;
        @BindView(R.id.xs_container)
        LinearLayout xs_container;
        @BindView(R.id.pzbj_container)
        LinearLayout pzbj_container;
        @BindView(R.id.ses_container)
        RelativeLayout ses_container;
        @BindView(R.id.xx_container)
        RelativeLayout xx_container;

        public ItemViewHolder(View view) {
            super(view);
            // Binding is requested once per holder, when the view is created, not on each bind.
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }

}
