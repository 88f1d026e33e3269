package leaf.mo.extend;

public final class R {
	public static final class color {
		public static final int black = 2131165185;
		public static final int lightGray = 2131165190;
		public static final int red = 2131165187;
		public static final int blue = 2131165186;
		public static final int white = 2131165184;
		public static final int line = 2131165189;
		public static final int lineGray = 2131165191;
		public static final int lucency = 2131165188;
		public static final int heavyGray = 2131165192;
		public static final int tb_munion_item_force = 2131165193;
	}

	public static final class drawable {
		public static final int ic_arrow_down = 2130837693;
		public static final int ic_arrow_up = 2130837694;
		public static final int ic_lucency_down = 2130837728;
		public static final int ic_lucency_up = 2130837729;
		public static final int tb_munion_icon = 2130838057;
		public static final int tb_munion_item_selector = 2130838058;
		public static final int umeng_common_gradient_green = 2130838084;
		public static final int umeng_common_gradient_orange = 2130838085;
		public static final int umeng_common_gradient_red = 2130838086;
		public static final int umeng_update_btn_check_off_focused_holo_light = 2130838087;
		public static final int umeng_update_btn_check_off_holo_light = 2130838088;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 2130838089;
		public static final int umeng_update_btn_check_on_focused_holo_light = 2130838090;
		public static final int umeng_update_btn_check_on_holo_light = 2130838091;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 2130838092;
		public static final int umeng_update_button_check_selector = 2130838093;
		public static final int umeng_update_button_close_bg_selector = 2130838094;
		public static final int umeng_update_button_framer_text_bg = 2130838095;
		public static final int umeng_update_button_special_text_bg = 2130838096;
		public static final int umeng_update_close_bg_normal = 2130838097;
		public static final int umeng_update_close_bg_tap = 2130838098;
		public static final int umeng_update_dialog_bg = 2130838099;
		public static final int umeng_update_wifi_disable = 2130838100;
	}

	public static final class id {
		public static final int ad_image = 2131362626;
		public static final int umeng_common_icon_view = 2131362629;
		public static final int umeng_common_notification = 2131362633;
		public static final int umeng_common_notification_controller = 2131362630;
		public static final int umeng_common_progress_bar = 2131362636;
		public static final int umeng_common_progress_text = 2131362635;
		public static final int umeng_common_rich_notification_cancel = 2131362632;
		public static final int umeng_common_rich_notification_continue = 2131362631;
		public static final int umeng_common_title = 2131362634;
	}

	public static final class layout {
		public static final int tb_munion_aditem = 2130903183;
		public static final int umeng_common_download_notification = 2130903185;
	}

	public static final class string {
		public static final int app_name = 2131099753;
		public static final int progressDescribe_footer_up = 2131099754;
		public static final int progressDescribe_footer_ready = 2131099755;
		public static final int progressDescribe_header_down = 2131099756;
		public static final int progressDescribe_header_ready = 2131099757;
		public static final int progressDescribe_loading = 2131099758;
		public static final int tb_munion_tip_download_prefix = 2131099759;
		public static final int umeng_common_action_info_exist = 2131099760;
		public static final int umeng_common_info_interrupt = 2131099761;
		public static final int umeng_common_action_pause = 2131099762;
		public static final int umeng_common_action_continue = 2131099763;
		public static final int umeng_common_action_cancel = 2131099764;
		public static final int umeng_common_download_notification_prefix = 2131099765;
		public static final int umeng_common_pause_notification_prefix = 2131099766;
		public static final int umeng_common_start_download_notification = 2131099767;
		public static final int umeng_common_start_patch_notification = 2131099768;
		public static final int umeng_common_network_break_alert = 2131099769;
		public static final int umeng_common_download_failed = 2131099770;
		public static final int umeng_common_download_finish = 2131099771;
		public static final int umeng_common_patch_finish = 2131099772;
		public static final int umeng_common_silent_download_finish = 2131099773;
		public static final int umeng_common_icon = 2131099774;
		public static final int UMBreak_Network = 2131099775;
		public static final int UMUpdateTitle = 2131099776;
		public static final int UMNewVersion = 2131099777;
		public static final int UMUpdateContent = 2131099778;
		public static final int UMUpdateSize = 2131099779;
		public static final int UMTargetSize = 2131099780;
		public static final int UMGprsCondition = 2131099781;
		public static final int UMUpdateNow = 2131099782;
		public static final int UMNotNow = 2131099784;
		public static final int UMIgnore = 2131099785;
		public static final int UMToast_IsUpdating = 2131099786;
		public static final int UMDialog_InstallAPK = 2131099787;
		public static final int UMUpdateCheck = 2131099788;
		public static final int UMAppUpdate = 2131099783;
	}

	public static final class style {
		public static final int ViewM = 2131230720;
		public static final int ViewW = 2131230721;
		public static final int ViewLightM = 2131230722;
		public static final int ViewLightW = 2131230723;
		public static final int fontBase = 2131230724;
	}
}
