/*
 * Holds named int constants in a final class, all public static final and read as ColorIds.name
 * without an instance. Most are initialized inline with literals, so Java treats them as constant
 * expressions that callers may use in switch case labels or other constant contexts. The last
 * three are blank finals set in a static initializer, so they are not constant expressions and get
 * their values only when the class is initialized.
 */
package app.colors;

/**
 * No constructor is declared, so Java supplies a public no-argument one, and instances carry no
 * state because every field is static.
 */
public final class ColorIds {

    /**
     * Names ending in _dark and _light come in adjacent pairs whose values differ by one, dark
     * first, as with 2131034162 and 2131034163 here. Unpaired names such as
     * abc_color_highlight_material sit between the pairs.
     */
    public static final int abc_background_cache_hint_selector_material_dark=2131034162;
    public static final int abc_background_cache_hint_selector_material_light=2131034163;
    /**
     * Values rise strictly in declaration order but skip numbers, from 2131034163 to 2131034166
     * here and then to 2131034169, so neighbouring names are not always consecutive integers.
     */
    public static final int abc_color_highlight_material=2131034166;
    public static final int abc_input_method_navigation_guard=2131034169;
    public static final int abc_primary_text_disable_only_material_dark=2131034170;
    public static final int abc_primary_text_disable_only_material_light=2131034171;
    public static final int abc_primary_text_material_dark=2131034172;
    public static final int abc_primary_text_material_light=2131034173;
    /**
     * The four search_url_text names take the consecutive values 2131034174 through 2131034177 and
     * are not dark/light pairs.
     */
    public static final int abc_search_url_text=2131034174;
    public static final int abc_search_url_text_normal=2131034175;
    public static final int abc_search_url_text_pressed=2131034176;
    public static final int abc_search_url_text_selected=2131034177;
    public static final int abc_secondary_text_material_dark=2131034178;
    public static final int abc_secondary_text_material_light=2131034179;
    public static final int accent_material_dark=2131034186;
    public static final int accent_material_light=2131034187;
    public static final int background_floating_material_dark=2131034188;
    public static final int background_floating_material_light=2131034189;
    public static final int background_material_dark=2131034190;
    public static final int background_material_light=2131034191;
    public static final int bright_foreground_disabled_material_dark=2131034192;
    public static final int bright_foreground_disabled_material_light=2131034193;
    public static final int bright_foreground_inverse_material_dark=2131034194;
    public static final int bright_foreground_inverse_material_light=2131034195;
    public static final int bright_foreground_material_dark=2131034196;
    public static final int bright_foreground_material_light=2131034197;
    public static final int button_material_dark=2131034207;
    public static final int button_material_light=2131034208;
    public static final int dim_foreground_disabled_material_dark=2131034279;
    public static final int dim_foreground_disabled_material_light=2131034280;
    public static final int dim_foreground_material_dark=2131034281;
    public static final int dim_foreground_material_light=2131034282;
    public static final int foreground_material_dark=2131034285;
    public static final int foreground_material_light=2131034286;
    public static final int highlighted_text_material_dark=2131034287;
    public static final int highlighted_text_material_light=2131034288;
    /**
     * These shade names are ordered as strings, not by shade number, so grey_50 comes after
     * grey_300 and holds 2131034296, between 2131034295 and 2131034297.
     */
    public static final int material_blue_grey_800=2131034289;
    public static final int material_blue_grey_900=2131034290;
    public static final int material_blue_grey_950=2131034291;
    public static final int material_deep_teal_200=2131034292;
    public static final int material_deep_teal_500=2131034293;
    public static final int material_grey_100=2131034294;
    public static final int material_grey_300=2131034295;
    public static final int material_grey_50=2131034296;
    public static final int material_grey_600=2131034297;
    public static final int material_grey_800=2131034298;
    public static final int material_grey_850=2131034299;
    public static final int material_grey_900=2131034300;
    public static final int primary_dark_material_dark=2131034365;
    public static final int primary_dark_material_light=2131034366;
    public static final int primary_material_dark=2131034367;
    public static final int primary_material_light=2131034368;
    public static final int primary_text_default_material_dark=2131034369;
    public static final int primary_text_default_material_light=2131034370;
    public static final int primary_text_disabled_material_dark=2131034371;
    public static final int primary_text_disabled_material_light=2131034372;
    public static final int ripple_material_dark=2131034373;
    public static final int ripple_material_light=2131034374;
    public static final int secondary_text_default_material_dark=2131034375;
    public static final int secondary_text_default_material_light=2131034376;
    public static final int secondary_text_disabled_material_dark=2131034377;
    public static final int secondary_text_disabled_material_light=2131034378;
    public static final int switch_thumb_disabled_material_dark=2131034379;
    public static final int switch_thumb_disabled_material_light=2131034380;
    public static final int switch_thumb_material_dark=2131034381;
    public static final int switch_thumb_material_light=2131034382;
    public static final int switch_thumb_normal_material_dark=2131034383;
    public static final int switch_thumb_normal_material_light=2131034384;

    /**
     * Java requires each of these blank finals to be assigned exactly once, which the static block
     * below does, and none of them can serve as a case label.
     */
    public static final int def_pointer_color;
    public static final int def_reached_color;
    public static final int def_wheel_color;

    static {
        // These values, 2131034238 to 2131034240, fall in the gap between button_material_light at
        // 2131034208 and dim_foreground_disabled_material_dark at 2131034279.
        def_pointer_color=2131034238;
        def_reached_color=2131034239;
        def_wheel_color=2131034240;
    }
}
