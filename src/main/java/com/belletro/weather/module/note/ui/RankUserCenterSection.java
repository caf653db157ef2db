/*
 * Supplies the single header row of the ranking screen, summarizing the current user: avatar,
 * name, seven-day and total note counts, rank and beat rate. bindItemViewHolder chooses between a
 * personal view and a login prompt. The personal view needs a session token, a cached User and the
 * SelfData set through setSelfData. Counts are styled with size spans, and the help icon opens a
 * dialog that is built once and then reused. The owner calls onDestroy to dismiss that dialog.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.account.WechatLoginActivity;
import com.belletro.weather.module.note.data.RankData;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.account.User;

public class RankUserCenterSection extends Section {
    private Activity activity;
    /**
     * Set through setSelfData before binding; the count lines below read it in both branches.
     */
    private RankData.SelfData selfData;
    /**
     * Created on the first tap of the help icon and shown again on later taps; onDestroy dismisses
     * it.
     */
    private AlertDialog dialog;

    public RankUserCenterSection(Activity activity) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_rank_uc).build());
        this.activity = activity;
    }

    @Override
    public int getContentItemCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    public void setSelfData(RankData.SelfData data) {
        selfData = data;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        User user = SessionManager.getUser();
        // Stays "0" when the login prompt is shown, so a logged-out user sees rank 0.
        String rank = "0";
        // All three conditions must hold for the personal view; if any one fails, the row falls
        // back to the login prompt.
        if (SessionManager.hasToken() && selfData != null && user != null) {
            viewHolder.name.setText(user.getNickname());
            if (user.getPicture() != null) {
                // The picture field may hold several comma-separated URLs, and only the first is
                // shown: "a,b" loads "a".
                String[] avatars = user.getPicture().split(",");
                if (avatars.length > 0) {
                    Glide.with(activity).load(avatars[0])
                            .apply(GlideOptions.cropOptionsDefault())
                            .apply(GlideOptions.avatarOptions())
                            .into(viewHolder.avatar);
                }
            }
            viewHolder.unLogin.setVisibility(View.GONE);
            viewHolder.beatRate.setVisibility(View.VISIBLE);
            String beatRate = selfData.getBeat_rate() + "%";
            String percent = activity.getString(R.string.note_rank_beat_rate, beatRate);
            SpannableString sp = new SpannableString(percent);
            // Enlarges the characters from index 12 up to, but not including, the last two
            // characters of the formatted text, so the resource text must be long enough for that
            // range.
            sp.setSpan(new RelativeSizeSpan(1.33f), 12, percent.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.beatRate.setText(sp);
            rank = selfData.getRank();
        } else {
            viewHolder.unLogin.setVisibility(View.VISIBLE);
            viewHolder.beatRate.setVisibility(View.GONE);
            viewHolder.login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WechatLoginActivity.start(activity);
                }
            });
            Glide.with(activity).load(R.mipmap.ic_laungher_wea)
                    .apply(GlideOptions.cropOptionsDefault())
                    .apply(GlideOptions.avatarOptions())
                    .into(viewHolder.avatar);
        }

        // Avatar and name open login only while logged out. The click handler rechecks the token
        // because a listener set here is not removed when the row is later bound while logged in.
        if (!SessionManager.hasToken()) {
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SessionManager.hasToken()) {
                        WechatLoginActivity.start(activity);
                    }
                }
            });
            viewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SessionManager.hasToken()) {
                        WechatLoginActivity.start(activity);
                    }
                }
            });
        }

        String totalCount = String.format(activity.getString(R.string.note_num_format), selfData.getTotal());
        String sevenNum = String.format(activity.getString(R.string.note_num_format), selfData.getRecent_seven_num());
        String rankStr = String.format(activity.getString(R.string.note_rank_format), rank);
        SpannableString totalSpan = new SpannableString(totalCount);
        SpannableString sevenSpan = new SpannableString(sevenNum);
        SpannableString rankSpan = new SpannableString(rankStr);
        // Enlarge everything except the trailing unit character
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.5f);
        // For a formatted text of length 4, the span covers indexes 0 to 2 and leaves index 3 at
        // normal size. The same span object is applied to all three strings.
        totalSpan.setSpan(relativeSizeSpan, 0, totalCount.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sevenSpan.setSpan(relativeSizeSpan, 0, sevenNum.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        rankSpan.setSpan(relativeSizeSpan, 0, rankStr.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        viewHolder.total.setText(totalSpan);
        viewHolder.rank.setText(rankSpan);
        viewHolder.seven.setText(sevenSpan);
        viewHolder.question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the second tap on, the existing dialog is shown again instead of inflating
                // the layout anew.
                if (dialog != null) {
                    dialog.show();
                } else {
                    View dialogView = View.inflate(activity, R.layout.dialog_hint, null);
                    ((TextView) dialogView.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // dialog is assigned before show is called, so it is already set by
                            // the time ok can be tapped.
                            dialog.dismiss();
                        }
                    });
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setView(dialogView);
                    dialog = builder.create();
                    dialog.show();
                }

            }
        });
    }

    /**
     * Dismisses the dialog if it is still showing when the owner is torn down.
     */
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.un_login_container)
        View unLogin;
        @BindView(R.id.user_avatar)
        ImageView avatar;
        @BindView(R.id.user_name)
        TextView name;
        @BindView(R.id.seven_num)
        TextView seven;
        @BindView(R.id.total_num)
        TextView total;
        @BindView(R.id.rank_num)
        TextView rank;
        @BindView(R.id.question_total)
        ImageView question;
        @BindView(R.id.beat_rate)
        TextView beatRate;
        @BindView(R.id.go_login)
        View login;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
