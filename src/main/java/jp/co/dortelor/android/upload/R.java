package jp.co.dortelor.android.upload;

public final class R {
    public static final class array {
        public static final int operation_create_new_file_types=0x7f050002;
        public static final int operation_search_types=0x7f050000;
        public static final int operation_sort_types=0x7f050001;
    }
    public static final class attr {
        public static final int background=0x7f010002;
        public static final int repeatLimit=0x7f010004;
        public static final int text=0x7f010000;
        public static final int textColor=0x7f010001;
        public static final int textMoveSpeed=0x7f010005;
        /**  表示する文字のサイズを指定します。
        */
        public static final int textSize=0x7f010003;
    }
    public static final class drawable {
        public static final int alert=0x7f020000;
        public static final int arrow_next=0x7f020001;
        public static final int arrow_next_off=0x7f020002;
        public static final int arrow_next_on=0x7f020003;
        public static final int arrow_previous=0x7f020004;
        public static final int arrow_previous_off=0x7f020005;
        public static final int arrow_previous_on=0x7f020006;
        public static final int arrow_up=0x7f020007;
        public static final int arrow_up_off=0x7f020008;
        public static final int arrow_up_on=0x7f020009;
        public static final int btn_check_off=0x7f02000a;
        public static final int btn_check_off_pressed=0x7f02000b;
        public static final int btn_check_on=0x7f02000c;
        public static final int btn_check_on_pressed=0x7f02000d;
        public static final int directory_back=0x7f02000e;
        public static final int directory_up=0x7f02000f;
        public static final int divider_horizontal_dark=0x7f020010;
        public static final int expander_ic_minimized=0x7f020011;
        public static final int expander_ic_minimized_on=0x7f020012;
        public static final int file_adobe_acrobat=0x7f020013;
        public static final int file_adobe_flash=0x7f020014;
        public static final int file_adobe_illustator=0x7f020015;
        public static final int file_adobe_photoshop=0x7f020016;
        public static final int file_audio=0x7f020017;
        public static final int file_document=0x7f020018;
        public static final int file_document_blank=0x7f020019;
        public static final int file_document_blank_alpha=0x7f02001a;
        public static final int file_folder=0x7f02001b;
        public static final int file_folder_alpha=0x7f02001c;
        public static final int file_gfx_bitmap=0x7f02001d;
        public static final int file_gfx_gif=0x7f02001e;
        public static final int file_gfx_img=0x7f02001f;
        public static final int file_gfx_jpeg=0x7f020020;
        public static final int file_gfx_png=0x7f020021;
        public static final int file_gfx_tiff=0x7f020022;
        public static final int file_html=0x7f020023;
        public static final int file_mp3=0x7f020024;
        public static final int file_new_document=0x7f020025;
        public static final int file_new_folder=0x7f020026;
        public static final int file_new_zip=0x7f020027;
        public static final int file_video_file=0x7f020028;
        public static final int file_web=0x7f020029;
        public static final int file_xml=0x7f02002a;
        public static final int file_zip=0x7f02002b;
        public static final int home=0x7f02002c;
        public static final int home_off=0x7f02002d;
        public static final int home_on=0x7f02002e;
        public static final int ic_menu_compose=0x7f02002f;
        public static final int ic_menu_star=0x7f020030;
        public static final int icon=0x7f020031;
        public static final int icon_m=0x7f020032;
        public static final int menu_config=0x7f020033;
        public static final int menu_file=0x7f020034;
        public static final int menu_jumble=0x7f020035;
        public static final int menu_turn_off=0x7f020036;
        public static final int microsoft_office_excel=0x7f020037;
        public static final int microsoft_office_excel_2007=0x7f020038;
        public static final int microsoft_office_word=0x7f020039;
        public static final int microsoft_office_word_2007=0x7f02003a;
        public static final int now_loading=0x7f02003b;
        public static final int operation_home_m=0x7f02003c;
        public static final int operation_open=0x7f02003d;
        public static final int operation_search_m=0x7f02003e;
        public static final int operation_sort_m=0x7f02003f;
        public static final int search_folder=0x7f020040;
        public static final int search_folder_on=0x7f020041;
        public static final int sort=0x7f020042;
        public static final int sort_off=0x7f020043;
        public static final int sort_on=0x7f020044;
        public static final int spacer=0x7f020045;
    }
    public static final class id {
        public static final int arrowNext=0x7f080026;
        public static final int arrowPrev=0x7f080025;
        public static final int arrowUp=0x7f080024;
        public static final int buttonSearchCondition=0x7f080036;
        public static final int buttonUpload=0x7f080033;
        public static final int buttonUrl=0x7f080032;
        public static final int case_sensitive=0x7f08000e;
        public static final int content1=0x7f080021;
        public static final int content2=0x7f08002b;
        public static final int create_new_file_type=0x7f080009;
        public static final int dialog_detail_file_modified_time=0x7f080004;
        public static final int dialog_detail_file_name=0x7f080001;
        public static final int dialog_detail_file_permissions=0x7f080003;
        public static final int dialog_detail_file_size=0x7f080002;
        public static final int dialog_operation_search_case_sensitive=0x7f080011;
        public static final int dialog_operation_search_directory=0x7f08000b;
        public static final int dialog_operation_search_name=0x7f080010;
        public static final int dialog_operation_search_type=0x7f08000f;
        public static final int fileCheck=0x7f08001f;
        public static final int fileLayout=0x7f080019;
        public static final int fileList=0x7f080029;
        public static final int fileNotFound=0x7f08002a;
        public static final int file_modified_time=0x7f08001e;
        public static final int file_name=0x7f08001c;
        public static final int file_size=0x7f08001d;
        public static final int home=0x7f080023;
        public static final int input_box=0x7f080007;
        public static final int input_content_title=0x7f080006;
        public static final int item_img=0x7f08001a;
        public static final int item_menu=0x7f080035;
        public static final int layout_dialog_detail=0x7f080000;
        public static final int layout_dialog_input=0x7f080005;
        public static final int layout_dialog_input_file=0x7f080008;
        public static final int layout_dialog_search=0x7f08000a;
        public static final int layout_dialog_searching=0x7f080012;
        public static final int layout_dialog_sort=0x7f080014;
        public static final int menuLayout=0x7f080034;
        public static final int operation_sort_radiobutton=0x7f080016;
        public static final int operation_sort_radiobutton_ascend=0x7f080017;
        public static final int operation_sort_radiobutton_desc=0x7f080018;
        public static final int pathText=0x7f080022;
        public static final int searchFileNotFound=0x7f080038;
        public static final int searchFolder=0x7f080028;
        public static final int searchResultDirText=0x7f08003b;
        public static final int searchResultImg=0x7f080039;
        public static final int searchResultList=0x7f080037;
        public static final int searchResultText=0x7f08003c;
        public static final int searchResultTextLayout=0x7f08003a;
        public static final int search_file_name=0x7f08000d;
        public static final int search_file_type=0x7f08000c;
        public static final int searching_directory=0x7f080013;
        public static final int sort=0x7f080027;
        public static final int sort_types=0x7f080015;
        public static final int tabhost=0x7f080020;
        public static final int targetCancelButton=0x7f080042;
        public static final int targetDirText=0x7f080040;
        public static final int targetFileImg=0x7f08003e;
        public static final int targetFileLayout=0x7f08003d;
        public static final int targetFileList=0x7f08002f;
        public static final int targetFileSize=0x7f080045;
        public static final int targetNotFound=0x7f080030;
        public static final int targetPersent=0x7f080044;
        public static final int targetProgressBar=0x7f080043;
        public static final int targetText=0x7f080041;
        public static final int targetTextLayout=0x7f08003f;
        public static final int targetTotalFileSize=0x7f08002e;
        public static final int targetTotalPersent=0x7f08002d;
        public static final int targetTotalProgressBar=0x7f08002c;
        public static final int targetUrl=0x7f080031;
        public static final int textLayout=0x7f08001b;
    }
    public static final class layout {
        public static final int dialog_file_detail=0x7f030000;
        public static final int dialog_input=0x7f030001;
        public static final int dialog_input_file=0x7f030002;
        public static final int dialog_search=0x7f030003;
        public static final int dialog_search_condition=0x7f030004;
        public static final int dialog_searching=0x7f030005;
        public static final int dialog_sort=0x7f030006;
        public static final int file=0x7f030007;
        public static final int main=0x7f030008;
        public static final int menu=0x7f030009;
        public static final int search_file_result=0x7f03000a;
        public static final int search_result=0x7f03000b;
        public static final int target_file=0x7f03000c;
        public static final int tos=0x7f03000d;
    }
    public static final class string {
        public static final int alert_home_not_directory_content=0x7f0600d1;
        public static final int alert_home_not_directory_title=0x7f0600d0;
        public static final int alert_home_not_exists_content=0x7f0600cf;
        public static final int alert_home_not_exists_title=0x7f0600ce;
        public static final int alert_unable_up_msg=0x7f060095;
        public static final int alert_unable_up_title=0x7f060094;
        public static final int app_name=0x7f060000;
        public static final int button_agree=0x7f060007;
        public static final int button_cancel=0x7f06000a;
        public static final int button_close=0x7f06000c;
        public static final int button_continue=0x7f060009;
        public static final int button_disagree=0x7f060008;
        public static final int button_display_search_result=0x7f060010;
        public static final int button_no=0x7f060005;
        public static final int button_ok=0x7f060006;
        public static final int button_stop=0x7f06000b;
        public static final int button_upload=0x7f06000d;
        public static final int button_upload_cancel=0x7f06000f;
        public static final int button_upload_stop=0x7f06000e;
        public static final int button_yes=0x7f060004;
        public static final int check_target_title=0x7f06001b;
        public static final int configure_hidden_file_display_summary=0x7f0600cd;
        public static final int configure_hidden_file_display_title=0x7f0600cc;
        public static final int configure_main=0x7f0600c4;
        public static final int configure_main_clear_cash_summary=0x7f0600cb;
        public static final int configure_main_clear_cash_title=0x7f0600ca;
        public static final int configure_main_home_dialog_content=0x7f0600c8;
        public static final int configure_main_home_dialog_titile=0x7f0600c7;
        public static final int configure_main_home_summary=0x7f0600c6;
        public static final int configure_main_home_title=0x7f0600c5;
        public static final int configure_title=0x7f0600c3;
        public static final int confirm_background_content=0x7f060024;
        public static final int confirm_background_title=0x7f060023;
        public static final int confirm_close_content=0x7f060026;
        public static final int confirm_close_title=0x7f060025;
        public static final int confirm_operation_create_new_directory_content=0x7f0600a0;
        public static final int confirm_operation_create_new_directory_title=0x7f06009f;
        public static final int confirm_operation_create_new_file_content=0x7f06009e;
        public static final int confirm_operation_create_new_file_title=0x7f06009d;
        public static final int confirm_operation_create_new_title=0x7f06009c;
        public static final int confirm_operation_delete_directory_content=0x7f0600a7;
        public static final int confirm_operation_delete_file_content=0x7f0600a8;
        public static final int confirm_operation_delete_title=0x7f0600a6;
        public static final int confirm_operation_override_directory_content=0x7f0600a4;
        public static final int confirm_operation_override_file_content=0x7f0600a5;
        public static final int confirm_operation_override_title=0x7f0600a3;
        public static final int confirm_operation_rename_content=0x7f0600a2;
        public static final int confirm_operation_rename_title=0x7f0600a1;
        public static final int confirm_operation_search_case_sensitivity=0x7f060063;
        public static final int confirm_operation_search_end_content=0x7f060065;
        public static final int confirm_operation_search_end_over_content=0x7f060066;
        public static final int confirm_operation_search_end_title=0x7f060064;
        public static final int confirm_operation_search_end_too_deep=0x7f060067;
        public static final int confirm_operation_search_name=0x7f060062;
        public static final int confirm_operation_search_target=0x7f060060;
        public static final int confirm_operation_search_title=0x7f06005f;
        public static final int confirm_operation_search_type=0x7f060061;
        public static final int confirm_operation_searching_content=0x7f06005e;
        public static final int confirm_operation_searching_title=0x7f06005d;
        public static final int confirm_target_button_cancel=0x7f06002b;
        public static final int confirm_target_button_later=0x7f06002a;
        public static final int confirm_target_button_ok=0x7f060029;
        public static final int confirm_target_content=0x7f060028;
        public static final int confirm_target_title=0x7f060027;
        public static final int confirm_upload_complete_content=0x7f060030;
        public static final int confirm_upload_complete_title=0x7f06002f;
        public static final int confirm_upload_content=0x7f06002e;
        public static final int confirm_upload_result_title=0x7f06002c;
        public static final int confirm_upload_title=0x7f06002d;
        public static final int copy_part=0x7f060077;
        public static final int directory_parent=0x7f060018;
        public static final int err_disagreed_content=0x7f060032;
        public static final int err_disagreed_title=0x7f060031;
        public static final int err_file_complete_content=0x7f060046;
        public static final int err_file_complete_title=0x7f060045;
        public static final int err_file_is_not_directory_content=0x7f06004a;
        public static final int err_file_is_not_directory_title=0x7f060049;
        public static final int err_file_not_found_content=0x7f060048;
        public static final int err_file_not_found_title=0x7f060047;
        public static final int err_file_not_selected_content=0x7f060044;
        public static final int err_file_not_selected_title=0x7f060043;
        public static final int err_not_directory_contnt=0x7f06004e;
        public static final int err_not_directory_title=0x7f06004d;
        public static final int err_not_exist_contnt=0x7f06004c;
        public static final int err_not_exist_title=0x7f06004b;
        public static final int err_operation_copy_failed=0x7f0600bb;
        public static final int err_operation_copy_failed_title=0x7f0600ba;
        public static final int err_operation_copy_not_directory=0x7f0600bc;
        public static final int err_operation_copy_not_selected=0x7f0600bd;
        public static final int err_operation_copy_override_directory_to_file=0x7f0600c1;
        public static final int err_operation_copy_override_file_to_directory=0x7f0600c2;
        public static final int err_operation_copy_same_directory=0x7f0600be;
        public static final int err_operation_copy_sub_directory=0x7f0600bf;
        public static final int err_operation_create_new_directory=0x7f0600b5;
        public static final int err_operation_create_new_exists_directory=0x7f0600b8;
        public static final int err_operation_create_new_exists_file=0x7f0600b7;
        public static final int err_operation_create_new_file=0x7f0600b4;
        public static final int err_operation_create_new_no_name=0x7f0600b6;
        public static final int err_operation_cut_same=0x7f0600b9;
        public static final int err_operation_home_no_exists=0x7f0600ac;
        public static final int err_operation_home_same=0x7f0600ad;
        public static final int err_operation_not_writable=0x7f0600c0;
        public static final int err_operation_rename=0x7f0600ae;
        public static final int err_operation_rename_exists_directory=0x7f0600b3;
        public static final int err_operation_rename_exists_file=0x7f0600b2;
        public static final int err_operation_rename_no_name=0x7f0600af;
        public static final int err_operation_rename_same_name_directory=0x7f0600b1;
        public static final int err_operation_rename_same_name_file=0x7f0600b0;
        public static final int err_search_low_memory_content=0x7f06006d;
        public static final int err_search_low_memory_title=0x7f06006c;
        public static final int err_target_content=0x7f060036;
        public static final int err_target_title=0x7f060035;
        public static final int err_upload_error_code_content=0x7f06003c;
        public static final int err_upload_error_code_title=0x7f06003b;
        public static final int err_upload_error_content=0x7f060038;
        public static final int err_upload_error_no_file_content=0x7f06003a;
        public static final int err_upload_error_no_file_title=0x7f060039;
        public static final int err_upload_error_no_uploaded_content=0x7f060040;
        public static final int err_upload_error_no_uploaded_title=0x7f06003f;
        public static final int err_upload_error_size_content=0x7f06003e;
        public static final int err_upload_error_size_title=0x7f06003d;
        public static final int err_upload_error_title=0x7f060037;
        public static final int err_upload_url_content=0x7f060042;
        public static final int err_upload_url_title=0x7f060041;
        public static final int err_uploading_content=0x7f060034;
        public static final int err_uploading_title=0x7f060033;
        public static final int input_path_content=0x7f060022;
        public static final int input_path_title=0x7f060021;
        public static final int menu_configure=0x7f060051;
        public static final int menu_jumble=0x7f060050;
        public static final int menu_operation=0x7f06004f;
        public static final int menu_quit=0x7f060052;
        public static final int msg_file_name_not_entered=0x7f06006a;
        public static final int msg_file_not_found=0x7f060069;
        public static final int msg_no_file_data=0x7f060019;
        public static final int msg_no_target_data=0x7f06001a;
        public static final int msg_operation_home=0x7f060096;
        public static final int notification=0x7f06001f;
        public static final int notification_search_cancel=0x7f060068;
        public static final int notification_upload_complete=0x7f060020;
        public static final int operation=0x7f06001c;
        public static final int operation_cancel=0x7f060093;
        public static final int operation_change_name=0x7f06007a;
        public static final int operation_copy=0x7f060088;
        public static final int operation_create_new=0x7f06007b;
        public static final int operation_create_new_directory=0x7f06007c;
        public static final int operation_create_new_file=0x7f06007d;
        public static final int operation_create_new_file_type=0x7f06007e;
        public static final int operation_create_new_file_type_bitmap=0x7f060081;
        public static final int operation_create_new_file_type_excel=0x7f060082;
        public static final int operation_create_new_file_type_excel_2007=0x7f060083;
        public static final int operation_create_new_file_type_header=0x7f06007f;
        public static final int operation_create_new_file_type_text=0x7f060080;
        public static final int operation_create_new_file_type_word=0x7f060084;
        public static final int operation_create_new_file_type_word_2007=0x7f060085;
        public static final int operation_create_new_file_type_zip=0x7f060086;
        public static final int operation_cut=0x7f060087;
        public static final int operation_delete=0x7f06008a;
        public static final int operation_detail=0x7f06008d;
        public static final int operation_detail_error_calculate_size=0x7f06009b;
        public static final int operation_detail_file_modified_time=0x7f06009a;
        public static final int operation_detail_file_name=0x7f060097;
        public static final int operation_detail_file_permissions=0x7f060099;
        public static final int operation_detail_file_size=0x7f060098;
        public static final int operation_edit_file=0x7f060079;
        public static final int operation_execute=0x7f060078;
        public static final int operation_home=0x7f06008e;
        public static final int operation_off=0x7f06001d;
        public static final int operation_open_audio=0x7f060092;
        public static final int operation_open_photo=0x7f060090;
        public static final int operation_open_text=0x7f06008f;
        public static final int operation_open_video=0x7f060091;
        public static final int operation_paste=0x7f060089;
        public static final int operation_rename=0x7f06008b;
        public static final int operation_search_content=0x7f060056;
        public static final int operation_search_title=0x7f060055;
        public static final int operation_search_type_all=0x7f060058;
        public static final int operation_search_type_audio=0x7f06005b;
        public static final int operation_search_type_header=0x7f060057;
        public static final int operation_search_type_image=0x7f060059;
        public static final int operation_search_type_video=0x7f06005a;
        public static final int operation_search_type_zip=0x7f06005c;
        public static final int operation_sort_asc=0x7f060075;
        public static final int operation_sort_desc=0x7f060076;
        public static final int operation_sort_title=0x7f06006e;
        public static final int operation_sort_type_file_name=0x7f060071;
        public static final int operation_sort_type_file_type=0x7f060072;
        public static final int operation_sort_type_modified_time=0x7f060073;
        public static final int operation_sort_type_size=0x7f060074;
        public static final int operation_sort_type_title=0x7f06006f;
        public static final int operation_sort_type_title_header=0x7f060070;
        public static final int operation_zip=0x7f06008c;
        public static final int param_jumble_homepage=0x7f060001;
        public static final int search_file_result_condition=0x7f060054;
        public static final int search_file_result_title=0x7f060053;
        public static final int selected_files=0x7f060012;
        public static final int tab1_title=0x7f060002;
        public static final int tab2_title=0x7f060003;
        public static final int target_url=0x7f060011;
        public static final int toast_default_home_set=0x7f0600c9;
        public static final int toast_no_application=0x7f06001e;
        public static final int toast_operation_detail_calculating=0x7f0600a9;
        public static final int toast_operation_detail_calculating_canceled=0x7f0600aa;
        public static final int toast_operation_detail_calculating_too_deep=0x7f0600ab;
        public static final int toast_search_start=0x7f06006b;
        public static final int tos_content=0x7f0600d4;
        public static final int tos_titlle=0x7f0600d3;
        public static final int tos_version=0x7f0600d2;
        public static final int upload_all_canceled=0x7f060017;
        public static final int upload_persent=0x7f060013;
        public static final int upload_persent_canceled=0x7f060015;
        public static final int upload_persent_complete=0x7f060014;
        public static final int upload_persent_error=0x7f060016;
    }
    public static final class style {
        public static final int ButtonAgree=0x7f070015;
        public static final int ButtonCancel=0x7f070016;
        public static final int ButtonUpload=0x7f070017;
        public static final int TextDialogContent=0x7f07000f;
        public static final int TextDialogContentGray=0x7f070010;
        public static final int TextDialogContentMidSmall=0x7f070011;
        public static final int TextDialogContentMidSmallGray=0x7f070012;
        public static final int TextDialogContentSmall=0x7f070013;
        public static final int TextDialogContentSmallGray=0x7f070014;
        public static final int TextFileModifiedTime=0x7f070004;
        public static final int TextFileName=0x7f070002;
        public static final int TextFileNotFound=0x7f07000b;
        public static final int TextFileSize=0x7f070003;
        public static final int TextFolderName=0x7f070005;
        public static final int TextMenu=0x7f070001;
        public static final int TextNoFileExists=0x7f070009;
        public static final int TextNoFileSelected=0x7f07000a;
        public static final int TextPath=0x7f07000d;
        public static final int TextPersent=0x7f070006;
        public static final int TextSize=0x7f070007;
        public static final int TextTos=0x7f070000;
        public static final int TextTotal=0x7f070008;
        public static final int TextUrl=0x7f07000e;
        public static final int TextUrlTitle=0x7f07000c;
        public static final int arrow_next=0x7f070019;
        public static final int arrow_prev=0x7f07001a;
        public static final int arrow_up=0x7f07001b;
        public static final int color_dialog_text=0x7f07001c;
        public static final int home=0x7f07001d;
        public static final int search_folder=0x7f07001e;
        public static final int sort=0x7f07001f;
        public static final int url_button=0x7f070018;
    }
    public static final class styleable {
        /** Attributes that can be used with a MarqueeView.
           @see #MarqueeView_background
           @see #MarqueeView_repeatLimit
           @see #MarqueeView_text
           @see #MarqueeView_textColor
           @see #MarqueeView_textMoveSpeed
           @see #MarqueeView_textSize
         */
        public static final int[] MarqueeView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
        /**
@attr name jp.co.dortelor.android.upload:text
        */
        public static final int MarqueeView_text = 0;
        /**
@attr name jp.co.dortelor.android.upload:background
        */
        public static final int MarqueeView_background = 2;
        /**
@attr name jp.co.dortelor.android.upload:textSize
        */
        public static final int MarqueeView_textSize = 3;
        /**
@attr name jp.co.dortelor.android.upload:repeatLimit
        */
        public static final int MarqueeView_repeatLimit = 4;
        /**
@attr name jp.co.dortelor.android.upload:textColor
        */
        public static final int MarqueeView_textColor = 1;
        /**
@attr name jp.co.dortelor.android.upload:textMoveSpeed
        */
        public static final int MarqueeView_textMoveSpeed = 5;
    };
    public static final class xml {
        public static final int arrow_next=0x7f040000;
        public static final int arrow_prev=0x7f040001;
        public static final int arrow_up=0x7f040002;
        public static final int color_dialog_text=0x7f040003;
        public static final int color_dialog_text_gray=0x7f040004;
        public static final int color_dialog_text_off=0x7f040005;
        public static final int configuration=0x7f040006;
        public static final int home=0x7f040007;
        public static final int search_folder=0x7f040008;
        public static final int sort=0x7f040009;
        public static final int url_button=0x7f04000a;
    }
}
