/*
 * Names Android resource identifiers as int constants, one per field, so other code can refer to
 * an id by name instead of by number. Each value here is at least 2131165184 and at most
 * 2131165479, that is 0x7F070000 through 0x7F070127. They all share the upper 16 bits 0x7F07 and
 * differ only in the low 16 bits, the entry number. Every field is a constant variable, so Java
 * copies its number into each class that reads it when that class is compiled. A changed value
 * therefore reaches those classes only when they are compiled again.
 */
package com.zensatro.notesmobile;

/**
 * Marked final so it cannot be subclassed; it declares no methods or instance state and serves
 * only as a namespace for the constants below.
 */
public final class R$id {
    /**
     * Subtracting the base 2131165184 from 2131165452 gives entry 268, so this is 0x7F07010C. The
     * leading underscore keeps it apart from R$layout.undobar, which is a different number
     * (2130903148) in a different class.
     */
    public static final int _undobar = 2131165452;
    /**
     * Fields are ordered by name, not by value: actionAdd is entry 26 (0x7F07001A) while
     * actionBarItems on the next line is entry 25, so neighbouring lines do not mean neighbouring
     * numbers.
     */
    public static final int actionAdd = 2131165210;
    public static final int actionBarItems = 2131165209;
    public static final int actionFilter = 2131165212;
    public static final int actionGoTo = 2131165216;
    public static final int actionNavigation = 2131165217;
    public static final int actionNext = 2131165213;
    public static final int actionPrevious = 2131165214;
    public static final int actionRemove = 2131165211;
    public static final int actionRestore = 2131165219;
    public static final int actionShare = 2131165220;
    public static final int actionShowHidePanel = 2131165218;
    public static final int actionZoom = 2131165215;
    public static final int actionbar_close = 2131165364;
    public static final int actionbar_discard = 2131165365;
    public static final int actionbar_done = 2131165366;
    public static final int addPageArrow = 2131165451;
    public static final int appName = 2131165290;
    public static final int archive_browser_listview = 2131165407;
    public static final int arrow = 2131165459;
    public static final int background = 2131165418;
    public static final int backgroundHorizontalLines = 2131165275;
    /**
     * backgroundNone through backgroundSeyes hold entries 90 to 96 (2131165274 to 2131165280), in
     * a numeric order that differs from the alphabetical listing: backgroundHorizontalLines is 91
     * and backgroundSeyes is 96.
     */
    public static final int backgroundNone = 2131165274;
    public static final int backgroundSeyes = 2131165280;
    public static final int backgroundSmallSquare = 2131165276;
    public static final int backgroundUsGrid = 2131165277;
    public static final int backgroundVerySmallSquare = 2131165278;
    public static final int backgroundVerySmallSquareComplex = 2131165279;
    public static final int backgroundView = 2131165425;
    public static final int backup_path = 2131165375;
    public static final int bg_margin = 2131165374;
    public static final int blottingView = 2131165283;
    public static final int bottom = 2131165204;
    public static final int browse_btn = 2131165376;
    public static final int btnExtendSearch = 2131165413;
    public static final int btnStop = 2131165422;
    public static final int buttonBuy = 2131165388;
    public static final int candidateHighlightView = 2131165420;
    public static final int cb_pdf_incl_page_bg = 2131165438;
    public static final int cb_pdf_incl_page_nb = 2131165439;
    public static final int choices = 2131165386;
    public static final int conversion_area_background = 2131165380;
    public static final int conversion_area_background_layout = 2131165379;
    public static final int conversion_area_message_layout = 2131165381;
    public static final int conversion_area_progress_message = 2131165382;
    public static final int ctrlview = 2131165423;
    public static final int current_archive = 2131165406;
    public static final int current_archive_label = 2131165405;
    public static final int current_dir = 2131165404;
    /**
     * Short generic names such as date, text, icon and empty share one namespace with every other
     * field here; Java allows each field name only once per class, so a second id called date
     * could not be added to this class.
     */
    public static final int date = 2131165415;
    public static final int debugView = 2131165282;
    public static final int definitionViewer_copyright = 2131165328;
    public static final int definitionViewer_progress = 2131165327;
    public static final int definitionViewer_webview = 2131165326;
    public static final int degree = 2131165186;
    public static final int device_storage = 2131165377;
    public static final int disabled = 2131165188;
    public static final int divider = 2131165403;
    public static final int dropTargetIndicatorLeft = 2131165234;
    public static final int dropTargetIndicatorTop = 2131165235;
    public static final int edittext = 2131165385;
    public static final int empty = 2131165411;
    public static final int expand = 2131165416;
    public static final int explorer_fragment = 2131165378;
    public static final int file_icon = 2131165389;
    public static final int file_name = 2131165390;
    public static final int fontify = 2131165189;
    public static final int fontifyAndSolve = 2131165190;
    /**
     * R$layout.fragment_notebooks (2130903086) and R$menu.fragment_notebooks (2131755013) reuse
     * this name with other numbers; all three are plain ints, so the compiler cannot catch passing
     * one class's constant where another's is meant.
     */
    public static final int fragment_notebooks = 2131165206;
    public static final int fragment_page = 2131165208;
    public static final int fragment_page_navigator = 2131165207;
    public static final int fragment_page_navigator_holder = 2131165371;
    public static final int headerTitle = 2131165412;
    public static final int horizontaljogdial = 2131165398;
    public static final int hourglass = 2131165409;
    public static final int icon = 2131165408;
    public static final int importAndAppend = 2131165315;
    public static final int importToNewNotebook = 2131165314;
    /**
     * Same name as R$layout.indexing_progress (2130903099); this one is 2131165402, entry 218 in
     * this class.
     */
    public static final int indexing_progress = 2131165402;
    public static final int indexing_text = 2131165401;
    public static final int inkCollectionBackground = 2131165350;
    public static final int inkCollectionBulletList1 = 2131165343;
    public static final int inkCollectionBulletList2 = 2131165345;
    public static final int inkCollectionBulletList3 = 2131165347;
    public static final int inkCollectionButtonBar = 2131165351;
    public static final int inkCollectionCheck = 2131165340;
    public static final int inkCollectionCheckDetail = 2131165341;
    public static final int inkCollectionDone = 2131165352;
    public static final int inkCollectionIllustration = 2131165342;
    public static final int inkCollectionList1 = 2131165344;
    public static final int inkCollectionList2 = 2131165346;
    public static final int inkCollectionList3 = 2131165348;
    public static final int inkCollectionPrivacyPolicy = 2131165349;
    public static final int inkCollectionSummary = 2131165339;
    public static final int inkCollectionTitle = 2131165338;
    public static final int itemArrow = 2131165224;
    public static final int itemCheckbox = 2131165223;
    public static final int itemContent = 2131165225;
    public static final int itemCount = 2131165232;
    public static final int itemDescription = 2131165222;
    public static final int itemEmptyPlaceHolder = 2131165231;
    /**
     * itemEmptyPlaceHolder (2131165231) and this Stub field (2131165369) are separate ids; the
     * suffix names a different constant, not an alias.
     */
    public static final int itemEmptyPlaceHolderStub = 2131165369;
    public static final int itemPagePosition = 2131165230;
    public static final int itemSelectionPlaceHolder = 2131165233;
    public static final int itemSelectionPlaceHolderStub = 2131165370;
    public static final int itemThumbnail = 2131165226;
    public static final int itemThumbnailBackground = 2131165228;
    public static final int itemThumbnailLinked = 2131165227;
    public static final int itemThumbnailWrapper = 2131165229;
    public static final int itemTitle = 2131165221;
    public static final int item_detail_container = 2131165368;
    public static final int item_list = 2131165367;
    public static final int languageName = 2131165399;
    /**
     * The lowest value in the class: 2131165184 is exactly 0x7F070000, entry 0, with right and
     * degree following as entries 1 and 2.
     */
    public static final int left = 2131165184;
    public static final int link = 2131165292;
    public static final int linkBlog = 2131165294;
    public static final int linkCredits = 2131165298;
    public static final int linkFaq = 2131165296;
    public static final int linkGooglePlus = 2131165300;
    public static final int linkLicence = 2131165299;
    public static final int linkSupport = 2131165295;
    public static final int linkTwitter = 2131165301;
    public static final int linkZensaTro = 2131165293;
    public static final int linkWebDemos = 2131165297;
    public static final int linkYoutube = 2131165302;
    public static final int loadingview = 2131165396;
    public static final int logo = 2131165289;
    public static final int math_widget_menuRedo = 2131165362;
    public static final int math_widget_menuUndo = 2131165361;
    public static final int math_widget_menu_clear = 2131165358;
    public static final int math_widget_menu_save = 2131165359;
    /**
     * R$layout.math_widget_tools_bar (2130903119) carries the same name; the two must not be
     * swapped, since 2131165360 here has a different upper half, 0x7F07 against 0x7F03.
     */
    public static final int math_widget_tools_bar = 2131165360;
    public static final int math_widget_view = 2131165357;
    public static final int menuAddScreenshotSaveLastReco = 2131165262;
    public static final int menuBackups = 2131165269;
    public static final int menuChangeBackground = 2131165258;
    public static final int menuCopy = 2131165241;
    public static final int menuCreateBackup = 2131165249;
    public static final int menuCut = 2131165240;
    public static final int menuDC = 2131165460;
    public static final int menuDefine = 2131165251;
    public static final int menuDelete = 2131165252;
    public static final int menuDuplicate = 2131165245;
    public static final int menuEdit = 2131165244;
    public static final int menuEditEquation = 2131165356;
    public static final int menuEnableDisableToastLastReco = 2131165263;
    public static final int menuEquation = 2131165355;
    public static final int menuEraseAll = 2131165271;
    public static final int menuExport = 2131165250;
    public static final int menuHelp = 2131165265;
    public static final int menuImport = 2131165247;
    public static final int menuImportExport = 2131165246;
    public static final int menuMedia = 2131165256;
    public static final int menuMerge = 2131165259;
    public static final int menuMove = 2131165243;
    public static final int menuNotebookExport = 2131165257;
    public static final int menuParagraphSelection = 2131165238;
    public static final int menuPaste = 2131165242;
    public static final int menuReadOnly = 2131165272;
    public static final int menuRedo = 2131165268;
    public static final int menuRename = 2131165253;
    public static final int menuResizeSelection = 2131165236;
    public static final int menuSaveLastReco = 2131165261;
    public static final int menuSearch = 2131165255;
    public static final int menuSelectAll = 2131165254;
    public static final int menuSettings = 2131165264;
    public static final int menuShare = 2131165248;
    public static final int menuShowLastReco = 2131165260;
    public static final int menuSkip = 2131165270;
    public static final int menuTabs = 2131165239;
    public static final int menuTestClearInkGeneration = 2131165354;
    public static final int menuTestInkGeneration = 2131165353;
    public static final int menuTutorial = 2131165273;
    public static final int menuUndo = 2131165267;
    public static final int menuWhatsNew = 2131165266;
    public static final int menuWordSelection = 2131165237;
    public static final int navigation_bar = 2131165393;
    public static final int none = 2131165201;
    public static final int notebookSpinner = 2131165387;
    public static final int notebooksSectionTitle = 2131165391;
    public static final int notebooksUpgradeSummary = 2131165383;
    public static final int notebookview = 2131165392;
    public static final int pageContainer = 2131165395;
    public static final int page_full_message = 2131165431;
    public static final int page_info_bar = 2131165424;
    public static final int page_label = 2131165414;
    public static final int pagesizer_navigationbar = 2131165428;
    public static final int pagesizer_screenview = 2131165429;
    public static final int pdf_abord = 2131165436;
    public static final int pdf_ext_name = 2131165441;
    public static final int pdf_name = 2131165442;
    public static final int pdf_name_label = 2131165440;
    public static final int pdf_progress = 2131165435;
    /**
     * Also named in R$layout as pdf_progress_bar with 2130903127; this field is 2131165437, entry
     * 253 (0xFD).
     */
    public static final int pdf_progress_bar = 2131165437;
    public static final int penDescriptionLabel = 2131165325;
    public static final int penDescriptionSection = 2131165324;
    public static final int penNoCommonProperties = 2131165323;
    public static final int penSectionBottom = 2131165317;
    public static final int penSectionColorThickness = 2131165316;
    public static final int penSectionFont = 2131165318;
    public static final int penSectionLang = 2131165319;
    public static final int penSectionType = 2131165320;
    public static final int penSubSectionColor = 2131165321;
    public static final int penSubSectionThickness = 2131165322;
    public static final int penTypesLabel = 2131165372;
    public static final int penbox_font_name = 2131165445;
    public static final int penbox_font_switch = 2131165444;
    public static final int penbox_font_title_edit = 2131165443;
    public static final int penbox_lang = 2131165447;
    public static final int penbox_lang_title = 2131165446;
    public static final int penbox_type = 2131165449;
    public static final int penbox_type_title = 2131165448;
    public static final int pfm_close = 2131165432;
    public static final int pfm_paste = 2131165433;
    public static final int pfm_undo = 2131165434;
    /**
     * progress, progressBar1 and progressbar are three separate constants (2131165450, 2131165430,
     * 2131165421); the last two differ only by letter case and a digit, so pick by exact spelling.
     */
    public static final int progress = 2131165450;
    public static final int progressBar1 = 2131165430;
    public static final int progressbar = 2131165421;
    public static final int radian = 2131165187;
    public static final int recoView = 2131165426;
    public static final int right = 2131165185;
    public static final int screenview = 2131165394;
    public static final int scrollView = 2131165384;
    public static final int search_view = 2131165363;
    public static final int selectionView = 2131165427;
    public static final int text = 2131165410;
    public static final int thumbnail = 2131165419;
    public static final int thumbnailRect = 2131165288;
    public static final int thumbnailView = 2131165287;
    public static final int thumbnailWrapper = 2131165417;
    public static final int toastBackupRestored = 2131165281;
    public static final int toastLanguage = 2131165284;
    public static final int toolDrawPen = 2131165304;
    public static final int toolEraser = 2131165306;
    public static final int toolEraserAll = 2131165307;
    public static final int toolEraserDraw = 2131165309;
    public static final int toolEraserText = 2131165308;
    public static final int toolHand = 2131165305;
    /**
     * Worked entry: 2131165303 minus 2131165184 is 119, which is 7 times 16 plus 7, so this id is
     * 0x7F070077.
     */
    public static final int toolRecoPen = 2131165303;
    public static final int toolSelector = 2131165310;
    public static final int toolSelectorAll = 2131165311;
    public static final int toolSelectorDraw = 2131165313;
    public static final int toolSelectorText = 2131165312;
    public static final int top = 2131165205;
    public static final int triangle = 2131165202;
    public static final int tutorialButtonBar = 2131165331;
    public static final int tutorialNext = 2131165333;
    public static final int tutorialPenAndFingers = 2131165337;
    public static final int tutorialPenOnly = 2131165336;
    public static final int tutorialPenToolGroup = 2131165335;
    public static final int tutorialPrevious = 2131165332;
    public static final int tutorialViewPager = 2131165329;
    public static final int tutorialViewPagerConfig = 2131165330;
    public static final int tutorialViewPagerIndicator = 2131165334;
    public static final int underline = 2131165203;
    public static final int undobar_button = 2131165455;
    public static final int undobar_divider = 2131165454;
    /**
     * undobar_message, undobar_divider and undobar_button take 2131165453 to 2131165455 in the
     * reverse of their listed order, another case where name order and value order disagree.
     */
    public static final int undobar_message = 2131165453;
    public static final int version = 2131165291;
    public static final int verticaljogdial = 2131165397;
    /**
     * The highest value in the class: 2131165479 is entry 295, or 0x7F070127.
     */
    public static final int vo_rm_ui_about_menu = 2131165479;
    public static final int vo_rm_ui_actions = 2131165198;
    public static final int vo_rm_ui_app_name = 2131165457;
    public static final int vo_rm_ui_cancel = 2131165196;
    public static final int vo_rm_ui_download = 2131165194;
    public static final int vo_rm_ui_logo = 2131165456;
    public static final int vo_rm_ui_menu_delete = 2131165199;
    public static final int vo_rm_ui_menu_select_all = 2131165200;
    public static final int vo_rm_ui_progress = 2131165193;
    public static final int vo_rm_ui_radio = 2131165197;
    public static final int vo_rm_ui_summary = 2131165192;
    public static final int vo_rm_ui_title = 2131165191;
    public static final int vo_rm_ui_update = 2131165195;
    public static final int vo_rm_ui_version = 2131165458;
    public static final int vo_tw_optionAddCampaign = 2131165476;
    public static final int vo_tw_optionAddInk = 2131165467;
    public static final int vo_tw_optionCleanAll = 2131165462;
    public static final int vo_tw_optionDeleteCampaign = 2131165478;
    public static final int vo_tw_optionDeleteInk = 2131165477;
    public static final int vo_tw_optionDownloadTests = 2131165469;
    public static final int vo_tw_optionFastRecord = 2131165466;
    public static final int vo_tw_optionFileSystem = 2131165475;
    public static final int vo_tw_optionInkServer = 2131165468;
    public static final int vo_tw_optionMisc = 2131165471;
    public static final int vo_tw_optionRecord = 2131165465;
    public static final int vo_tw_optionRun = 2131165464;
    public static final int vo_tw_optionSetDebug = 2131165474;
    public static final int vo_tw_optionSetPalmRejection = 2131165473;
    public static final int vo_tw_optionSetTimeCoefficient = 2131165472;
    public static final int vo_tw_optionUploadTests = 2131165470;
    public static final int vo_tw_option_ResourceManager = 2131165463;
    public static final int vo_tw_test = 2131165461;
    /**
     * webView (2131165373) and webview (2131165400, next line) differ only in case; Java names are
     * case-sensitive, so they are two unrelated constants, and using the wrong spelling still
     * compiles.
     */
    public static final int webView = 2131165373;
    public static final int webview = 2131165400;
    /**
     * Because each field is a constant int, it can serve as a case label in a switch; a switch
     * listing two labels with the same value does not compile, so values that stay distinct keep
     * such switches valid. zoomPicker is entry 101 (0x7F070065).
     */
    public static final int zoomPicker = 2131165285;
    /**
     * Entry 102 (0x7F070066), one above zoomPicker; here adjacent names happen to have adjacent
     * numbers, which the action fields show is not a rule.
     */
    public static final int zoomSeekbar = 2131165286;
}
