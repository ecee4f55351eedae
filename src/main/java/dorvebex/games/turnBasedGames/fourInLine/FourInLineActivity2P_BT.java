/*
 * Bluetooth two-player setup screen. It creates an ad view, adds a rule-variant spinner to the
 * view the base class prepares, and supplies layout ids and the Bluetooth UUID string. The rule
 * variant lives in RulesSettings: the spinner writes it by position, ruleVariant and
 * SetRulesVariant read and write it by the rule's ID, and differentRuleVariant builds a warning
 * naming a given variant.
 */
package dorvebex.games.turnBasedGames.fourInLine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import app.games.base.activities.TvActivity;
import app.game2.RuleSpinnerAdapter;
import app.game.AppHelper;
import app.game.Rule;
import app.game.RulesSettings;

public class FourInLineActivity2P_BT extends TvActivity implements
        AdapterView.OnItemSelectedListener {

    public AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_menu2p_bt, AppHelper.instance());
        mAdView = AppHelper.instance().createAdView(this, false);
    }

    @Override
    public void prepareCreateView(View view) {
        // The base class prepares the view first; the spinner is then looked up inside that view
        // rather than in the activity.
        super.prepareCreateView(view);
        Spinner listRules = view.findViewById(R.id.listRules);
        String[] titlesCollection = AppHelper.instance().getRuleTitlesEnumOrdered(this);

        RuleSpinnerAdapter spinnerAdapter = new RuleSpinnerAdapter(this, titlesCollection, this,
                R.layout.spinner_rule_entry, R.id.spinner_item, R.layout.spinner_rule_entry_dropdown);
        listRules.setAdapter(spinnerAdapter);

        // The adapter, not this activity, is registered as selection listener; the activity is
        // passed to its constructor.
        listRules.setOnItemSelectedListener(spinnerAdapter);
        // Selection uses the enum ordinal, so the spinner opens on the stored variant as long as
        // the titles follow enum order.
        listRules.setSelection(RulesSettings.instance(this).getRulesVariant().ordinal(), true);
    }

    @Override
    public int getRootLayoutResId() {
        return R.id.rootLayout;
    }

    @Override
    public int resDeviceIdTextView() {
        return R.id.deviceID;
    }

    @Override
    public int resDevicesListView() {
        return R.id.lvDevices;
    }

    @Override
    public int resRefreshingDevicesProgressBar() {
        return R.id.pbRefreshingDevices;
    }

    @Override
    public int resRefreshDevicesButton() {
        return R.id.btnRefreshDevices;
    }

    @Override
    public int resStartOppRadio() {
        return R.id.radio_start_opponent;
    }

    @Override
    public int resStartYouRadio() {
        return R.id.radio_start_you;
    }

    @Override
    public int resStartRandRadio() {
        return R.id.radio_start_random;
    }

    @Override
    public int resUsernameEditText() {
        return R.id.etUsername;
    }

    @Override
    public int resDialogCreateBTGame() {
        return R.layout.dialog_createonlinegame;
    }

    @Override
    public int resConnectingGroupLayout() {
        // No layout id is given for the connecting group.
        return 0;
    }

    @Override
    public int ruleVariant() {
        // Reports the rule's ID, not its ordinal; SetRulesVariant turns the same number back into
        // a Rule through Rule.getRule.
        return RulesSettings.instance(this).getRulesVariant().ID();
    }

    @Override
    public void SetRulesVariant(int rules) {
        RulesSettings.instance(this).setRulesVariant(Rule.getRule(rules));
    }

    @Override
    public String getStringBTUUID() {
        return getString(R.string.bluetooth_fourInLine_uuid);
    }

    @Override
    public String differentRuleVariant(int rules) {
        String sRules = Rule.getRule(rules).name();
        // The rule's enum name fills the format string, and the result is wrapped in HTML bold
        // tags.
        return "<b>" + String.format(getResources().getString(R.string.warnDifferentVariant), sRules) + "</b>";
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        RulesSettings.instance(this).setRulesVariant(Rule.values()[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
