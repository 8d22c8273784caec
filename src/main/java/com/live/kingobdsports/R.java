package com.live.kingobdsports;

public final class R {
    private R() {}
    public static final class array {
        private array() {}
        public static int certs=0x7f030000;
        public static int google_fonts_certs=0x7f030002;
    }
    public static final class color {
        private color() {}
        public static int black=0x7f060021;
        public static int ic_launcher_background=0x7f060076;
        public static int purple_200=0x7f060310;
        public static int purple_500=0x7f060311;
        public static int purple_700=0x7f060312;
        public static int scroll_thumb_color=0x7f060315;
        public static int teal_200=0x7f060320;
        public static int teal_700=0x7f060321;
        public static int white=0x7f060327;
    }
    public static final class dimen {
        private dimen() {}
        public static int dialog_item_height=0x7f070090;
        public static int dialog_padding=0x7f070091;
    }
    public static final class drawable {
        private drawable() {}
        public static int baseline_add_a_photo_24=0x7f08007a;
        public static int baseline_arrow_back_24=0x7f08007b;
        public static int baseline_arrow_circle_left_24=0x7f08007c;
        public static int baseline_close_24=0x7f08007d;
        public static int baseline_cloud_queue_24=0x7f08007e;
        public static int baseline_copy_24=0x7f08007f;
        public static int baseline_crop_24=0x7f080080;
        public static int baseline_dark_mode_24=0x7f080081;
        public static int baseline_email_24=0x7f080082;
        public static int baseline_error_24=0x7f080083;
        public static int baseline_exit_to_app_24=0x7f080084;
        public static int baseline_facebook_24=0x7f080085;
        public static int baseline_hd_24=0x7f080086;
        public static int baseline_image_24=0x7f080087;
        public static int baseline_info_24=0x7f080088;
        public static int baseline_language_24=0x7f080089;
        public static int baseline_light_mode_24=0x7f08008a;
        public static int baseline_lock_24=0x7f08008b;
        public static int baseline_lock_open_24=0x7f08008c;
        public static int baseline_person_24=0x7f08008d;
        public static int baseline_phone_24=0x7f08008e;
        public static int baseline_picture_in_picture_24=0x7f08008f;
        public static int baseline_refresh_24=0x7f080090;
        public static int baseline_share_24=0x7f080091;
        public static int baseline_telegram_24=0x7f080092;
        public static int baseline_update_24=0x7f080093;
        public static int baseline_volume_mute_24=0x7f080094;
        public static int baseline_volume_off_24=0x7f080095;
        public static int baseline_volume_up_24=0x7f080096;
        public static int bg_dialog=0x7f080097;
        public static int ic_download=0x7f080114;
        public static int ic_download2=0x7f080115;
        public static int ic_launcher_background=0x7f080118;
        public static int ic_launcher_foreground=0x7f080119;
        public static int logo=0x7f080124;
        public static int scrollbar_thumb=0x7f08016d;
    }
    public static final class font {
        private font() {}
        public static int barlow_condensed_bold=0x7f090000;
        public static int barlow_condensed_medium=0x7f090001;
        public static int barlow_condensed_regular=0x7f090002;
        public static int barlow_condensed_semibold=0x7f090003;
    }
    public static final class id {
        private id() {}
        public static int btnCancel=0x7f0a006f;
        public static int btnDownload=0x7f0a0070;
        public static int btnWebsite=0x7f0a0072;
        public static int ivLogo=0x7f0a0138;
        public static int progressBar=0x7f0a01c1;
        public static int progressMbText=0x7f0a01c2;
        public static int progressText=0x7f0a01c3;
        public static int progressTitle=0x7f0a01c4;
        public static int quality_list_container=0x7f0a01c7;
        public static int quality_option_text=0x7f0a01c8;
        public static int tvMarquee=0x7f0a0249;
        public static int tvMessage=0x7f0a024a;
        public static int tvTitle=0x7f0a024b;
    }
    public static final class layout {
        private layout() {}
        public static int dialog_fullscreen_update=0x7f0d002f;
        public static int dialog_progress=0x7f0d0030;
        public static int dialog_quality_chooser=0x7f0d0031;
        public static int item_quality_option=0x7f0d0040;
        public static int marquee_banner=0x7f0d0046;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int baseline_telegram_24=0x7f0f0000;
        public static int ic_launcher=0x7f0f0001;
        public static int ic_launcher_foreground=0x7f0f0002;
        public static int ic_launcher_round=0x7f0f0003;
    }
    public static final class string {
        private string() {}
        public static int app_name=0x7f12001c;
        public static int app_version=0x7f12001d;
        public static int firebase_database_url=0x7f120086;
        public static int gcm_defaultSenderId=0x7f120087;
        public static int google_api_key=0x7f120088;
        public static int google_app_id=0x7f120089;
        public static int google_crash_reporting_api_key=0x7f12008a;
        public static int google_storage_bucket=0x7f12008b;
        public static int project_id=0x7f12013e;
    }
    public static final class style {
        private style() {}
        public static int CustomDialogTheme=0x7f130122;
        public static int FullScreenDialog=0x7f130148;
        public static int Theme_Kingobd3=0x7f130253;
    }
    public static final class xml {
        private xml() {}
        public static int backup_rules=0x7f150000;
        public static int data_extraction_rules=0x7f150001;
        public static int file_paths=0x7f150002;
        public static int network_security_config=0x7f150004;
    }
}
