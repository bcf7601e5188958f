/*
 * Gives each name a fixed int constant, with no methods and no mutable state. All values share the
 * high half 0x7f0c and rise in the character order of the names. The low half starts at 0x0000 and
 * later skips several ranges.
 */
package app.resources;

/**
 * The fields are compile-time constants, so callers hold copies of the numbers and must be
 * recompiled to see a change.
 */
public final class LayoutIds {
    /**
     * The low half is 0x0000 here, and the abc_ entries count up by one through abc_tooltip at
     * 0x001b, 28 constants in all.
     */
    public static final int abc_action_bar_title_item = 0x7f0c0000;
    public static final int abc_action_bar_up_container = 0x7f0c0001;
    public static final int abc_action_menu_item_layout = 0x7f0c0002;
    public static final int abc_action_menu_layout = 0x7f0c0003;
    public static final int abc_action_mode_bar = 0x7f0c0004;
    public static final int abc_action_mode_close_item_material = 0x7f0c0005;
    public static final int abc_activity_chooser_view = 0x7f0c0006;
    public static final int abc_activity_chooser_view_list_item = 0x7f0c0007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0c0008;
    public static final int abc_alert_dialog_material = 0x7f0c0009;
    public static final int abc_alert_dialog_title_material = 0x7f0c000a;
    public static final int abc_cascading_menu_item_layout = 0x7f0c000b;
    public static final int abc_dialog_title_material = 0x7f0c000c;
    public static final int abc_expanded_menu_layout = 0x7f0c000d;
    public static final int abc_list_menu_item_checkbox = 0x7f0c000e;
    public static final int abc_list_menu_item_icon = 0x7f0c000f;
    public static final int abc_list_menu_item_layout = 0x7f0c0010;
    public static final int abc_list_menu_item_radio = 0x7f0c0011;
    public static final int abc_popup_menu_header_item_layout = 0x7f0c0012;
    public static final int abc_popup_menu_item_layout = 0x7f0c0013;
    public static final int abc_screen_content_include = 0x7f0c0014;
    public static final int abc_screen_simple = 0x7f0c0015;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0c0016;
    public static final int abc_screen_toolbar = 0x7f0c0017;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0c0018;
    public static final int abc_search_view = 0x7f0c0019;
    public static final int abc_select_dialog_material = 0x7f0c001a;
    public static final int abc_tooltip = 0x7f0c001b;
    /**
     * There is a gap from 0x001b to 0x0040, so the 36 values in between are not used by this
     * class.
     */
    public static final int custom_dialog = 0x7f0c0040;
    public static final int notification_action = 0x7f0c0061;
    public static final int notification_action_tombstone = 0x7f0c0062;
    /**
     * This skips 0x0063 to 0x0068, six values, after the two notification_action constants. The
     * same happens between 0x006a and 0x006e, where three values are skipped.
     */
    public static final int notification_template_custom_big = 0x7f0c0069;
    public static final int notification_template_icon_group = 0x7f0c006a;
    public static final int notification_template_part_chronometer = 0x7f0c006e;
    public static final int notification_template_part_time = 0x7f0c006f;
    public static final int select_dialog_item_material = 0x7f0c0071;
    public static final int select_dialog_multichoice_material = 0x7f0c0072;
    public static final int select_dialog_singlechoice_material = 0x7f0c0073;
    /**
     * This is the highest value here, 0x7f0c0074, closing a run of four consecutive values that
     * began at 0x7f0c0071.
     */
    public static final int support_simple_spinner_dropdown_item = 0x7f0c0074;
}
