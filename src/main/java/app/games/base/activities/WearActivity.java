/*
 * One-player setup. It reads the saved level, time per move and name, and wires a seek bar and
 * plus/minus buttons that all go through setLevel and setTime. On Start it saves the settings and
 * opens the game against the CPU. setLevel and setTime clamp their input and update the labels,
 * and onResume reapplies the current values so the views match the fields.
 */
package app.games.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

import app.game2.GameMode;
import app.games.base.Preferences;
import dorvebex.games.turnBasedGames.fourInLine.R;

/**
 * One-player menu for a game from a position: level, time per move, who begins and the name.
 * The subclass sets the time range after super.onCreate; the labels are filled in onResume.
 */
public abstract class WearActivity extends AppActivity
{
    /**
     * Bounds for setTime's clamp, 2 and 30 until the subclass sets others.
     */
    public int m_minTimeXMove = 2;
    public int m_maxTimeXMove = 30;
    /**
     * Loaded from preferences in onCreate but shown only from onResume, after the subclass's own
     * onCreate.
     */
    public int m_nLevel;
    public int m_nTimeXMove;

    public abstract int resLevelValueLabel();
    public abstract int resLevelSeekbar();
    public abstract int resMinusBtnLevel();
    public abstract int resPlusBtnLevel();
    public abstract int resTimeValueLabel();
    public abstract int resPlusBtnTime();
    public abstract int resMinusBtnTime();
    public abstract int resStartCpuRadio();
    public abstract int resStartHumanRadio();
    public abstract int resStartRandomRadio();
    public abstract int resPlayerName();
    public abstract int resStartBtn();

    @Override
    public void onCreate(Bundle savedInstanceState, int layoutResId, GameHelper helper)
    {
        super.onCreate(savedInstanceState, layoutResId, helper);
        Preferences prefs = helper.preferences(this);
        m_nLevel = prefs.getLevel();
        m_nTimeXMove = prefs.getTimeXMove();
        ((EditText) findViewById(resPlayerName())).setText(prefs.getName(0));
        ((RadioButton) findViewById(resStartHumanRadio())).setChecked(true);

        ((SeekBar) findViewById(resLevelSeekbar())).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            // Both drags and setProgress calls land here. setLevel's progress check stops the loop
            // from setting the bar again.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                setLevel(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // Each button steps by one; going past the range is caught by the clamp.
        findViewById(resMinusBtnLevel()).setOnClickListener(v -> setLevel(m_nLevel - 1));
        findViewById(resPlusBtnLevel()).setOnClickListener(v -> setLevel(m_nLevel + 1));
        findViewById(resMinusBtnTime()).setOnClickListener(v -> setTime(m_nTimeXMove - 1));
        findViewById(resPlusBtnTime()).setOnClickListener(v -> setTime(m_nTimeXMove + 1));
        findViewById(resStartBtn()).setOnClickListener(this::startNewGame);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setLevel(m_nLevel);
        setTime(m_nTimeXMove);
    }

    public void setLevel(int nLevel)
    {
        // Clamped to 0..100, so 101 from the plus button stays 100. The bar is set only when it
        // differs, which avoids re-entering through onProgressChanged.
        m_nLevel = Math.max(0, Math.min(100, nLevel));
        ((TextView) findViewById(resLevelValueLabel())).setText(String.valueOf(m_nLevel));
        SeekBar seekBar = findViewById(resLevelSeekbar());
        if (seekBar.getProgress() != m_nLevel)
            seekBar.setProgress(m_nLevel);
    }

    public void setTime(int nTime)
    {
        // With the default 2..30, pressing minus at 2 asks for 1 and stays at 2.
        m_nTimeXMove = Math.max(m_minTimeXMove, Math.min(m_maxTimeXMove, nTime));
        ((TextView) findViewById(resTimeValueLabel())).setText(String.valueOf(m_nTimeXMove));
    }

    /**
     * Saves level, time and name, then opens the game against the CPU. A position handed to this
     * menu is handed on to the game.
     */
    public void startNewGame(View view)
    {
        Preferences prefs = m_helper.preferences(this);
        // The trimmed name is saved as typed; playerName then replaces an empty one with the
        // default, for this game only.
        String sName = ((EditText) findViewById(resPlayerName())).getText().toString().trim();
        prefs.setLevel(m_nLevel);
        prefs.setTimeXMove(m_nTimeXMove);
        prefs.setName(0, sName);
        sName = playerName(sName);

        // Human begins when its radio is checked, and Random overrides it with a coin flip. With
        // CPU checked both are false, so the CPU begins.
        boolean bHumanBegin = ((RadioButton) findViewById(resStartHumanRadio())).isChecked();
        if (((RadioButton) findViewById(resStartRandomRadio())).isChecked())
            bHumanBegin = new Random().nextBoolean();

        // Names go first mover first, the order the game screen expects.
        String sAndroid = getString(R.string.PlayerAndroid);
        // MOVES is passed on from this menu's own intent. It is null when none was given, and the
        // game then starts from the empty board.
        startActivity(new Intent(this, m_helper.m_ActivityGame)
                .putExtra(BoardActivity.GAME_MODE, GameMode.onePlayer.ordinal())
                .putExtra(BoardActivity.HUMAN_BEGIN, bHumanBegin)
                .putExtra(BoardActivity.NAMES, bHumanBegin ? new String[]{sName, sAndroid} : new String[]{sAndroid, sName})
                .putExtra(BoardActivity.MOVES, getIntent().getStringExtra(BoardActivity.MOVES)));
    }
}
