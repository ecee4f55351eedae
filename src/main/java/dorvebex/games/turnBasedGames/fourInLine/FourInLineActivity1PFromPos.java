/*
 * Single-player setup screen for starting from a position, built on WearActivity: it hands the
 * base class its own layout and AppHelper, sets a wider per-move time range than
 * FourInLineActivity1P, creates an ad view, and supplies the view ids the base class asks for.
 */
package dorvebex.games.turnBasedGames.fourInLine;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdView;

import app.games.base.activities.WearActivity;
import app.game.AppHelper;

public class FourInLineActivity1PFromPos extends WearActivity {

    public AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_menu1p_from_pos, AppHelper.instance());

        // Bounds here are 5 to 120, against 2 to 30 on FourInLineActivity1P, and are set only
        // after super.onCreate has run.
        m_minTimeXMove = 5;
        m_maxTimeXMove = 120;

        mAdView = AppHelper.instance().createAdView(this, false);
    }

    @Override
    public void startNewGame(View view) {
        // Only delegates to the base class; the override adds no behaviour.
        super.startNewGame(view);
    }

    @Override
    public int getRootLayoutResId() {
        return R.id.rootLayout;
    }

    @Override
    public int resLevelValueLabel() {
        return R.id.label_level_value;
    }

    @Override
    public int resLevelSeekbar() {
        return R.id.seekbar_level;
    }

    @Override
    public int resMinusBtnLevel() {
        return R.id.btnMinusLevel;
    }

    @Override
    public int resPlusBtnLevel() {
        return R.id.btnPlusLevel;
    }

    @Override
    public int resTimeValueLabel() {
        return R.id.label_time_value;
    }

    @Override
    public int resPlusBtnTime() {
        return R.id.btnPlusTime;
    }

    @Override
    public int resMinusBtnTime() {
        return R.id.btnMinusTime;
    }

    @Override
    public int resStartCpuRadio() {
        return R.id.radio_start_android;
    }

    @Override
    public int resStartHumanRadio() {
        return R.id.radio_start_human;
    }

    @Override
    public int resStartRandomRadio() {
        return R.id.radio_start_random;
    }

    @Override
    public int resPlayerName() {
        return R.id.etUsername;
    }

    @Override
    public int resStartBtn() {
        return R.id.button_start;
    }
}
