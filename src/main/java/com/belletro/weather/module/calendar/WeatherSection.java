/*
 * Supplies a single weather card as one section of a sectioned RecyclerView list. It shows either
 * a placeholder or the forecast for one location. The constructor fixes all inputs, and
 * getContentItemsTotal decides from them whether the card appears at all. onBindItemViewHolder
 * fills the views from weatherDetail and humidity, places the location block depending on
 * showShare, and colours the card by mode. Clicks on the share icon or the whole card either post
 * a WeatherType event on the default EventBus or start WeatherMainActivity, depending on
 * SettingPrefs.
 */
package com.belletro.weather.module.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels.EventTypes;
import com.belletro.weather.module.calendar.weather.WeatherIconMapper;
import com.belletro.weather.module.calendar.weather.WeatherType;
import com.belletro.weather.module.calendar.weather.WeatherUtils;
import com.belletro.weather.module.calendar.weather.home.HumidityEntity;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.module.calendar.weather.home.WeatherMainActivity;
import com.belletro.weather.module.calendar.weather.home.WeatherTimeUtils;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import org.greenrobot.eventbus.EventBus;

public class WeatherSection extends BaseSection {
    private Activity activity;
    private WeatherDetailDTO weatherDetail;
    private String location;
    private HumidityEntity humidity;
    /**
     * Selects the colour set in onBindItemViewHolder. The values 1 to 5 each have their own
     * branch, and any other value uses the default card colours.
     */
    private int mMode;
    private boolean hasLocation;
    private boolean showShare;

    public WeatherSection(SectionConfig sectionConfig, Activity activity, WeatherDetailDTO weatherDetail, String location,
                          HumidityEntity humidity, int mode, boolean hasLocation, boolean showShare) {
        super(sectionConfig);
        this.activity = activity;
        this.weatherDetail = weatherDetail;
        this.location = location;
        this.humidity = humidity;
        this.mMode = mode;
        this.hasLocation = hasLocation;
        this.showShare = showShare;
    }

    @Override
    public int getContentItemsTotal() {
        // With sharing on, visibility depends only on hasLocation, so the card can appear while
        // weatherDetail is null. Binding then shows the empty placeholder. Without sharing, the
        // card is shown only when weather data exists.
        if (showShare) {
            return hasLocation ? 1 : 0;
        } else {
            return weatherDetail == null ? 0 : 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View itemView) {
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // With no data, only the placeholder is visible. The click listener at the end of this
        // method is still attached, so the placeholder reacts to taps.
        if (weatherDetail == null) {
            itemHolder.emptyLayout.setVisibility(View.VISIBLE);
            itemHolder.leftLayout.setVisibility(View.GONE);
            itemHolder.rightLayout.setVisibility(View.GONE);
        } else {
            itemHolder.emptyLayout.setVisibility(View.GONE);
            itemHolder.leftLayout.setVisibility(View.VISIBLE);
            itemHolder.rightLayout.setVisibility(View.VISIBLE);

            // The temperature is inserted through a format string resource, so the unit and layout
            // of the text come from resources.
            itemHolder.temTxt.setText(String.format(activity.getString(R.string.weather_some_du), weatherDetail.temperature));
            int weatherCode = WeatherIconMapper.getWeatherCode(weatherDetail.weathercon);
            // Day or night is decided from the sunrise and sunset times. A missing astro object
            // passes nulls, and only a state of 1 counts as daytime when choosing the icon.
            boolean isDaytime = WeatherUtils.getDayNightState(weatherDetail.astro != null ? weatherDetail.astro.sunrise : null, weatherDetail.astro != null ? weatherDetail.astro.sunset : null) == 1;
            int icon = WeatherIconMapper.getIcon(weatherCode, isDaytime);

            itemHolder.weatherIcon.setImageResource(icon);
            itemHolder.weatherDes.setText(weatherDetail.weathercondesc);
            // The second entry of the daily temperature list supplies the min/max line. This
            // assumes the list holds at least two entries.
            WeatherDetailDTO.DailyDTO.TemperatureDTOX todayTem2 = weatherDetail.daily.temperature.get(1);
            itemHolder.minMaxTemTxt.setText(todayTem2.min + "/" + todayTem2.max + activity.getString(R.string.wendu_no_c));
            itemHolder.aqiTxt.setText(weatherDetail.aqidesc);
            Drawable tvDrawable = itemHolder.aqiTxt.getBackground();
            if (tvDrawable instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) tvDrawable;
                // The AQI badge colour comes from the AQI value. It only works when the badge
                // background is a GradientDrawable; other drawables keep their own colour.
                gradientDrawable.setColor(WeatherTimeUtils.getColor(WeatherUtils.getAqiColor(weatherDetail.aqi)));
            }
            itemHolder.locationTxt.setText(location);
            if (humidity != null) {
                itemHolder.humidityTxt.setVisibility(View.VISIBLE);
                // The humidity line appears only when the first list entry exists. A null or empty
                // list hides it, just as a missing humidity object does.
                if (humidity.getHumidity() != null && humidity.getHumidity().size() > 0 && humidity.getHumidity().get(0) != null) {
                    // The average is read as a fraction and shown as a whole percent by
                    // truncation. For example, 0.567 becomes 56 and is shown as "56%".
                    int avg = (int) (100 * humidity.getHumidity().get(0).getAvg());
                    String avgs = avg + "%";
                    itemHolder.humidityTxt.setText(activity.getString(R.string.avg_humidity) + avgs);
                } else {
                    itemHolder.humidityTxt.setVisibility(View.GONE);
                }
            } else {
                itemHolder.humidityTxt.setVisibility(View.GONE);
            }

            if (showShare) {
                itemHolder.shareImg.setVisibility(View.VISIBLE);
                // The existing layout params are mutated in place by adding a rule. Rules added on
                // one bind are not removed on later binds of the same holder.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemHolder.locationLayout.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                itemHolder.shareImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareWeather();
                    }
                });
            } else {
                itemHolder.shareImg.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemHolder.locationMainLayout.getLayoutParams();
                // Without the share icon, the location block is right-aligned with the humidity
                // text instead.
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.item_home_weather_humidity_txt);
            }

            // Modes 3 and 1 swap the location background for a different drawable. The other modes
            // tint the existing background. All modes tint the temperature text and the AQI badge
            // with the same colour.
            if (mMode == 3) {
                itemHolder.locationLayout.setBackgroundResource(R.drawable.weather_card_location_almanac_bg);
                itemHolder.temTxt.setTextColor(activity.getColor(R.color.almanac_color_1));
                itemHolder.aqiTxt.getBackground().setTint(activity.getColor(R.color.almanac_color_1));
            } else if (mMode == 1) {
                itemHolder.locationLayout.setBackgroundResource(R.drawable.weather_card_location_elder_bg);
                itemHolder.temTxt.setTextColor(activity.getColor(R.color.elder_color_1));
                itemHolder.aqiTxt.getBackground().setTint(activity.getColor(R.color.elder_color_1));
            } else if (mMode == 4) {
                itemHolder.locationLayout.getBackground().setTint(activity.getColor(R.color.constellation_primary_color));
                itemHolder.temTxt.setTextColor(activity.getColor(R.color.constellation_primary_color));
                itemHolder.aqiTxt.getBackground().setTint(activity.getColor(R.color.constellation_primary_color));
            } else if (mMode == 5) {
                itemHolder.locationLayout.getBackground().setTint(activity.getColor(R.color.female_color_3));
                itemHolder.temTxt.setTextColor(activity.getColor(R.color.female_color_3));
                itemHolder.aqiTxt.getBackground().setTint(activity.getColor(R.color.female_color_3));
            } else if (mMode == 2) {
                itemHolder.locationLayout.getBackground().setTint(activity.getColor(R.color.weather_color_2));
                itemHolder.temTxt.setTextColor(activity.getColor(R.color.weather_txt_color));
                itemHolder.aqiTxt.getBackground().setTint(activity.getColor(R.color.weather_txt_color));
            } else {
                itemHolder.locationLayout.getBackground().setTint(activity.getColor(R.color.weather_color_card));
                itemHolder.temTxt.setTextColor(activity.getColor(R.color.weather_color_card_txt));
                itemHolder.aqiTxt.getBackground().setTint(activity.getColor(R.color.weather_color_card_txt));
            }
            // Clearing the tint undoes the mode tint just set on the AQI badge, so a
            // GradientDrawable badge keeps the AQI-based colour set earlier.
            if (tvDrawable instanceof GradientDrawable) {
                tvDrawable.setTintList(null);
            }
        }
        itemHolder.allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When SettingPrefs.isOptionC() is true, the card posts a WeatherType event
                // instead of opening a screen: 2 when there is no data, 0 after logging an
                // exposure event. Otherwise it starts WeatherMainActivity.
                if (SettingPrefs.isOptionC()) {
                    if (weatherDetail == null) {
                        EventBus.getDefault().post(new WeatherType(2));
                    } else {
                        AnalyticsTracker.obtain("HomeWeatherExp", EventTypes.EXPOSE).addProp("from", "日历天气卡片入口").send();
                        EventBus.getDefault().post(new WeatherType(0));
                    }
                } else {
                    openWeatherMain();
                }

            }
        });
    }

    private void shareWeather() {
        // A share click logs an analytics click and posts WeatherType 1; code outside this class
        // must handle the event.
        AnalyticsTracker.obtain("SharePcalClk", EventTypes.CLICK).addProp("from", "天气日历").send();
        EventBus.getDefault().post(new WeatherType(1));
    }

    private void openWeatherMain() {
        // The extra "from" set to 1 tells WeatherMainActivity where it was opened from.
        Intent intent = new Intent(activity, WeatherMainActivity.class);
        intent.putExtra("from", 1);
        activity.startActivity(intent);
    }

    /**
     * View fields are package-visible so the binding class can assign them and null them again.
     * They are filled by the ButterKnife helper call in the constructor.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_home_weather_card_tem_txt)
        TextView temTxt;
        @BindView(R.id.item_home_weather_card_weather_img)
        ImageView weatherIcon;
        @BindView(R.id.item_home_weather_card_tem_des_txt)
        TextView weatherDes;
        @BindView(R.id.item_home_weather_card_tem_maxmin_txt)
        TextView minMaxTemTxt;
        @BindView(R.id.item_home_weather_card_tem_aqi_txt)
        TextView aqiTxt;
        @BindView(R.id.item_home_weather_location_txt)
        TextView locationTxt;

        @BindView(R.id.item_home_weather_location_item_layout)
        RelativeLayout locationLayout;
        @BindView(R.id.item_home_weather_location_layout)
        RelativeLayout locationMainLayout;
        @BindView(R.id.item_home_weather_share_img)
        ImageView shareImg;
        @BindView(R.id.item_home_weather_humidity_txt)
        TextView humidityTxt;
        @BindView(R.id.item_home_weather_all_view)
        RelativeLayout allView;
        @BindView(R.id.item_home_weather_empty)
        RelativeLayout emptyLayout;
        @BindView(R.id.item_home_weather_right_layout)
        RelativeLayout rightLayout;
        @BindView(R.id.item_home_weather_left_layout)
        LinearLayout leftLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }


}
