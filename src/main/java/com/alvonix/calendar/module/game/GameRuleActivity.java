/*
 * Shows the game's rules as a static layout under a toolbar whose back arrow finishes the
 * activity; it holds no state and loads no data.
 */
package com.alvonix.calendar.module.game;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belletro.weathercal.R;

/** The rules of the early-rising game, opened from the game's home page. */
public class GameRuleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_rule);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.game_rule_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // Finishing pops this screen and returns to whichever activity opened it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
