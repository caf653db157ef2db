/*
 * Builds a read-only record screen in one pass of onCreate. The toolbar's back arrow finishes the
 * activity. The signed-in user's nickname and avatar, the stored round number, the paid flag and
 * the last award are then read once and written into text and image views. Nothing refreshes
 * later, so values changed in preferences while the screen is open appear only on the next launch.
 */
package com.alvonix.calendar.module.game;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonix.calendar.data.account.User;
import com.alvonix.calendar.module.account.AvatarHelper;
import com.alvonix.calendar.util.ImageOptions;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;
import com.bumptech.glide.Glide;

/**
 * The signed-in player's own record, opened from the avatar on the game's home page: who plays,
 * the round joined last, whether its entry is paid and the last award.
 */
public class GameMineRecordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_mine_record);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.game_mine_record_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With no user from GameConfig, the name and avatar views keep what the layout gives them,
        // while the preference-based rows below are still filled.
        User user = GameConfig.getUser();
        if (user != null) {
            ((TextView) findViewById(R.id.game_mine_name)).setText(user.getNickname());
            Glide.with(this).load(AvatarHelper.getAvatarUrl(user, 0)).apply(ImageOptions.avatarOptions())
                    .into((ImageView) findViewById(R.id.game_mine_img));
        }
        // A stored round of 0, which is also the default when the key is absent, selects the
        // no-round text; a stored 7 formats game_mine_round with 7.
        int gameNo = Prefs.getInt("game_no", 0);
        ((TextView) findViewById(R.id.game_mine_round)).setText(gameNo == 0
                ? getString(R.string.game_mine_no_round) : getString(R.string.game_mine_round, gameNo));
        ((TextView) findViewById(R.id.game_mine_paid)).setText(
                Prefs.getBoolean("sp_update_order_pay_success", false)
                        ? R.string.game_mine_paid : R.string.game_mine_unpaid);
        ((TextView) findViewById(R.id.game_mine_award)).setText(getString(R.string.game_mine_award,
                Prefs.getFloat("sp_game_punch_last_award", 1.09f)));
    }
}
