package com.welrenor.ipai;

public final class R {
	
    public static final class anim {
        public static final int activity_skip_anim=0x7f040000;        
        public static final int album_snapshot_anim=0x7f040001;   
        public static final int push_top_in=0x7f040002;        
        public static final int push_top_out=0x7f040003;        
        public static final int reverse_anim=0x7f040004;        
        public static final int rotating=0x7f040005;
        public static final int scale_btn_veepai = 0x7f040006;
        public static final int scale_tv_size_mode=0x7f040007;
    }
	
    public static final class array {

        public static final int camera_mode_ary=0x7f050002;//相机模式的名字数组
        public static final int delayed_shoot_ary=0x7f050000;
        public static final int language_ary=0x7f050003;
        public static final int language_ary_tips=0x7f050004;
        public static final int slow_motion_ary=0x7f050001;
        public static final int type_image_ary=0x7f050007;//片库:图片的名字数组
        public static final int type_image_ary_id=0x7f05000a;
        public static final int type_live_ary=0x7f050005;
        public static final int type_live_ary_id=0x7f050008;
        public static final int type_video_ary=0x7f050006;
        public static final int type_video_ary_id=0x7f050009;
    }

    public static final class attr {

        public static final int SwipeBackLayoutStyle=0x7f01000b;
        public static final int backColor=0x7f010003;        
        public static final int border_color=0x7f01000a;        
        public static final int border_width=0x7f010009;        
        public static final int contentView=0x7f010006;        
        public static final int headerView=0x7f010005;        
        public static final int isHeaderParallax=0x7f010008;        
        public static final int src=0x7f010004;        
        public static final int text=0x7f010000;        
        public static final int textColor=0x7f010002;
        public static final int textSize=0x7f010001;
        public static final int zoomView=0x7f010007;
    }

    public static final class color {
    	    
    	public static final int bg_08=0x7f07004f;
    	
    	public static final int bg_2d=0x7f07003f;
    	
    	public static final int bg_33=0x7f070043;
    	
    	public static final int bg_33B5E5=0x7f07004a;
    	
    	public static final int bg_99CC00=0x7f07004c;
    	
    	public static final int bg_9f=0x7f070044;
    	
    	public static final int bg_AA66CC=0x7f07004b;
    	
    	public static final int bg_FF4444=0x7f07004e;
    	
    	public static final int bg_FFBB33=0x7f07004d;
    	
    	public static final int bg_c9=0x7f07003d;
    	
    	public static final int bg_dad9d9=0x7f070042;
    	
    	public static final int bg_e9=0x7f070047;
    	
    	public static final int bg_ee=0x7f070041;
    	
    	public static final int bg_f0=0x7f07003e;
    	
    	public static final int bg_f2f1ea=0x7f070045;
    	
    	public static final int bg_f36966=0x7f070046;
    	
    	public static final int bg_f4f0e7=0x7f070049;
    	
    	public static final int bg_f9=0x7f070040;
    	
    	public static final int bg_fcfcf7=0x7f070048;
    	
    	public static final int black=0x7f070004;
    	
    	public static final int black_alpha=0x7f070005;
    	
    	public static final int black_alpha_00=0x7f070006;
    	
    	public static final int blue=0x7f07000c;
    	
    	public static final int color_24=0x7f070051;
    	
    	public static final int color_29=0x7f070052;
    	
    	public static final int color_54=0x7f070053;
    	
    	public static final int color_74=0x7f070054;
    	
    	public static final int color_e1=0x7f070050;
    	
    	public static final int color_e8cf8e=0x7f070056;
    	
    	public static final int color_fc=0x7f070055;
    	
    	public static final int fg_line_color=0x7f070000;        
    	
    	public static final int fg_menu_color=0x7f070001;        
    	
    	public static final int fg_replace_color=0x7f070002;
    	
    	public static final int grey=0x7f070009;
    	
    	public static final int guide_btn_textcolor_selector=0x7f070057;
    	
    	public static final int line_17=0x7f070011;
    	
    	public static final int line_20=0x7f070012;
    	
    	public static final int line_24=0x7f070013;
    	
    	public static final int line_26=0x7f07001a;
    	
    	public static final int line_29=0x7f070014;
    	
    	public static final int line_4f=0x7f07000e;
    	
    	public static final int line_6d=0x7f070016;
    	
    	public static final int line_bd=0x7f070018;
    	
    	public static final int line_ca=0x7f070017;
    	
    	public static final int line_d2=0x7f070015;
    	
    	public static final int line_dc=0x7f070021;
    	
    	public static final int line_dddddc=0x7f07001c;
    	
    	public static final int line_e7=0x7f070019;
    	
    	public static final int line_ea9f01=0x7f07001f;
    	
    	public static final int line_f1a609=0x7f07001d;
    	
    	public static final int line_f1ebdf=0x7f070020;
    	
    	public static final int line_f2a40e=0x7f07000f;
    	
    	public static final int line_fbd725=0x7f07001b;
    	
    	public static final int line_fcb114=0x7f070010;
    	
    	public static final int line_fcbb22=0x7f07001e;
    	
    	public static final int line_grey=0x7f07000d;
    	
    	public static final int red=0x7f070003;        
    	
    	public static final int send_textcolor_selector=0x7f070058;
    	
    	public static final int sky_blue=0x7f07000b;
    	
    	public static final int tc_0c=0x7f070026;
    	
    	public static final int tc_0f=0x7f070023;
    	
    	public static final int tc_259cfb=0x7f070031;
    	
    	public static final int tc_2a=0x7f070022;
    	
    	public static final int tc_33=0x7f070034;
    	
    	public static final int tc_38=0x7f07002f;
    	
    	public static final int tc_4b=0x7f07003c;
    	
    	public static final int tc_59=0x7f07003a;
    	
    	public static final int tc_5d=0x7f07002a;
    	
    	public static final int tc_66=0x7f07002b;
    	
    	public static final int tc_7a=0x7f070025;
    	
    	public static final int tc_7e=0x7f070027;
    	
    	public static final int tc_88=0x7f070030;
    	
    	public static final int tc_8b=0x7f070039;
    	
    	public static final int tc_8f=0x7f070037;
    	
    	public static final int tc_94=0x7f07003b;
    	
    	public static final int tc_98=0x7f07002c;
    	
    	public static final int tc_99=0x7f07002d;
    	
    	public static final int tc_9d=0x7f070032;
    	
    	public static final int tc_alpha_0f=0x7f070024;
    	
    	public static final int tc_alpha_eaa005=0x7f070029;
    	
    	public static final int tc_b5=0x7f070035;
    	
    	public static final int tc_e6_alpha=0x7f070038;
    	
    	public static final int tc_e89e05=0x7f070033;
    	
    	public static final int tc_eaa005=0x7f070028;
    	
    	public static final int tc_f36766=0x7f07002e;
    	
    	public static final int tc_ff9900=0x7f070036;
    	
    	public static final int transparent=0x7f07000a;
    	
    	public static final int unbind_textcolor_selector=0x7f070059;
    	
    	public static final int white=0x7f070007;
    	
    	public static final int white_alpha=0x7f070008;
    }

    public static final class dimen {
        public static final int keyboard_height = 0x7f060000;
    }

    public static final class drawable {
    	
    	public static final int album_checkbox_checked=0x7f020000;
    	
    	public static final int bg_comment_empty=0x7f020001;
    	
    	public static final int bg_df_loader=0x7f020002;
    	
    	public static final int bg_dynamic=0x7f020003;
    	
    	public static final int bg_grey_tran10=0x7f020004;
    	
    	public static final int bg_grey_tran20=0x7f020005;
    	
    	public static final int bg_grey_tran30=0x7f020006;
    	
    	public static final int bg_grey_tran40=0x7f020007;
    	
    	public static final int bg_grey_tran50=0x7f020008;
    	
    	public static final int bg_loading_app=0x7f020009;
    	
    	public static final int bg_login=0x7f02000a;
    	
    	public static final int bg_selector=0x7f02000b;
    	
    	public static final int bg_third_login=0x7f02000c;
    	
    	public static final int bg_video_bright=0x7f02000d;
    	
    	public static final int bg_video_volume=0x7f02000e;
    	
    	public static final int bg_wo=0x7f02000f;
    	
    	public static final int border_dialog_circle_btn_bottom_left=0x7f020010;
    	
    	public static final int border_dialog_circle_btn_bottom_right=0x7f020011;
    	
    	public static final int border_dialog_circle_grey=0x7f020012;
    	
    	public static final int border_dialog_circle_top_left_right=0x7f020013;
    	
    	public static final int border_dialog_circle_white=0x7f020014;
    	
    	public static final int border_dialog_grey=0x7f020015;
    	
    	public static final int border_grey54=0x7f020016;
    	
    	public static final int border_white=0x7f020017;
    	
    	public static final int btn_login_normal=0x7f020018;
    	
    	public static final int btn_login_press=0x7f020019;
    	
    	public static final int btn_register_press=0x7f02001a;
    	
    	public static final int btn_toggle=0x7f02001b;
    	
    	public static final int btn_toggle_no=0x7f02001c;
    	
    	public static final int btn_toggle_yes=0x7f02001d;
    	
    	public static final int button_border_orange_bg_o=0x7f02001e;
    	
    	public static final int button_border_orange_bg_t=0x7f02001f;
    	
    	public static final int button_border_orange_to_selector=0x7f020020;
    	
    	public static final int button_login_selector=0x7f020021;
    	
    	public static final int button_nonet_normal=0x7f020022;
    	
    	public static final int button_nonet_pressed=0x7f020023;
    	
    	public static final int button_nonet_selector=0x7f020024;
    	
    	public static final int button_normal=0x7f020025;
    	
    	public static final int button_pressed=0x7f020026;
    	
    	public static final int button_register_selector=0x7f020027;
    	
    	public static final int button_send_normal=0x7f020028;
    	
    	public static final int button_send_press=0x7f020029;
    	
    	public static final int button_send_selector=0x7f02002a;
    	
    	public static final int button_unbind_normal=0x7f02002b;
    	
    	public static final int button_unbind_press=0x7f02002c;
    	
    	public static final int button_unbind_selector=0x7f02002d;
    	
    	public static final int cbox_round_normal=0x7f02002e;
    	
    	public static final int cbox_round_pressed=0x7f02002f;
    	
    	public static final int cbox_round_solid_pressed=0x7f020030;
    	
    	public static final int click_video_error_selector=0x7f020031;
    	
    	public static final int dialog_transparent=0x7f020032;
    	
    	public static final int dots=0x7f020033;
    	
    	public static final int emoji_0023=0x7f020034;
    	
    	public static final int emoji_002a_20e3=0x7f020035;
    	
    	public static final int emoji_0030=0x7f020036;
    	
    	public static final int emoji_0031=0x7f020037;
    	
    	public static final int emoji_0032=0x7f020038;
    	
    	public static final int emoji_0033=0x7f020039;
    	
    	public static final int emoji_0034=0x7f02003a;
    	
    	public static final int emoji_0035=0x7f02003b;
    	
    	public static final int emoji_0036=0x7f02003c;
    	
    	public static final int emoji_0037=0x7f02003d;
    	
    	public static final int emoji_0038=0x7f02003e;
    	
    	public static final int emoji_0039=0x7f02003f;
    	
    	public static final int emoji_00a9=0x7f020040;
    	
    	public static final int emoji_00ae=0x7f020041;
    	
    	public static final int emoji_1655=0x7f020042;
    	
    	public static final int emoji_1f004=0x7f020043;
    	
    	public static final int emoji_1f004_56=0x7f020044;
    	
    	public static final int emoji_1f0cf=0x7f020045;
    	
    	public static final int emoji_1f170=0x7f020046;
    	
    	public static final int emoji_1f171=0x7f020047;
    	
    	public static final int emoji_1f17e=0x7f020048;
    	
    	public static final int emoji_1f17f=0x7f020049;
    	
    	public static final int emoji_1f18e=0x7f02004a;
    	
    	public static final int emoji_1f191=0x7f02004b;
    	
    	public static final int emoji_1f192=0x7f02004c;
    	
    	public static final int emoji_1f193=0x7f02004d;
    	
    	public static final int emoji_1f194=0x7f02004e;
    	
    	public static final int emoji_1f195=0x7f02004f;
    	
    	public static final int emoji_1f196=0x7f020050;
    	
    	public static final int emoji_1f197=0x7f020051;
    	
    	public static final int emoji_1f198=0x7f020052;
    	
    	public static final int emoji_1f199=0x7f020053;
    	
    	public static final int emoji_1f19a=0x7f020054;
    	
    	public static final int emoji_1f1e6_1f1e8=0x7f020055;
    	
    	public static final int emoji_1f1e6_1f1e9=0x7f020056;
    	
    	public static final int emoji_1f1e6_1f1ea=0x7f020057;
    	
    	public static final int emoji_1f1e6_1f1eb=0x7f020058;
    	
    	public static final int emoji_1f1e6_1f1ec=0x7f020059;
    	
    	public static final int emoji_1f1e6_1f1ee=0x7f02005a;
    	
    	public static final int emoji_1f1e6_1f1f1=0x7f02005b;
    	
    	public static final int emoji_1f1e6_1f1f2=0x7f02005c;
    	
    	public static final int emoji_1f1e6_1f1f4=0x7f02005d;
    	
    	public static final int emoji_1f1e6_1f1f6=0x7f02005e;
    	
    	public static final int emoji_1f1e6_1f1f7=0x7f02005f;
    	
    	public static final int emoji_1f1e6_1f1f8=0x7f020060;
    	
    	public static final int emoji_1f1e6_1f1f9=0x7f020061;
    	
    	public static final int emoji_1f1e6_1f1fa=0x7f020062;
    	
    	public static final int emoji_1f1e6_1f1fc=0x7f020063;
    	
    	public static final int emoji_1f1e6_1f1fd=0x7f020064;
    	
    	public static final int emoji_1f1e6_1f1ff=0x7f020065;
    	
    	public static final int emoji_1f1e7_1f1e6=0x7f020066;
    	
    	public static final int emoji_1f1e7_1f1e7=0x7f020067;
    	
    	public static final int emoji_1f1e7_1f1e9=0x7f020068;
    	
    	public static final int emoji_1f1e7_1f1ea=0x7f020069;
    	
    	public static final int emoji_1f1e7_1f1eb=0x7f02006a;
    	
    	public static final int emoji_1f1e7_1f1ec=0x7f02006b;
    	
    	public static final int emoji_1f1e7_1f1ed=0x7f02006c;
    	
    	public static final int emoji_1f1e7_1f1ee=0x7f02006d;
    	
    	public static final int emoji_1f1e7_1f1ef=0x7f02006e;
    	
    	public static final int emoji_1f1e7_1f1f1=0x7f02006f;
    	
    	public static final int emoji_1f1e7_1f1f2=0x7f020070;
    	
    	public static final int emoji_1f1e7_1f1f3=0x7f020071;
    	
    	public static final int emoji_1f1e7_1f1f4=0x7f020072;
    	
    	public static final int emoji_1f1e7_1f1f6=0x7f020073;
    	
    	public static final int emoji_1f1e7_1f1f7=0x7f020074;
    	
    	public static final int emoji_1f1e7_1f1f8=0x7f020075;
    	
    	public static final int emoji_1f1e7_1f1f9=0x7f020076;
    	
    	public static final int emoji_1f1e7_1f1fb=0x7f020077;
    	
    	public static final int emoji_1f1e7_1f1fc=0x7f020078;
    	
    	public static final int emoji_1f1e7_1f1fe=0x7f020079;
    	
    	public static final int emoji_1f1e7_1f1ff=0x7f02007a;
    	
    	public static final int emoji_1f1e8_1f1e6=0x7f02007b;
    	
    	public static final int emoji_1f1e8_1f1e8=0x7f02007c;
    	
    	public static final int emoji_1f1e8_1f1e9=0x7f02007d;
    	
    	public static final int emoji_1f1e8_1f1eb=0x7f02007e;
    	
    	public static final int emoji_1f1e8_1f1ec=0x7f02007f;
    	
    	public static final int emoji_1f1e8_1f1ed=0x7f020080;
    	
    	public static final int emoji_1f1e8_1f1ee=0x7f020081;
    	
    	public static final int emoji_1f1e8_1f1f0=0x7f020082;
    	
    	public static final int emoji_1f1e8_1f1f1=0x7f020083;
    	
    	public static final int emoji_1f1e8_1f1f2=0x7f020084;
    	
    	public static final int emoji_1f1e8_1f1f3=0x7f020085;
    	
    	public static final int emoji_1f1e8_1f1f4=0x7f020086;
    	
    	public static final int emoji_1f1e8_1f1f5=0x7f020087;
    	
    	public static final int emoji_1f1e8_1f1f7=0x7f020088;
    	
    	public static final int emoji_1f1e8_1f1fa=0x7f020089;
    	
    	public static final int emoji_1f1e8_1f1fb=0x7f02008a;
    	
    	public static final int emoji_1f1e8_1f1fc=0x7f02008b;
    	
    	public static final int emoji_1f1e8_1f1fd=0x7f02008c;
    	
    	public static final int emoji_1f1e8_1f1fe=0x7f02008d;
    	
    	public static final int emoji_1f1e8_1f1ff=0x7f02008e;
    	
    	public static final int emoji_1f1e9_1f1ea=0x7f02008f;
    	
    	public static final int emoji_1f1e9_1f1ec=0x7f020090;
    	
    	public static final int emoji_1f1e9_1f1ef=0x7f020091;
    	
    	public static final int emoji_1f1e9_1f1f0=0x7f020092;
    	
    	public static final int emoji_1f1e9_1f1f2=0x7f020093;
    	
    	public static final int emoji_1f1e9_1f1f4=0x7f020094;
    	
    	public static final int emoji_1f1e9_1f1ff=0x7f020095;
    	
    	public static final int emoji_1f1ea_1f1e6=0x7f020096;
    	
    	public static final int emoji_1f1ea_1f1e8=0x7f020097;
    	
    	public static final int emoji_1f1ea_1f1ea=0x7f020098;
    	
    	public static final int emoji_1f1ea_1f1ec=0x7f020099;
    	
    	public static final int emoji_1f1ea_1f1ed=0x7f02009a;
    	
    	public static final int emoji_1f1ea_1f1f7=0x7f02009b;
    	
    	public static final int emoji_1f1ea_1f1f8=0x7f02009c;
    	
    	public static final int emoji_1f1ea_1f1f9=0x7f02009d;
    	
    	public static final int emoji_1f1ea_1f1fa=0x7f02009e;
    	
    	public static final int emoji_1f1eb_1f1ee=0x7f02009f;
    	
    	public static final int emoji_1f1eb_1f1ef=0x7f0200a0;
    	
    	public static final int emoji_1f1eb_1f1f0=0x7f0200a1;
    	
    	public static final int emoji_1f1eb_1f1f2=0x7f0200a2;
    	
    	public static final int emoji_1f1eb_1f1f4=0x7f0200a3;
    	
    	public static final int emoji_1f1eb_1f1f7=0x7f0200a4;
    	
    	public static final int emoji_1f1ec_1f1e6=0x7f0200a5;
    	
    	public static final int emoji_1f1ec_1f1e7=0x7f0200a6;
    	
    	public static final int emoji_1f1ec_1f1e9=0x7f0200a7;
    	
    	public static final int emoji_1f1ec_1f1ea=0x7f0200a8;
    	
    	public static final int emoji_1f1ec_1f1eb=0x7f0200a9;
    	
    	public static final int emoji_1f1ec_1f1ec=0x7f0200aa;
    	
    	public static final int emoji_1f1ec_1f1ed=0x7f0200ab;
    	
    	public static final int emoji_1f1ec_1f1ee=0x7f0200ac;
    	
    	public static final int emoji_1f1ec_1f1f1=0x7f0200ad;
    	
    	public static final int emoji_1f1ec_1f1f2=0x7f0200ae;
    	
    	public static final int emoji_1f1ec_1f1f3=0x7f0200af;
    	
    	public static final int emoji_1f1ec_1f1f5=0x7f0200b0;
    	
    	public static final int emoji_1f1ec_1f1f6=0x7f0200b1;
    	
    	public static final int emoji_1f1ec_1f1f7=0x7f0200b2;
    	
    	public static final int emoji_1f1ec_1f1f8=0x7f0200b3;
    	
    	public static final int emoji_1f1ec_1f1f9=0x7f0200b4;
    	
    	public static final int emoji_1f1ec_1f1fa=0x7f0200b5;
    	
    	public static final int emoji_1f1ec_1f1fc=0x7f0200b6;
    	
    	public static final int emoji_1f1ec_1f1fe=0x7f0200b7;
    	
    	public static final int emoji_1f1ed_1f1f0=0x7f0200b8;
    	
    	public static final int emoji_1f1ed_1f1f2=0x7f0200b9;
    	
    	public static final int emoji_1f1ed_1f1f3=0x7f0200ba;
    	
    	public static final int emoji_1f1ed_1f1f7=0x7f0200bb;
    	
    	public static final int emoji_1f1ed_1f1f9=0x7f0200bc;
    	
    	public static final int emoji_1f1ed_1f1fa=0x7f0200bd;
    	
    	public static final int emoji_1f1ee_1f1e8=0x7f0200be;
    	
    	public static final int emoji_1f1ee_1f1e9=0x7f0200bf;
    	
    	public static final int emoji_1f1ee_1f1ea=0x7f0200c0;
    	
    	public static final int emoji_1f1ee_1f1f1=0x7f0200c1;
    	
    	public static final int emoji_1f1ee_1f1f2=0x7f0200c2;
    	
    	public static final int emoji_1f1ee_1f1f3=0x7f0200c3;
    	
    	public static final int emoji_1f1ee_1f1f4=0x7f0200c4;
    	
    	public static final int emoji_1f1ee_1f1f6=0x7f0200c5;
    	
    	public static final int emoji_1f1ee_1f1f7=0x7f0200c6;
    	
    	public static final int emoji_1f1ee_1f1f8=0x7f0200c7;
    	
    	public static final int emoji_1f1ee_1f1f9=0x7f0200c8;
    	
    	public static final int emoji_1f1ef_1f1ea=0x7f0200c9;
    	
    	public static final int emoji_1f1ef_1f1f2=0x7f0200ca;
    	
    	public static final int emoji_1f1ef_1f1f4=0x7f0200cb;
    	
    	public static final int emoji_1f1ef_1f1f5=0x7f0200cc;
    	
    	public static final int emoji_1f1f0_1f1ea=0x7f0200cd;
    	
    	public static final int emoji_1f1f0_1f1ec=0x7f0200ce;
    	
    	public static final int emoji_1f1f0_1f1ed=0x7f0200cf;
    	
    	public static final int emoji_1f1f0_1f1ee=0x7f0200d0;
    	
    	public static final int emoji_1f1f0_1f1f2=0x7f0200d1;
    	
    	public static final int emoji_1f1f0_1f1f3=0x7f0200d2;
    	
    	public static final int emoji_1f1f0_1f1f5=0x7f0200d3;
    	
    	public static final int emoji_1f1f0_1f1f7=0x7f0200d4;
    	
    	public static final int emoji_1f1f0_1f1fc=0x7f0200d5;
    	
    	public static final int emoji_1f1f0_1f1fe=0x7f0200d6;
    	
    	public static final int emoji_1f1f0_1f1ff=0x7f0200d7;
    	
    	public static final int emoji_1f1f1_1f1e6=0x7f0200d8;
    	
    	public static final int emoji_1f1f1_1f1e7=0x7f0200d9;
    	
    	public static final int emoji_1f1f1_1f1e8=0x7f0200da;
    	
    	public static final int emoji_1f1f1_1f1ee=0x7f0200db;
    	
    	public static final int emoji_1f1f1_1f1f0=0x7f0200dc;
    	
    	public static final int emoji_1f1f1_1f1f7=0x7f0200dd;
    	
    	public static final int emoji_1f1f1_1f1f8=0x7f0200de;
    	
    	public static final int emoji_1f1f1_1f1f9=0x7f0200df;
    	
    	public static final int emoji_1f1f1_1f1fa=0x7f0200e0;
    	
    	public static final int emoji_1f1f1_1f1fb=0x7f0200e1;
    	
    	public static final int emoji_1f1f1_1f1fe=0x7f0200e2;
    	
    	public static final int emoji_1f1f2_1f1e6=0x7f0200e3;
    	
    	public static final int emoji_1f1f2_1f1e8=0x7f0200e4;
    	
    	public static final int emoji_1f1f2_1f1e9=0x7f0200e5;
    	
    	public static final int emoji_1f1f2_1f1ea=0x7f0200e6;
    	
    	public static final int emoji_1f1f2_1f1eb=0x7f0200e7;
    	
    	public static final int emoji_1f1f2_1f1ec=0x7f0200e8;
    	
    	public static final int emoji_1f1f2_1f1ed=0x7f0200e9;
    	
    	public static final int emoji_1f1f2_1f1f0=0x7f0200ea;
    	
    	public static final int emoji_1f1f2_1f1f1=0x7f0200eb;
    	
    	public static final int emoji_1f1f2_1f1f2=0x7f0200ec;
    	
    	public static final int emoji_1f1f2_1f1f3=0x7f0200ed;
    	
    	public static final int emoji_1f1f2_1f1f4=0x7f0200ee;
    	
    	public static final int emoji_1f1f2_1f1f5=0x7f0200ef;
    	
    	public static final int emoji_1f1f2_1f1f6=0x7f0200f0;
    	
    	public static final int emoji_1f1f2_1f1f7=0x7f0200f1;
    	
    	public static final int emoji_1f1f2_1f1f8=0x7f0200f2;
    	
    	public static final int emoji_1f1f2_1f1f9=0x7f0200f3;
    	
    	public static final int emoji_1f1f2_1f1fa=0x7f0200f4;
    	
    	public static final int emoji_1f1f2_1f1fb=0x7f0200f5;
    	
    	public static final int emoji_1f1f2_1f1fc=0x7f0200f6;
    	
    	public static final int emoji_1f1f2_1f1fd=0x7f0200f7;
    	
    	public static final int emoji_1f1f2_1f1fe=0x7f0200f8;
    	
    	public static final int emoji_1f1f2_1f1ff=0x7f0200f9;
    	
    	public static final int emoji_1f1f3_1f1e6=0x7f0200fa;
    	
    	public static final int emoji_1f1f3_1f1e8=0x7f0200fb;
    	
    	public static final int emoji_1f1f3_1f1ea=0x7f0200fc;
    	
    	public static final int emoji_1f1f3_1f1eb=0x7f0200fd;
    	
    	public static final int emoji_1f1f3_1f1ec=0x7f0200fe;
    	
    	public static final int emoji_1f1f3_1f1ee=0x7f0200ff;
    	
    	public static final int emoji_1f1f3_1f1f1=0x7f020100;
    	
    	public static final int emoji_1f1f3_1f1f4=0x7f020101;

    }
}
