/*
 * Binds three 0 to 100 seek bars, each to its own Prefs key, and writes every move at once as a
 * decimal string, so leaving the screen needs no save step. The synthesizer reads these same keys.
 */
package com.eldeno.clock.starclock.iflytech.voice;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.SeekBar;

import com.belletro.weather.util.Prefs;
import com.eldeno.clock.starclock.R;
import com.eldeno.clock.starclock.ui.ClockBaseActivity;

/** The speech settings of the spoken ringtones: speed, tone and volume (0 to 100), as the synthesizer reads them. */
public class VoiceSettingActivity extends ClockBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bind(R.id.voice_speed, "clock_voice_speed");
        bind(R.id.voice_tone, "clock_voice_tone");
        bind(R.id.voice_volume, "clock_voice_volume");
    }

    private void bind(int seekBarId, final String key) {
        SeekBar seekBar = (SeekBar) findViewById(seekBarId);
        seekBar.setMax(100);
        // Values are kept as strings: an unset key reads "50", the middle of the range, and a
        // stored value that is not an integer makes parseInt throw here.
        seekBar.setProgress(Integer.parseInt(Prefs.getString(key, "50")));
        // The listener is attached after the initial setProgress, so loading the stored value does
        // not write it back; fromUser is ignored, so every later change is saved, whatever its
        // source.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                Prefs.put(key, String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the values are already saved.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
