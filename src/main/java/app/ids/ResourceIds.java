/*
 * Holds int constants that identify views, with no methods and no state beyond these static
 * finals. There are two kinds. Literal ints are fixed when this class is compiled and do not
 * follow any renumbering of the app's resources. Aliases copy fields of the generated R.id class,
 * so they track whatever ids that class holds. Callers read the fields directly, and nothing here
 * checks that an id is present in any given layout.
 */
package app.ids;

/**
 * View resource ids.
 */
public final class ResourceIds {
    /**
     * Literal ids with no view name attached. Nothing ties them to a layout, so a change to the
     * resource numbering leaves them stale without any compile error. A lookup with a stale value
     * then finds no view, or a different one.
     */
    public static final int id_7f0a0315 = 2131362581;
    public static final int id_7f0a0448 = 2131362888;
    public static final int id_7f0a0456 = 2131362902;
    public static final int id_7f0a046d = 2131362925;
    public static final int id_7f0a04f9 = 2131363065;
    public static final int id_7f0a04fd = 2131363069;
    public static final int id_7f0a0546 = 2131363142;
    public static final int id_7f0a0548 = 2131363144;
    public static final int id_7f0a0549 = 2131363145;
    public static final int id_7f0a054a = 2131363146;
    public static final int id_7f0a054b = 2131363147;
    public static final int id_7f0a054e = 2131363150;
    public static final int id_7f0a0550 = 2131363152;
    public static final int id_7f0a0553 = 2131363155;
    public static final int id_7f0a055e = 2131363166;
    public static final int id_7f0a055f = 2131363167;
    public static final int id_7f0a0560 = 2131363168;
    public static final int id_7f0a0561 = 2131363169;
    public static final int id_7f0a0563 = 2131363171;
    public static final int id_7f0a0565 = 2131363173;
    public static final int id_7f0a056c = 2131363180;
    public static final int id_7f0a0574 = 2131363188;
    public static final int id_7f0a0576 = 2131363190;
    public static final int id_7f0a0579 = 2131363193;
    public static final int id_7f0a057c = 2131363196;
    public static final int id_7f0a057d = 2131363197;
    /**
     * From here the literal block stops ascending. Entries alternate between the 2131363xxx run
     * and a lower run from 2131362034 to 2131362097, so declaration order says nothing about value
     * order and is no guide for where a new literal belongs.
     */
    public static final int id_7f0a00f2 = 2131362034;
    public static final int id_7f0a057e = 2131363198;
    public static final int id_7f0a00f3 = 2131362035;
    public static final int id_7f0a057f = 2131363199;
    public static final int id_7f0a0109 = 2131362057;
    public static final int id_7f0a0581 = 2131363201;
    public static final int id_7f0a0123 = 2131362083;
    public static final int id_7f0a058d = 2131363213;
    public static final int id_7f0a0124 = 2131362084;
    public static final int id_7f0a058e = 2131363214;
    public static final int id_7f0a0125 = 2131362085;
    public static final int id_7f0a058f = 2131363215;
    public static final int id_7f0a0127 = 2131362087;
    public static final int id_7f0a0596 = 2131363222;
    public static final int id_7f0a0129 = 2131362089;
    public static final int id_7f0a0597 = 2131363223;
    public static final int id_7f0a012c = 2131362092;
    public static final int id_7f0a05a2 = 2131363234;
    public static final int id_7f0a012e = 2131362094;
    public static final int id_7f0a05a3 = 2131363235;
    public static final int id_7f0a0130 = 2131362096;
    public static final int id_7f0a05a4 = 2131363236;
    public static final int id_7f0a0131 = 2131362097;
    /**
     * The remaining literal entries ascend again, from 2131362124 to 2131362577, all below the
     * block's first entry at 2131362581. Across the whole literal block no value repeats, and none
     * falls inside the mbridge range declared next.
     */
    public static final int id_7f0a014c = 2131362124;
    public static final int id_7f0a0175 = 2131362165;
    public static final int id_7f0a0191 = 2131362193;
    public static final int id_7f0a02df = 2131362527;
    public static final int id_7f0a02e9 = 2131362537;
    public static final int id_7f0a02eb = 2131362539;
    public static final int id_7f0a02f0 = 2131362544;
    public static final int id_7f0a02f8 = 2131362552;
    public static final int id_7f0a02f9 = 2131362553;
    public static final int id_7f0a02fa = 2131362554;
    public static final int id_7f0a0307 = 2131362567;
    public static final int id_7f0a030c = 2131362572;
    public static final int id_7f0a030f = 2131362575;
    public static final int id_7f0a0311 = 2131362577;

    /**
     * The mbridge constants form one consecutive run. Each value is exactly one more than the one
     * above it, in the order the names sort with uppercase letters before the underscore, so a
     * value's offset from 2131362632 equals its zero-based position in the run. For example,
     * mbridge_animation_click_view is the fourth entry, offset 3, giving 2131362635.
     */
    public static final int mbridgeAttached = 2131362632;
    public static final int mbridgeClicked = 2131362633;
    public static final int mbridgeDetached = 2131362634;
    /**
     * The first underscore-named entry directly follows mbridgeDetached at 2131362634. The three
     * camel-case names come first because uppercase letters sort before the underscore.
     */
    public static final int mbridge_animation_click_view = 2131362635;
    public static final int mbridge_bottom_finger_bg = 2131362636;
    public static final int mbridge_bottom_icon_iv = 2131362637;
    public static final int mbridge_bottom_item_rl = 2131362638;
    public static final int mbridge_bottom_iv = 2131362639;
    public static final int mbridge_bottom_play_bg = 2131362640;
    public static final int mbridge_bottom_ration = 2131362641;
    public static final int mbridge_bottom_title_tv = 2131362642;
    public static final int mbridge_bt_container = 2131362643;
    public static final int mbridge_bt_container_root = 2131362644;
    public static final int mbridge_center_view = 2131362645;
    public static final int mbridge_choice_frl = 2131362646;
    public static final int mbridge_choice_one_countdown_tv = 2131362647;
    public static final int mbridge_cta_layout = 2131362648;
    public static final int mbridge_ec_layout_center = 2131362649;
    public static final int mbridge_ec_layout_top = 2131362650;
    public static final int mbridge_full_animation_content = 2131362651;
    public static final int mbridge_full_animation_player = 2131362652;
    public static final int mbridge_full_iv_close = 2131362653;
    public static final int mbridge_full_pb_loading = 2131362654;
    public static final int mbridge_full_player_parent = 2131362655;
    public static final int mbridge_full_rl_close = 2131362656;
    public static final int mbridge_full_rl_playcontainer = 2131362657;
    public static final int mbridge_full_tv_display_content = 2131362658;
    public static final int mbridge_full_tv_display_description = 2131362659;
    public static final int mbridge_full_tv_display_icon = 2131362660;
    public static final int mbridge_full_tv_display_title = 2131362661;
    public static final int mbridge_full_tv_feeds_star = 2131362662;
    public static final int mbridge_full_tv_install = 2131362663;
    public static final int mbridge_interstitial_pb = 2131362664;
    public static final int mbridge_iv_adbanner = 2131362665;
    public static final int mbridge_iv_adbanner_bg = 2131362666;
    public static final int mbridge_iv_appicon = 2131362667;
    public static final int mbridge_iv_close = 2131362668;
    public static final int mbridge_iv_flag = 2131362669;
    public static final int mbridge_iv_icon = 2131362670;
    public static final int mbridge_iv_iconbg = 2131362671;
    public static final int mbridge_iv_link = 2131362672;
    public static final int mbridge_iv_logo = 2131362673;
    public static final int mbridge_iv_pause = 2131362674;
    public static final int mbridge_iv_play = 2131362675;
    public static final int mbridge_iv_playend_pic = 2131362676;
    public static final int mbridge_iv_sound = 2131362677;
    public static final int mbridge_iv_sound_animation = 2131362678;
    public static final int mbridge_iv_vastclose = 2131362679;
    public static final int mbridge_iv_vastok = 2131362680;
    /**
     * mbridge_layout_bottomLayout sorts before mbridge_ll_loading because 'a' precedes 'l' after
     * the shared "l". The run stays ordered by name even where names mix camel case and
     * underscores.
     */
    public static final int mbridge_layout_bottomLayout = 2131362681;
    public static final int mbridge_ll_loading = 2131362682;
    public static final int mbridge_ll_playerview_container = 2131362683;
    public static final int mbridge_lv_desc_tv = 2131362684;
    public static final int mbridge_lv_icon_iv = 2131362685;
    public static final int mbridge_lv_item_rl = 2131362686;
    public static final int mbridge_lv_iv = 2131362687;
    public static final int mbridge_lv_iv_bg = 2131362688;
    public static final int mbridge_lv_iv_burl = 2131362689;
    public static final int mbridge_lv_iv_cover = 2131362690;
    public static final int mbridge_lv_sv_starlevel = 2131362691;
    public static final int mbridge_lv_title_tv = 2131362692;
    public static final int mbridge_lv_tv_install = 2131362693;
    public static final int mbridge_more_offer_ll_item = 2131362694;
    public static final int mbridge_moreoffer_hls = 2131362695;
    public static final int mbridge_my_big_img = 2131362696;
    public static final int mbridge_native_ec_controller = 2131362697;
    public static final int mbridge_native_ec_layer_layout = 2131362698;
    public static final int mbridge_native_ec_layout = 2131362699;
    public static final int mbridge_native_endcard_feed_btn = 2131362700;
    public static final int mbridge_native_order_camp_controller = 2131362701;
    public static final int mbridge_native_order_camp_feed_btn = 2131362702;
    public static final int mbridge_native_pb = 2131362703;
    public static final int mbridge_native_rl_root = 2131362704;
    public static final int mbridge_nativex_webview_layout = 2131362705;
    public static final int mbridge_nativex_webview_layout_webview = 2131362706;
    public static final int mbridge_order_view_h_lv = 2131362707;
    public static final int mbridge_order_view_iv_close = 2131362708;
    public static final int mbridge_order_view_lv = 2131362709;
    public static final int mbridge_order_viewed_tv = 2131362710;
    public static final int mbridge_playercommon_ll_loading = 2131362711;
    public static final int mbridge_playercommon_ll_sur_container = 2131362712;
    public static final int mbridge_playercommon_rl_root = 2131362713;
    /**
     * mbridge_progress, mbridge_progressBar and mbridge_progressBar1 are three distinct
     * consecutive ids, 2131362714 to 2131362716. Names that differ only by a suffix still reach
     * different views, so picking the wrong one targets another view.
     */
    public static final int mbridge_progress = 2131362714;
    public static final int mbridge_progressBar = 2131362715;
    public static final int mbridge_progressBar1 = 2131362716;
    public static final int mbridge_reward_bottom_widget = 2131362717;
    public static final int mbridge_reward_choice_one_like_iv = 2131362718;
    public static final int mbridge_reward_click_tv = 2131362719;
    public static final int mbridge_reward_cta_layout = 2131362720;
    public static final int mbridge_reward_desc_tv = 2131362721;
    public static final int mbridge_reward_end_card_item_iv = 2131362722;
    public static final int mbridge_reward_end_card_item_title_tv = 2131362723;
    public static final int mbridge_reward_end_card_like_tv = 2131362724;
    public static final int mbridge_reward_end_card_more_offer_rl = 2131362725;
    public static final int mbridge_reward_end_card_offer_title_rl = 2131362726;
    public static final int mbridge_reward_icon_riv = 2131362727;
    public static final int mbridge_reward_logo_iv = 2131362728;
    public static final int mbridge_reward_popview = 2131362729;
    public static final int mbridge_reward_root_container = 2131362730;
    public static final int mbridge_reward_segment_progressbar = 2131362731;
    public static final int mbridge_reward_stars_mllv = 2131362732;
    public static final int mbridge_reward_title_tv = 2131362733;
    public static final int mbridge_rl_content = 2131362734;
    public static final int mbridge_rl_mediaview_root = 2131362735;
    public static final int mbridge_rl_playing_close = 2131362736;
    public static final int mbridge_sound_switch = 2131362737;
    public static final int mbridge_sv_starlevel = 2131362738;
    public static final int mbridge_tag_icon = 2131362739;
    public static final int mbridge_tag_title = 2131362740;
    public static final int mbridge_temp_container = 2131362741;
    /**
     * mbridge_textView comes before mbridge_text_layout because uppercase 'V' sorts before the
     * underscore. This keeps the plus-one step between neighbours intact.
     */
    public static final int mbridge_textView = 2131362742;
    public static final int mbridge_text_layout = 2131362743;
    public static final int mbridge_textureview = 2131362744;
    public static final int mbridge_title_layout = 2131362745;
    public static final int mbridge_top_control = 2131362746;
    public static final int mbridge_top_finger_bg = 2131362747;
    public static final int mbridge_top_icon_iv = 2131362748;
    public static final int mbridge_top_item_rl = 2131362749;
    public static final int mbridge_top_iv = 2131362750;
    public static final int mbridge_top_play_bg = 2131362751;
    public static final int mbridge_top_ration = 2131362752;
    public static final int mbridge_top_title_tv = 2131362753;
    public static final int mbridge_tv_appdesc = 2131362754;
    public static final int mbridge_tv_apptitle = 2131362755;
    public static final int mbridge_tv_count = 2131362756;
    public static final int mbridge_tv_cta = 2131362757;
    public static final int mbridge_tv_desc = 2131362758;
    public static final int mbridge_tv_install = 2131362759;
    public static final int mbridge_tv_number = 2131362760;
    public static final int mbridge_tv_number_layout = 2131362761;
    public static final int mbridge_tv_reward_status = 2131362762;
    public static final int mbridge_tv_title = 2131362763;
    public static final int mbridge_tv_vasttag = 2131362764;
    public static final int mbridge_tv_vasttitle = 2131362765;
    public static final int mbridge_vec_btn = 2131362766;
    public static final int mbridge_vec_iv_close = 2131362767;
    public static final int mbridge_vec_iv_icon = 2131362768;
    public static final int mbridge_vec_tv_desc = 2131362769;
    public static final int mbridge_vec_tv_title = 2131362770;
    /**
     * mbridge_vfpv and mbridge_vfpv_fl are adjacent ids, 2131362771 and 2131362772. The shorter
     * name sorts first, as elsewhere in the run.
     */
    public static final int mbridge_vfpv = 2131362771;
    public static final int mbridge_vfpv_fl = 2131362772;
    public static final int mbridge_video_common_alertview_cancel_button = 2131362773;
    public static final int mbridge_video_common_alertview_confirm_button = 2131362774;
    public static final int mbridge_video_common_alertview_contentview = 2131362775;
    public static final int mbridge_video_common_alertview_contentview_scrollview = 2131362776;
    public static final int mbridge_video_common_alertview_line = 2131362777;
    public static final int mbridge_video_common_alertview_titleview = 2131362778;
    public static final int mbridge_video_progress_bar = 2131362779;
    public static final int mbridge_video_templete_container = 2131362780;
    public static final int mbridge_video_templete_progressbar = 2131362781;
    public static final int mbridge_video_templete_videoview = 2131362782;
    public static final int mbridge_video_templete_webview_parent = 2131362783;
    /**
     * mbridge_videoview_bg sorts after every mbridge_video_ name because the underscore precedes
     * 'v'. That places it at 2131362784, after the template entries.
     */
    public static final int mbridge_videoview_bg = 2131362784;
    public static final int mbridge_view_cover = 2131362785;
    public static final int mbridge_viewgroup_ctaroot = 2131362786;
    public static final int mbridge_windwv_close = 2131362787;
    /**
     * Last entry of the consecutive run, at 2131362788. The run holds 157 entries, matching
     * 2131362788 minus 2131362632 plus 1.
     */
    public static final int mbridge_windwv_content_rl = 2131362788;

    /** Views of the prayer screen (layouts activity_prayer and prayer_mute_guide). */
    public static final int minutesText = com.selbelix.R.id.prayer_minutes;
    /**
     * Unlike the literals above, each alias takes its value from a generated R.id field, so it
     * stays in step with the layouts when resources are renumbered. minutesText and secondsText
     * are separate ids, one per text field.
     */
    public static final int secondsText = com.selbelix.R.id.prayer_seconds;
    /**
     * closeIcon maps to the unprefixed resource iv_close. Any other layout that declares iv_close
     * shares this same id, and closeButton in the tree group is a different id.
     */
    public static final int closeIcon = com.selbelix.R.id.iv_close;
    /**
     * The field name muteIcon differs from its resource name iv_disturb. Trace usages by the
     * resource name when working out which layout view it reaches.
     */
    public static final int muteIcon = com.selbelix.R.id.iv_disturb;
    /**
     * okButton (btn_ok) and silentOkButton (btn_silent_ok) are two distinct ids. btn_ok is
     * unprefixed like iv_close, so it is shared by any layout that declares it.
     */
    public static final int okButton = com.selbelix.R.id.btn_ok;
    /**
     * messageText, statusIcon and muteStateText each map to their own prayer_-prefixed resource.
     * No two fields in this group share an R.id entry.
     */
    public static final int messageText = com.selbelix.R.id.prayer_message;
    public static final int statusIcon = com.selbelix.R.id.prayer_status_icon;
    public static final int muteStateText = com.selbelix.R.id.prayer_mute_state;
    /**
     * guideStub and layoutGuide point to different R.id entries, prayer_guide_stub and
     * prayer_layout_guide. One cannot stand in for the other in a lookup.
     */
    public static final int guideStub = com.selbelix.R.id.prayer_guide_stub;
    public static final int layoutGuide = com.selbelix.R.id.prayer_layout_guide;
    /**
     * guideMuteIcon is a separate id from muteIcon above, even though both names mention a mute
     * icon. The two lookups reach different views.
     */
    public static final int guideMuteIcon = com.selbelix.R.id.prayer_guide_mute_icon;
    public static final int guideTipText = com.selbelix.R.id.prayer_guide_tip;
    /**
     * Last prayer alias. Field names share no fixed pattern with their resource names, so neither
     * name can be derived from the other.
     */
    public static final int silentOkButton = com.selbelix.R.id.btn_silent_ok;

    /** Views of the tree rain screen (layout activity_tree_rain). */
    public static final int treeAnimation = com.selbelix.R.id.tree_animation;
    /**
     * titleText, contentText and closeButton have generic field names but map only to
     * tree_-prefixed resources. They identify views of the tree screen, not of the prayer screen.
     */
    public static final int titleText = com.selbelix.R.id.tree_title;
    public static final int decorImage = com.selbelix.R.id.tree_decor;
    public static final int contentText = com.selbelix.R.id.tree_content;
    /**
     * contentBackground and contentText are distinct ids, so setting a value through one does not
     * reach the other.
     */
    public static final int contentBackground = com.selbelix.R.id.tree_content_background;
    /**
     * closeButton (tree_close) is not the same id as closeIcon (iv_close) in the prayer group.
     * Code shared between the two screens must pick the field for the screen it runs on.
     */
    public static final int closeButton = com.selbelix.R.id.tree_close;
    /**
     * outsideLayout maps to tree_outside, a separate id from every other tree alias.
     */
    public static final int outsideLayout = com.selbelix.R.id.tree_outside;
    /**
     * Last constant of the class. A new alias needs the matching id declared in a layout or id
     * resource first, because the R.id field must exist for the line to compile.
     */
    public static final int openCard = com.selbelix.R.id.tree_open_card;
}
