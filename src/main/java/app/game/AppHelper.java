/*
 * Game-wide helper, reached through one static instance, that connects the base game framework to
 * this app's activities and resources. It places a banner ad in an activity, picks the ad unit by
 * activity kind, and initializes the ads SDK once per process in a background task before the
 * first load. It builds the options menu and handles its items: store and privacy pages, the rules
 * dialog and a settings dialog. Theme changes are saved to RulesSettings and applied through
 * AppCompatDelegate. The settings dialog also edits sound, vibration and board type, redrawing a
 * preview tile and the game view after each change.
 */
package app.game;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import app.games.base.ErrorHandler;
import app.games.base.Preferences;
import app.games.base.activities.AnalyzeActivity;
import app.games.base.activities.AppActivity;
import app.games.base.activities.BoardActivity;
import app.games.base.activities.ClassicActivity;
import app.games.base.activities.GameHelper;
import app.games.base.activities.TabletActivity;
import app.games.base.activities.TvActivity;
import app.games.base.activities.WearActivity;
import app.game2.GameMode;

import dorvebex.games.turnBasedGames.fourInLine.FourInLineActivity1P;
import dorvebex.games.turnBasedGames.fourInLine.FourInLineActivity1PFromPos;
import dorvebex.games.turnBasedGames.fourInLine.FourInLineActivity2P;
import dorvebex.games.turnBasedGames.fourInLine.FourInLineActivity2P_BT;
import dorvebex.games.turnBasedGames.fourInLine.FourInLineActivityGame;
import dorvebex.games.turnBasedGames.fourInLine.FourInLineActivityMain;
import dorvebex.games.turnBasedGames.fourInLine.R;

@SuppressLint("Registered")
public class AppHelper extends GameHelper
{
    /**
     * Ids for menu items added in code. They are negative so they never equal the positive
     * generated resource ids that share the switch in onOptionsItemSelected.
     */
    public static final int ANALYZE = -1;
    public static final int SWAP_SIDES = -2;
    public static final int PLAY_POSITION = -3;

    /**
     * Returns the eagerly created static instance, which exists from class load onward.
     */
    public static AppHelper instance()
    {
        return s_instance;
    }

    /**
     * Adds a smart-banner AdView to the activity's adsLayout and starts loading it. The first call
     * in the process runs AdsInitTask, which initializes the SDK and then loads; later calls load
     * right away. Any throwable while building the view, such as a layout without adsLayout,
     * returns null. A failure in the load step is swallowed and the view is still returned.
     */
    public AdView createAdView(AppActivity activity, boolean debug)
    {
        try
        {
            RelativeLayout layout = activity.findViewById(R.id.adsLayout);

            final AdView adView = new AdView(activity);

            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AppHelper.instance().getAdsUnitId(activity, debug));

            layout.addView(adView);

            final AdRequest request = new AdRequest.Builder().build();

            try
            {
                if (!s_initializedAds)
                {
                    // The flag is set before the task runs, so only one initialization is started
                    // even when several activities create banners.
                    s_initializedAds = true;

                    new AdsInitTask(activity, adView, request).execute();
                }
                else
                {
                    adView.loadAd(request);
                }
            }
            catch (Exception e)
            {
            }

            return adView;
        }
        catch(Throwable t)
        {
            return null;
        }
    }

    // Initializes the ads SDK in background, then loads the banner
    class AdsInitTask extends AsyncTask<Void, Void, Void>
    {
        private final AppActivity m_activity;
        private final AdView m_adView;
        private final AdRequest m_request;

        /**
         * Holds the banner and its request so onPostExecute can load them after initialization.
         */
        AdsInitTask(AppActivity activity, AdView adView, AdRequest request)
        {
            m_activity = activity;
            m_adView = adView;
            m_request = request;
        }

        /**
         * Runs on a worker thread, keeping SDK initialization off the UI thread.
         */
        @Override
        public Void doInBackground(Void... params)
        {
            MobileAds.initialize(m_activity, new AdsInitListener(this));
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns, where the ad view may be touched.
         */
        @Override
        public void onPostExecute(Void result)
        {
            m_adView.loadAd(m_request);
        }

        @Override
        public void onProgressUpdate(Void... values)
        {
        }
    }

    /**
     * Debug builds, by parameter or by the debuggable manifest flag, get the test unit. Otherwise
     * the first matching activity type wins in the order shown, so an activity of two kinds gets
     * the earlier unit. Wear activities and unmatched activities share the default unit.
     */
    public String getAdsUnitId(AppActivity activity, boolean debug)
    {
        String unitId;

        if (debug || (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        {
            unitId = "ca-app-pub-3940256099942544/6300978111";// test ad unit
        }
        else
        {
            if (activity instanceof AnalyzeActivity)
            {
                unitId = "AD_UNIT_ID_ANALYZE";
            }
            else if (activity instanceof BoardActivity)
            {
                unitId = "AD_UNIT_ID_BOARD";
            }
            else if (activity instanceof ClassicActivity)
            {
                unitId = "AD_UNIT_ID_CLASSIC";
            }
            else if (activity instanceof TabletActivity)
            {
                unitId = "AD_UNIT_ID_TABLET";
            }
            else if (activity instanceof TvActivity)
            {
                unitId = "AD_UNIT_ID_TV";
            }
            else if (activity instanceof WearActivity)
            {
                unitId = "AD_UNIT_ID_DEFAULT";
            }
            else
            {
                unitId = "AD_UNIT_ID_DEFAULT";
            }
        }

        return unitId;
    }

    /**
     * Titles in enum declaration order: index i holds the title of values()[i].
     */
    public String[] getRuleTitlesEnumOrdered(Context context)
    {
        String[] lVariantTitles = new String[Rule.length()];
        for(int i = 0; i < Rule.length(); i++)
        {
            lVariantTitles[i] = context.getResources().getString(Rule.values()[i].getRulesStringID());
        }

        return lVariantTitles;
    }

    /**
     * Titles indexed by rule ID: index i holds the title of the rule whose ID is i. IDs must
     * therefore run from 0 to length()-1, or getRule returns null and the lookup throws. With IDs
     * 0, 1 and 2 in declaration order, both methods currently return the same array.
     */
    public String[] getRuleTitlesIDOrdered(Context context)
    {
        String[] lVariantTitles = new String[Rule.length()];
        for(int i = 0; i < Rule.length(); i++)
        {
            lVariantTitles[i] = context.getResources().getString(Rule.getRule(i).getRulesStringID());
        }

        return lVariantTitles;
    }

    /**
     * Opens the URL with an ACTION_VIEW intent. A failure, such as no app able to handle it, is
     * traced and not rethrown.
     */
    public void launchMarket(String sURL, AppActivity activity)
    {
        try
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sURL)));
        }
        catch(Exception e)
        {
            activity.traceException(e, false);
        }
    }

    /**
     * Inflates the menu for the activity's market, then appends items at order 3. Only the first
     * matching activity branch runs, so an analyze activity never gets the board items. A board
     * activity gets swap-sides and play-position only in analysis mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu, ErrorHandler activity)
    {
        MenuInflater inflater = ((Activity) activity).getMenuInflater();

        if (activity.getMarket() == ErrorHandler.Market.google)
        {
            inflater.inflate(R.menu.menu_googlemarket, menu);
        }
        else
        {
            inflater.inflate(R.menu.menu, menu);
        }

        if (activity instanceof AnalyzeActivity)
        {
            menu.add(Menu.NONE, ANALYZE, 3, R.string.analysisMode);
        }
        else if (activity instanceof BoardActivity)
        {
            BoardActivity boardActivity = (BoardActivity)activity;

            if (boardActivity.gameMode() == GameMode.analysis)
            {
                MenuItem miRotate = menu.add(Menu.NONE, SWAP_SIDES, 3, R.string.swapSides);

                int nIDIcon = R.drawable.ic_menu_rotateboard_dark;

                // Reads the icon from a theme attribute so it fits the current theme; the dark
                // drawable is kept only if the lookup throws.
                try
                {
                    TypedArray a = boardActivity.getTheme().obtainStyledAttributes(new int[] { R.attr.ic_menu_rotateboard });
                    nIDIcon = a.getResourceId(0, 0);
                    a.recycle();
                }
                catch (Exception e)
                {

                }

                miRotate.setIcon(nIDIcon);

                MenuItem miPlayPos = menu.add(Menu.NONE, PLAY_POSITION, 3, R.string.playPosition);

                int nIDIconPlay = R.drawable.ic_menu_play_dark;

                try
                {
                    TypedArray a = boardActivity.getTheme().obtainStyledAttributes(new int[] { R.attr.ic_menu_play });
                    nIDIconPlay = a.getResourceId(0, 0);
                    a.recycle();
                }
                catch (Exception e)
                {

                }

                miPlayPos.setIcon(nIDIconPlay);
            }
        }

        return true;
    }

    /**
     * The store, rules and settings branches cast to AppActivity, so the handler must be one.
     * Those branches return true. The analyze, swap, play-position and privacy branches break out,
     * and the method returns false, as it does for unknown ids.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item, ErrorHandler activity)
    {
        switch (item.getItemId())
        {
            case R.id.dorvebexApps:
            {
                launchMarket("https://play.google.com/store/apps/developer?id=Example.Developer", (AppActivity)activity);
                return true;
            }

            case R.id.rateThisApp:
            {
                try
                {
                    // Builds the store page address from this app's package name.
                    launchMarket("https://play.google.com/store/apps/details?id=" + ((Activity)activity).getApplicationContext().getPackageName(), (AppActivity)activity);
                }
                catch (Exception e)
                {
                    activity.traceException(e, false);
                }
                return true;
            }

            case R.id.showrules:
                showRules((AppActivity)activity);
                return true;

            case ANALYZE:

                if (activity instanceof AnalyzeActivity)
                {
                    AnalyzeActivity analyze = (AnalyzeActivity)activity;

                    analyze.startActivity_analyze(null);
                }
                break;

            case SWAP_SIDES:

                if (activity instanceof BoardActivity)
                {
                    BoardActivity boardActivity = (BoardActivity)activity;

                    // Checks analysis mode again, the same condition under which the item was
                    // added.
                    if (boardActivity.gameMode() == GameMode.analysis)
                    {
                        boardActivity.swapSides(null);
                    }
                }
                break;

            case PLAY_POSITION:

                if (activity instanceof BoardActivity)
                {
                    BoardActivity boardActivity = (BoardActivity)activity;

                    if (boardActivity.gameMode() == GameMode.analysis)
                    {
                        boardActivity.startActivity_1PlayerModeFromPosition();
                    }
                }
                break;

            case R.id.privacyPolicy:
            {
                Uri uri = Uri.parse("https://developer.example/joomla2/privacy-policy");

                // The page opens only when the handler is an AppActivity.
                if (activity instanceof AppActivity)
                {
                    ((AppActivity)activity).startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
            break;

            case R.id.settings:
                settingsDialog((AppActivity)activity);
                return true;
        }

        return false;
    }

    /**
     * All preference access goes through the RulesSettings singleton for the given activity.
     */
    @Override
    public Preferences preferences(AppActivity a)
    {
        return RulesSettings.instance(a);
    }

    /**
     * Applies the saved theme, or Auto when no settings object is available; the two-argument
     * version stores the mode again.
     */
    @Override
    public void setDefaultNightMode(AppActivity a)
    {
        Preferences options = RulesSettings.instance(a);

        Preferences.ThemeMode mode = Preferences.ThemeMode.Auto;
        
        if (options != null)
        {
            mode = options.appTheme();
        }

        setDefaultNightMode(a, mode);
    }

    /**
     * Saves the mode, then maps it to an AppCompat night mode. Dark forces night and Light forces
     * day. Auto, or any other value, follows the system above API 28 and follows battery saver at
     * API 28 and below. Example: Auto on an API 28 device gives MODE_NIGHT_AUTO_BATTERY.
     */
    @Override
    public void setDefaultNightMode(AppActivity a, Preferences.ThemeMode mode)
    {
        Preferences appOptions = RulesSettings.instance(a);

        if (appOptions != null)
        {
            appOptions.setAppTheme(mode);
        }

        switch (mode)
        {
            case Dark:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case Light:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            default:
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P)
                {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                }
                else
                {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                }
        }
    }

    public void settingsDialog(AppActivity a)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(a);

        LayoutInflater inflater = a.getLayoutInflater();

        builder.setView(inflater.inflate(R.layout.dialog_option, null));
        builder.setCancelable(true);
        builder.setTitle(R.string.settings);
        final AlertDialog dialog = builder.create();

        // The dialog is shown before the findViewById calls below, because an AlertDialog installs
        // its custom view only when show() creates it.
        dialog.show();

        final RulesSettings settings = RulesSettings.instance(a);

        // Shared click handler. A theme radio button applies and saves the theme, then closes the
        // dialog; a checkbox saves its new state. After any click the game view is refreshed if
        // there is one.
        View.OnClickListener listenerOptions = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switch (view.getId())
                {
                    case R.id.rbAutoTheme:
                        setDefaultNightMode(a, Preferences.ThemeMode.Auto);
                        dialog.onBackPressed();
                        break;

                    case R.id.rbLightTheme:
                        setDefaultNightMode(a, Preferences.ThemeMode.Light);
                        dialog.onBackPressed();
                        break;

                    case R.id.rbDarkTheme:
                        setDefaultNightMode(a, Preferences.ThemeMode.Dark);
                        dialog.onBackPressed();
                        break;

                    case R.id.cbUseSoundFX:
                    {
                        CheckBox cbSoundFX = (CheckBox)view;
                        settings.setSoundFX(cbSoundFX.isChecked());
                    }
                    break;

                    case R.id.cbUseVibration:
                    {
                        CheckBox cbVibration = (CheckBox)view;
                        settings.setVibration(cbVibration.isChecked());
                    }
                    break;
                }

                if (a.gameView() != null)
                {
                    a.gameView().refreshView(false);
                }
            }
        };

        // Theme
        RadioButton rbAuto = dialog.findViewById(R.id.rbAutoTheme);
        RadioButton rbLight = dialog.findViewById(R.id.rbLightTheme);
        RadioButton rbDark = dialog.findViewById(R.id.rbDarkTheme);

        // Follow-system is offered only above API 28. Below that the Auto button is hidden and a
        // saved Auto is rewritten to Light, so the Light check below comes out true and a visible
        // button is selected.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P)
        {
            rbAuto.setChecked(settings.appTheme() == Preferences.ThemeMode.Auto);
            rbAuto.setOnClickListener(listenerOptions);
        }
        else
        {
            rbAuto.setVisibility(View.GONE);

            if (settings.appTheme() == Preferences.ThemeMode.Auto)
            {
                settings.setAppTheme(Preferences.ThemeMode.Light);
            }
        }

        rbLight.setChecked(settings.appTheme() == Preferences.ThemeMode.Light);
        rbLight.setOnClickListener(listenerOptions);

        rbDark.setChecked(settings.appTheme() == Preferences.ThemeMode.Dark);
        rbDark.setOnClickListener(listenerOptions);

        CheckBox cbSoundFX = dialog.findViewById(R.id.cbUseSoundFX);
        // The sound checkbox is null-checked, so the layout may leave it out; the vibration
        // checkbox has no such check and must exist.
        if (cbSoundFX != null)
        {
            cbSoundFX.setChecked(settings.isSoundFX());
            cbSoundFX.setOnClickListener(listenerOptions);
        }

        CheckBox cbVibration = dialog.findViewById(R.id.cbUseVibration);
        cbVibration.setChecked(settings.isVibration());
        cbVibration.setOnClickListener(listenerOptions);

        final ImageView boardImage = dialog.findViewById(R.id.ivBoardType);

        // Draws the preview for the current board type before any arrow is pressed.
        drawImageView(boardImage, a);

        Button btnPrevBoard = dialog.findViewById(R.id.btnPrevBoard);
        btnPrevBoard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Preferences preferences = RulesSettings.instance(a);
                int nCurrentType = preferences.getBoardType();

                // Steps back with wrap-around: type 0 becomes NumBoardTypes-1, e.g. 0 becomes 3
                // when there are four types.
                nCurrentType --;

                if (nCurrentType < 0)
                {
                    nCurrentType = RulesSettings.NumBoardTypes(a)-1;
                }

                // The type is stored as a byte, so the number of board types must stay within byte
                // range.
                preferences.setBoardType((byte)nCurrentType);

                drawImageView(boardImage, a);

                if (a.gameView() != null)
                {
                    a.gameView().refreshView(true);
                }
            }
        });

        Button btnNextBoard = dialog.findViewById(R.id.btnNextBoard);
        btnNextBoard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Preferences preferences = RulesSettings.instance(a);
                int nCurrentType = preferences.getBoardType();

                // Steps forward with wrap-around: the last type goes back to 0, e.g. 3 becomes 0
                // with four types.
                nCurrentType ++;

                if (nCurrentType >= RulesSettings.NumBoardTypes(a))
                {
                    nCurrentType = 0;
                }

                preferences.setBoardType((byte)nCurrentType);

                drawImageView(boardImage, a);

                if (a.gameView() != null)
                {
                    a.gameView().refreshView(true);
                }
            }
        });

        updateAfterShow(dialog);
    }

    /**
     * Shows the rules string as HTML in a cancelable dialog with an enlarged, colored title; OK
     * only cancels it.
     */
    @Override
    public void showRules(AppActivity a)
    {
        String htmlColorBegin = "<font color=aqua>";
        String htmlColorEnd = "</font>";

        String title = a.getResources().getString(R.string.rulesTitle);

        AlertDialog.Builder dialog = new AlertDialog.Builder(a);

        dialog.setTitle(Html.fromHtml("<big>" + htmlColorBegin + title + "</big>" + htmlColorEnd));
        dialog.setMessage(Html.fromHtml(a.getResources().getString(R.string.rules)));
        dialog.setCancelable(true);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        dialog.create().show();
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public void updateAfterShow(Dialog dialog)
    {
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
            }
        });
    }

    /**
     * Draws a board-type preview as the view's background: a 48 dp square with a top-left to
     * bottom-right gradient from colors[0] to colors[1]. Two colors[2] tokens sit on one diagonal
     * and two colors[3] tokens on the other, so boardColors must supply at least four colors.
     */
    private void drawImageView(ImageView iv, AppActivity a)
    {
        int[] colors = RulesSettings.boardColors(a);

        // Converts 48 dp to pixels; at density 2.0 the tile is 96 px.
        int size = (int)(a.getResources().getDisplayMetrics().density * 48);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] { colors[0], colors[1] });

        gd.setBounds(0, 0, size, size);
        gd.draw(canvas);

        paint.setColor(colors[2]);

        // The integer division happens before the float conversion. Size 96 gives margin 24 and
        // radius 16, and size 100 also gives radius 16 rather than 16.67.
        float fMargin = size/4;
        float fRadiusTok = size/6;

        canvas.drawCircle(fMargin, fMargin, fRadiusTok, paint);
        canvas.drawCircle(size - fMargin, size - fMargin, fRadiusTok, paint);

        paint.setColor(colors[3]);

        canvas.drawCircle(fMargin, size - fMargin, fRadiusTok, paint);
        canvas.drawCircle(size - fMargin, fMargin, fRadiusTok, paint);

        BitmapDrawable drawable = new BitmapDrawable(a.getResources(), bitmap);

        iv.setBackground(drawable);
    }

    // Static instance
    public static AppHelper s_instance = new AppHelper();

    /**
     * Process-wide flag so that only the first createAdView call initializes the ads SDK.
     */
    public static boolean s_initializedAds = false;

    /**
     * Fills the inherited activity-class fields with this game's concrete activity classes.
     */
    public AppHelper()
    {
        m_ActivityMain = FourInLineActivityMain.class;

        m_Activity1Player = FourInLineActivity1P.class;
        m_Activity1PlayerFromPos = FourInLineActivity1PFromPos.class;
        m_Activity2Players = FourInLineActivity2P.class;
        m_Activity2PlayersBT = FourInLineActivity2P_BT.class;

        m_ActivityGame = FourInLineActivityGame.class;
    }
}
