/*
 * Two-player setup screen on TabletActivity: supplies its layout, an ad view and the ids of the
 * start button, the swap button and both name fields.
 */
package dorvebex.games.turnBasedGames.fourInLine;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;

import app.games.base.activities.TabletActivity;
import app.game.AppHelper;

public class FourInLineActivity2P extends TabletActivity {

    public AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_menu2p, AppHelper.instance());
        mAdView = AppHelper.instance().createAdView(this, false);
    }

    @Override
    public int getRootLayoutResId() {
        return R.id.rootLayout;
    }

    @Override
    public int resStartBtn() {
        return R.id.button_start;
    }

    @Override
    public int[] resPlayersNames() {
        // Two name fields, in order etUsername1 then etUsername2; a fresh array is built on each
        // call.
        return new int[]{R.id.etUsername1, R.id.etUsername2};
    }

    @Override
    public int resSwapBtn() {
        return R.id.btnSwapArrows;
    }
}
