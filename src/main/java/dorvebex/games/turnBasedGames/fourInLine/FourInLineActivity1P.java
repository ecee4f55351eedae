/*
 * Single-player setup screen: it passes its layout and the shared AppHelper to the base class,
 * narrows the per-move time range, creates an ad view, and answers the base class's requests for
 * view ids with ids from that layout.
 */
package dorvebex.games.turnBasedGames.fourInLine;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;

import app.games.base.activities.ClassicActivity;
import app.game.AppHelper;

public class FourInLineActivity1P extends ClassicActivity {

    public AdView mAdView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id goes to the base class instead of a setContentView call here.
        super.onCreate(savedInstanceState, R.layout.activity_menu1p, AppHelper.instance());
        // Per-move time bounds for this screen are 2 to 30; FourInLineActivityGame multiplies the
        // stored per-move time by 1000 when it builds the human player.
        m_minTimeXMove = 2;
        m_maxTimeXMove = 30;
        mAdView = AppHelper.instance().createAdView(this, false);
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
