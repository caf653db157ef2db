/*
 * Shows one constellation fortune card in a sectioned list and lets the user pick another sign
 * from a grid dialog. setConstellation supplies the data; until then getItemCount is 0, so
 * bindItemViewHolder, which dereferences the constellation, only runs after it. Binding fills the
 * card, shortens the fortune text with truncateText against a width worked out in the constructor,
 * and wires clicks: the card opens a page for the sign, while the image and the change label open
 * showDialog. Picking a grid cell stores the sign in ConstellationUtil.currentConstellation and
 * Prefs, dismisses the dialog and calls the OnChangeListener so the owner can reload.
 */
package com.belletro.weather.module.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.bean.Constellation;
import com.belletro.weather.bean.ConstellationFortune;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.ConstellationUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.ArrayList;

public class ConstellationSection extends BaseSection {

    private Activity mActivity;
    /**
     * Read once in the constructor; only value 4 changes the text width budget.
     */
    private int mMode;
    /**
     * The single picker dialog; showDialog replaces it on each call and the grid click handler
     * dismisses it through this field.
     */
    private Dialog mDialog;
    /**
     * Measures fortune text at 16dp so truncateText can compare it with maxTextWidth.
     */
    private TextPaint textPaint;
    /**
     * Pixel budget for the fortune text, fixed at construction from the screen width.
     */
    private int maxTextWidth;
    protected Constellation constellation;
    private String title;

    private OnChangeListener listener;

    public ConstellationSection(Activity context, OnChangeListener listener) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.constellation_card_layout).build());
        mActivity = context;
        this.listener = listener;
        setHasHeader(false);
        setHasFooter(false);

        mMode = SettingPrefs.getDefaultStyle();

        textPaint = new TextPaint();
        textPaint.setTextSize(CalendarUtils.dpToPx(mActivity, 16.0F));
        // Screen width minus 120dp of surrounding card content, e.g. a 1080px wide screen at
        // density 3 gives 1080 - 360 = 720px.
        maxTextWidth = mActivity.getResources().getDisplayMetrics().widthPixels
                - CalendarUtils.dpToPx(mActivity, 120.0F);
        // Style 4 takes a further 18dp, so in the same example the budget drops to 720 - 54 =
        // 666px.
        if (mMode == 4) {
            maxTextWidth -= CalendarUtils.dpToPx(mActivity, 18.0F);
        }
    }

    public void setConstellation(Constellation constellation) {
        this.constellation = constellation;
        title = "星座运势";
    }

    @Override
    public int getItemCount() {
        // The card is a single item that exists only once a constellation has been set; with none
        // the section renders nothing.
        return constellation == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        // The exposure event fires each time a holder is created, not on every bind.
        AnalyticsTracker.obtain("ConstellationCardExp", EventLabels.EventTypes.EXPOSE).send();
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(View view) {
        return super.createFooterViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.image.setImageResource(constellation.drawableRes);
        itemViewHolder.constellation.setText(constellation.name);

        final ConstellationFortune fortune = constellation.fortune;
        // Without fortune data the detail views become INVISIBLE rather than GONE, so they keep
        // their space and the card height stays the same; only the sign image and name show.
        if (fortune == null) {
            itemViewHolder.color.setVisibility(View.INVISIBLE);
            itemViewHolder.ratingBar.setVisibility(View.INVISIBLE);
            itemViewHolder.number.setVisibility(View.INVISIBLE);
            itemViewHolder.content.setVisibility(View.INVISIBLE);
            itemViewHolder.markImg.setVisibility(View.INVISIBLE);
        } else {
            itemViewHolder.color.setVisibility(View.VISIBLE);
            itemViewHolder.ratingBar.setVisibility(View.VISIBLE);
            itemViewHolder.number.setVisibility(View.VISIBLE);
            itemViewHolder.content.setVisibility(View.VISIBLE);
            // The fortune score becomes the number of stars shown in the rating bar.
            itemViewHolder.ratingBar.setRating(Integer.valueOf(fortune.fortune));
            // Lucky number and colour are filled into placeholders of localized format strings.
            itemViewHolder.number.setText(String.format(mActivity.getString(R.string.constellation_lucky_number), fortune.luckyNum));
            itemViewHolder.color.setText(String.format(mActivity.getString(R.string.constellation_lucky_color), fortune.luckyColor));
            // The fortune type chooses the marker icon: emotion, career and wealth each have a
            // drawable, and any other type, null included, hides the marker with GONE.
            if ("emotion".equals(fortune.type)) {
                itemViewHolder.markImg.setVisibility(View.VISIBLE);
                itemViewHolder.markImg.setImageResource(R.drawable.new_love);
            } else if ("career".equals(fortune.type)) {
                itemViewHolder.markImg.setVisibility(View.VISIBLE);
                itemViewHolder.markImg.setImageResource(R.drawable.new_carrer);
            } else if ("wealth".equals(fortune.type)) {
                itemViewHolder.markImg.setVisibility(View.VISIBLE);
                itemViewHolder.markImg.setImageResource(R.drawable.new_money);
            } else {
                itemViewHolder.markImg.setVisibility(View.GONE);
            }

            // Keeps the description within the measured width budget, ending in "..." when cut.
            itemViewHolder.content.setText(truncateText(fortune.desc));
        }

         // The listener is set again on every bind so it captures this bind's fortune.
         itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Without fortune data a fixed default page is opened; otherwise the fortune's
                 // own jumpUrl.
                 String jumpUrl = "https://zxcs.linghit.com/xingzuoyunshimf/index.html";
                 if (fortune != null) {
                     jumpUrl = fortune.jumpUrl;
                 }

                 // The sign id is read from the section when clicked, not when bound, and added as
                 // the star_id query parameter.
                 PlayActivity.start(mActivity, jumpUrl + "?star_id=" + ConstellationSection.this.constellation.starId, null);
                 AnalyticsTracker.obtain("ConstellationCardClk", EventLabels.EventTypes.CLICK).send();
             }
         }) ;

        // The sign image and the change label both open the same picker.
        itemViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        itemViewHolder.change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    /**
     * Returns the text unchanged when empty or already within maxTextWidth; otherwise keeps the
     * longest prefix whose width, measured together with "...", stays strictly under the budget,
     * then ends it with "...". Example: budget 100px, each character 10px, "..." 15px: eight
     * characters measure 95 and are kept, the ninth gives 105 and stops the loop, so the result is
     * eight characters plus "...".
     */
    public String truncateText(String text) {
        // TextUtils.isEmpty also covers null, so null comes back as null.
        if (TextUtils.isEmpty(text) || textPaint.measureText(text) <= maxTextWidth) {
            return text;
        }

        // Keep as many characters as fit together with the trailing "..."
        final char[] chars = text.toCharArray();

        StringBuilder builder = new StringBuilder();
        StringBuilder result = new StringBuilder();
        // The builder starts with the ellipsis so every measurement includes its width.
        builder.append("...");
        for (char c : chars) {
            builder.append(c);
            if (textPaint.measureText(builder.toString()) < maxTextWidth) {
                result.append(c);
            } else {
                // The loop stops at the first character that overflows; narrower characters after
                // it are not tried.
                break;
            }
        }
        // The ellipsis is added even when no character fit, giving just "...".
        result.append("...");

        return result.toString();
    }

    /**
     * Holds the card's views; its fields are filled by the matching generated binding class
     * through ButterKnifeUtil.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.constellation)
        TextView constellation;
        @BindView(R.id.fortune_rating_star)
        RatingBar ratingBar;
        @BindView(R.id.lucky_number)
        TextView number;
        @BindView(R.id.lucky_color)
        TextView color;
        @BindView(R.id.change_constellation)
        TextView change;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.mark_img)
        ImageView markImg;


        public ItemViewHolder(View view) {
            super(view);

            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }

    /**
     * Caches a grid cell's three views in the cell's tag so reused cells skip the lookups by id.
     */
    public class PickerItemViewHolder {
        public ImageView pic;
        public TextView name;
        public TextView date;
    }

    /**
     * Builds a new picker dialog on each call, first dismissing one still showing so only one is
     * on screen.
     */
    private void showDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        final View container = View.inflate(mActivity, R.layout.constellation_card_select_dialog, null);
        GridView gridView = (GridView) container.findViewById(R.id.container);
        final ConstellationPickerAdapter adapter = new ConstellationPickerAdapter(mActivity);
        // The same list feeds the adapter and the click handler, so a grid position maps straight
        // to its constellation.
        final ArrayList<Constellation> constellations = ConstellationUtil.getConstellations(mActivity.getResources());
        adapter.setConstellations(constellations);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Constellation target = constellations.get(position);
                // The shared current selection is updated before the choice is persisted and the
                // listener told.
                ConstellationUtil.currentConstellation = target;
                mDialog.dismiss();

                // The chosen sign id is stored in Prefs under "constellation_id".
                Prefs.put("constellation_id", target.starId);
                // The listener is optional; without it the choice is still stored.
                if (listener != null) {
                    listener.onChange();
                }
            }
        });


        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setView(container);
        mDialog = builder.create();
        // Tapping outside the dialog dismisses it without a change.
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.show();

        AnalyticsTracker.obtain("ConstellationSwitchButtonClk", EventLabels.EventTypes.CLICK).send();
    }

    /**
     * Feeds the picker grid from the list given through setConstellations.
     */
    class ConstellationPickerAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<Constellation> constellations;

        public void setConstellations(ArrayList<Constellation> constellations) {
            this.constellations = constellations;
        }

        ConstellationPickerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // With no list set the grid is empty instead of failing.
            return constellations == null ? 0 : constellations.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the constellation; the click handler looks items up in its
            // own list by position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Constellation constellation = constellations.get(position);
            PickerItemViewHolder viewHolder = null;
            // A new cell is inflated and its holder stored as the tag; a recycled cell gets its
            // holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.constellation_select_item, null);
                viewHolder = new PickerItemViewHolder();
                viewHolder.pic = (ImageView) convertView.findViewById(R.id.pic);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (PickerItemViewHolder) convertView.getTag();
            }
            // Glide loads the sign's drawable resource into the cell image.
            Glide.with(mActivity)
                    .load(constellation.drawableRes)
                    .into(viewHolder.pic);
            viewHolder.name.setText(constellation.name);
            viewHolder.date.setText(constellation.date);

            return convertView;
        }
    }

    public interface OnChangeListener {
        void onChange();
    }

}
