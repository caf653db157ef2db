/*
 * A single-row section showing the signed-in user's avatar and nickname, or a WeChat login prompt
 * when no user is set. setUser only stores the user; the row changes on the next bind, so the
 * owner must refresh the adapter after calling it. Taps on the name or avatar go to the listener,
 * and the settings icon opens the settings screen. Six quick taps on the row open a dialog that
 * switches between the formal and test servers.
 */
package com.belletro.weather.module.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.account.UserPictures;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weather.widget.section.Section;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.account.User;

public class UserInfoSection extends Section {

  private Activity activity;
  private OnUserInfoClickListener listener;
  private User user;

  public void setUser(User user) {
    this.user = user;
  }

  public interface OnUserInfoClickListener {

    void onClick();
  }

  public UserInfoSection(Activity activity, OnUserInfoClickListener listener) {
    super(new SectionConfig.SectionConfigBuilder(R.layout.userinfo_section_layout).build());
    this.activity = activity;
    this.listener = listener;
  }

  /**
   * Always one row, whether or not a user is set.
   */
  @Override
  public int getContentItemCount() {
    return 1;
  }

  @Override
  public RecyclerView.ViewHolder createItemViewHolder(View view) {
    return new ItemViewHolder(view);
  }

  @Override
  public void bindItemViewHolder(RecyclerView.ViewHolder holder, int index) {
    ItemViewHolder itemHolder = (ItemViewHolder) holder;
    // With no user the placeholder icon and login text are shown; otherwise the avatar loads from
    // picture part 0 with the crop options and then the avatar options.
    if (user == null) {
      itemHolder.icon.setImageResource(R.drawable.wx_icon);
      itemHolder.name.setText(R.string.wechat_login);
    } else {
      Glide.with(activity)
          .load(UserPictures.getPicturePart(user, 0))
          .apply(GlideOptions.cropOptionsDefault())
          .apply(GlideOptions.avatarOptions())
          .into(itemHolder.icon);
      itemHolder.name.setText(user.getNickname());
    }

    // Listeners are set on every bind, replacing any from an earlier bind of the same holder.
    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // six taps within two seconds open the server switch dialog
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        // The newest tap is now last, and the oldest of the last six must be less than 2000 ms
        // old. For taps at 0, 300, 600, 900, 1200 and 1500 ms, at 1500 the oldest is 0, which is
        // greater than -500, so the dialog opens.
        if (clickTimes[0] > SystemClock.uptimeMillis() - 2000) {
          showServerDialog();
        }
      }
    });

    itemHolder.setting.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MineSettingWeaActivity.start(activity);
        AnalyticsTracker.obtain("SetButtonClk", EventLabels.EventTypes.EXPOSE).send();
      }
    });
    itemHolder.name.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With a null listener, name taps do nothing; avatar taps behave the same way.
        if (listener != null) {
          listener.onClick();
        }
      }

    });
    itemHolder.icon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onClick();
        }
      }

    });
  }

  /**
   * Holds the uptime of the last six row taps, oldest first. It starts as zeros, so once the
   * device has been up over two seconds, the first five taps cannot pass the check.
   */
  long[] clickTimes = new long[6];

  public void showServerDialog() {
    String[] servers =
        {activity.getString(R.string.formal_server), activity.getString(R.string.test_server)};
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setItems(servers, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Index 0, the formal server, turns the beta flag off; any other choice turns it on.
        SettingPrefs.setBetaServer(which != 0);
      }
    });
    builder.show();
  }

  static class ItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.user_name)
    TextView name;
    @BindView(R.id.user_icon)
    ImageView icon;
    @BindView(R.id.setting)
    ImageView setting;

    public ItemViewHolder(View itemView) {
      super(itemView);
      ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
    }
  }
}
