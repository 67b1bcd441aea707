/*
 * Collects the player's shared constants: asset and page paths, version values, and byte codes for
 * player modes, content states and image groups, along with the prefix, name and suffix tables for
 * those groups. A group code indexes IMAGE_PREFIXES and IMAGE_NAMES, an entry code indexes that
 * group's row of IMAGE_NAMES, and a button state code picks a suffix from BUTTON_EXTENSIONS.
 * Classes that implement the interface, such as PlayerController, use the names unqualified.
 */
package com.zenvinor.player;

/**
 * This interface has constants used throughout
 * the ZenviNor player.
 *
 */
public interface PlayerConstants {
    // html files
    public static final String HELP_HTML            = "assets/help/start.htm";
    public static final String HELP_508_HTML        = "assets/help_508/start.htm";
    /**
     * The value ends in an open query parameter, so the message text is appended directly after
     * it.
     */
    public static final String MESSAGE_HTML         = "assets/message.htm?message=";
    public static final String NOOP_HTML            = "assets/noop.htm";
    public static final String EXIT_HTML            = "assets/exit.htm";
    public static final String EXIT_NP_HTML         = "assets/exitnp.htm";
    public static final String HIDDEN_FRAME_NAME    = "HiddenFrame";

    public static final String SCORES_TEMPLATE_HTML = "assets/scores.htm";
    public static final String REFERENCE_HTML       = "output/html/ref.htm";
    public static final String JOBAIDS_HTML         = "output/html/jobaids.htm";

    /**
     * Skill briefs have two paths, one under output/html like the other course pages and one under
     * assets like the player pages.
     */
    public static final String SKILLBRIEFS_HTM_IN_COURSE = "output/html/skillbriefs.htm";
    public static final String SKILLBRIEFS_HTM_IN_PLAYER = "assets/skillbriefs.htm";
    public static final String REFLECTRESULTS_HTM        = "assets/reflectresults.htm";
    /**
     * VERSION, shown in the version dialog, is written out by hand; its first, second and last
     * parts equal the three numbers here, and its third part has no constant of its own, so a
     * version change must update them together.
     */
    public static final int     MAJOR_VERSION   = 3;
    public static final int     MINOR_VERSION   = 3;
    public static final int     BUILD_VERSION   = 17;
    public static final String  VERSION_CODE    = "";
    public static final String  VERSION         = "3.3.5.17";

    /** version number of the non-embedded stylesheets and assets required by this version of the player */
    public static final String  PLAYER_ASSETS_VERSION   = "10.0.0";

    // Enumeration of player behaviors
    public static final byte PLAYER_UNDEFINED = -1;
    /**
     * PlayerController.setMode and activate switch on these codes, and value 5 is not assigned;
     * setMode returns at once when the new code equals the current mode, which starts at
     * PLAYER_UNDEFINED.
     */
    public static final byte PLAYER_COURSE_MAP = 0;
    public static final byte PLAYER_COURSE_OVERVIEW = 1;
    public static final byte PLAYER_LEARNING_PATH = 2;
    public static final byte PLAYER_SCORES = 3;
    public static final byte PLAYER_REFERENCE = 4;
    public static final byte PLAYER_HELP = 6;
    public static final byte PLAYER_COURSE_PLAYBACK = 7;
    public static final byte PLAYER_MASTERY_REVIEW = 8;
    public static final byte PLAYER_EXIT = 9;
    public static final byte PLAYER_PRINT = 10;
    public static final byte PLAYER_JOBAIDS = 11;
    public static final byte PLAYER_SKILLBRIEFS = 12;


    // Enumeration of content states
    public static final byte STATE_TOPIC = 0;
    public static final byte STATE_PREASSESS = 1;
    public static final byte STATE_MASTERY = 2;
    public static final byte STATE_HIDDEN = 3;
    public static final byte STATE_TRANSITION = 4;

    // Enumeration of image groups and their entries
    public static final byte MENU_IMAGE_GROUP = 0;
    /**
     * Entry codes are positions within their group's row of IMAGE_NAMES; the menu row holds one
     * name, at position 0.
     */
    public static final byte MENU_BUTTON = 0;

    public static final byte MENU_BUTTON_COURSE_MENU = 0;
    public static final byte MENU_BUTTON_LEARNING_PATH = 1;
    public static final byte MENU_BUTTON_SCORES = 2;
    public static final byte MENU_BUTTON_REFERENCE = 3;
    public static final byte MENU_BUTTON_JOBAIDS = 4;
    public static final byte MENU_BUTTON_SKILLBRIEFS = 5;

    public static final byte MENU_BUTTON_PRINT = 6;
    public static final byte MENU_BUTTON_HELP = 7;
    public static final byte MENU_BUTTON_EXIT = 8;
    /**
     * The menu button codes run from 0 to 8, so the count is 9.
     */
    public static final byte MENU_PANEL_NUM_BUTTONS = 9;

    public static final byte NAVIGATION_IMAGE_GROUP = 1;
    public static final byte NAVIGATION_BUTTON_PREVIOUS = 0;
    public static final byte NAVIGATION_BUTTON_NEXT = 1;
    public static final byte NAVIGATION_LEGEND = 2;

    public static final byte COURSE_IMAGE_GROUP = 2;
    /**
     * Position 20 of the course row in IMAGE_NAMES, counting from 0, is "empty"; the row's other
     * positions have no constant here.
     */
    public static final byte COURSE_EMPTY = 20;

    public static final byte AUDIO_IMAGE_GROUP = 3;
    public static final byte AUDIO_BUTTON_PLAY = 0;
    public static final byte AUDIO_BUTTON_STOP = 1;
    public static final byte AUDIO_BUTTON_LARGE_TOGGLE_ON = 2;
    public static final byte AUDIO_BUTTON_LARGE_TOGGLE_OFF = 3;
    public static final byte AUDIO_BUTTON_LARGE_PLAY = 4;
    public static final byte AUDIO_BUTTON_LARGE_STOP = 5;

    public static final byte BACKGROUND_IMAGE_GROUP = 4;
    public static final byte BACKGROUND_PAGE = 0;
    public static final byte CMAP_BACKGROUND = 1;
    public static final byte SCO_BACKGROUND = 2;
    public static final byte LP_BACKGROUND = 3;
    public static final byte COURSE_MIDDLE_BACKGROUND = 4;

    public static final byte CMAP_IMAGE_GROUP = 5;
    public static final byte CTRL_IMAGE_GROUP = 6;
    public static final byte SCORES_IMAGE_GROUP = 7;

    public static final byte TRANS_IMAGE_GROUP = 8;
    /**
     * TRANS_ALL_BUTTON and TRANS_SKIP_BUTTON share the value 0, and button codes 1 to 5 overlap
     * the graphic codes below.
     */
    public static final byte TRANS_ALL_BUTTON = 0;
    public static final byte TRANS_SKIP_BUTTON = 0;
    public static final byte TRANS_START_BUTTON = 1;
    public static final byte TRANS_RETURN_BUTTON = 2;
    public static final byte TRANS_TIA_BUTTON = 3;
    public static final byte TRANS_END_BUTTON = 4;
    public static final byte TRANS_EXIT_BUTTON = 5;
    /**
     * The graphic codes match positions in the transition row: TRANS_RUTOS_1 = 1 picks
     * "rutos_bk.jpg" and TRANS_SKIP_GRAPHIC = 8 picks "skip.jpg".
     */
    public static final byte TRANS_RUTOS_1 = 1;
    public static final byte TRANS_TOUR_GRAPHIC = 2;
    public static final byte TRANS_MASTERY_GRAPHIC = 3;
    public static final byte TRANS_PREASSESSMENT_GRAPHIC = 4;
    public static final byte TRANS_INOUT_GRAPHIC = 5;
    public static final byte TRANS_MIDDLE = 6;
    public static final byte TRANS_MIDDLE2 = 7;
    public static final byte TRANS_SKIP_GRAPHIC = 8;

    /**
     * These two groups have prefixes at positions 9 and 10 of IMAGE_PREFIXES but no row in
     * IMAGE_NAMES, which holds rows only for groups 0 to 8.
     */
    public static final byte NAMED_IMAGE_GROUP = 9;
    public static final byte CUSTOM_IMAGE_GROUP = 10;


    /**
     * Folder prefix for each image group, indexed by the group code: MENU_IMAGE_GROUP 0 gives
     * "menupnl/" and CUSTOM_IMAGE_GROUP 10 gives "custom/".
     */
    public static final String[] IMAGE_PREFIXES = {
        "menupnl/", "nvbarbut/", "course/", "audiobt/",
        "backgrnd/", "cmap/", "ctrl/", "scores/", "transit/", "named/", "custom/"};

    /**
     * One row of names for each group from 0 to 8. NAVIGATION_IMAGE_GROUP 1 with
     * NAVIGATION_BUTTON_NEXT 1 gives "next". Some names already end in .jpg and others have no
     * extension.
     */
    public static final String[][] IMAGE_NAMES = {

        {"menu"},
        {"prev","next","legend"},

        {"bullet","mcbx","mcbs","check","checks","308x29","308x29",
         "308x29","cbor","pagemas","pagepre","pagesum",
         "pageovr","180x27","rate","rates","rateb.jpg","248x32",
         "xmk","xmks","empty","mcbx","mratel","mrateb","mrates","180x38",
         "120x17","312x18","312x18","312x18","312x18","312x18",
         "pagecovr","pagelovr","mcba","mcbb","mcbc","mcbd","mcbe",
         "mcb1","mcb2","mcb3","mcb4","mcb5",
         "mcaa","mcaas","mcab","mcabs","mcac","mcacs","mcad","mcads","mcae","mcaes",
         "mca1","mca1s","mca2","mca2s","mca3","mca3s","mca4","mca4s","mca5","mca5s",
         "308x29","308x29",
         "120x17","236x18",
         "cont", "pagerole.jpg", "236x18", "236x18", "236x18", "308x29",
         "rolebadg", "236x18","308x29", "216x27", "indicator"},
        {"play", "stop", "lon", "loff", "lply", "lstp"},
        {"course.jpg", "cmapbkgd.jpg", "scobkgd.jpg", "lpbkgd.jpg", "middle2.jpg"},
        {"com", "eli", "exp", "las", "mas", "scrd", "scru", "sta", "scroll", "slider", "scrollsm"},
        {"asse_all", "cour_all", "lear_all"},
        {"pa", "ma"},
        {"trans-but-all", "rutos_bk.jpg", "tr_tr_gr.jpg", "ms_tr_gr.jpg",
         "pr_tr_gr.jpg", "io_tr_gr.jpg", "middle.jpg", "middle2.jpg", "skip.jpg"}};

    /**
     * States 0 to 3 index BUTTON_EXTENSIONS, so BUTTON_ROLLOVER 1 selects "_r"; BUTTON_NONE -1 has
     * no suffix there.
     */
    public static final byte BUTTON_NONE     = -1;
    public static final byte BUTTON_NORMAL   = 0;
    public static final byte BUTTON_ROLLOVER = 1;
    public static final byte BUTTON_CLICKON  = 2;
    public static final byte BUTTON_DISABLED = 3;
    public static final String BUTTON_EXTENSIONS[] = { "_n","_r", "_c", "_d" };
    public static final String BUTTON_ALL_EXT = "_all";
    public static final String IMAGE_EXT = ".gif";
    public static final String IMAGE_EXT2 = ".jpg";
}
