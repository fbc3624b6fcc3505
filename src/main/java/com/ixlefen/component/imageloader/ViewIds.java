/*
 * Holds a set of fixed int identifiers as public static fields, grouped by blank lines. Every
 * field except glide_tag_id is set inline with a constant expression, so each one is a
 * compile-time constant that the compiler copies into any class that reads it.
 */
package com.ixlefen.component.imageloader;

public final class ViewIds {
    /**
     * Readers compiled against these values hold copies of them, so changing one here reaches
     * those readers only after they are recompiled.
     */
    public static final int async = 2131361925;
    public static final int blocking = 2131361951;
    public static final int chronometer = 2131362021;
    public static final int forever = 2131362242;
    public static final int info = 2131362337;
    public static final int italic = 2131362341;
    public static final int line1 = 2131362673;
    public static final int line3 = 2131362674;
    public static final int none = 2131363034;
    public static final int normal = 2131363035;
    public static final int right_side = 2131363175;
    public static final int tag_unhandled_key_listeners = 2131363481;
    public static final int text2 = 2131363485;

    public static final int notification_background = 2131363037;
    public static final int icon = 2131362310;

    public static final int right_icon = 2131363174;
    public static final int title = 2131363501;
    public static final int text = 2131363484;

    public static final int tag_unhandled_key_event_manager = 2131363480;
    public static final int time = 2131363500;


    public static final int action_container = 2131361867;
    public static final int action_divider = 2131361869;
    public static final int action_image = 2131361870;
    public static final int action_text = 2131361876;
    public static final int actions = 2131361878;
    public static final int end = 2131362151;
    public static final int icon_group = 2131362311;
    public static final int notification_main_column = 2131363038;
    public static final int notification_main_column_container = 2131363039;

    public static final int right = 2131363167;
    public static final int bottom = 2131361957;
    public static final int top = 2131363520;
    public static final int left = 2131362664;
    public static final int start = 2131363432;

    public static final int glide_custom_view_target_tag = 2131362260;
    /**
     * Declared without an initializer and assigned in the static block below, so it is not a
     * constant variable. Readers load it from this class at run time instead of keeping an inlined
     * copy.
     */
    public static final int glide_tag_id;
    public static final int tag_transition_group = 2131363479;

    static {
        // Runs once when the class is initialized. A static final field must be assigned exactly
        // once, and this block is that assignment.
        glide_tag_id = 2131362261;
    }
}
