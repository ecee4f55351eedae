/*
 * Holds integer resource IDs as static int constants, one per name. Most fields get their value
 * where they are declared, which makes them compile-time constants; 45 others are declared without
 * a value at the top and assigned in the static block at the end. Any read of one of those 45 runs
 * that block first, so no code can see them unset. No two fields share a value, and the values lie
 * between 2131820544 and 2131820791, with some numbers in that span unused.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed, and every member is static, so nothing here needs an
 * instance.
 */
public final class ResourceIds
{
    /**
     * These four are blank finals: the declaration gives no value, and Java requires each to be
     * assigned exactly once in the static block below, or the class does not compile.
     */
    public static final int PlayerAndroid, PlayerHuman1, PlayerHuman2, PlayerUniqueHuman; // Names used to identify players

    /**
     * Because these get their values in the static block and not from a constant initializer, they
     * are not constant variables: other classes read them from this class at run time instead of
     * copying the number in, and they cannot be used as switch case labels or as annotation
     * element values.
     */
    public static final int acceptDraw, bookMove, cannotCommunicateToDevice, cannotCommunicateToDeviceMsg,
            connectionError, connectionErrorMsg, confirm_quit, create_game, deviceOfferGame, draw, exit, goBackToGame,
            lose, losing, no, offerDraw, offerDrawConfirmation, offerDrawReceived, offerGame, offeredGame, ok,
            opponentLeave, opponentLeaveMsg,
            opponentProposeRematch, opponentProposeRematchMsg, opponentRefuseGame, opponentRefuseGameMsg, opponentStart,
            problemCannotEnableBlueTooth, proposedDraw, quit_game, randomStart, refuseDraw, refusedDraw, resign,
            resignConfirmation, restart, win, winning, yes, youStart;

    /**
     * From here on each field has a literal initializer, so each is a compile-time constant that
     * other classes copy into their own code; reading one does not initialize this class, and a
     * changed number only reaches a class that is recompiled against it.
     */
    public static final int abc_action_bar_home_description = 2131820548;
    public static final int abc_action_bar_up_description = 2131820549;
    public static final int abc_action_menu_overflow_description = 2131820550;
    public static final int abc_action_mode_done = 2131820551;
    public static final int abc_activity_chooser_view_see_all = 2131820552;
    public static final int abc_activitychooserview_choose_application = 2131820553;
    public static final int abc_capital_off = 2131820554;
    public static final int abc_capital_on = 2131820555;
    public static final int abc_menu_alt_shortcut_label = 2131820556;
    public static final int abc_menu_ctrl_shortcut_label = 2131820557;
    public static final int abc_menu_delete_shortcut_label = 2131820558;
    public static final int abc_menu_enter_shortcut_label = 2131820559;
    public static final int abc_menu_function_shortcut_label = 2131820560;
    public static final int abc_menu_meta_shortcut_label = 2131820561;
    public static final int abc_menu_shift_shortcut_label = 2131820562;
    public static final int abc_menu_space_shortcut_label = 2131820563;
    public static final int abc_menu_sym_shortcut_label = 2131820564;
    public static final int abc_prepend_shortcut_label = 2131820565;
    public static final int abc_search_hint = 2131820566;
    public static final int abc_searchview_description_clear = 2131820567;
    public static final int abc_searchview_description_query = 2131820568;
    public static final int abc_searchview_description_search = 2131820569;
    public static final int abc_searchview_description_submit = 2131820570;
    public static final int abc_searchview_description_voice = 2131820571;
    public static final int abc_shareactionprovider_share_with = 2131820572;
    public static final int abc_shareactionprovider_share_with_application = 2131820573;
    public static final int abc_toolbar_collapse_description = 2131820574;
    /**
     * Values from the two groups interleave: acceptOfferedGame is 2131820576, one above
     * acceptDraw's 2131820575 from the static block, so checking that a new number is unused means
     * reading both groups.
     */
    public static final int acceptOfferedGame = 2131820576;
    public static final int acceptedDraw = 2131820577;
    public static final int admob_test_device_id = 2131820578;
    public static final int allowDataCollection = 2131820579;
    public static final int allowDataCollectionLong = 2131820580;
    public static final int analysisMode = 2131820581;
    public static final int appbar_scrolling_view_behavior = 2131820583;
    public static final int autoTheme = 2131820585;
    public static final int automaticallySavedGames = 2131820586;
    public static final int backMove = 2131820588;
    public static final int boardType = 2131820590;
    public static final int bottom_sheet_behavior = 2131820592;
    public static final int cancel = 2131820593;
    public static final int cento_perc = 2131820596;
    public static final int character_counter_content_description = 2131820597;
    public static final int character_counter_overflowed_content_description = 2131820598;
    public static final int character_counter_pattern = 2131820599;
    public static final int chip_text = 2131820600;
    public static final int chooseVariant = 2131820601;
    public static final int clear_text_end_icon_content_description = 2131820602;
    public static final int connectedAccount = 2131820605;
    public static final int connecting = 2131820606;
    public static final int createOnlineGame = 2131820610;
    public static final int dorvebexApps = 2131820612;
    public static final int darkTheme = 2131820613;
    public static final int deleteGame = 2131820614;
    public static final int diff_level = 2131820616;
    public static final int dots = 2131820617;
    public static final int endgameDraw = 2131820619;
    public static final int endgameGenericTitle = 2131820620;
    public static final int endgamePlayerLose = 2131820621;
    public static final int endgamePlayerWin = 2131820622;
    public static final int endgamePlayerWinInformation = 2131820623;
    public static final int error_icon_content_description = 2131820624;
    public static final int exposed_dropdown_menu_content_description = 2131820627;
    public static final int fab_transformation_scrim_behavior = 2131820628;
    public static final int fab_transformation_sheet_behavior = 2131820629;
    public static final int finishedGame = 2131820630;
    public static final int followUs = 2131820631;
    public static final int found_devices = 2131820632;
    public static final int gameDetails = 2131820633;
    public static final int game_settings_header = 2131820634;
    public static final int game_visual_header = 2131820635;
    public static final int gui_header = 2131820637;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820638;
    public static final int icon_content_description = 2131820639;
    public static final int info = 2131820641;
    public static final int lightTheme = 2131820642;
    public static final int loading = 2131820643;
    public static final int login = 2131820644;
    public static final int logout = 2131820645;
    public static final int minus_sign = 2131820648;
    /**
     * The mtrl_ fields form one unbroken run from 2131820649 to 2131820682, and new_game and
     * nextMove continue it with 2131820683 and 2131820684.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820649;
    public static final int mtrl_chip_close_icon_content_description = 2131820650;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820651;
    public static final int mtrl_picker_a11y_next_month = 2131820652;
    public static final int mtrl_picker_a11y_prev_month = 2131820653;
    public static final int mtrl_picker_announce_current_selection = 2131820654;
    public static final int mtrl_picker_cancel = 2131820655;
    public static final int mtrl_picker_confirm = 2131820656;
    public static final int mtrl_picker_date_header_selected = 2131820657;
    public static final int mtrl_picker_date_header_title = 2131820658;
    public static final int mtrl_picker_date_header_unselected = 2131820659;
    public static final int mtrl_picker_day_of_week_column_header = 2131820660;
    public static final int mtrl_picker_invalid_format = 2131820661;
    public static final int mtrl_picker_invalid_format_example = 2131820662;
    public static final int mtrl_picker_invalid_format_use = 2131820663;
    public static final int mtrl_picker_invalid_range = 2131820664;
    public static final int mtrl_picker_navigate_to_year_description = 2131820665;
    public static final int mtrl_picker_out_of_range = 2131820666;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820667;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820668;
    public static final int mtrl_picker_range_header_selected = 2131820669;
    public static final int mtrl_picker_range_header_title = 2131820670;
    public static final int mtrl_picker_range_header_unselected = 2131820671;
    public static final int mtrl_picker_save = 2131820672;
    public static final int mtrl_picker_text_input_date_hint = 2131820673;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820674;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820675;
    public static final int mtrl_picker_text_input_day_abbr = 2131820676;
    public static final int mtrl_picker_text_input_month_abbr = 2131820677;
    public static final int mtrl_picker_text_input_year_abbr = 2131820678;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820679;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820680;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820681;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820682;
    public static final int new_game = 2131820683;
    public static final int nextMove = 2131820684;
    public static final int noGamePresent = 2131820687;
    public static final int noMoves = 2131820688;
    public static final int notShowThisWindowAtStartup = 2131820689;
    public static final int offerDrawBtn = 2131820692;
    public static final int opponent = 2131820700;
    /**
     * opponent (2131820700) is declared before open and openGame (2131820698 and 2131820699), so
     * declaration order is not strictly by value; nothing in this class depends on that order.
     */
    public static final int open = 2131820698;
    public static final int openGame = 2131820699;
    public static final int passTurn = 2131820708;
    public static final int password_toggle_content_description = 2131820709;
    public static final int path_password_eye = 2131820710;
    public static final int path_password_eye_mask_strike_through = 2131820711;
    public static final int path_password_eye_mask_visible = 2131820712;
    public static final int path_password_strike_through = 2131820713;
    public static final int picture = 2131820714;
    public static final int piecesType = 2131820715;
    public static final int playPosition = 2131820716;
    public static final int playingWith = 2131820717;
    public static final int plus_sign = 2131820718;
    public static final int privacyPolicy = 2131820720;
    public static final int proApp = 2131820721;
    public static final int random = 2131820725;
    public static final int rateThisApp = 2131820727;
    public static final int refresh = 2131820728;
    public static final int repetitionDraw = 2131820731;
    public static final int rulesTitle = 2131820736;
    /**
     * sCheckLicenseDenied through status_bar_notification_info_overflow run without gaps from
     * 2131820744 to 2131820766, while 2131820737 to 2131820743, between rulesTitle and this run,
     * are not used by any field.
     */
    public static final int sCheckLicenseDenied = 2131820744;
    public static final int sCheckLicenseRetry = 2131820745;
    public static final int sCheckingLicense = 2131820746;
    public static final int sDownloadFreeVersion = 2131820747;
    public static final int sLicenseCheck = 2131820748;
    public static final int sLicenseCheckLong = 2131820749;
    public static final int sPurchaseIt = 2131820750;
    public static final int sRetry = 2131820751;
    public static final int search_menu_title = 2131820752;
    public static final int selectGame = 2131820753;
    public static final int selectRulesPrompt = 2131820754;
    public static final int selectVariant = 2131820755;
    public static final int settings = 2131820756;
    public static final int showAvailableMoves = 2131820757;
    public static final int showCoordinates = 2131820758;
    public static final int showLastMove = 2131820759;
    public static final int showRules = 2131820760;
    public static final int showTouched = 2131820761;
    public static final int start1Player = 2131820762;
    public static final int start2Players = 2131820763;
    public static final int start2PlayersBluetooth = 2131820764;
    public static final int startOnline = 2131820765;
    public static final int status_bar_notification_info_overflow = 2131820766;
    public static final int swap = 2131820768;
    public static final int swapSides = 2131820769;
    public static final int theme_title = 2131820770;
    public static final int timeXMove = 2131820771;
    public static final int title_activity_settings = 2131820772;
    public static final int undo = 2131820773;
    public static final int useSoundFX = 2131820774;
    public static final int useVibration = 2131820775;
    public static final int username = 2131820776;
    public static final int warnDifferentVariant = 2131820783;
    public static final int whoStart = 2131820784;
    public static final int yourDevice = 2131820789;
    public static final int yourUsername = 2131820790;
    public static final int zero_perc = 2131820791;

    /**
     * Runs once, when the class is first initialized, for example on the first read of any of the
     * 45 blank finals; a read of a literal-initialized field from another class does not start it,
     * since that value was already copied into the reader.
     */
    static
    {
        // Assignments run in ascending order of value, not in declaration order: confirm_quit
        // (2131820604) is set before connectionError (2131820607) although it is declared after
        // it. Java only requires each blank final to be assigned exactly once here, in any order.
        PlayerAndroid = 2131820544;
        PlayerHuman1 = 2131820545;
        PlayerHuman2 = 2131820546;
        PlayerUniqueHuman = 2131820547;
        // These values fill gaps among the literal constants above, e.g. bookMove 2131820591 falls
        // between boardType 2131820590 and bottom_sheet_behavior 2131820592.
        acceptDraw = 2131820575;
        bookMove = 2131820591;
        cannotCommunicateToDevice = 2131820594;
        cannotCommunicateToDeviceMsg = 2131820595;
        confirm_quit = 2131820604;
        connectionError = 2131820607;
        connectionErrorMsg = 2131820608;
        create_game = 2131820611;
        deviceOfferGame = 2131820615;
        draw = 2131820618;
        exit = 2131820625;
        goBackToGame = 2131820636;
        lose = 2131820646;
        losing = 2131820647;
        no = 2131820686;
        offerDraw = 2131820691;
        offerDrawConfirmation = 2131820693;
        offerDrawReceived = 2131820694;
        offerGame = 2131820695;
        offeredGame = 2131820696;
        ok = 2131820697;
        opponentLeave = 2131820701;
        opponentLeaveMsg = 2131820702;
        opponentProposeRematch = 2131820703;
        opponentProposeRematchMsg = 2131820704;
        opponentRefuseGame = 2131820705;
        opponentRefuseGameMsg = 2131820706;
        opponentStart = 2131820707;
        problemCannotEnableBlueTooth = 2131820722;
        proposedDraw = 2131820723;
        quit_game = 2131820724;
        randomStart = 2131820726;
        refuseDraw = 2131820729;
        refusedDraw = 2131820730;
        resign = 2131820732;
        resignConfirmation = 2131820733;
        restart = 2131820734;
        // These last four are the largest values set in this block, lying between whoStart
        // (2131820784) and yourDevice (2131820789).
        win = 2131820785;
        winning = 2131820786;
        yes = 2131820787;
        youStart = 2131820788;
    }
}
