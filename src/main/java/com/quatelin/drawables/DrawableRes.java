/*
 * Binds 635 names to fixed int constants from 0x7f020000 to 0x7f02027a. They sit as public static
 * final fields of one final class that has no methods, no changing state and no required call
 * order. Callers read a field by name and pass the int on; nothing here checks or resolves it.
 * From 0x7f020000 to 0x7f020256 the values rise one at a time as the names rise in character
 * order. The 36 values from 0x7f020257 up go to names scattered through that list, so a name's
 * place in the source does not tell its value.
 */
package com.quatelin.drawables;

/**
 * Every field is a compile-time constant, so javac copies each literal into the classes that use
 * it, and reading a field does not touch this class at run time. Renumbering an entry therefore
 * reaches only callers that are recompiled; a caller built against the old number keeps that
 * number without any error. Constants of this kind can also serve as switch case labels.
 */
public final class DrawableRes {
    /**
     * Base of the sequence: 0x7f020000 is 2130837504, and every value here is at least that, so
     * none is zero or negative and a 0 or -1 held by a caller cannot match any entry.
     * abcscrollview_bg and its _normal and _pressed variants get 0x7f020000, 0x7f020001 and
     * 0x7f020002. They are one apart only because their names sort next to each other; nothing in
     * the code links them.
     */
    public static final int abcscrollview_bg=0x7f020000;
    public static final int abcscrollview_bg_normal=0x7f020001;
    public static final int abcscrollview_bg_pressed=0x7f020002;
    public static final int actionbar_item=0x7f020003;
    public static final int actionbar_item_cl=0x7f020004;
    public static final int actionbar_item_ida=0x7f020005;
    public static final int actionbar_item_ld=0x7f020006;
    /**
     * First of the appended values: actionbar_item_normal is 0x7f020257, far from actionbar_item
     * at 0x7f020003, and the five actionbar_item_pressed_ names below take 0x7f020258 through
     * 0x7f02025c. Reaching a state variant by adding an offset to the base name's value therefore
     * misses: actionbar_item + 1 is 0x7f020004, which is actionbar_item_cl, not
     * actionbar_item_normal.
     */
    public static final int actionbar_item_normal=0x7f020257;
    public static final int actionbar_item_pressed_cd=0x7f020258;
    public static final int actionbar_item_pressed_cl=0x7f020259;
    public static final int actionbar_item_pressed_ida=0x7f02025a;
    public static final int actionbar_item_pressed_ld=0x7f02025b;
    public static final int actionbar_item_pressed_vip=0x7f02025c;
    /**
     * Back in the ordered run: actionbar_item_vip takes 0x7f020007, right after actionbar_item_ld
     * at 0x7f020006, because the six names listed between them belong to the appended block and
     * took no number from the sequence.
     */
    public static final int actionbar_item_vip=0x7f020007;
    public static final int admirers_mail=0x7f020008;
    public static final int album=0x7f020009;
    public static final int app_icon_small=0x7f02000a;
    public static final int back_line_normal=0x7f02000b;
    public static final int back_line_pressl=0x7f02000c;
    /**
     * bar1 and bar2 are one apart at 0x7f02000d and 0x7f02000e. With one-digit suffixes, numeric
     * order and character order agree, so unlike the e and qb_ series further down, this pair can
     * be stepped through by adding one.
     */
    public static final int bar1=0x7f02000d;
    public static final int bar2=0x7f02000e;
    public static final int bg=0x7f02000f;
    public static final int bg_player_control=0x7f020010;
    public static final int bg_player_control1=0x7f020011;
    public static final int block_icon=0x7f020012;
    public static final int block_radius=0x7f020013;
    public static final int block_reason_normal=0x7f020014;
    public static final int block_reason_pressed=0x7f020015;
    public static final int block_reason_status=0x7f020016;
    /**
     * bottom_bar_normal and bottom_bar_pressed are 0x7f02026c and 0x7f02026d, outside the run that
     * gives bottom_bg 0x7f020017. Sorting these fields by value, for instance to build a table,
     * moves them near the end, after get_photo_pressed at 0x7f02026b.
     */
    public static final int bottom_bar_normal=0x7f02026c;
    public static final int bottom_bar_pressed=0x7f02026d;
    public static final int bottom_bg=0x7f020017;
    public static final int bottom_bg_normal=0x7f020018;
    public static final int bottom_bg_pressed=0x7f020019;
    public static final int bottom_btn=0x7f02001a;
    public static final int bottom_fill_bg=0x7f02001b;
    public static final int bottom_fill_bg_normal=0x7f02001c;
    public static final int bottom_fill_bg_pressed=0x7f02001d;
    public static final int bottom_left_bg=0x7f02001e;
    public static final int bottom_left_bg_normal=0x7f02001f;
    public static final int bottom_left_bg_pressed=0x7f020020;
    public static final int bottom_left_unclickable=0x7f020021;
    public static final int bottom_right_bg=0x7f020022;
    public static final int bottom_right_bg_normal=0x7f020023;
    public static final int bottom_right_bg_pressed=0x7f020024;
    public static final int btn_cancel=0x7f020025;
    public static final int btn_default=0x7f020026;
    public static final int btn_details_icon_windowplay=0x7f020027;
    public static final int btn_face=0x7f020028;
    public static final int btn_face_normal=0x7f020029;
    public static final int btn_face_pressed=0x7f02002a;
    public static final int btn_green_bg=0x7f02002b;
    public static final int btn_green_bg_normal=0x7f02002c;
    public static final int btn_green_bg_pressed=0x7f02002d;
    public static final int btn_iknow=0x7f02002e;
    public static final int btn_inchatlist=0x7f02002f;
    public static final int btn_inchatlist_normal=0x7f020030;
    public static final int btn_inchatlist_pressed=0x7f020031;
    public static final int btn_keyboard=0x7f020032;
    public static final int btn_keyboard_normal=0x7f020033;
    public static final int btn_keyboard_pressed=0x7f020034;
    public static final int btn_register=0x7f020035;
    public static final int btn_register_pressed=0x7f020036;
    public static final int btn_round=0x7f020037;
    public static final int btn_round_pressed=0x7f020038;
    public static final int btn_round_unable=0x7f020039;
    public static final int btn_upload=0x7f02003a;
    public static final int btn_upload_normal=0x7f02003b;
    public static final int btn_upload_pressed=0x7f02003c;
    public static final int btn_voice=0x7f02003d;
    public static final int btn_voice_normal=0x7f02003e;
    public static final int btn_voice_pressed=0x7f02003f;
    public static final int btn_voice_record_button_normal=0x7f020040;
    public static final int btn_voice_record_button_pressed=0x7f020041;
    public static final int button_smile=0x7f020042;
    public static final int button_smile_normal=0x7f020043;
    public static final int button_smile_pressed=0x7f020044;
    public static final int cancel_bg=0x7f020045;
    public static final int cd_nav_channel_item_bg=0x7f020046;
    public static final int channel_bg_bottom=0x7f020047;
    /**
     * channel_bg_cd, _cl, _ida, _ld and _normal take 0x7f020270 to 0x7f020274, while the
     * channel_bg_ names around them (_bottom, _first, _last, _mc, _mid, _selected) take 0x7f020047
     * through 0x7f02004c. The same suffixes on channel_select_bg_ sit in the ordered run at
     * 0x7f020050 to 0x7f020054, so two families that read alike are numbered by different rules.
     */
    public static final int channel_bg_cd=0x7f020270;
    public static final int channel_bg_cl=0x7f020271;
    public static final int channel_bg_first=0x7f020048;
    public static final int channel_bg_ida=0x7f020272;
    public static final int channel_bg_last=0x7f020049;
    public static final int channel_bg_ld=0x7f020273;
    public static final int channel_bg_mc=0x7f02004a;
    public static final int channel_bg_mid=0x7f02004b;
    public static final int channel_bg_normal=0x7f020274;
    public static final int channel_bg_selected=0x7f02004c;
    public static final int channel_icon=0x7f02004d;
    public static final int channel_icon_member=0x7f02004e;
    public static final int channel_icon_normal=0x7f02004f;
    /**
     * channel_line is 0x7f020260, between list_view_divide_invitation at 0x7f02025f and
     * color_transparent at 0x7f020261. Inside the appended block, values that are neighbours carry
     * unrelated names, and no prefix groups them.
     */
    public static final int channel_line=0x7f020260;
    public static final int channel_select_bg_cd=0x7f020050;
    public static final int channel_select_bg_cl=0x7f020051;
    public static final int channel_select_bg_ida=0x7f020052;
    public static final int channel_select_bg_ld=0x7f020053;
    public static final int channel_select_bg_normal=0x7f020054;
    public static final int chat_input_row_bg1=0x7f020055;
    public static final int chat_now=0x7f020056;
    /**
     * chat_photo_foreground, at 0x7f020269, is the only chat_ name outside the ordered run;
     * chat_now at 0x7f020056 is followed directly by chb_choose at 0x7f020057.
     */
    public static final int chat_photo_foreground=0x7f020269;
    public static final int chb_choose=0x7f020057;
    public static final int chb_choose_checked=0x7f020058;
    public static final int chb_choose_unchecked=0x7f020059;
    public static final int chb_default=0x7f02005a;
    public static final int chd_nav_channel_pannel_title_bg=0x7f02005b;
    public static final int checkbox_background=0x7f02005c;
    public static final int checkbox_background_inlist=0x7f02005d;
    public static final int chk=0x7f02005e;
    public static final int chk_normal=0x7f02005f;
    public static final int chk_selected=0x7f020060;
    public static final int chn_channel_icon_normal=0x7f020061;
    public static final int chn_menu_tab_default=0x7f020062;
    public static final int chn_nav_bg=0x7f020063;
    public static final int chn_nav_bg_bm=0x7f020064;
    public static final int chn_nav_channel_item_bg=0x7f020065;
    public static final int chn_nav_channel_pannel_title_bg=0x7f020066;
    public static final int chn_nav_divide_line=0x7f020067;
    public static final int chn_nav_divide_line_bm=0x7f020068;
    public static final int chn_nav_group2_bg=0x7f020069;
    public static final int chn_nav_group2_bg_bm=0x7f02006a;
    public static final int chn_nav_group_bg=0x7f02006b;
    public static final int chn_nav_group_bg_bm=0x7f02006c;
    public static final int chn_nav_main_title_bg=0x7f02006d;
    public static final int chn_nav_main_title_bg_bm=0x7f02006e;
    public static final int chn_nav_right_shadow=0x7f02006f;
    public static final int chn_nav_right_shadow_bm=0x7f020070;
    public static final int chn_top_bar_bg=0x7f020071;
    public static final int clear_cache=0x7f020072;
    /**
     * color_nav_item_pressed, color_transparent and color_white hold 0x7f02025d, 0x7f020261 and
     * 0x7f020262. The int type says nothing about what a name describes, so these share one value
     * space with names such as icon_album, and the compiler accepts any field wherever another is
     * expected. transparent, without the color_ prefix, is a separate value, 0x7f020242.
     */
    public static final int color_nav_item_pressed=0x7f02025d;
    public static final int color_transparent=0x7f020261;
    public static final int color_white=0x7f020262;
    public static final int common_actionbar_bg=0x7f020073;
    public static final int corner_bg=0x7f020074;
    public static final int corner_bottom_bg=0x7f020075;
    public static final int corner_buttom_bg_normal=0x7f020076;
    public static final int corner_row_bg_normal=0x7f020077;
    public static final int corner_top_bg=0x7f020078;
    public static final int country_cb_checked=0x7f020079;
    public static final int country_cb_default=0x7f02007a;
    public static final int credit_bg_normal=0x7f02007b;
    public static final int credit_bg_pressed=0x7f02007c;
    public static final int credit_item_bg=0x7f02007d;
    public static final int cursor=0x7f02007e;
    public static final int cursor_normal=0x7f02007f;
    public static final int cursor_selected=0x7f020080;
    public static final int delete=0x7f020081;
    public static final int delete_hide=0x7f020082;
    public static final int delete_hide_normal=0x7f020083;
    public static final int delete_hide_pressed=0x7f020084;
    public static final int details_bg_window=0x7f020085;
    public static final int details_icon_closebanner=0x7f020086;
    public static final int details_icon_fullscreen=0x7f020087;
    public static final int details_icon_windowplay_normal=0x7f020088;
    public static final int details_icon_windowplay_pressed=0x7f020089;
    public static final int dialog_bg_normal=0x7f02008a;
    public static final int dialog_info_icon=0x7f02008b;
    public static final int direct_call_icon=0x7f02008c;
    public static final int drawable_waiting=0x7f02008d;
    /**
     * The e series follows character order, not numeric order: e0 is 0x7f02008e and e1 is
     * 0x7f02008f, then e10 through e19 take 0x7f020090 to 0x7f020099, and e2 through e9 follow at
     * 0x7f02009a to 0x7f0200a1. So e0 + n gives the right field only for n of 0 or 1. For n = 2 it
     * yields 0x7f020090, which is e10, and e2 - e0 is 12, not 2. Mapping an index to one of these
     * fields means naming each field.
     */
    public static final int e0=0x7f02008e;
    public static final int e1=0x7f02008f;
    public static final int e10=0x7f020090;
    public static final int e11=0x7f020091;
    public static final int e12=0x7f020092;
    public static final int e13=0x7f020093;
    public static final int e14=0x7f020094;
    public static final int e15=0x7f020095;
    public static final int e16=0x7f020096;
    public static final int e17=0x7f020097;
    public static final int e18=0x7f020098;
    public static final int e19=0x7f020099;
    public static final int e2=0x7f02009a;
    public static final int e3=0x7f02009b;
    public static final int e4=0x7f02009c;
    public static final int e5=0x7f02009d;
    public static final int e6=0x7f02009e;
    public static final int e7=0x7f02009f;
    public static final int e8=0x7f0200a0;
    public static final int e9=0x7f0200a1;
    public static final int edt_chat=0x7f0200a2;
    public static final int edt_chat_focused=0x7f0200a3;
    public static final int edt_chat_normal=0x7f0200a4;
    public static final int edt_default=0x7f0200a5;
    public static final int edt_default_focused=0x7f0200a6;
    public static final int edt_default_normal=0x7f0200a7;
    public static final int emf=0x7f0200a8;
    public static final int emotion_item_border_normal=0x7f0200a9;
    public static final int emotion_item_border_pressed=0x7f0200aa;
    public static final int emotion_switch_button=0x7f0200ab;
    /**
     * emotion_switch_button_back and _back_line hold the two highest values in the class,
     * 0x7f020279 and 0x7f02027a, while _line, _normal and _pressed sit just below at 0x7f020276 to
     * 0x7f020278. The base emotion_switch_button is 0x7f0200ab, so no small offset from it reaches
     * any of these variants.
     */
    public static final int emotion_switch_button_back=0x7f020279;
    public static final int emotion_switch_button_back_line=0x7f02027a;
    public static final int emotion_switch_button_line=0x7f020276;
    public static final int emotion_switch_button_normal=0x7f020277;
    public static final int emotion_switch_button_pressed=0x7f020278;
    public static final int emotion_tab=0x7f0200ac;
    public static final int emotion_tab_default=0x7f0200ad;
    public static final int emotion_tab_selected=0x7f0200ae;
    public static final int emotion_top_switch_button=0x7f0200af;
    public static final int expression_bg=0x7f0200b0;
    public static final int expression_bg_pressed=0x7f0200b1;
    public static final int fav_add=0x7f0200b2;
    public static final int fav_remove=0x7f0200b3;
    public static final int form_bg=0x7f0200b4;
    public static final int form_bg_error=0x7f0200b5;
    public static final int form_bg_info=0x7f0200b6;
    public static final int form_bg_warn=0x7f0200b7;
    public static final int form_block_bg=0x7f0200b8;
    public static final int form_cursor_row_even_e=0x7f0200b9;
    public static final int form_cursor_row_odd=0x7f0200ba;
    public static final int form_cursor_row_odd_e=0x7f0200bb;
    public static final int form_cursor_row_pressed=0x7f0200bc;
    public static final int form_row_bg_odd=0x7f0200bd;
    public static final int form_title_bg=0x7f0200be;
    /**
     * get_photo at 0x7f02026a and get_photo_pressed at 0x7f02026b are one apart, yet get_photo_bg,
     * listed between them, is 0x7f0200bf. Read top to bottom, the values here drop sharply and
     * then climb back.
     */
    public static final int get_photo=0x7f02026a;
    public static final int get_photo_bg=0x7f0200bf;
    public static final int get_photo_pressed=0x7f02026b;
    public static final int gift=0x7f0200c0;
    /**
     * guide_bottom_bg is 0x7f020275, while every other guide_ name falls between guide_detele_mode
     * at 0x7f0200c1 and guide_swipe_left_or_right at 0x7f0200c7. A test for the guide_ family by
     * value range would leave this one out.
     */
    public static final int guide_bottom_bg=0x7f020275;
    public static final int guide_detele_mode=0x7f0200c1;
    public static final int guide_inchat_list_single=0x7f0200c2;
    public static final int guide_invitation_list_single=0x7f0200c3;
    public static final int guide_mail_single=0x7f0200c4;
    public static final int guide_set_online=0x7f0200c5;
    public static final int guide_swipe_down=0x7f0200c6;
    public static final int guide_swipe_left_or_right=0x7f0200c7;
    public static final int help_admirer=0x7f0200c8;
    public static final int help_fragment_faqs=0x7f0200c9;
    public static final int help_gift=0x7f0200ca;
    public static final int help_livechat=0x7f0200cb;
    public static final int help_mail=0x7f0200cc;
    public static final int help_search=0x7f0200cd;
    public static final int help_shape=0x7f0200ce;
    public static final int help_trems=0x7f0200cf;
    public static final int home_bg=0x7f0200d0;
    public static final int home_divide_line_bg=0x7f0200d1;
    public static final int home_item_bg=0x7f0200d2;
    public static final int ic_action_search=0x7f0200d3;
    public static final int ic_launcher=0x7f0200d4;
    /**
     * icon_27, icon_28 and icon_44 take the consecutive values 0x7f0200d5 to 0x7f0200d7 despite
     * the gap in their digits. The value reflects only where the name sorts, never the number
     * inside it.
     */
    public static final int icon_27=0x7f0200d5;
    public static final int icon_28=0x7f0200d6;
    public static final int icon_44=0x7f0200d7;
    public static final int icon_add=0x7f0200d8;
    /**
     * icon_add1 (0x7f0200d9) comes before icon_add_normal (0x7f0200da) because the digit 1 sorts
     * before the underscore in character order. The same rule puts icon_add_normal1 right after
     * icon_add_normal at 0x7f0200db, and icon_add_press1 right after icon_add_press at 0x7f0200df.
     */
    public static final int icon_add1=0x7f0200d9;
    public static final int icon_add_normal=0x7f0200da;
    public static final int icon_add_normal1=0x7f0200db;
    public static final int icon_add_pause=0x7f0200dc;
    public static final int icon_add_play=0x7f0200dd;
    public static final int icon_add_press=0x7f0200de;
    public static final int icon_add_press1=0x7f0200df;
    public static final int icon_album=0x7f0200e0;
    public static final int icon_attach_bg=0x7f0200e1;
    public static final int icon_attach_bg_4gallery=0x7f0200e2;
    public static final int icon_attach_bg_pressed=0x7f0200e3;
    public static final int icon_back=0x7f0200e4;
    public static final int icon_back_4profile=0x7f0200e5;
    public static final int icon_back_normal_4profile=0x7f0200e6;
    public static final int icon_back_pressed_4profile=0x7f0200e7;
    public static final int icon_camera=0x7f0200e8;
    public static final int icon_cd=0x7f0200e9;
    public static final int icon_chat=0x7f0200ea;
    public static final int icon_cl=0x7f0200eb;
    public static final int icon_del=0x7f0200ec;
    public static final int icon_delete=0x7f0200ed;
    public static final int icon_destop=0x7f0200ee;
    public static final int icon_detail=0x7f0200ef;
    public static final int icon_down_white=0x7f0200f0;
    public static final int icon_emotion1=0x7f0200f1;
    public static final int icon_emotion2=0x7f0200f2;
    public static final int icon_emotion3=0x7f0200f3;
    public static final int icon_endchat=0x7f0200f4;
    public static final int icon_facial=0x7f0200f5;
    public static final int icon_facial1=0x7f0200f6;
    public static final int icon_facial_2=0x7f0200f7;
    public static final int icon_facial_selector=0x7f0200f8;
    public static final int icon_fav=0x7f0200f9;
    public static final int icon_full=0x7f0200fa;
    public static final int icon_geo=0x7f0200fb;
    public static final int icon_help=0x7f0200fc;
    public static final int icon_history=0x7f0200fd;
    public static final int icon_history1=0x7f0200fe;
    public static final int icon_history_2=0x7f0200ff;
    public static final int icon_history_selector=0x7f020100;
    public static final int icon_ida=0x7f020101;
    public static final int icon_invi_temp=0x7f020102;
    public static final int icon_invitation=0x7f020103;
    public static final int icon_lady=0x7f020104;
    public static final int icon_lady_big=0x7f020105;
    public static final int icon_lady_offline=0x7f020106;
    public static final int icon_lady_online=0x7f020107;
    public static final int icon_lady_small=0x7f020108;
    public static final int icon_ld=0x7f020109;
    public static final int icon_man=0x7f02010a;
    public static final int icon_man_big=0x7f02010b;
    public static final int icon_man_nophoto=0x7f02010c;
    public static final int icon_man_small=0x7f02010d;
    public static final int icon_mastercard=0x7f02010e;
    public static final int icon_menu=0x7f02010f;
    public static final int icon_message=0x7f020110;
    public static final int icon_message_normal=0x7f020111;
    public static final int icon_message_press=0x7f020112;
    public static final int icon_min=0x7f020113;
    public static final int icon_new=0x7f020114;
    public static final int icon_offline=0x7f020115;
    public static final int icon_offline_lady=0x7f020116;
    public static final int icon_offline_man=0x7f020117;
    public static final int icon_online=0x7f020118;
    public static final int icon_online_android=0x7f020119;
    public static final int icon_online_chat=0x7f02011a;
    public static final int icon_online_chat_default=0x7f02011b;
    public static final int icon_online_chat_pressed=0x7f02011c;
    public static final int icon_online_iphone=0x7f02011d;
    public static final int icon_online_lady=0x7f02011e;
    public static final int icon_online_man=0x7f02011f;
    public static final int icon_online_menu=0x7f020120;
    public static final int icon_online_pc=0x7f020121;
    public static final int icon_online_wap=0x7f020122;
    public static final int icon_online_web=0x7f020123;
    public static final int icon_opera=0x7f020124;
    public static final int icon_organization=0x7f020125;
    public static final int icon_pic=0x7f020126;
    public static final int icon_profile=0x7f020127;
    public static final int icon_receive_unread=0x7f020128;
    public static final int icon_recent_chat=0x7f020129;
    public static final int icon_record_cancel=0x7f02012a;
    public static final int icon_record_mic=0x7f02012b;
    public static final int icon_reply=0x7f02012c;
    public static final int icon_reply_normal=0x7f02012d;
    public static final int icon_reply_press=0x7f02012e;
    public static final int icon_replyed=0x7f02012f;
    public static final int icon_search=0x7f020130;
    public static final int icon_sent_fail=0x7f020131;
    public static final int icon_sent_fail_normal=0x7f020132;
    public static final int icon_sent_fail_pressed=0x7f020133;
    public static final int icon_setting=0x7f020134;
    public static final int icon_status_hide=0x7f020135;
    public static final int icon_status_online=0x7f020136;
    public static final int icon_vir=0x7f020137;
    public static final int icon_virtual_gift_bg=0x7f020138;
    public static final int icon_virtual_gift_normal=0x7f020139;
    public static final int icon_virtual_gift_pressed=0x7f02013a;
    public static final int icon_visa=0x7f02013b;
    public static final int icon_wave=0x7f02013c;
    public static final int ida_channel_icon_normal=0x7f02013d;
    public static final int ida_menu_tab_default=0x7f02013e;
    public static final int ida_nav_bg=0x7f02013f;
    public static final int ida_nav_bg_bm=0x7f020140;
    public static final int ida_nav_channel_item_bg=0x7f020141;
    public static final int ida_nav_channel_pannel_title_bg=0x7f020142;
    public static final int ida_nav_divide_line=0x7f020143;
    public static final int ida_nav_divide_line_bm=0x7f020144;
    public static final int ida_nav_group2_bg=0x7f020145;
    public static final int ida_nav_group2_bg_bm=0x7f020146;
    public static final int ida_nav_group_bg=0x7f020147;
    public static final int ida_nav_group_bg_bm=0x7f020148;
    public static final int ida_nav_main_title_bg=0x7f020149;
    public static final int ida_nav_main_title_bg_bm=0x7f02014a;
    public static final int ida_nav_right_shadow=0x7f02014b;
    public static final int ida_nav_right_shadow_bm=0x7f02014c;
    public static final int ida_top_bar_bg=0x7f02014d;
    public static final int ida_top_leftbtn_normal=0x7f02014e;
    public static final int ida_top_leftbtn_pressed=0x7f02014f;
    public static final int ida_top_rightbtn_normal=0x7f020150;
    public static final int ida_top_rightbtn_pressed=0x7f020151;
    public static final int itemx_container_bg=0x7f020152;
    public static final int iv_att=0x7f020153;
    public static final int iv_chb=0x7f020154;
    public static final int iv_chb_default=0x7f020155;
    public static final int iv_chb_pressed=0x7f020156;
    public static final int lady_info_bg=0x7f020157;
    public static final int latam_nav_bg=0x7f020158;
    public static final int latam_nav_bg_bm=0x7f020159;
    public static final int latam_nav_channel_item_bg=0x7f02015a;
    public static final int latam_nav_channel_pannel_title_bg=0x7f02015b;
    public static final int latam_nav_divide_line=0x7f02015c;
    public static final int latam_nav_divide_line_bm=0x7f02015d;
    public static final int latam_nav_group=0x7f02015e;
    public static final int latam_nav_group2_bg=0x7f02015f;
    public static final int latam_nav_group2_bg_bm=0x7f020160;
    public static final int latam_nav_group_bg=0x7f020161;
    public static final int latam_nav_group_bg_bm=0x7f020162;
    public static final int latam_nav_main_title_bg=0x7f020163;
    public static final int latam_nav_main_title_bg_bm=0x7f020164;
    public static final int latam_nav_right_shadow=0x7f020165;
    public static final int latam_nav_right_shadow_bm=0x7f020166;
    public static final int latam_top_bar_bg=0x7f020167;
    public static final int line_dialog_row=0x7f020168;
    public static final int list_checkbox_default=0x7f020169;
    public static final int list_checkbox_selected=0x7f02016a;
    public static final int list_credit_item_bg_bormal=0x7f02016b;
    public static final int list_dialog_item_icon=0x7f02016c;
    public static final int list_item_admirer_bg=0x7f02016d;
    public static final int list_item_admirer_bg_normal=0x7f02016e;
    public static final int list_item_bg=0x7f02016f;
    public static final int list_item_bg1=0x7f020170;
    public static final int list_item_bg_credit=0x7f020171;
    public static final int list_item_bg_normal=0x7f020172;
    public static final int list_item_bg_pressed=0x7f020173;
    public static final int list_item_offchat_bg=0x7f020174;
    public static final int list_item_offchat_bg_normal=0x7f020175;
    public static final int list_item_onchat_bg=0x7f020176;
    public static final int list_item_onchat_bg_normal=0x7f020177;
    public static final int list_play_icon=0x7f020178;
    public static final int list_play_icon_normal=0x7f020179;
    public static final int list_play_icon_press=0x7f02017a;
    public static final int list_row_bg=0x7f02017b;
    public static final int list_row_bg_normal=0x7f02017c;
    public static final int list_row_bg_pressed=0x7f02017d;
    public static final int list_view_divide=0x7f02017e;
    /**
     * list_view_divide_invitation is 0x7f02025f, so list_view_divide at 0x7f02017e and
     * list_view_line at 0x7f02017f stay adjacent by value even though this field is listed between
     * them.
     */
    public static final int list_view_divide_invitation=0x7f02025f;
    public static final int list_view_line=0x7f02017f;
    public static final int listbar=0x7f020180;
    public static final int listview_bg=0x7f020181;
    public static final int listview_oper_button=0x7f020182;
    /**
     * listview_oper_button_normal and _pressed are 0x7f020267 and 0x7f020268, while
     * listview_oper_button is 0x7f020182. listview_oper_button + 1 is 0x7f020183, which is
     * loading02.
     */
    public static final int listview_oper_button_normal=0x7f020267;
    public static final int listview_oper_button_pressed=0x7f020268;
    public static final int loading02=0x7f020183;
    public static final int loading_animator=0x7f020184;
    public static final int login_btn_disable=0x7f020185;
    /**
     * mail_block_list_reason and its _pressed form take 0x7f02026e and 0x7f02026f, while
     * mail_block_list_row_bg, the next name listed, stays in the run at 0x7f020186.
     */
    public static final int mail_block_list_reason=0x7f02026e;
    public static final int mail_block_list_reason_pressed=0x7f02026f;
    public static final int mail_block_list_row_bg=0x7f020186;
    /**
     * mail_panel_bg is 0x7f02025e, directly after color_nav_item_pressed at 0x7f02025d, a pairing
     * that comes from the appended block's own order rather than from the names.
     */
    public static final int mail_panel_bg=0x7f02025e;
    public static final int man_bg_big=0x7f020187;
    public static final int man_bg_small=0x7f020188;
    public static final int menu_exit=0x7f020189;
    public static final int menu_settings=0x7f02018a;
    public static final int menu_tab_default=0x7f02018b;
    public static final int msg_panel=0x7f02018c;
    public static final int myprofile_add_img_panel=0x7f02018d;
    public static final int myprofile_add_img_panel_pressed=0x7f02018e;
    public static final int nav_bg=0x7f02018f;
    public static final int nav_bg_bm=0x7f020190;
    public static final int nav_channel_list_bg=0x7f020191;
    public static final int nav_channel_pannel_bg=0x7f020192;
    public static final int nav_channels_divide=0x7f020193;
    public static final int nav_count_bg=0x7f020194;
    public static final int nav_divide_line=0x7f020195;
    public static final int nav_divide_line_bm=0x7f020196;
    public static final int nav_faqs=0x7f020197;
    public static final int nav_group2_bg=0x7f020198;
    public static final int nav_group2_bg_bm=0x7f020199;
    public static final int nav_group_bg=0x7f02019a;
    public static final int nav_group_bg_bm=0x7f02019b;
    public static final int nav_icon_chat=0x7f02019c;
    public static final int nav_icon_credits=0x7f02019d;
    public static final int nav_icon_emf=0x7f02019e;
    public static final int nav_icon_search=0x7f02019f;
    public static final int nav_item_bg=0x7f0201a0;
    public static final int nav_logo=0x7f0201a1;
    public static final int nav_main_title_bg=0x7f0201a2;
    public static final int nav_main_title_bg_bm=0x7f0201a3;
    public static final int nav_main_title_bottom_bg=0x7f0201a4;
    public static final int nav_right_shadow=0x7f0201a5;
    public static final int nav_right_shadow_bm=0x7f0201a6;
    public static final int ok=0x7f0201a7;
    public static final int oper_delete=0x7f0201a8;
    public static final int oper_destop=0x7f0201a9;
    public static final int oper_detail=0x7f0201aa;
    public static final int oper_endchat=0x7f0201ab;
    public static final int oper_menu_line=0x7f0201ac;
    public static final int oper_write=0x7f0201ad;
    public static final int opera_menu_item=0x7f0201ae;
    public static final int opera_menu_item_normal=0x7f0201af;
    public static final int opera_menu_item_pressed=0x7f0201b0;
    /**
     * operate_guide1 through operate_guide7 take 0x7f0201b1 to 0x7f0201b7, so operate_guide1 + (n
     * - 1) gives operate_guideN for n from 1 to 7. This holds only because every suffix is one
     * digit; the e series shows how the relation breaks once a suffix has two.
     */
    public static final int operate_guide1=0x7f0201b1;
    public static final int operate_guide2=0x7f0201b2;
    public static final int operate_guide3=0x7f0201b3;
    public static final int operate_guide4=0x7f0201b4;
    public static final int operate_guide5=0x7f0201b5;
    public static final int operate_guide6=0x7f0201b6;
    public static final int operate_guide7=0x7f0201b7;
    /**
     * photo_activity_bg is 0x7f020265, one below photo_bar_bg_normal at 0x7f020266, while
     * photo_bar_bg sits back in the run at 0x7f0201b8.
     */
    public static final int photo_activity_bg=0x7f020265;
    public static final int photo_bar_bg=0x7f0201b8;
    /**
     * photo_bar_bg + 1 is 0x7f0201b9, which is photo_bottom_bar, not this field; the only way to
     * reach the _normal variant is by its name.
     */
    public static final int photo_bar_bg_normal=0x7f020266;
    public static final int photo_bottom_bar=0x7f0201b9;
    public static final int photo_topbar_bg=0x7f0201ba;
    public static final int player_icon_slider=0x7f0201bb;
    public static final int player_icon_slider_pressed=0x7f0201bc;
    public static final int player_line=0x7f0201bd;
    public static final int player_line_buffer=0x7f0201be;
    public static final int player_line_down=0x7f0201bf;
    public static final int player_line_red=0x7f0201c0;
    public static final int player_line_series=0x7f0201c1;
    public static final int player_progress=0x7f0201c2;
    public static final int player_progress_background=0x7f0201c3;
    public static final int player_progress_second=0x7f0201c4;
    public static final int player_progress_thumb=0x7f0201c5;
    public static final int player_progress_thumb_pressed=0x7f0201c6;
    public static final int player_quality_current_background=0x7f0201c7;
    public static final int player_seek_thumb=0x7f0201c8;
    public static final int player_seekbar_horizontal=0x7f0201c9;
    public static final int popwin_bg=0x7f0201ca;
    public static final int profile_group_bg=0x7f0201cb;
    public static final int profile_icon_favorite=0x7f0201cc;
    public static final int profile_icon_no_favorite=0x7f0201cd;
    public static final int progress_bar_fox_tail=0x7f0201ce;
    public static final int progress_bar_style=0x7f0201cf;
    public static final int progress_image_fox_tail=0x7f0201d0;
    public static final int progress_in_list=0x7f0201d1;
    /**
     * ptt_action_l is 0x7f0201d2, and its _1, _2 and _3 variants follow at 0x7f0201d3 to
     * 0x7f0201d5, so ptt_action_l + k reaches ptt_action_l_k for k from 1 to 3. ptt_action_r
     * starts at 0x7f0201d6, exactly ptt_action_l + 4, and its three variants run up to 0x7f0201d9.
     */
    public static final int ptt_action_l=0x7f0201d2;
    public static final int ptt_action_l_1=0x7f0201d3;
    public static final int ptt_action_l_2=0x7f0201d4;
    public static final int ptt_action_l_3=0x7f0201d5;
    public static final int ptt_action_r=0x7f0201d6;
    public static final int ptt_action_r_1=0x7f0201d7;
    public static final int ptt_action_r_2=0x7f0201d8;
    public static final int ptt_action_r_3=0x7f0201d9;
    public static final int pulltorefresh_indicator_arrow=0x7f0201da;
    public static final int pulltorefresh_indicator_bg_bottom=0x7f0201db;
    public static final int pulltorefresh_indicator_bg_top=0x7f0201dc;
    public static final int pulltorefresh_ptr_flip=0x7f0201dd;
    public static final int pulltorefresh_ptr_rotate=0x7f0201de;
    /**
     * Same character-order trap as the e series: the qb_ loading entry ending _1 is 0x7f0201df,
     * then _10, _11 and _12 take 0x7f0201e0 to 0x7f0201e2, and _2 through _9 follow at 0x7f0201e3
     * to 0x7f0201ea. Stepping from _1 by one gives _10, and ascending value order lists them as 1,
     * 10, 11, 12, 2 through 9. Numeric order means naming each field.
     */
    public static final int qb_tenpay_loading_1=0x7f0201df;
    public static final int qb_tenpay_loading_10=0x7f0201e0;
    public static final int qb_tenpay_loading_11=0x7f0201e1;
    public static final int qb_tenpay_loading_12=0x7f0201e2;
    public static final int qb_tenpay_loading_2=0x7f0201e3;
    public static final int qb_tenpay_loading_3=0x7f0201e4;
    public static final int qb_tenpay_loading_4=0x7f0201e5;
    public static final int qb_tenpay_loading_5=0x7f0201e6;
    public static final int qb_tenpay_loading_6=0x7f0201e7;
    public static final int qb_tenpay_loading_7=0x7f0201e8;
    public static final int qb_tenpay_loading_8=0x7f0201e9;
    public static final int qb_tenpay_loading_9=0x7f0201ea;
    public static final int radio_img=0x7f0201eb;
    public static final int radius_bg=0x7f0201ec;
    public static final int reason=0x7f0201ed;
    public static final int refresh=0x7f0201ee;
    public static final int refresh_normal=0x7f0201ef;
    public static final int register_btn_bg=0x7f0201f0;
    public static final int round_bottom_bg=0x7f0201f1;
    public static final int round_bottom_bg_pressed=0x7f0201f2;
    public static final int round_top_bg=0x7f0201f3;
    public static final int round_top_bg_pressed=0x7f0201f4;
    public static final int row_bg=0x7f0201f5;
    /**
     * row_bg_normal and row_bg_pressed are 0x7f020263 and 0x7f020264, while row_bg is 0x7f0201f5.
     * row_bg + 1 is 0x7f0201f6, which is row_bottom_bg, so these two variants can only be reached
     * by name.
     */
    public static final int row_bg_normal=0x7f020263;
    public static final int row_bg_pressed=0x7f020264;
    public static final int row_bottom_bg=0x7f0201f6;
    public static final int row_midden_bg=0x7f0201f7;
    public static final int row_top_bg=0x7f0201f8;
    public static final int sc_bar_selector=0x7f0201f9;
    public static final int scrubber_control_disabled_holo=0x7f0201fa;
    public static final int scrubber_control_focused_holo=0x7f0201fb;
    public static final int scrubber_control_normal_holo=0x7f0201fc;
    public static final int scrubber_control_pressed_holo=0x7f0201fd;
    public static final int scrubber_control_selector_holo=0x7f0201fe;
    public static final int scrubber_primary_holo=0x7f0201ff;
    public static final int scrubber_progress_horizontal_holo_dark=0x7f020200;
    public static final int scrubber_secondary_holo=0x7f020201;
    public static final int scrubber_track_holo_dark=0x7f020202;
    public static final int search=0x7f020203;
    public static final int search_black=0x7f020204;
    public static final int search_gray=0x7f020205;
    public static final int search_lady_divide=0x7f020206;
    public static final int search_red=0x7f020207;
    public static final int seekbar_style_drawable=0x7f020208;
    public static final int seekbar_thumb_style=0x7f020209;
    public static final int select_photo=0x7f02020a;
    public static final int selected=0x7f02020b;
    public static final int setting_account_basic=0x7f02020c;
    public static final int setting_cost_payment=0x7f02020d;
    public static final int setting_online_security=0x7f02020e;
    public static final int settings_about=0x7f02020f;
    public static final int settings_change_password=0x7f020210;
    public static final int settings_check_update=0x7f020211;
    public static final int settings_faqs=0x7f020212;
    public static final int settings_feed_back=0x7f020213;
    public static final int settings_logout=0x7f020214;
    public static final int settings_privacy_policy=0x7f020215;
    public static final int settings_reset_guide=0x7f020216;
    public static final int settings_share_app=0x7f020217;
    public static final int settings_sound=0x7f020218;
    public static final int settings_terms_of_use=0x7f020219;
    public static final int settings_white=0x7f02021a;
    public static final int shoot=0x7f02021b;
    public static final int site_switch_cursor=0x7f02021c;
    public static final int sliding_menu_shadow=0x7f02021d;
    public static final int small_cursor=0x7f02021e;
    public static final int small_cursor_normal=0x7f02021f;
    public static final int small_cursor_selected=0x7f020220;
    public static final int sms_in=0x7f020221;
    public static final int sms_out=0x7f020222;
    /**
     * The zero-padded suffixes keep character order and numeric order in step, so
     * splash_anim_frame_01 to _03 take 0x7f020223 to 0x7f020225 in sequence, and splash_bg follows
     * at 0x7f020226.
     */
    public static final int splash_anim_frame_01=0x7f020223;
    public static final int splash_anim_frame_02=0x7f020224;
    public static final int splash_anim_frame_03=0x7f020225;
    public static final int splash_bg=0x7f020226;
    public static final int spn_default=0x7f020227;
    public static final int spn_default_normal=0x7f020228;
    public static final int spn_default_pressed=0x7f020229;
    public static final int status_bg=0x7f02022a;
    public static final int status_click=0x7f02022b;
    public static final int status_row_bg=0x7f02022c;
    public static final int status_tip=0x7f02022d;
    public static final int stroke=0x7f02022e;
    public static final int tabbar_bg=0x7f02022f;
    public static final int tabbar_tip_dot=0x7f020230;
    public static final int take_photo=0x7f020231;
    public static final int text_select_interest_color=0x7f020232;
    public static final int tip_bg=0x7f020233;
    public static final int title_bg2=0x7f020234;
    public static final int toast_frame=0x7f020235;
    public static final int toast_icon_cancal=0x7f020236;
    public static final int toast_icon_credit=0x7f020237;
    public static final int toast_icon_not_play=0x7f020238;
    public static final int toast_icon_play=0x7f020239;
    public static final int top_bar_bg=0x7f02023a;
    public static final int top_bg_normal=0x7f02023b;
    public static final int top_left_bg=0x7f02023c;
    public static final int top_left_bg_normal=0x7f02023d;
    public static final int top_left_bg_pressed=0x7f02023e;
    public static final int top_right_bg=0x7f02023f;
    public static final int top_right_bg_normal=0x7f020240;
    public static final int top_right_bg_pressed=0x7f020241;
    public static final int transparent=0x7f020242;
    public static final int unselected=0x7f020243;
    public static final int version_bg=0x7f020244;
    public static final int video_brightness_bg=0x7f020245;
    public static final int video_num_bg=0x7f020246;
    public static final int video_num_front=0x7f020247;
    public static final int video_show=0x7f020248;
    public static final int video_volumn_bg=0x7f020249;
    public static final int voice_record_button=0x7f02024a;
    public static final int voice_show_bg=0x7f02024b;
    public static final int voice_show_pane=0x7f02024c;
    public static final int voice_show_pane_text=0x7f02024d;
    public static final int wb_request_loading_error=0x7f02024e;
    public static final int wb_request_loading_error1=0x7f02024f;
    public static final int wheel_bg=0x7f020250;
    public static final int wheel_val=0x7f020251;
    public static final int writing=0x7f020252;
    /**
     * writing is 0x7f020252 and writing01 to writing03 follow at 0x7f020253 to 0x7f020255, so
     * writing + k gives writing0k for k from 1 to 3.
     */
    public static final int writing01=0x7f020253;
    public static final int writing02=0x7f020254;
    public static final int writing03=0x7f020255;
    /**
     * yyin, at 0x7f020256, closes the run ordered by name. The highest value in the class,
     * 0x7f02027a, belongs to emotion_switch_button_back_line further up, so the last field listed
     * is not the largest, and the largest value cannot be found by reading the last line.
     */
    public static final int yyin=0x7f020256;
}
