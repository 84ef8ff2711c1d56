/*
 * Holds named int identifiers in three nested holder classes, for view, array and string IDs.
 * Callers read them by qualified name, such as ResourceIds.StringIds.ok. There are no methods. The
 * only code that runs is the static block in each holder, which assigns the few fields declared
 * without an initializer. Most fields are compile-time constants, so the compiler copies their
 * values into every class that reads them. The block-assigned fields are instead read from the
 * holder at run time, and the first such read initializes that holder.
 */
package com.teltetix.mapps.common;

/**
 * Serves only as a namespace for the nested holders and declares no state or behaviour of its own.
 * Nothing here needs an instance, because every member reached through it is static.
 */
public final class ResourceIds {

    /**
     * Groups the view identifiers by name, in name order, not in value order. Because it is a
     * static nested class, ResourceIds.ViewIds.toolbar can be read without any outer instance.
     * Reading a field with an initializer, such as toolbar, does not initialize this class.
     * Reading image or text does initialize it, and that runs the static block first.
     */
    public static final class ViewIds {
        /**
         * A static final int with a constant initializer is a constant variable, so callers
         * compiled against it hold the literal 2131624244 rather than a field reference. If this
         * value changes, every class that reads it must be recompiled, or it keeps the old number.
         */
        public static final int action0 = 2131624244;
        /**
         * Values do not follow name order: action0 is 2131624244 while the next name, action_bar,
         * is 2131624104. Code that sorts, searches or loops over these IDs must not assume that
         * name order and numeric order agree.
         */
        public static final int action_bar = 2131624104;
        public static final int action_bar_activity_content = 2131623936;
        public static final int action_bar_container = 2131624103;
        public static final int action_bar_root = 2131624099;
        public static final int action_bar_spinner = 2131623937;
        public static final int action_bar_subtitle = 2131624072;
        public static final int action_bar_title = 2131624071;
        /**
         * This field belongs to a run of consecutive values, from action_container at 2131624241
         * through end_padder at 2131624261. The run is interleaved with names such as
         * cancel_action, time and chronometer, so the run follows value, not alphabet.
         */
        public static final int action_container = 2131624241;
        public static final int action_context_bar = 2131624105;
        public static final int action_divider = 2131624248;
        public static final int action_image = 2131624242;
        public static final int action_menu_divider = 2131623938;
        public static final int action_menu_presenter = 2131623939;
        public static final int action_mode_bar = 2131624101;
        public static final int action_mode_bar_stub = 2131624100;
        public static final int action_mode_close_button = 2131624073;
        public static final int action_text = 2131624243;
        public static final int actions = 2131624256;
        public static final int activity_chooser_view_content = 2131624074;
        public static final int add = 2131623979;
        public static final int adjust_height = 2131624018;
        public static final int adjust_width = 2131624019;
        public static final int alertTitle = 2131624086;
        public static final int all = 2131624003;
        public static final int always = 2131624021;
        public static final int auto = 2131623986;
        public static final int beginning = 2131624017;
        public static final int bottom = 2131623987;
        public static final int buttonPanel = 2131624081;
        public static final int button_cloud_search = 2131624161;
        public static final int cancel_action = 2131624245;
        public static final int center = 2131623988;
        public static final int center_horizontal = 2131623989;
        public static final int center_vertical = 2131623990;
        public static final int checkbox = 2131624095;
        public static final int chronometer = 2131624253;
        public static final int clip_horizontal = 2131623999;
        public static final int clip_vertical = 2131624000;
        public static final int collapseActionView = 2131624022;
        public static final int connectionErrorView = 2131624201;
        public static final int container = 2131624132;
        public static final int container_full = 2131624139;
        public static final int contentPanel = 2131624087;
        public static final int content_frame = 2131624206;
        public static final int currentduration = 2131624269;
        public static final int custom = 2131624093;
        public static final int customPanel = 2131624092;
        public static final int dark = 2131624037;
        public static final int decor_content_parent = 2131624102;
        public static final int default_activity_button = 2131624077;
        public static final int design_bottom_sheet = 2131624183;
        public static final int design_menu_item_action_area = 2131624190;
        public static final int design_menu_item_action_area_stub = 2131624189;
        public static final int design_menu_item_text = 2131624188;
        public static final int design_navigation_view = 2131624187;
        public static final int disableHome = 2131623967;
        public static final int edit_query = 2131624106;
        public static final int end = 2131623991;
        public static final int end_padder = 2131624261;
        public static final int enterAlways = 2131623974;
        public static final int enterAlwaysCollapsed = 2131623975;
        public static final int exitUntilCollapsed = 2131623976;
        public static final int expand_activities_button = 2131624075;
        public static final int expanded_menu = 2131624094;
        public static final int fetchedContent = 2131624199;
        public static final int fill = 2131624001;
        public static final int fill_horizontal = 2131624002;
        public static final int fill_vertical = 2131623992;
        public static final int fixed = 2131624056;
        public static final int home = 2131623944;
        public static final int homeAsUp = 2131623968;
        public static final int icon = 2131624079;
        public static final int icon_group = 2131624257;
        public static final int icon_only = 2131624034;
        public static final int ifRoom = 2131624023;
        /**
         * A blank final with no initializer, so it is not a constant variable. It gets its value,
         * 2131624076, only when the ViewIds static block runs. Readers therefore fetch it at run
         * time, and it cannot be used as a switch case label. Giving it an initializer here would
         * make callers inline it, and the assignment in the block would then be a compile error.
         */
        public static final int image;
        public static final int indicator = 2131624207;
        public static final int info = 2131624160;
        public static final int item_touch_helper_previous_elevation = 2131623946;
        public static final int largeLabel = 2131624181;
        public static final int left = 2131623993;
        public static final int light = 2131624038;
        public static final int line = 2131624159;
        public static final int line1 = 2131624258;
        public static final int line3 = 2131624260;
        public static final int listMode = 2131623965;
        public static final int listView = 2131624213;
        public static final int list_item = 2131624078;
        public static final int media_actions = 2131624247;
        public static final int middle = 2131624005;
        public static final int mini = 2131624011;
        public static final int multiply = 2131623980;
        public static final int navigation_header_container = 2131624186;
        public static final int never = 2131624024;
        public static final int none = 2131623969;
        public static final int normal = 2131623960;
        public static final int notification_background = 2131624254;
        public static final int notification_main_column = 2131624250;
        /**
         * The search-related IDs run consecutively from edit_query at 2131624106 to toolbar at
         * 2131624119. In between are search_bar 2131624107, search_badge 2131624108 and the rest,
         * up to search_voice_btn 2131624117.
         */
        public static final int notification_main_column_container = 2131624249;
        public static final int pager = 2131624208;
        public static final int parallax = 2131623997;
        public static final int parentPanel = 2131624083;
        public static final int pin = 2131623998;
        public static final int progressBar = 2131624147;
        public static final int progressInfo = 2131624272;
        public static final int progressView = 2131624200;
        public static final int progress_circular = 2131623948;
        public static final int progress_horizontal = 2131623949;
        public static final int radio = 2131624097;
        public static final int right = 2131623994;
        public static final int right_icon = 2131624255;
        public static final int right_side = 2131624251;
        public static final int screen = 2131623981;
        public static final int scroll = 2131623977;
        public static final int scrollIndicatorDown = 2131624091;
        public static final int scrollIndicatorUp = 2131624088;
        public static final int scrollView = 2131624089;
        public static final int scrollable = 2131624057;
        public static final int search_badge = 2131624108;
        public static final int search_bar = 2131624107;
        public static final int search_button = 2131624109;
        public static final int search_close_btn = 2131624114;
        public static final int search_edit_frame = 2131624110;
        public static final int search_go_btn = 2131624116;
        public static final int search_mag_icon = 2131624111;
        public static final int search_plate = 2131624112;
        public static final int search_src_text = 2131624113;
        public static final int search_voice_btn = 2131624117;
        public static final int seek_bar = 2131624270;
        public static final int select_dialog_listview = 2131624118;
        public static final int shortcut = 2131624096;
        public static final int showCustom = 2131623970;
        public static final int showHome = 2131623971;
        public static final int showTitle = 2131623972;
        /**
         * The three sign-in entries use adjacent values: signInContainer is 2131624288, signInInfo
         * 2131624289 and signInButton 2131624290. Nothing in this class ties them together beyond
         * their names.
         */
        public static final int signInButton = 2131624290;
        public static final int signInContainer = 2131624288;
        public static final int signInInfo = 2131624289;
        public static final int signInRequiredView = 2131624202;
        public static final int smallLabel = 2131624180;
        public static final int snackbar_action = 2131624185;
        public static final int snackbar_text = 2131624184;
        public static final int snap = 2131623978;
        public static final int spacer = 2131624082;
        public static final int split_action_bar = 2131623950;
        public static final int src_atop = 2131623982;
        public static final int src_in = 2131623983;
        public static final int src_over = 2131623984;
        public static final int standard = 2131624035;
        public static final int start = 2131623995;
        public static final int status_bar_latest_event_content = 2131624246;
        public static final int submenuarrow = 2131624098;
        public static final int submit_area = 2131624115;
        public static final int tabMode = 2131623966;
        /**
         * Another blank final, like image. Its value, 2131624211, is assigned in the static block
         * below. That keeps it out of switch case labels and makes readers load it from ViewIds at
         * run time instead of inlining it.
         */
        public static final int text;
        public static final int text2 = 2131624259;
        public static final int textSpacerNoButtons = 2131624090;
        public static final int text_input_password_toggle = 2131624191;
        public static final int time = 2131624252;
        public static final int title = 2131624080;
        public static final int title_template = 2131624085;
        public static final int toolbar = 2131624119;
        public static final int top = 2131623996;
        public static final int topPanel = 2131624084;
        /**
         * The playback-style fields form one contiguous group: currentduration 2131624269,
         * seek_bar 2131624270, totalduration 2131624271 and progressInfo 2131624272.
         */
        public static final int totalduration = 2131624271;
        public static final int touch_outside = 2131624182;
        public static final int transition_current_scene = 2131623951;
        public static final int transition_scene_layoutid_cache = 2131623952;
        public static final int up = 2131623954;
        public static final int useLogo = 2131623973;
        public static final int view_offset_helper = 2131623956;
        public static final int webview = 2131624146;
        public static final int wide = 2131624036;
        public static final int withText = 2131624025;
        public static final int wrap_content = 2131623985;

        static {
            // Runs once, during ViewIds class initialization. The language requires each blank
            // final to be assigned exactly once here, so removing or duplicating either assignment
            // fails to compile.
            image = 2131624076;
            // Placing this second has no effect on readers, because both assignments finish before
            // any outside code can see the initialized class.
            text = 2131624211;
        }
    }

    /**
     * Holds three array identifiers. The values are not contiguous: diag_options is 2131558400 and
     * numbers is 2131558403, so code cannot reach one by adding an offset to another.
     */
    public static final class ArrayIds {
        /**
         * A constant variable, so its value is inlined into callers and usable as a switch case
         * label. Unlike support_items, it does not cause ArrayIds to be initialized when read.
         */
        public static final int diag_options = 2131558400;
        public static final int numbers = 2131558403;
        /**
         * A blank final assigned in the static block, so reads go through ArrayIds at run time.
         * The first such read runs the block and sets it to 2131558404.
         */
        public static final int support_items;

        static {
            // The only statement run when ArrayIds initializes. It sets support_items one above
            // numbers, but nothing in the code relies on that adjacency.
            support_items = 2131558404;
        }
    }

    /**
     * Groups the string identifiers, ordered by name with uppercase names first. That is why MB
     * precedes every abc_ entry. As in the other holders, only the two fields assigned in the
     * static block force this class to initialize when read.
     */
    public static final class StringIds {
        /**
         * Sorting puts this name first, yet its value, 2131165247, is larger than that of
         * abc_action_bar_home_description, 2131165184. The position of a field in this list says
         * nothing about its size.
         */
        public static final int MB = 2131165247;
        public static final int abc_action_bar_home_description = 2131165184;
        public static final int abc_action_bar_home_description_format = 2131165185;
        public static final int abc_action_bar_home_subtitle_description_format = 2131165186;
        public static final int abc_action_bar_up_description = 2131165187;
        public static final int abc_action_menu_overflow_description = 2131165188;
        public static final int abc_action_mode_done = 2131165189;
        public static final int abc_activity_chooser_view_see_all = 2131165190;
        public static final int abc_activitychooserview_choose_application = 2131165191;
        /**
         * Name order and value order diverge here too. abc_capital_off is 2131165192 and
         * abc_capital_on is 2131165193, but the next name after the abc_font_family_ block,
         * abc_search_hint, is 2131165194. The twelve font family entries between them sit far
         * higher.
         */
        public static final int abc_capital_off = 2131165192;
        public static final int abc_capital_on = 2131165193;
        /**
         * The twelve abc_font_family_ entries take consecutive values, from 2131165257 for body_1
         * up to 2131165268 for title, in the same order as their names.
         */
        public static final int abc_font_family_body_1_material = 2131165257;
        public static final int abc_font_family_body_2_material = 2131165258;
        public static final int abc_font_family_button_material = 2131165259;
        public static final int abc_font_family_caption_material = 2131165260;
        public static final int abc_font_family_display_1_material = 2131165261;
        public static final int abc_font_family_display_2_material = 2131165262;
        public static final int abc_font_family_display_3_material = 2131165263;
        public static final int abc_font_family_display_4_material = 2131165264;
        public static final int abc_font_family_headline_material = 2131165265;
        public static final int abc_font_family_menu_material = 2131165266;
        public static final int abc_font_family_subhead_material = 2131165267;
        public static final int abc_font_family_title_material = 2131165268;
        public static final int abc_search_hint = 2131165194;
        public static final int abc_searchview_description_clear = 2131165195;
        public static final int abc_searchview_description_query = 2131165196;
        public static final int abc_searchview_description_search = 2131165197;
        public static final int abc_searchview_description_submit = 2131165198;
        public static final int abc_searchview_description_voice = 2131165199;
        public static final int abc_shareactionprovider_share_with = 2131165200;
        public static final int abc_shareactionprovider_share_with_application = 2131165201;
        public static final int abc_toolbar_collapse_description = 2131165202;
        public static final int action_about = 2131165274;
        public static final int action_apply_promo = 2131165275;
        public static final int action_azyapps = 2131165277;
        public static final int action_cancel_download = 2131165278;
        public static final int action_checkout = 2131165280;
        public static final int action_expand_collapse = 2131165282;
        public static final int action_feedback = 2131165283;
        public static final int action_help = 2131165284;
        public static final int action_promo_refresh = 2131165285;
        public static final int action_refer = 2131165286;
        public static final int action_report_problem = 2131165287;
        public static final int action_search = 2131165289;
        public static final int action_send_feedback = 2131165290;
        public static final int action_settings = 2131165291;
        public static final int action_share = 2131165292;
        public static final int action_share_app_short_title = 2131165293;
        public static final int action_share_app_title = 2131165294;
        public static final int action_shareapp = 2131165295;
        public static final int action_test = 2131165297;
        public static final int action_thumbsup = 2131165298;
        public static final int action_upgrade_network = 2131165299;
        public static final int album = 2131165301;
        public static final int app_name = 2131165307;
        public static final int appbar_scrolling_view_behavior = 2131165308;
        public static final int artist = 2131165309;
        public static final int bottom_sheet_behavior = 2131165311;
        public static final int cancel = 2131165318;
        public static final int cancelDownloadInfo2 = 2131165320;
        public static final int cancelDownloadTitle = 2131165321;
        public static final int cancellingDownload = 2131165322;
        public static final int character_counter_pattern = 2131165325;
        public static final int close = 2131165328;
        public static final int cloud_search_button = 2131165329;
        public static final int cloud_search_info = 2131165330;
        public static final int comingSoonError = 2131165331;
        /**
         * The common_ entries hold consecutive values from 2131165220 to 2131165236. They are the
         * fourteen common_google_play_services_ fields followed by common_open_on_phone and the
         * two common_signin_button_text fields.
         */
        public static final int common_google_play_services_enable_button = 2131165220;
        public static final int common_google_play_services_enable_text = 2131165221;
        public static final int common_google_play_services_enable_title = 2131165222;
        public static final int common_google_play_services_install_button = 2131165223;
        public static final int common_google_play_services_install_text = 2131165224;
        public static final int common_google_play_services_install_title = 2131165225;
        public static final int common_google_play_services_notification_ticker = 2131165226;
        public static final int common_google_play_services_unknown_issue = 2131165227;
        public static final int common_google_play_services_unsupported_text = 2131165228;
        public static final int common_google_play_services_update_button = 2131165229;
        public static final int common_google_play_services_update_text = 2131165230;
        public static final int common_google_play_services_update_title = 2131165231;
        public static final int common_google_play_services_updating_text = 2131165232;
        public static final int common_google_play_services_wear_update_text = 2131165233;
        public static final int common_open_on_phone = 2131165234;
        public static final int common_signin_button_text = 2131165235;
        public static final int common_signin_button_text_long = 2131165236;
        public static final int connectionError = 2131165334;
        public static final int connectionTapRetry = 2131165335;
        public static final int contactUs = 2131165336;
        public static final int downloadFailed = 2131165343;
        public static final int downloadInfoNotify = 2131165344;
        public static final int downloadPaused = 2131165345;
        public static final int downloadProgressTitle = 2131165346;
        public static final int downloadQEmpty = 2131165347;
        public static final int downloadQueing = 2131165348;
        public static final int downloadQueue = 2131165349;
        public static final int downloadQueued = 2131165350;
        public static final int downloadRunning = 2131165351;
        public static final int downloadSuccess = 2131165352;
        public static final int downloadTriggerError = 2131165353;
        public static final int downloadTriggerSuccess = 2131165354;
        public static final int downloadWaiting = 2131165355;
        public static final int downloadWaitingForConnection = 2131165356;
        public static final int downloadWaitingForRetry = 2131165357;
        public static final int downloadWaitingForWifi = 2131165358;
        public static final int downloadXItemsQ = 2131165359;
        public static final int errorTitle = 2131165364;
        public static final int extMediaNotReadable = 2131165368;
        public static final int facebookError = 2131165369;
        public static final int fbButtonHint = 2131165372;
        /**
         * A blank final assigned in the static block, with the value 2131165373. That falls
         * between fbButtonHint 2131165372 and genericShareButtonHint 2131165378. Callers read it
         * at run time rather than inlining it.
         */
        public static final int feedback;
        public static final int genericShareButtonHint = 2131165378;
        public static final int gplusButtonHint = 2131165383;
        public static final int linePlaceholder = 2131165389;
        public static final int logoText = 2131165393;
        public static final int lookupError = 2131165394;
        public static final int min = 2131165396;
        public static final int minutes = 2131165397;
        public static final int navigation_drawer_close = 2131165402;
        public static final int navigation_drawer_open = 2131165403;
        public static final int nextButtonHint = 2131165405;
        public static final int no = 2131165406;
        public static final int noDataError = 2131165407;
        public static final int notDownloaded = 2131165408;
        public static final int notDownloadedError = 2131165409;
        public static final int notImplemented = 2131165410;
        public static final int notiDlCompleted = 2131165411;
        public static final int notiNoSpace = 2131165412;
        public static final int notiNoSpaceDetailed = 2131165413;
        public static final int ok = 2131165415;
        public static final int or = 2131165416;
        public static final int page_title_promo = 2131165419;
        public static final int pinned = 2131165425;
        public static final int playFileError = 2131165426;
        public static final int playFileNotFound = 2131165427;
        public static final int playPauseButtonHint = 2131165428;
        public static final int pref_dark_theme = 2131165431;
        public static final int pref_dark_theme_summary = 2131165432;
        public static final int prevButtonHint = 2131165434;
        public static final int previewTitle = 2131165435;
        public static final int produced = 2131165436;
        public static final int promoApplied = 2131165441;
        public static final int promoNotApplied = 2131165442;
        public static final int promoRefreshError = 2131165443;
        public static final int promo_apply_message = 2131165444;
        public static final int promo_code_failure = 2131165445;
        public static final int promo_code_hint = 2131165446;
        public static final int promo_code_success = 2131165447;
        public static final int purchase = 2131165448;
        public static final int purchaseCancelled = 2131165449;
        public static final int purchaseError = 2131165450;
        public static final int purchaseRegFailed = 2131165451;
        public static final int purchaseRegProgress = 2131165452;
        public static final int purchaseRegSuccess = 2131165453;
        public static final int purchaseSuccess = 2131165454;
        public static final int purchasedAlready = 2131165455;
        public static final int queuedInfo = 2131165456;
        public static final int reportToUsError = 2131165459;
        public static final int sampleCount = 2131165462;
        public static final int sampleShortText = 2131165463;
        public static final int sampleSummary = 2131165464;
        public static final int sampleTitle = 2131165465;
        public static final int searchError = 2131165466;
        public static final int searchNoResultCloud = 2131165467;
        public static final int search_hint = 2131165468;
        public static final int search_label = 2131165469;
        public static final int search_menu_title = 2131165244;
        public static final int signIn = 2131165470;
        public static final int signInError = 2131165471;
        public static final int signInPermission = 2131165472;
        public static final int signInPrompt = 2131165473;
        public static final int signOutWarning = 2131165475;
        public static final int signedIn = 2131165482;
        public static final int signedOut = 2131165483;
        public static final int signinSuccess = 2131165484;
        public static final int status_bar_notification_info_overflow = 2131165245;
        public static final int stopButtonHint = 2131165487;
        public static final int switchAccount = 2131165489;
        /**
         * The seven time_print_ entries run from 2131165491 to 2131165497 in name order, so days,
         * hours, minutes, months, now, seconds and years are consecutive. Any code that indexes
         * them by offset would break if one were renumbered.
         */
        public static final int time_print_days_ago = 2131165491;
        public static final int time_print_hours_ago = 2131165492;
        public static final int time_print_minutes_ago = 2131165493;
        public static final int time_print_months_ago = 2131165494;
        public static final int time_print_now = 2131165495;
        public static final int time_print_seconds_ago = 2131165496;
        public static final int time_print_years_ago = 2131165497;
        public static final int twButtonHint = 2131165506;
        /**
         * Also left without an initializer and set in the static block, to 2131165507. That is one
         * above twButtonHint 2131165506 and one below upgradeNetworkHint 2131165508. Because it is
         * not a constant variable, a switch statement cannot use it as a case label.
         */
        public static final int unknownError;
        public static final int upgradeNetworkHint = 2131165508;
        public static final int upgradeNetworkMsg = 2131165509;
        public static final int useSupport = 2131165510;
        public static final int uselessText = 2131165511;
        public static final int variousArtists = 2131165512;
        public static final int yes = 2131165518;
        /**
         * The last two entries, zeroTimeMinAndSec 2131165522 and zeroTimeMinHuman 2131165523, are
         * adjacent constant variables and are inlined into callers like the rest of the
         * initialized fields.
         */
        public static final int zeroTimeMinAndSec = 2131165522;
        public static final int zeroTimeMinHuman = 2131165523;

        static {
            // Executes when StringIds is first initialized, which happens on the first read of
            // unknownError or feedback. It does not happen when a constant such as ok is read.
            unknownError = 2131165507;
            // Assigned after unknownError, but the order does not matter. Neither value depends on
            // the other, and both are set before any caller sees StringIds.
            feedback = 2131165373;
        }
    }
}
