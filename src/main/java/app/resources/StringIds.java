/*
 * Assigns each name a fixed int constant; there is no behaviour, only static fields. Every value
 * has the high half 0x7f0f, and the values rise in the character order of the names.
 */
package app.resources;

/**
 * Static final int fields set to literals are inlined into the classes that read them, so changing
 * a number here takes effect in a caller only after that caller is recompiled.
 */
public final class StringIds {
    /**
     * The first value has low half 0x0002, and the 27 abc_ constants count up by one to 0x001c.
     */
    public static final int abc_action_bar_home_description = 0x7f0f0002;
    public static final int abc_action_bar_up_description = 0x7f0f0003;
    public static final int abc_action_menu_overflow_description = 0x7f0f0004;
    public static final int abc_action_mode_done = 0x7f0f0005;
    public static final int abc_activity_chooser_view_see_all = 0x7f0f0006;
    public static final int abc_activitychooserview_choose_application = 0x7f0f0007;
    public static final int abc_capital_off = 0x7f0f0008;
    public static final int abc_capital_on = 0x7f0f0009;
    public static final int abc_menu_alt_shortcut_label = 0x7f0f000a;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f0f000b;
    public static final int abc_menu_delete_shortcut_label = 0x7f0f000c;
    public static final int abc_menu_enter_shortcut_label = 0x7f0f000d;
    public static final int abc_menu_function_shortcut_label = 0x7f0f000e;
    public static final int abc_menu_meta_shortcut_label = 0x7f0f000f;
    public static final int abc_menu_shift_shortcut_label = 0x7f0f0010;
    public static final int abc_menu_space_shortcut_label = 0x7f0f0011;
    public static final int abc_menu_sym_shortcut_label = 0x7f0f0012;
    public static final int abc_prepend_shortcut_label = 0x7f0f0013;
    public static final int abc_search_hint = 0x7f0f0014;
    public static final int abc_searchview_description_clear = 0x7f0f0015;
    public static final int abc_searchview_description_query = 0x7f0f0016;
    public static final int abc_searchview_description_search = 0x7f0f0017;
    public static final int abc_searchview_description_submit = 0x7f0f0018;
    public static final int abc_searchview_description_voice = 0x7f0f0019;
    public static final int abc_shareactionprovider_share_with = 0x7f0f001a;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0f001b;
    public static final int abc_toolbar_collapse_description = 0x7f0f001c;
    /**
     * The jump from 0x001c to 0x0091 leaves 116 values unassigned in this class.
     */
    public static final int search_menu_title = 0x7f0f0091;
    /**
     * Another jump, from 0x0091 to 0x009c, skips ten values, and this is the highest constant in
     * the class.
     */
    public static final int status_bar_notification_info_overflow = 0x7f0f009c;
}
