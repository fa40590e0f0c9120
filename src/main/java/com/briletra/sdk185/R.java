package com.briletra.sdk185;

public final class R {
	public static final class anim {
		public static final int game_sdk_ani_in = 2131034112;
		public static final int game_sdk_ani_out = 2131034113;
		public static final int game_sdk_anim = 2131034114;
		public static final int game_sdk_anim_in = 2131034115;
		public static final int game_sdk_anim_out = 2131034116;
		public static final int game_sdk_loading_rotate = 2131034117;
	}
	
	public static final class attr {
	}

	public static final class color {
		public static final int game_sdk_base_color = 2131427328;

		public static final int game_sdk_bg_pay_img = 2131427335;

		public static final int game_sdk_black = 2131427333;

		public static final int game_sdk_input_text_color = 2131427336;

		public static final int game_sdk_translate = 2131427331;

		public static final int game_sdk_tv = 2131427334;

		public static final int game_sdk_tv_blue = 2131427330;

		public static final int game_sdk_tv_gray = 2131427329;

		public static final int game_sdk_wt = 2131427332;
	}

	public static final class drawable {
		public static final int app_banner = 2130837504;

		public static final int app_icon = 2130837505;

		public static final int game_icon = 2130837506;

		public static final int game_sdk_accountlist = 2130837532;

		public static final int game_sdk_accountmanage = 2130837533;

		public static final int game_sdk_accountmanage_click = 2130837534;

		public static final int game_sdk_back = 2130837535;

		public static final int game_sdk_back_click = 2130837536;

		public static final int game_sdk_background = 2130837537;

		public static final int game_sdk_background_bottom = 2130837538;

		public static final int game_sdk_background_toolbar = 2130837539;

		public static final int game_sdk_base_white = 2130837540;

		public static final int game_sdk_bbs = 2130837541;

		public static final int game_sdk_bg = 2130837542;

		public static final int game_sdk_bg_back = 2130837543;

		public static final int game_sdk_bg_pay = 2130837544;

		public static final int game_sdk_bluebutton = 2130837545;

		public static final int game_sdk_bluebutton_click = 2130837546;

		public static final int game_sdk_bt_back = 2130837547;

		public static final int game_sdk_button = 2130837548;

		public static final int game_sdk_button_click = 2130837549;

		public static final int game_sdk_checkbox = 2130837550;

		public static final int game_sdk_checkbox_pay = 2130837551;

		public static final int game_sdk_checked = 2130837552;

		public static final int game_sdk_clear = 2130837553;

		public static final int game_sdk_clearicon = 2130837554;

		public static final int game_sdk_close = 2130837555;

		public static final int game_sdk_close_click = 2130837556;

		public static final int game_sdk_community = 2130837557;

		public static final int game_sdk_community_click = 2130837558;

		public static final int game_sdk_countrylist = 2130837559;

		public static final int game_sdk_dlgbackup = 2130837560;

		public static final int game_sdk_downarrow = 2130837561;

		public static final int game_sdk_downwindow = 2130837562;

		public static final int game_sdk_downwindow_line = 2130837563;

		public static final int game_sdk_dropdown = 2130837564;

		public static final int game_sdk_dropdown_click = 2130837565;

		public static final int game_sdk_facebook = 2130837566;

		public static final int game_sdk_google = 2130837567;

		public static final int game_sdk_hdyx = 2130837568;

		public static final int game_sdk_icon_loading = 2130837569;

		public static final int game_sdk_inputbox = 2130837570;

		public static final int game_sdk_inputbox2 = 2130837571;

		public static final int game_sdk_inputbox2_click = 2130837572;

		public static final int game_sdk_inputbox_short = 2130837573;

		public static final int game_sdk_inputbox_short_2 = 2130837574;

		public static final int game_sdk_line = 2130837575;

		public static final int game_sdk_login = 2130837576;

		public static final int game_sdk_longbluebutton = 2130837577;

		public static final int game_sdk_longbluebutton_click = 2130837578;

		public static final int game_sdk_longbluebutton_disable = 2130837579;

		public static final int game_sdk_midline = 2130837580;

		public static final int game_sdk_more = 2130837581;

		public static final int game_sdk_more_click = 2130837582;

		public static final int game_sdk_moreapp = 2130837583;

		public static final int game_sdk_paychecked = 2130837584;

		public static final int game_sdk_payorder = 2130837585;

		public static final int game_sdk_paysearch = 2130837586;

		public static final int game_sdk_paysearch_click = 2130837587;

		public static final int game_sdk_pop_dismiss = 2130837588;

		public static final int game_sdk_progress_loading = 2130837589;

		public static final int game_sdk_qq = 2130837590;

		public static final int game_sdk_rightarrow = 2130837591;

		public static final int game_sdk_shape = 2130837592;

		public static final int game_sdk_showicon = 2130837593;

		public static final int game_sdk_sina = 2130837594;

		public static final int game_sdk_toastbackground = 2130837595;

		public static final int game_sdk_toolbaricon = 2130837596;

		public static final int game_sdk_toolbaricon_bbs = 2130837597;

		public static final int game_sdk_toolbaricon_click = 2130837598;

		public static final int game_sdk_toolbaricon_end = 2130837599;

		public static final int game_sdk_toolbaricon_iconleft = 2130837600;

		public static final int game_sdk_toolbaricon_iconleft_letter = 2130837601;

		public static final int game_sdk_toolbaricon_iconright = 2130837602;

		public static final int game_sdk_toolbaricon_iconright_letter = 2130837603;

		public static final int game_sdk_toolbaricon_left = 2130837604;

		public static final int game_sdk_toolbaricon_logo = 2130837605;

		public static final int game_sdk_toolbaricon_manage = 2130837606;

		public static final int game_sdk_toolbaricon_manage_letter = 2130837607;

		public static final int game_sdk_toolbaricon_moreapp = 2130837608;

		public static final int game_sdk_toolbaricon_pack = 2130837609;

		public static final int game_sdk_toolbaricon_paylog = 2130837610;

		public static final int game_sdk_toolbaricon_right = 2130837611;

		public static final int game_sdk_toolbaricon_rightend = 2130837612;

		public static final int game_sdk_unchecked = 2130837613;

		public static final int game_sdk_unpaychecked = 2130837614;

		public static final int game_sdk_uparrow = 2130837615;

		public static final int game_sdk_user = 2130837616;

		public static final int game_sdk_weixin = 2130837617;

		public static final int game_sdk_white_base = 2130837618;

		public static final int game_sdk_one = 2130837619;
		public static final int game_sdk_two = 2130837620;
		public static final int game_sdk_three = 2130837621;
		public static final int game_sdk_four = 2130837622;
		public static final int belnedor_splash = 2130837623;
	}

	public static final class id {
		public static final int APKTOOL_DUMMY_100 = 2131296512;

		public static final int APKTOOL_DUMMY_101 = 2131296513;

		public static final int APKTOOL_DUMMY_103 = 2131296515;

		public static final int APKTOOL_DUMMY_104 = 2131296516;

		public static final int APKTOOL_DUMMY_105 = 2131296517;

		public static final int APKTOOL_DUMMY_106 = 2131296518;

		public static final int APKTOOL_DUMMY_107 = 2131296519;

		public static final int APKTOOL_DUMMY_108 = 2131296520;

		public static final int APKTOOL_DUMMY_109 = 2131296521;

		public static final int APKTOOL_DUMMY_10a = 2131296522;

		public static final int APKTOOL_DUMMY_10b = 2131296523;

		public static final int APKTOOL_DUMMY_10c = 2131296524;

		public static final int APKTOOL_DUMMY_10d = 2131296525;

		public static final int APKTOOL_DUMMY_10e = 2131296526;

		public static final int APKTOOL_DUMMY_10f = 2131296527;

		public static final int APKTOOL_DUMMY_110 = 2131296528;

		public static final int APKTOOL_DUMMY_111 = 2131296529;

		public static final int APKTOOL_DUMMY_112 = 2131296530;

		public static final int APKTOOL_DUMMY_113 = 2131296531;

		public static final int APKTOOL_DUMMY_114 = 2131296532;

		public static final int APKTOOL_DUMMY_115 = 2131296533;

		public static final int APKTOOL_DUMMY_116 = 2131296534;

		public static final int APKTOOL_DUMMY_118 = 2131296536;

		public static final int APKTOOL_DUMMY_124 = 2131296548;

		public static final int APKTOOL_DUMMY_125 = 2131296549;

		public static final int APKTOOL_DUMMY_126 = 2131296550;

		public static final int APKTOOL_DUMMY_2a = 2131296298;

		public static final int APKTOOL_DUMMY_4b = 2131296331;

		public static final int APKTOOL_DUMMY_4e = 2131296334;

		public static final int APKTOOL_DUMMY_de = 2131296478;

		public static final int APKTOOL_DUMMY_df = 2131296479;

		public static final int APKTOOL_DUMMY_e0 = 2131296480;

		public static final int APKTOOL_DUMMY_e1 = 2131296481;

		public static final int APKTOOL_DUMMY_e2 = 2131296482;

		public static final int APKTOOL_DUMMY_e3 = 2131296483;

		public static final int APKTOOL_DUMMY_e4 = 2131296484;

		public static final int APKTOOL_DUMMY_e5 = 2131296485;

		public static final int APKTOOL_DUMMY_e6 = 2131296486;

		public static final int APKTOOL_DUMMY_e7 = 2131296487;

		public static final int APKTOOL_DUMMY_e8 = 2131296488;

		public static final int APKTOOL_DUMMY_e9 = 2131296489;

		public static final int APKTOOL_DUMMY_ea = 2131296490;

		public static final int APKTOOL_DUMMY_eb = 2131296491;

		public static final int APKTOOL_DUMMY_ec = 2131296492;

		public static final int APKTOOL_DUMMY_ed = 2131296493;

		public static final int APKTOOL_DUMMY_ee = 2131296494;

		public static final int APKTOOL_DUMMY_ef = 2131296495;

		public static final int APKTOOL_DUMMY_f0 = 2131296496;

		public static final int APKTOOL_DUMMY_f1 = 2131296497;

		public static final int APKTOOL_DUMMY_f2 = 2131296498;

		public static final int APKTOOL_DUMMY_f3 = 2131296499;

		public static final int APKTOOL_DUMMY_f4 = 2131296500;

		public static final int APKTOOL_DUMMY_f5 = 2131296501;

		public static final int APKTOOL_DUMMY_f6 = 2131296502;

		public static final int APKTOOL_DUMMY_f7 = 2131296503;

		public static final int APKTOOL_DUMMY_f8 = 2131296504;

		public static final int APKTOOL_DUMMY_f9 = 2131296505;

		public static final int APKTOOL_DUMMY_fa = 2131296506;

		public static final int APKTOOL_DUMMY_fb = 2131296507;

		public static final int APKTOOL_DUMMY_fc = 2131296508;

		public static final int APKTOOL_DUMMY_fd = 2131296509;

		public static final int APKTOOL_DUMMY_fe = 2131296510;

		public static final int APKTOOL_DUMMY_ff = 2131296511;

		public static final int LinearLayout1 = 2131296400;

		public static final int RelativeLayout1 = 2131296406;

		public static final int ScrollView1 = 2131296402;

		public static final int about_contents = 2131296310;

		public static final int account_linearlayout = 2131296299;

		public static final int ahead_tv_tip = 2131296333;

		public static final int aipay_service_view = 2131296463;

		public static final int attention = 2131296367;

		public static final int b_negative_button = 2131296319;

		public static final int b_neutral_button = 2131296321;

		public static final int b_positive_button = 2131296323;

		public static final int back = 2131296354;

		public static final int bofang_bt = 2131296546;

		public static final int btnCancel = 2131296541;

		public static final int btnFinish = 2131296540;

		public static final int btnPlay = 2131296539;

		public static final int btnStart = 2131296538;

		public static final int btn_account_amount_set = 2131296464;

		public static final int btn_add_bankCard = 2131296405;

		public static final int btn_bind_account = 2131296387;

		public static final int btn_charge = 2131296451;

		public static final int btn_login = 2131296581;

		public static final int btn_next = 2131296569;

		public static final int btn_regain_code = 2131296594;

		public static final int btn_register = 2131296591;

		public static final int btn_save = 2131296593;

		public static final int btn_send_code = 2131296568;

		public static final int btn_splitor = 2131296317;

		public static final int btn_splitor_between_neg_and_neu = 2131296320;

		public static final int btn_splitor_between_neu_and_pos = 2131296322;

		public static final int btn_submit = 2131296295;

		public static final int btn_submit_pay = 2131296462;

		public static final int btn_verification_code = 2131296348;

		public static final int button_submit = 2131296426;

		public static final int button_verify_code = 2131296283;

		public static final int cancel = 2131296544;

		public static final int cardNumberEditText = 2131296281;

		public static final int card_no_area = 2131296280;

		public static final int chechbox_bind_account = 2131296294;

		public static final int checked_tv = 2131296325;

		public static final int clear = 2131296282;

		public static final int collect_layout = 2131296340;

		public static final int collect_layout_master = 2131296339;

		public static final int common_input_layout = 2131296369;

		public static final int common_web = 2131296335;

		public static final int ctv_checkbox = 2131296315;

		public static final int dialogBg = 2131296353;

		public static final int dialog_msg = 2131296328;

		public static final int dialog_msg_title = 2131296327;

		public static final int edit = 2131296370;

		public static final int edit_verification_code = 2131296349;

		public static final int et_account = 2131296578;

		public static final int et_bind_address = 2131296576;

		public static final int et_identifying_code = 2131296567;

		public static final int et_input_amount = 2131296461;

		public static final int et_password = 2131296580;

		public static final int et_repeat_password = 2131296592;

		public static final int et_tel = 2131296566;

		public static final int et_user_name = 2131296590;

		public static final int fl_back = 2131296596;

		public static final int fl_content = 2131296312;

		public static final int game_sdk_dialog_message = 2131296573;

		public static final int game_sdk_dialog_negativeButton = 2131296574;

		public static final int game_sdk_dialog_positiveButton = 2131296575;

		public static final int game_sdk_dialog_title = 2131296572;

		public static final int game_sdk_float_view = 2131296599;

		public static final int game_sdk_float_view_icon_imageView = 2131296600;

		public static final int game_sdk_float_view_icon_notify = 2131296601;

		public static final int game_sdk_loading_animato = 2131296604;

		public static final int game_sdk_loading_group = 2131296603;

		public static final int game_sdk_loading_title = 2131296605;

		public static final int game_sdk_menu = 2131296598;

		public static final int game_sdk_progress_info = 2131296607;

		public static final int game_sdk_update_progress = 2131296606;

		public static final int hivedialog_3button_1_left = 2131296271;

		public static final int hivedialog_3button_2_center = 2131296274;

		public static final int hivedialog_3button_3_right = 2131296277;

		public static final int hivedialog_3button_center_area_layout = 2131296273;

		public static final int hivedialog_3button_left_area_layout = 2131296270;

		public static final int hivedialog_3button_right_area_layout = 2131296276;

		public static final int hivedialog_3touch_1_left = 2131296272;

		public static final int hivedialog_3touch_2_center = 2131296275;

		public static final int hivedialog_3touch_3_right = 2131296278;

		public static final int hivedialog_article_body = 2131296257;

		public static final int hivedialog_article_bottom = 2131296268;

		public static final int hivedialog_article_top = 2131296256;

		public static final int hivedialog_button_area_layout = 2131296269;

		public static final int hivedialog_icon_email_input = 2131296265;

		public static final int hivedialog_icon_mdn_input = 2131296267;

		public static final int hivedialog_message = 2131296260;

		public static final int hivedialog_message_scrollview = 2131296259;

		public static final int hivedialog_timer = 2131296262;

		public static final int hivedialog_timer_layout = 2131296261;

		public static final int hivedialog_title = 2131296258;

		public static final int hivedialog_user_contact_layout = 2131296263;

		public static final int hivedialog_user_email_layout = 2131296264;

		public static final int hivedialog_user_mdn_layout = 2131296266;

		public static final int imageView = 2131296372;

		public static final int image_tip = 2131296303;

		public static final int input_layout = 2131296292;

		public static final int iv_account_list = 2131296579;

		public static final int iv_area_list = 2131296565;

		public static final int iv_back = 2131296561;

		public static final int iv_bank_card_icon = 2131296392;

		public static final int iv_bank_card_watermark = 2131296393;

		public static final int iv_bank_icon = 2131296446;

		public static final int iv_bank_right_button = 2131296449;

		public static final int iv_dismiss = 2131296562;

		public static final int iv_left_activity_back = 2131296472;

		public static final int iv_left_button_back = 2131296306;

		public static final int iv_more_feeinfo_aipay = 2131296432;

		public static final int iv_notice_del_aipay = 2131296441;

		public static final int iv_pay_type_icon = 2131296414;

		public static final int iv_qq_login = 2131296583;

		public static final int iv_right_activity_msg = 2131296476;

		public static final int iv_right_button_aipay = 2131296309;

		public static final int iv_sina_login = 2131296584;

		public static final int iv_wechat_login = 2131296585;

		public static final int keyboard_back = 2131296535;

		public static final int keyboard_invisable = 2131296514;

		public static final int layout_bankcard_num = 2131296347;

		public static final int layout_phone_master = 2131296341;

		public static final int line_select_amount = 2131296453;

		public static final int linearLayout_tip = 2131296300;

		public static final int linear_layout_select_car_type_bottom = 2131296403;

		public static final int list = 2131296324;

		public static final int listview_account_bind = 2131296389;

		public static final int ll_account_binded_list = 2131296388;

		public static final int ll_account_binding = 2131296386;

		public static final int ll_bank_card = 2131296445;

		public static final int ll_button_bar = 2131296318;

		public static final int ll_charge_listview = 2131296408;

		public static final int ll_chechbox_bind = 2131296293;

		public static final int ll_feeinfo_aipay = 2131296430;

		public static final int ll_gridview = 2131296459;

		public static final int ll_left = 2131296395;

		public static final int ll_left_title_bar = 2131296468;

		public static final int ll_listView_bankCard = 2131296404;

		public static final int ll_listview = 2131296465;

		public static final int ll_message = 2131296313;

		public static final int ll_more_paytype = 2131296436;

		public static final int ll_notice_aipay = 2131296439;

		public static final int ll_other_amount = 2131296460;

		public static final int ll_pay_list = 2131296435;

		public static final int ll_pay_type_item_bottom = 2131296419;

		public static final int ll_pay_type_item_top = 2131296413;

		public static final int ll_right = 2131296417;

		public static final int ll_right_activity_btn = 2131296475;

		public static final int ll_right_title_bar = 2131296469;

		public static final int ll_select_amount = 2131296458;

		public static final int ll_submit = 2131296424;

		public static final int loading_progress_bar = 2131296326;

		public static final int luXiang_bt = 2131296547;

		public static final int lv_account_list = 2131296588;

		public static final int lv_area_list = 2131296571;

		public static final int lv_list = 2131296316;

		public static final int lv_list_aipay = 2131296420;

		public static final int message = 2131296357;

		public static final int myEditText = 2131296427;

		public static final int nextStepButton = 2131296345;

		public static final int ok = 2131296352;

		public static final int passwordEditText = 2131296302;

		public static final int payAmountTextView = 2131296346;

		public static final int payMoney = 2131296366;

		public static final int payMoneyTab = 2131296365;

		public static final int payMoneyWidget = 2131296364;

		public static final int phone_layout = 2131296343;

		public static final int phone_layout_tip = 2131296342;

		public static final int progress_bar = 2131296597;

		public static final int pushnotification_icon = 2131296551;

		public static final int pushnotification_msg = 2131296553;

		public static final int pushnotification_smallicon = 2131296555;

		public static final int pushnotification_timestamp = 2131296554;

		public static final int pushnotification_title = 2131296552;

		public static final int pushtoast_body = 2131296558;

		public static final int pushtoast_icon = 2131296559;

		public static final int pushtoast_msg = 2131296560;

		public static final int pushtoast_root = 2131296556;

		public static final int pushtoast_title = 2131296557;

		public static final int queren = 2131296545;

		public static final int relativeLayout2 = 2131296394;

		public static final int relativeLayout_login_login_tip = 2131296290;

		public static final int relativeLayout_login_register_tip = 2131296288;

		public static final int remoteImageView = 2131296443;

		public static final int remoteImageView_close = 2131296444;

		public static final int remoteImageView_layout = 2131296442;

		public static final int rl_bank_card_item = 2131296390;

		public static final int rl_feeinfo_aipay = 2131296421;

		public static final int rl_feeinfo_aipay_main = 2131296428;

		public static final int rl_feeinfo_aipay_up = 2131296429;

		public static final int rl_left_activity = 2131296471;

		public static final int rl_select_amount = 2131296456;

		public static final int rl_top = 2131296595;

		public static final int service = 2131296368;

		public static final int show_layout = 2131296338;

		public static final int sim_slot = 2131296356;

		public static final int sl_pay_list = 2131296434;

		public static final int spiner_text = 2131296542;

		public static final int surfaceview = 2131296543;

		public static final int sv_select_amount = 2131296457;

		public static final int tab1 = 2131296359;

		public static final int tab1Content = 2131296360;

		public static final int tab1Widget = 2131296358;

		public static final int tab2 = 2131296362;

		public static final int tab2Content = 2131296363;

		public static final int tab2Widget = 2131296361;

		public static final int textView3 = 2131296398;

		public static final int textView_item = 2131296467;

		public static final int time = 2131296537;

		public static final int tip_layout = 2131296284;

		public static final int tips = 2131296351;

		public static final int title = 2131296355;

		public static final int title_bar = 2131296385;

		public static final int title_bar_layout_back = 2131296305;

		public static final int title_layout = 2131296373;

		public static final int tv_1 = 2131296409;

		public static final int tv_2 = 2131296410;

		public static final int tv_3 = 2131296412;

		public static final int tv_User_agreement = 2131296344;

		public static final int tv_VirtualCurrency = 2131296454;

		public static final int tv_VirtualCurrency_unit = 2131296455;

		public static final int tv_account = 2131296563;

		public static final int tv_account_bind_operate = 2131296384;

		public static final int tv_account_bind_resource = 2131296383;

		public static final int tv_account_bind_time = 2131296382;

		public static final int tv_account_bind_username = 2131296381;

		public static final int tv_amount_tips = 2131296466;

		public static final int tv_area = 2131296564;

		public static final int tv_bank_card_last_no = 2131296399;

		public static final int tv_bank_card_name = 2131296396;

		public static final int tv_bank_card_type = 2131296397;

		public static final int tv_bank_name = 2131296447;

		public static final int tv_bank_num = 2131296448;

		public static final int tv_customer_service = 2131296577;

		public static final int tv_default_bank_card_mark = 2131296391;

		public static final int tv_feetype_aipay = 2131296431;

		public static final int tv_forget_password = 2131296582;

		public static final int tv_goto_font_msg = 2131296296;

		public static final int tv_goto_regist = 2131296297;

		public static final int tv_left_activity_msg = 2131296474;

		public static final int tv_left_activity_title = 2131296473;

		public static final int tv_left_title_master = 2131296307;

		public static final int tv_left_title_sub = 2131296308;

		public static final int tv_master_title = 2131296279;

		public static final int tv_message = 2131296314;

		public static final int tv_name = 2131296602;

		public static final int tv_notice = 2131296570;

		public static final int tv_notice_aipay = 2131296440;

		public static final int tv_one_register = 2131296586;

		public static final int tv_password_tip = 2131296425;

		public static final int tv_pay_hub_service_center = 2131296438;

		public static final int tv_pay_hub_telephone = 2131296437;

		public static final int tv_pay_type_discount = 2131296416;

		public static final int tv_pay_type_msg = 2131296418;

		public static final int tv_pay_type_name = 2131296415;

		public static final int tv_pay_type_recommend = 2131296450;

		public static final int tv_price_aipay = 2131296433;

		public static final int tv_register_now = 2131296587;

		public static final int tv_right = 2131296371;

		public static final int tv_right_activity_msg = 2131296477;

		public static final int tv_right_button_aipay = 2131296470;

		public static final int tv_select_amount = 2131296452;

		public static final int tv_show_info_title = 2131296329;

		public static final int tv_show_info_value = 2131296330;

		public static final int tv_tip = 2131296301;

		public static final int tv_tip_title = 2131296285;

		public static final int tv_tip_value = 2131296286;

		public static final int tv_tip_verification_code = 2131296350;

		public static final int tv_tips = 2131296289;

		public static final int tv_tips_bottom = 2131296380;

		public static final int tv_tips_cardNum_error = 2131296377;

		public static final int tv_tips_cardPassword_error = 2131296379;

		public static final int tv_tips_line1 = 2131296332;

		public static final int tv_tips_line2 = 2131296291;

		public static final int tv_title = 2131296311;

		public static final int tv_wares_name_aipay = 2131296423;

		public static final int tv_wares_price_aipay = 2131296422;

		public static final int tv_yingyongdou = 2131296411;

		public static final int v_divider_aipay = 2131296407;

		public static final int v_month = 2131296336;

		public static final int v_title_aipay = 2131296287;

		public static final int v_title_bar_aipay = 2131296401;

		public static final int v_year = 2131296337;

		public static final int view_cardAmount = 2131296375;

		public static final int view_cardNum = 2131296376;

		public static final int view_cardPassword = 2131296378;

		public static final int view_cardType = 2131296374;

		public static final int web_view = 2131296589;

		public static final int welcome_page = 2131296304;
	}

	public static final class integer {
		public static final int google_play_services_version = 2131230720;
	}

	public static final class layout {
		public static final int APKTOOL_DUMMY_10 = 2130903056;

		public static final int APKTOOL_DUMMY_11 = 2130903057;

		public static final int APKTOOL_DUMMY_12 = 2130903058;

		public static final int APKTOOL_DUMMY_13 = 2130903059;

		public static final int APKTOOL_DUMMY_14 = 2130903060;

		public static final int APKTOOL_DUMMY_15 = 2130903061;

		public static final int APKTOOL_DUMMY_16 = 2130903062;

		public static final int APKTOOL_DUMMY_17 = 2130903063;

		public static final int APKTOOL_DUMMY_18 = 2130903064;

		public static final int APKTOOL_DUMMY_19 = 2130903065;

		public static final int APKTOOL_DUMMY_1a = 2130903066;

		public static final int APKTOOL_DUMMY_1b = 2130903067;

		public static final int APKTOOL_DUMMY_1c = 2130903068;

		public static final int APKTOOL_DUMMY_1d = 2130903069;

		public static final int APKTOOL_DUMMY_1e = 2130903070;

		public static final int APKTOOL_DUMMY_1f = 2130903071;

		public static final int APKTOOL_DUMMY_20 = 2130903072;

		public static final int APKTOOL_DUMMY_21 = 2130903073;

		public static final int APKTOOL_DUMMY_22 = 2130903074;

		public static final int APKTOOL_DUMMY_23 = 2130903075;

		public static final int APKTOOL_DUMMY_24 = 2130903076;

		public static final int APKTOOL_DUMMY_25 = 2130903077;

		public static final int APKTOOL_DUMMY_26 = 2130903078;

		public static final int APKTOOL_DUMMY_27 = 2130903079;

		public static final int APKTOOL_DUMMY_28 = 2130903080;

		public static final int APKTOOL_DUMMY_29 = 2130903081;

		public static final int APKTOOL_DUMMY_2a = 2130903082;

		public static final int APKTOOL_DUMMY_2b = 2130903083;

		public static final int APKTOOL_DUMMY_2c = 2130903084;

		public static final int APKTOOL_DUMMY_2d = 2130903085;

		public static final int APKTOOL_DUMMY_2e = 2130903086;

		public static final int APKTOOL_DUMMY_2f = 2130903087;

		public static final int APKTOOL_DUMMY_30 = 2130903088;

		public static final int APKTOOL_DUMMY_31 = 2130903089;

		public static final int APKTOOL_DUMMY_32 = 2130903090;

		public static final int APKTOOL_DUMMY_33 = 2130903091;

		public static final int APKTOOL_DUMMY_34 = 2130903092;

		public static final int APKTOOL_DUMMY_35 = 2130903093;

		public static final int APKTOOL_DUMMY_36 = 2130903094;

		public static final int APKTOOL_DUMMY_37 = 2130903095;

		public static final int APKTOOL_DUMMY_38 = 2130903096;

		public static final int APKTOOL_DUMMY_39 = 2130903097;

		public static final int APKTOOL_DUMMY_3a = 2130903098;

		public static final int APKTOOL_DUMMY_3b = 2130903099;

		public static final int APKTOOL_DUMMY_e = 2130903054;

		public static final int APKTOOL_DUMMY_f = 2130903055;

		public static final int game_sdk_bind_tel = 2130903041;

		public static final int game_sdk_dialog_exit_game = 2130903042;

		public static final int game_sdk_dialog_forget_password = 2130903043;

		public static final int game_sdk_dialog_login = 2130903044;

		public static final int game_sdk_dialog_notice = 2130903045;

		public static final int game_sdk_dialog_one_register = 2130903046;

		public static final int game_sdk_dialog_reset_password = 2130903047;

		public static final int game_sdk_dialog_tel_register = 2130903048;

		public static final int game_sdk_dialog_webview = 2130903049;

		public static final int game_sdk_float_view = 2130903050;

		public static final int game_sdk_item_spinner_list = 2130903051;

		public static final int game_sdk_progress_dialog = 2130903052;

		public static final int game_sdk_softupdate_progress = 2130903053;

		public static final int hivedialog = 2130903040;

		public static final int push_notification = 2130903100;

		public static final int push_toast = 2130903101;
	}

	public static final class string {
		public static final int APKTOOL_DUMMY_0 = 2131165184;

		public static final int APKTOOL_DUMMY_1 = 2131165185;

		public static final int APKTOOL_DUMMY_10 = 2131165200;

		public static final int APKTOOL_DUMMY_11 = 2131165201;

		public static final int APKTOOL_DUMMY_12 = 2131165202;

		public static final int APKTOOL_DUMMY_13 = 2131165203;

		public static final int APKTOOL_DUMMY_14 = 2131165204;

		public static final int APKTOOL_DUMMY_15 = 2131165205;

		public static final int APKTOOL_DUMMY_16 = 2131165206;

		public static final int APKTOOL_DUMMY_17 = 2131165207;

		public static final int APKTOOL_DUMMY_18 = 2131165208;

		public static final int APKTOOL_DUMMY_19 = 2131165209;

		public static final int APKTOOL_DUMMY_1a = 2131165210;

		public static final int APKTOOL_DUMMY_1b = 2131165211;

		public static final int APKTOOL_DUMMY_1c = 2131165212;

		public static final int APKTOOL_DUMMY_1d = 2131165213;

		public static final int APKTOOL_DUMMY_1e = 2131165214;

		public static final int APKTOOL_DUMMY_1f = 2131165215;

		public static final int APKTOOL_DUMMY_20 = 2131165216;

		public static final int APKTOOL_DUMMY_2 = 2131165186;

		public static final int APKTOOL_DUMMY_3 = 2131165187;

		public static final int APKTOOL_DUMMY_4 = 2131165188;

		public static final int APKTOOL_DUMMY_5 = 2131165189;

		public static final int APKTOOL_DUMMY_6 = 2131165190;

		public static final int APKTOOL_DUMMY_7 = 2131165191;

		public static final int APKTOOL_DUMMY_8 = 2131165192;

		public static final int APKTOOL_DUMMY_9 = 2131165193;

		public static final int APKTOOL_DUMMY_a = 2131165194;

		public static final int APKTOOL_DUMMY_b = 2131165195;

		public static final int APKTOOL_DUMMY_c = 2131165196;

		public static final int APKTOOL_DUMMY_d = 2131165197;

		public static final int APKTOOL_DUMMY_e = 2131165198;

		public static final int APKTOOL_DUMMY_f = 2131165199;

		public static final int app_name = 2131165217;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131099658;

		public static final int AppTheme = 2131099659;

		public static final int game_sdk_MyAnim = 2131099649;

		public static final int game_sdk_PopupAnimation = 2131099648;

		public static final int game_sdk_dialog_btn = 2131099657;

		public static final int game_sdk_dialog_edit_text = 2131099656;

		public static final int game_sdk_dialog_exit = 2131099650;

		public static final int game_sdk_dialog_tile_text = 2131099653;

		public static final int game_sdk_dialog_title_back = 2131099655;

		public static final int game_sdk_dialog_title_dismiss = 2131099654;

		public static final int game_sdk_plugin_splash = 2131099651;

		public static final int game_sdk_processDialog = 2131099652;

		public static final int UnityThemeSelector = 2131099660;
	}

	public static final class xml {
		public static final int game_sdk_accessible_service_config = 2131361792;

		public static final int file_paths = 2131361793;
	}
}
