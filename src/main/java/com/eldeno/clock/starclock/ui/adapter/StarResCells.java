/*
 * Builds the two holder kinds the picker adapters share: a thumbnail cell with a name, and a text
 * title row. It also ends a pick by sending the chosen stored id back as res_id and finishing the
 * activity.
 */
package com.eldeno.clock.starclock.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belletro.weather.util.GlideOptions;
import com.eldeno.clock.starclock.R;

/** The cells of the avatar and wallpaper pickers, and how a pick goes back to the alarm. */
class StarResCells {
    /**
     * View types returned by the adapters' getItemViewType and read in onCreateViewHolder.
     */
    static final int TYPE_ITEM = 0;
    static final int TYPE_TITLE = 1;

    static class Cell extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Cell(LinearLayout view, ImageView image, TextView name) {
            super(view);
            this.image = image;
            this.name = name;
        }

        void bind(String imageUrl, String text, boolean current) {
            // Glide loads imageUrl with the placeholder options built around the default user
            // photo.
            Glide.with(itemView.getContext()).load(imageUrl)
                    .apply(GlideOptions.placeholderOptions(R.drawable.ic_default_user_photo)).into(image);
            name.setText(text);
            name.setTextColor(current ? Color.parseColor("#3F6AD8") : Color.parseColor("#333333"));
        }
    }

    /**
     * Converts dp to pixels for this screen, dropping the fraction: 72dp at density 1.5 is 108px.
     */
    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    static Cell cell(ViewGroup parent, int imageHeightDp) {
        Context context = parent.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image fills the width at a fixed height given by the adapter (72dp for avatars,
        // 160dp for wallpapers) and is centre-cropped to it.
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, imageHeightDp)));
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        layout.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Cell(layout, image, name);
    }

    static TextRow title(ViewGroup parent) {
        // Starts from a TextRow with 12dp padding on every side, then halves the bottom: at
        // density 2 that is 24px on three sides and 12px below.
        TextRow title = TextRow.create(parent, 12);
        int padding = dp(parent.getContext(), 12);
        title.text.setPadding(padding, padding, padding, padding / 2);
        title.text.setTextColor(Color.parseColor("#666666"));
        return title;
    }

    /** The picked avatar or wallpaper (its stored id) goes back to the alarm being edited. */
    static void pick(Activity activity, int resId) {
        // The caller reads res_id; the activity closes right after, so this is the last step of a
        // tap.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("res_id", resId));
        activity.finish();
    }
}
