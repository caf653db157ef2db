/*
 * Renders one feedback message as a single RecyclerView row in a sectioned adapter; each section
 * holds at most one FeedbackModel and has no header or footer. The row shows text or a rounded
 * picture, the time, and an avatar. The avatar is a platform icon for platform messages and the
 * user's own picture otherwise. Tapping a picture row opens it in PicShowActivity.
 */
package com.belletro.weather.module.setting.feedback;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.FeedBack;
import com.alvonix.calendar.data.account.User;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class FeedbackSection extends BaseSection {

    private FeedbackModel item;
    private Activity mActivity;

    /**
     * Corner radius in pixels for picture rows, read once from the 4dp dimension.
     */
    private int cornerSize;

    /**
     * The signed-in user is read once here, so an existing section does not see a later change of
     * user.
     */
    private User user;

    /**
     * rId is the row layout to inflate; the activity passes either a left or a right variant.
     */
    public FeedbackSection(Activity activity, int rId) {
        super(new SectionConfig.SectionConfigBuilder(rId)
                .build());
        mActivity = activity;
        setHasHeader(false);
        setHasFooter(false);
        user = SessionManager.getUser();
        cornerSize = activity.getResources().getDimensionPixelOffset(R.dimen.corner_size_4dp);
    }

    public void setItem(FeedbackModel item) {
        this.item = item;
    }

    /**
     * Returns zero rows until setItem is given a non-null model, and one row after that.
     */
    @Override
    public int getItemCount() {
        return item == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    /**
     * Reads item without a null check, so setItem must have been called first.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final FeedBack feedBack = item.feedBack;
        itemHolder.time.setText(item.timeText);
        // Both branches set the visibility of word and pic, so a recycled holder does not keep the
        // other view from an earlier message.
        if (feedBack.isWord()) {
            itemHolder.word.setVisibility(View.VISIBLE);
            itemHolder.word.setText(feedBack.content);
            itemHolder.pic.setVisibility(View.GONE);
        } else {
            itemHolder.pic.setVisibility(View.VISIBLE);
            Glide.with(mActivity)
                    .load(feedBack.content)
                    .apply(GlideOptions.backIconOptions())
                    .apply(GlideOptions.fitOptions())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(cornerSize, 0, RoundedCornersTransformation.CornerType.ALL)))
                    .into(itemHolder.pic);
            itemHolder.word.setVisibility(View.GONE);
        }

        if (item.type == FeedBack.TYPE_PLATFORM) {
            Glide.with(mActivity).load(R.drawable.feedback_icon_for_plat).into(itemHolder.photo);
        } else {
            // The default user icon is set first, so a user without a picture does not see an
            // older row's avatar.
            itemHolder.photo.setImageResource(R.drawable.feedback_icon_for_user);
            if (user != null) {
                String picture = user.getPicture();
                if (!TextUtils.isEmpty(picture)) {
                    // The picture field may hold several comma-separated URLs and only the first
                    // is loaded; for "a.jpg,b.jpg" the avatar shows a.jpg.
                    String[] imageUrls = picture.split(",");
                    if (imageUrls != null && imageUrls.length > 0) {
                        Glide.with(mActivity).load(imageUrls[0]).apply(GlideOptions.cropOptionsDefault()).into(itemHolder.photo);
                    }
                }
            }
        }

        // Each bind replaces the listener from the previous row on this holder; tapping a text row
        // does nothing.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!feedBack.isWord()) {
                    PicShowActivity.start(mActivity, feedBack.content);
                }
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.photo)
        ImageView photo;
        @BindView(R.id.word)
        TextView word;
        @BindView(R.id.pic)
        ImageView pic;
        @BindView(R.id.time)
        TextView time;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

}
