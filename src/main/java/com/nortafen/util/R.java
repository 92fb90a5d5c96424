package com.nortafen.util;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int amplitudeRatio = 2130903101;
        public static final int behindWaveColor = 2130903169;
        public static final int frontWaveColor = 2130903679;
        public static final int showWave = 2130904239;
        public static final int waveLengthRatio = 2130904558;
        public static final int waveShapeLib = 2130904563;
        public static final int waveShiftRatio = 2130904564;
        public static final int waveWaterLevel = 2130904566;

        private attr() {
        }
    }

    public static final class color {
        public static final int black = 2131034166;
        public static final int black_30 = 2131034167;
        public static final int black_40 = 2131034168;
        public static final int dark_blue = 2131034230;
        public static final int light_grey = 2131034315;
        public static final int medium_grey = 2131034919;
        public static final int oom_green = 2131034981;
        public static final int oom_green_50 = 2131034982;
        public static final int oom_green_light = 2131034983;
        public static final int oom_light_blue = 2131034984;
        public static final int oom_orange = 2131034985;
        public static final int oom_orange_pressed = 2131034986;
        public static final int oom_turquoise = 2131034987;
        public static final int primary = 2131034990;
        public static final int primary_dark = 2131034991;
        public static final int primary_light = 2131034994;
        public static final int red = 2131035004;
        public static final int secondary = 2131035010;
        public static final int secondary_dark = 2131035013;
        public static final int secondary_light = 2131035014;
        public static final int system_blue = 2131035041;
        public static final int system_blue_40 = 2131035042;
        public static final int transparent = 2131035048;
        public static final int white = 2131035053;
        public static final int white_80 = 2131035055;
        public static final int white_pressed = 2131035058;

        private color() {
        }
    }

    public static final class dimen {
        public static final int hunormous_margin = 2131099855;
        public static final int large_margin = 2131099860;
        public static final int small_margin = 2131100522;
        public static final int standard_margin = 2131100523;
        public static final int standard_plus_margin = 2131100524;
        public static final int super_tiny_margin = 2131100531;
        public static final int tiny_margin = 2131100538;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int background_oom_green_light_rounded = 2131165371;
        public static final int background_white_rounded = 2131165373;
        public static final int bell = 2131165374;
        public static final int btn_oom_orange_rounded = 2131165401;
        public static final int btn_oom_orange_rounded_enabled = 2131165402;
        public static final int btn_oom_orange_rounded_pressed = 2131165403;
        public static final int btn_primary = 2131165413;
        public static final int btn_primary_enabled = 2131165414;
        public static final int btn_primary_pressed = 2131165415;
        public static final int btn_star_dialog = 2131165440;
        public static final int btn_star_dialog_enabled = 2131165441;
        public static final int btn_star_dialog_pressed = 2131165442;
        public static final int btn_white_oom_orange_stroke_rounded = 2131165454;
        public static final int btn_white_oom_orange_stroke_rounded_enabled = 2131165455;
        public static final int btn_white_oom_orange_stroke_rounded_pressed = 2131165456;
        public static final int dialog_background_transparent = 2131165540;
        public static final int dot_active = 2131165543;
        public static final int dot_inactive = 2131165544;
        public static final int frame_prompt = 2131165561;
        public static final int ic_baseline_star_48 = 2131165585;
        public static final int ic_baseline_star_border_48 = 2131165586;
        public static final int login_wave_bg = 2131165666;
        public static final int oom_words = 2131165767;
        public static final int pin = 2131165786;
        public static final int placeholder_title_96 = 2131165790;
        public static final int radio_active = 2131165796;
        public static final int radio_inactive = 2131165797;

        private drawable() {
        }
    }

    public static final class id {
        public static final int background = 2131230862;
        public static final int body1ConstraintLayout = 2131230897;
        public static final int body1ImageView = 2131230898;
        public static final int body1TextView = 2131230899;
        public static final int body2ConstraintLayout = 2131230900;
        public static final int body2ImageView = 2131230901;
        public static final int body2TextView = 2131230902;
        public static final int bodyConstraintLayout = 2131230903;
        public static final int bodyImageView = 2131230904;
        public static final int bodyTextView = 2131230905;
        public static final int buttonLayout = 2131230964;
        public static final int cameraLayout = 2131230970;
        public static final int cameraSwitch = 2131230971;
        public static final int cameraUpdate = 2131230972;
        public static final int circle = 2131231025;
        public static final int circularProgressIndicator = 2131231028;
        public static final int consentFragment = 2131231053;
        public static final int consentNavIndicatorLayout = 2131231054;
        public static final int contentBackground = 2131231064;
        public static final int controlFrameLayout = 2131231070;
        public static final int dataAccessRationaleText = 2131231096;
        public static final int deleteLayout = 2131231108;
        public static final int deleteTitle = 2131231110;
        public static final int demoModalConstraintLayout = 2131231113;
        public static final int demoModalItem1 = 2131231114;
        public static final int demoModalItem2 = 2131231115;
        public static final int demoModalItem3 = 2131231116;
        public static final int demoModalItem4 = 2131231117;
        public static final int divider = 2131231141;
        public static final int doneCorner = 2131231142;
        public static final int dot1ImageView = 2131231144;
        public static final int dot2ImageView = 2131231145;
        public static final int dot3ImageView = 2131231146;
        public static final int dot4ImageView = 2131231147;
        public static final int feedbackEditText = 2131231207;
        public static final int feedbackIconImageView = 2131231208;
        public static final int feedbackTitleTextView = 2131231209;
        public static final int layout = 2131231322;
        public static final int lineBreak = 2131231329;
        public static final int locationLayout = 2131231357;
        public static final int locationSwitch = 2131231359;
        public static final int locationUpdate = 2131231360;
        public static final int location_explanation = 2131231361;
        public static final int location_switch = 2131231362;
        public static final int location_switch_clickbox = 2131231363;
        public static final int logoBackground = 2131231365;
        public static final int logoImage = 2131231366;
        public static final int negativeButton = 2131231507;
        public static final int notificationLayout = 2131231534;
        public static final int notificationSwitch = 2131231535;
        public static final int notificationUpdate = 2131231536;
        public static final int notification_explanation = 2131231538;
        public static final int notification_switch = 2131231541;
        public static final int notification_switch_clickbox = 2131231542;
        public static final int passwordEditText = 2131231579;
        public static final int permissionsPromptsFragment = 2131231589;
        public static final int positiveButton = 2131231594;
        public static final int powerLayout = 2131231596;
        public static final int powerPercentage = 2131231597;
        public static final int powerTitle = 2131231598;
        public static final int privacyCenterCameraTitle = 2131231608;
        public static final int privacyCenterLocationTitle = 2131231609;
        public static final int privacyCenterPermissionsTitle = 2131231610;
        public static final int privacyCenterPushTitle = 2131231611;
        public static final int privacyCenterResourcesTitle = 2131231612;
        public static final int privacyFragment = 2131231613;
        public static final int privacyResourcesItemLayout = 2131231614;
        public static final int privacyResourcesItemTitle = 2131231615;
        public static final int privacyResourcesRecyclerView = 2131231616;
        public static final int privacy_policy = 2131231617;
        public static final int prompts_header = 2131231631;
        public static final int radioButton1 = 2131231640;
        public static final int radioButton2 = 2131231641;
        public static final int radioButton3 = 2131231642;
        public static final int radioButton4 = 2131231643;
        public static final int seperator = 2131231748;
        public static final int square = 2131231808;
        public static final int star0 = 2131231815;
        public static final int star1 = 2131231816;
        public static final int star2 = 2131231817;
        public static final int star3 = 2131231818;
        public static final int star4 = 2131231819;
        public static final int submitButton = 2131231846;
        public static final int subtitleTextView = 2131231848;
        public static final int terms_of_use = 2131231885;
        public static final int titleTextView = 2131231917;
        public static final int toolbar = 2131231922;
        public static final int wave = 2131231996;
        public static final int webView = 2131231997;
        public static final int whiteMask = 2131232002;
        public static final int white_mask = 2131232003;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_consent_flow = 2131427369;
        public static final int activity_data_access_rationale = 2131427370;
        public static final int activity_permissions_prompts = 2131427378;
        public static final int activity_privacy_center = 2131427380;
        public static final int consent_control_1_button_layout = 2131427422;
        public static final int consent_control_2_button_layout = 2131427423;
        public static final int consent_nav_indicator_layout = 2131427424;
        public static final int dialog_1_button = 2131427446;
        public static final int dialog_2_button = 2131427447;
        public static final int dialog_explanation = 2131427448;
        public static final int dialog_privacy_center_delete_account = 2131427450;
        public static final int dialog_rateus_feedback = 2131427451;
        public static final int dialog_rateus_star = 2131427452;
        public static final int fragment_consent_flow_always = 2131427466;
        public static final int fragment_consent_flow_landing = 2131427467;
        public static final int fragment_consent_flow_location = 2131427468;
        public static final int fragment_consent_flow_notification = 2131427469;
        public static final int fragment_permissions_prompts_progress = 2131427474;
        public static final int fragment_privacy_center_home = 2131427479;
        public static final int fragment_web_view = 2131427480;
        public static final int item_privacy_resources = 2131427492;

        private layout() {
        }
    }

    public static final class string {
        public static final int allow_deals = 2131755079;
        public static final int background_prompt_explanation = 2131755096;
        public static final int background_prompt_negative_text = 2131755097;
        public static final int background_prompt_positive_text = 2131755098;
        public static final int background_prompt_title = 2131755099;
        public static final int camera_permission = 2131755125;
        public static final int cancel = 2131755128;
        public static final int consent_landing_body_text_1 = 2131755199;
        public static final int consent_landing_body_text_2 = 2131755200;
        public static final int consent_landing_positive_button = 2131755201;
        public static final int consent_landing_title = 2131755203;
        public static final int consent_location_body_text_1 = 2131755204;
        public static final int consent_location_body_text_2 = 2131755205;
        public static final int consent_location_negative_button = 2131755206;
        public static final int consent_location_opt_in_body = 2131755207;
        public static final int consent_location_opt_in_positive_button = 2131755208;
        public static final int consent_location_opt_in_title = 2131755209;
        public static final int consent_location_permission_option_1 = 2131755210;
        public static final int consent_location_permission_option_2 = 2131755211;
        public static final int consent_location_permission_option_3 = 2131755212;
        public static final int consent_location_positive_button = 2131755213;
        public static final int consent_location_title = 2131755214;
        public static final int consent_one_thing_body_text_1 = 2131755215;
        public static final int consent_one_thing_body_text_2 = 2131755216;
        public static final int consent_one_thing_modal_body = 2131755217;
        public static final int consent_one_thing_modal_positive_button = 2131755218;
        public static final int consent_one_thing_modal_title = 2131755219;
        public static final int consent_one_thing_negative_button = 2131755220;
        public static final int consent_one_thing_permission_option_1 = 2131755221;
        public static final int consent_one_thing_permission_option_2 = 2131755222;
        public static final int consent_one_thing_permission_option_3 = 2131755223;
        public static final int consent_one_thing_permission_option_4 = 2131755224;
        public static final int consent_one_thing_positive_button = 2131755225;
        public static final int consent_one_thing_title = 2131755226;
        public static final int consent_push_body_text = 2131755227;
        public static final int consent_push_modal_body = 2131755228;
        public static final int consent_push_modal_negative_button = 2131755229;
        public static final int consent_push_modal_positive_button = 2131755230;
        public static final int consent_push_modal_title = 2131755231;
        public static final int consent_push_negative_button = 2131755232;
        public static final int consent_push_positive_button = 2131755233;
        public static final int consent_push_title = 2131755234;
        public static final int cp_camera_access_message = 2131755244;
        public static final int cp_contacts_access_message = 2131755245;
        public static final int cp_location_access_message = 2131755246;
        public static final int cp_notification_access_message = 2131755247;
        public static final int create_account = 2131755249;
        public static final int create_an_account = 2131755254;
        public static final int data_access_rationale_header_text = 2131755261;
        public static final int delete_acount = 2131755264;
        public static final int delete_my_account = 2131755265;
        public static final int done = 2131755271;
        public static final int explanation_background_location_permission_positive_button = 2131755298;
        public static final int explanation_background_location_permission_subtitle = 2131755299;
        public static final int explanation_background_location_permission_title = 2131755300;
        public static final int explanation_button_cancel = 2131755301;
        public static final int explanation_camera_initial_button_positive = 2131755302;
        public static final int explanation_camera_initial_subtitle = 2131755304;
        public static final int explanation_camera_initial_title = 2131755305;
        public static final int explanation_camera_opt_in_button_positive = 2131755307;
        public static final int explanation_camera_opt_in_subtitle = 2131755309;
        public static final int explanation_camera_opt_in_title = 2131755310;
        public static final int explanation_camera_opt_out_button_positive = 2131755311;
        public static final int explanation_camera_opt_out_subtitle = 2131755313;
        public static final int explanation_camera_opt_out_title = 2131755314;
        public static final int explanation_delete_account_confirm_email_button_positive = 2131755315;
        public static final int explanation_delete_account_confirm_email_subtitle = 2131755316;
        public static final int explanation_delete_account_confirm_email_title = 2131755317;
        public static final int explanation_delete_account_confirm_facebook_button_positive = 2131755318;
        public static final int explanation_delete_account_confirm_facebook_subtitle = 2131755319;
        public static final int explanation_delete_account_confirm_facebook_title = 2131755320;
        public static final int explanation_delete_account_confirm_google_button_positive = 2131755321;
        public static final int explanation_delete_account_confirm_google_subtitle = 2131755322;
        public static final int explanation_delete_account_confirm_google_title = 2131755323;
        public static final int explanation_delete_account_confirm_hint = 2131755324;
        public static final int explanation_delete_account_default_failure_subtitle = 2131755325;
        public static final int explanation_delete_account_default_success_subtitle = 2131755326;
        public static final int explanation_delete_account_failure_button_positive = 2131755327;
        public static final int explanation_delete_account_failure_title = 2131755328;
        public static final int explanation_delete_account_success_button_positive = 2131755329;
        public static final int explanation_delete_account_success_title = 2131755330;
        public static final int explanation_delete_account_warning_positive_button = 2131755331;
        public static final int explanation_delete_account_warning_subtitle = 2131755332;
        public static final int explanation_delete_account_warning_title = 2131755333;
        public static final int explanation_location_initial_button_positive = 2131755334;
        public static final int explanation_location_initial_subtitle = 2131755336;
        public static final int explanation_location_initial_title = 2131755337;
        public static final int explanation_location_opt_in_button_positive = 2131755338;
        public static final int explanation_location_opt_in_subtitle = 2131755340;
        public static final int explanation_location_opt_in_title = 2131755341;
        public static final int explanation_location_opt_out_button_positive = 2131755342;
        public static final int explanation_location_opt_out_subtitle = 2131755344;
        public static final int explanation_location_opt_out_title = 2131755345;
        public static final int explanation_negative = 2131755346;
        public static final int explanation_positive = 2131755347;
        public static final int explanation_push_initial_button_positive = 2131755348;
        public static final int explanation_push_initial_subtitle = 2131755350;
        public static final int explanation_push_initial_title = 2131755351;
        public static final int explanation_push_opt_in_button_positive = 2131755352;
        public static final int explanation_push_opt_in_subtitle = 2131755354;
        public static final int explanation_push_opt_in_title = 2131755355;
        public static final int explanation_push_opt_out_button_positive = 2131755356;
        public static final int explanation_push_opt_out_subtitle = 2131755358;
        public static final int explanation_push_opt_out_title = 2131755359;
        public static final int feedback_dialog_button_text = 2131755368;
        public static final int feedback_dialog_title_text = 2131755369;
        public static final int have_an_account = 2131755384;
        public static final int have_an_account_underline = 2131755385;
        public static final int hint_email = 2131755388;
        public static final int hint_password = 2131755389;
        public static final int kr_camera_access_message = 2131755403;
        public static final int kr_contacts_access_message = 2131755404;
        public static final int kr_location_access_message = 2131755405;
        public static final int kr_notification_access_message = 2131755406;
        public static final int le_camera_access_message = 2131755409;
        public static final int le_contacts_access_message = 2131755410;
        public static final int le_location_access_message = 2131755411;
        public static final int le_notification_access_message = 2131755412;
        public static final int location_access_message = 2131755416;
        public static final int location_prompt_explanation = 2131755420;
        public static final int location_prompt_negative_text = 2131755421;
        public static final int location_prompt_positive_text = 2131755422;
        public static final int location_prompt_title = 2131755423;
        public static final int location_services = 2131755425;
        public static final int maybe_later = 2131755498;
        public static final int need_an_account_underline = 2131755592;
        public static final int no = 2131755595;
        public static final int notification_prompt_explanation = 2131755610;
        public static final int notification_prompt_negative_text = 2131755611;
        public static final int notification_prompt_positive_text = 2131755612;
        public static final int notification_prompt_title = 2131755613;
        public static final int ok = 2131755627;
        public static final int oom_camera_access_message = 2131755628;
        public static final int oom_contacts_access_message = 2131755629;
        public static final int oom_location_access_message = 2131755630;
        public static final int oom_notification_access_message = 2131755631;
        public static final int password = 2131755633;
        public static final int permissions_title = 2131755639;
        public static final int power_label = 2131755642;
        public static final int privacy_center = 2131755647;
        public static final int privacy_center_camera_title = 2131755648;
        public static final int privacy_center_delete_failure_401 = 2131755649;
        public static final int privacy_center_delete_failure_default = 2131755650;
        public static final int privacy_center_delete_password_blank = 2131755651;
        public static final int privacy_center_delete_successful_default = 2131755652;
        public static final int privacy_center_delete_title = 2131755653;
        public static final int privacy_center_header = 2131755654;
        public static final int privacy_center_location_title = 2131755655;
        public static final int privacy_center_permissions_title = 2131755656;
        public static final int privacy_center_push_title = 2131755657;
        public static final int privacy_center_resources_title = 2131755658;
        public static final int privacy_center_title = 2131755659;
        public static final int privacy_center_update_text = 2131755660;
        public static final int privacy_policy = 2131755661;
        public static final int prompts_sub_header_text = 2131755670;
        public static final int prompts_top_header_text = 2131755672;
        public static final int push_notifications = 2131755674;
        public static final int resources_title = 2131755694;
        public static final int seperator_text = 2131755718;
        public static final int sign_in = 2131755728;
        public static final int sign_up = 2131755729;
        public static final int sign_up_explanation = 2131755730;
        public static final int star_dialog_button_text = 2131755747;
        public static final int star_dialog_title_text = 2131755748;
        public static final int terms_of_use = 2131755764;
        public static final int turn_on_location = 2131755775;
        public static final int update = 2131755855;
        public static final int url_privacy_policy = 2131755856;
        public static final int url_terms_of_use = 2131755857;
        public static final int yes = 2131755879;

        private string() {
        }
    }

    public static final class style {
        public static final int ConsentTheme = 2131820850;
        public static final int CustomDialog = 2131820852;
        public static final int PrivacyTheme = 2131820948;
        public static final int PromptsTheme = 2131820952;
        public static final int Theme_DataAccessTheme = 2131821191;

        private style() {
        }
    }

    public static final class styleable {
        public static final int WaveView_amplitudeRatio = 0;
        public static final int WaveView_behindWaveColor = 1;
        public static final int WaveView_frontWaveColor = 2;
        public static final int WaveView_showWave = 3;
        public static final int WaveView_waveLengthRatio = 4;
        public static final int WaveView_waveShapeLib = 5;
        public static final int WaveView_waveShiftRatio = 6;
        public static final int WaveView_waveWaterLevel = 7;
        public static final int[] WaveView = {2130903101, 2130903169, 2130903679, 2130904239, 2130904558, 2130904563, 2130904564, 2130904566};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int remote_config_defaults = 2131951623;

        private xml() {
        }
    }
}
