package com.app.utils;

/**
 * Intent keys and values that the screens of the create-a-work flow hand to each other. The
 * Write tab, the create-type screen, step one and its title editor name the same extras under
 * several names; each name here carries the one value that the receiving screen reads.
 */
public class AppConfig {
    /** Which job step one and its title editor do: create a new work or confirm a work's name. */
    public static final String EXTRA_MODE = "mode";
    public static final String KEY_TYPE = EXTRA_MODE;
    public static final int MODE_CREATE = 1;
    public static final int KEY_AUDIO = MODE_CREATE;
    public static final int MODE_CONFIRM_NAME = 2;
    public static final int KEY_CHANGE = MODE_CONFIRM_NAME;

    /** The title typed so far, which the title editor starts from. */
    public static final String EXTRA_TEXT = "text";
    public static final String KEY_TITLE = EXTRA_TEXT;

    /** The server's suggested title for a new work. */
    public static final String EXTRA_TITLE = "defaultTitle";
    public static final String EXTRA_DEFAULT_TITLE = EXTRA_TITLE;
    public static final String KEY_DEFAULT_TITLE = EXTRA_TITLE;
    public static final String DEFAULT_TITLE_KEY = EXTRA_TITLE;

    /** Whether naming the work may be skipped. */
    public static final String EXTRA_SKIP = "showJump";
    public static final String EXTRA_SHOW_JUMP = EXTRA_SKIP;
    public static final String KEY_SKIP = EXTRA_SKIP;
    public static final String KEY_SHOW_JUMP = EXTRA_SKIP;
    public static final String SHOW_JUMP_KEY = EXTRA_SKIP;

    /** Where the create flow was started from. */
    public static final String EXTRA_FROM = "from";
    public static final String KEY_FROM = EXTRA_FROM;
    public static final String FLAG_KEY = EXTRA_FROM;
    public static final String FROM_WRITE = "write";
    public static final String FLAG_VALUE = FROM_WRITE;

    /** Set while the Me screens send the user to log in a further account; the login then keeps the stored accounts. */
    public static boolean isAddingAccount;

    /** Whether the login screen was opened by a route rather than by the start; its back then closes it. */
    public static boolean isRouterEntry;

    /** Whether the main page still has a pending toast from its start intent to show. */
    public static boolean toastShown;

    /** The new-school item that the main page was last asked to open on the Discover tab. */
    public static int newSchoolItemId;

    /** Set while the chapter editor is paused in the background. */
    public static boolean isInBackground;

    /** Cleared once the chapter editor has set itself up. */
    public static boolean editorFlag;
}
