package com.ralsadex.mhs.phone.umupdate;

public final class R {
    public static final class layout {
        public static final int tb_munion_aditem=0x7f0301e7;
        public static final int tb_munion_adview=0x7f0301e8;
        public static final int umeng_common_download_notification=0x7f0301ed;
        public static final int umeng_update_dialog=0x7f03020c;
    }
    public static final class id {
        public static final int ad_image=0x7f1001b3;
        public static final int loading=0x7f100496;
        public static final int progress_frame=0x7f1006ad;
        public static final int promoter_frame=0x7f1006ac;
        public static final int status_msg=0x7f1006ae;
        public static final int umeng_common_icon_view=0x7f1006bd;
        public static final int umeng_common_notification=0x7f1006c1;
        public static final int umeng_common_notification_controller=0x7f1006be;
        public static final int umeng_common_progress_bar=0x7f1006c4;
        public static final int umeng_common_progress_text=0x7f1006c3;
        public static final int umeng_common_rich_notification_cancel=0x7f1006c0;
        public static final int umeng_common_rich_notification_continue=0x7f1006bf;
        public static final int umeng_common_title=0x7f1006c2;
        public static final int umeng_update_content=0x7f10073c;
        public static final int umeng_update_frame=0x7f100739;
        public static final int umeng_update_id_cancel=0x7f10073f;
        public static final int umeng_update_id_check=0x7f10073d;
        public static final int umeng_update_id_close=0x7f10073b;
        public static final int umeng_update_id_ignore=0x7f100740;
        public static final int umeng_update_id_ok=0x7f10073e;
        public static final int umeng_update_wifi_indicator=0x7f10073a;
    }
    public static final class string {
        public static final int UMAppUpdate=0x7f0d0001;
        public static final int UMBreak_Network=0x7f0d0002;
        public static final int UMDialog_InstallAPK=0x7f0d0003;
        public static final int UMGprsCondition=0x7f0d0004;
        public static final int UMIgnore=0x7f0d0005;
        public static final int UMNewVersion=0x7f0d0006;
        public static final int UMNotNow=0x7f0d0007;
        public static final int UMTargetSize=0x7f0d0008;
        public static final int UMToast_IsUpdating=0x7f0d0009;
        public static final int UMUpdateCheck=0x7f0d000a;
        public static final int UMUpdateContent=0x7f0d000b;
        public static final int UMUpdateNow=0x7f0d000c;
        public static final int UMUpdateSize=0x7f0d000d;
        public static final int UMUpdateTitle=0x7f0d000e;
        public static final int app_name=0x7f0d0024;
        public static final int tb_munion_tip_download_prefix=0x7f0d05b1;
        public static final int umeng_common_action_cancel=0x7f0d0668;
        public static final int umeng_common_action_continue=0x7f0d0669;
        public static final int umeng_common_action_info_exist=0x7f0d066a;
        public static final int umeng_common_action_pause=0x7f0d066b;
        public static final int umeng_common_download_failed=0x7f0d066c;
        public static final int umeng_common_download_finish=0x7f0d066d;
        public static final int umeng_common_download_notification_prefix=0x7f0d066e;
        public static final int umeng_common_icon=0x7f0d066f;
        public static final int umeng_common_info_interrupt=0x7f0d0670;
        public static final int umeng_common_is_new_version=0x7f0d0671;
        public static final int umeng_common_network_break_alert=0x7f0d0672;
        public static final int umeng_common_patch_finish=0x7f0d0673;
        public static final int umeng_common_pause_notification_prefix=0x7f0d0674;
        public static final int umeng_common_silent_download_finish=0x7f0d0675;
        public static final int umeng_common_start_download_notification=0x7f0d0676;
        public static final int umeng_common_start_patch_notification=0x7f0d0677;
        public static final int umeng_common_time_out=0x7f0d0678;
    }
    public static final class color {
        public static final int alert_btn_bg_light=0x7f0a0005;
        public static final int alert_dlg_bg=0x7f0a0006;
        public static final int tb_munion_item_force=0x7f0a009e;
    }
    public static final class drawable {
        public static final int ic_alert_title_icon=0x7f020078;
        public static final int tb_munion_icon=0x7f0203a6;
        public static final int tb_munion_item_selector=0x7f0203a7;
        public static final int umeng_common_gradient_green=0x7f0203b3;
        public static final int umeng_common_gradient_orange=0x7f0203b4;
        public static final int umeng_common_gradient_red=0x7f0203b5;
        public static final int umeng_update_btn_check_off_focused_holo_light=0x7f020438;
        public static final int umeng_update_btn_check_off_holo_light=0x7f020439;
        public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f02043a;
        public static final int umeng_update_btn_check_on_focused_holo_light=0x7f02043b;
        public static final int umeng_update_btn_check_on_holo_light=0x7f02043c;
        public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f02043d;
        public static final int umeng_update_button_cancel_bg_focused=0x7f02043e;
        public static final int umeng_update_button_cancel_bg_normal=0x7f02043f;
        public static final int umeng_update_button_cancel_bg_selector=0x7f020440;
        public static final int umeng_update_button_cancel_bg_tap=0x7f020441;
        public static final int umeng_update_button_check_selector=0x7f020442;
        public static final int umeng_update_button_close_bg_selector=0x7f020443;
        public static final int umeng_update_button_ok_bg_focused=0x7f020444;
        public static final int umeng_update_button_ok_bg_normal=0x7f020445;
        public static final int umeng_update_button_ok_bg_selector=0x7f020446;
        public static final int umeng_update_button_ok_bg_tap=0x7f020447;
        public static final int umeng_update_close_bg_normal=0x7f020448;
        public static final int umeng_update_close_bg_tap=0x7f020449;
        public static final int umeng_update_dialog_bg=0x7f02044a;
        public static final int umeng_update_title_bg=0x7f02044b;
        public static final int umeng_update_wifi_disable=0x7f02044c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0e0001;
        public static final int AppTheme=0x7f0e0002;
    }
}
