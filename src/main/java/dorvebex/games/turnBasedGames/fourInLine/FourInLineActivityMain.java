/*
 * Main menu. After the base class sets the layout, it creates an ad view and, when the layout has
 * a rule spinner, fills it with rule titles and selects the stored variant; a new selection is
 * written back to RulesSettings. The mode buttons delegate to the base class, and settingsButton
 * opens the AppHelper settings dialog.
 */
package dorvebex.games.turnBasedGames.fourInLine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import app.games.base.activities.AnalyzeActivity;
import app.game2.RuleSpinnerAdapter;
import app.game.AppHelper;
import app.game.Rule;
import app.game.RulesSettings;

public class FourInLineActivityMain extends AnalyzeActivity
        implements AdapterView.OnItemSelectedListener {

    public AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_main, AppHelper.instance());
        mAdView = AppHelper.instance().createAdView(this, false);

        // setup rules on main menu
        Spinner listRules = findViewById(R.id.listRules);
        // findViewById returns null when the current layout lacks the spinner; the rule picker is
        // then skipped.
        if (listRules != null) {
            String[] titlesCollection = AppHelper.instance().getRuleTitlesEnumOrdered(this);

            RuleSpinnerAdapter spinnerAdapter = new RuleSpinnerAdapter(this, titlesCollection, this,
                    R.layout.spinner_rule_entry, R.id.spinner_item, R.layout.spinner_rule_entry_dropdown);
            listRules.setAdapter(spinnerAdapter);

            listRules.setOnItemSelectedListener(spinnerAdapter);
            // Selects by the stored rule's ordinal, matching the position-to-Rule mapping in
            // onItemSelected.
            listRules.setSelection(RulesSettings.instance(this).getRulesVariant().ordinal(), true);
        }
    }

    @Override
    public int getRootLayoutResId() {
        return R.id.rootLayout;
    }

    public void settingsButton(View view) {
        AppHelper.instance().settingsDialog(this);
    }

    @Override
    public void showRules(View view) {
        super.showRules(view);
    }

    @Override
    public void startActivity_1PlayerMode(View view) {
        // The mode-starting overrides only call the base class.
        super.startActivity_1PlayerMode(view);
    }

    @Override
    public void startActivity_2PlayersMode(View view) {
        super.startActivity_2PlayersMode(view);
    }

    @Override
    public void startActivity_2PlayersModeBT(View view) {
        super.startActivity_2PlayersModeBT(view);
    }

    // selection on spinner of the rule to use
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Position indexes Rule.values() directly, so spinner order must match enum order; a
        // position past the last rule would throw.
        RulesSettings.instance(this).setRulesVariant(Rule.values()[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
