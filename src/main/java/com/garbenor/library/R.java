package com.garbenor.library;

public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom = 0x7f05000d;
        public static final int slide_in_from_top = 0x7f05000e;
        public static final int slide_out_to_bottom = 0x7f05000f;
        public static final int slide_out_to_top = 0x7f050010;
    }
    public static final class array {
        public static final int expression_coding = 0x7f090001;
        public static final int fileEndingAudio = 0x7f090002;
        public static final int fileEndingExcel = 0x7f090003;
        public static final int fileEndingImage = 0x7f090004;
        public static final int fileEndingPPT = 0x7f090005;
        public static final int fileEndingPackage = 0x7f090006;
        public static final int fileEndingPdf = 0x7f090007;
        public static final int fileEndingText = 0x7f090008;
        public static final int fileEndingVideo = 0x7f090009;
        public static final int fileEndingWebText = 0x7f09000a;
        public static final int fileEndingWord = 0x7f09000b;
        public static final int set_avatar = 0x7f09000c;
        public static final int sexes = 0x7f09000d;
    }
    public static final class attr {
        public static final int behindOffset=0x7f010048;
        public static final int behindScrollScale=0x7f01004a;
        public static final int behindWidth=0x7f010049;
        public static final int calendarViewStyle=0x7f010000;
        public static final int circleColor=0x7f010044;
        public static final int circleWidth=0x7f010043;
        public static final int cv_dateTextAppearance=0x7f010014;
        public static final int cv_dividerHorizontal=0x7f010015;
        public static final int cv_firstDayOfWeek=0x7f010008;
        public static final int cv_maxDate=0x7f01000b;
        public static final int cv_minDate=0x7f01000a;
        public static final int cv_focusedMonthDateColor=0x7f01000e;
        public static final int cv_selectedDateVerticalBar=0x7f010012;
        public static final int cv_selectedWeekBackgroundColor=0x7f01000d;
        public static final int cv_showWeekNumber=0x7f010009;
        public static final int cv_shownWeekCount=0x7f01000c;
        public static final int cv_unfocusedMonthDateColor=0x7f01000f;
        public static final int cv_weekDayTextAppearance=0x7f010013;
        public static final int cv_weekNumberColor=0x7f010010;
        public static final int cv_weekSeparatorLineColor=0x7f010011;
        public static final int dp_calendarViewShown=0x7f01001e;
        public static final int dp_endYear=0x7f01001c;
        public static final int dp_internalLayout=0x7f010021;
        public static final int dp_maxDate=0x7f010020;
        public static final int dp_minDate=0x7f01001f;
        public static final int dp_spinnersShown=0x7f01001d;
        public static final int dp_startYear=0x7f01001b;
        public static final int fadeDegree=0x7f010050;
        public static final int fadeEnabled=0x7f01004f;
        public static final int internalLayout=0x7f01002c;
        public static final int internalMaxHeight=0x7f010029;
        public static final int internalMaxWidth=0x7f01002b;
        public static final int internalMinHeight=0x7f010028;
        public static final int internalMinWidth=0x7f01002a;
        public static final int mode=0x7f010045;
        public static final int numberPickerStyle=0x7f010003;
        public static final int ptrAdapterViewBackground=0x7f01003e;
        public static final int ptrAnimationStyle=0x7f01003a;
        public static final int ptrDrawable=0x7f010034;
        public static final int ptrDrawableBottom=0x7f010040;
        public static final int ptrDrawableEnd=0x7f010036;
        public static final int ptrDrawableStart=0x7f010035;
        public static final int ptrDrawableTop=0x7f01003f;
        public static final int ptrHeaderBackground=0x7f01002f;
        public static final int ptrHeaderSubTextColor=0x7f010031;
        public static final int ptrHeaderTextAppearance=0x7f010038;
        public static final int ptrHeaderTextColor=0x7f010030;
        public static final int ptrListViewExtrasEnabled=0x7f01003c;
        public static final int ptrMode=0x7f010032;
        public static final int ptrOverScroll=0x7f010037;
        public static final int ptrRefreshableViewBackground=0x7f01002e;
        public static final int ptrRotateDrawableWhilePulling=0x7f01003d;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01003b;
        public static final int ptrShowIndicator=0x7f010033;
        public static final int ptrSubHeaderTextAppearance=0x7f010039;
        public static final int roundHeight=0x7f010042;
        public static final int roundWidth=0x7f010041;
        public static final int selectionDivider=0x7f010025;
        public static final int selectionDividerHeight=0x7f010026;
        public static final int selectionDividersDistance=0x7f010027;
        public static final int selectorDrawable=0x7f010052;
        public static final int selectorEnabled=0x7f010051;
        public static final int shadowDrawable=0x7f01004d;
        public static final int shadowWidth=0x7f01004e;
        public static final int solidColor=0x7f010024;
        public static final int touchModeAbove=0x7f01004b;
        public static final int touchModeBehind=0x7f01004c;
        public static final int viewAbove=0x7f010046;
        public static final int viewBehind=0x7f010047;
        public static final int timePickerStyle=0x7f010006;
        public static final int datePickerStyle=0x7f010002;
        public static final int virtualButtonPressedDrawable=0x7f01002d;
    }
    public static final class color {
        public static final int gray=0x7f0b0020;
        public static final int normal_black=0x7f0b0026;
        public static final int title_color=0x7f0b002d;
        public static final int transparent=0x7f0b002e;
    }
    public static final class dimen {
        public static final int chat_avatar_size=0x7f070012;
        public static final int chat_contentview_marginleft=0x7f070013;
        public static final int chat_contentview_margintop=0x7f070014;
        public static final int chat_item_height=0x7f070015;
        public static final int chat_message_divider=0x7f070016;
        public static final int chat_nickname_marginleft=0x7f070017;
        public static final int chat_nickname_textsize=0x7f070018;
        public static final int header_footer_left_right_padding=0x7f070027;
        public static final int header_footer_top_bottom_padding=0x7f070028;
        public static final int indicator_corner_radius=0x7f070029;
        public static final int indicator_internal_padding=0x7f07002a;
        public static final int indicator_right_padding=0x7f07002b;
        public static final int normal_text_size=0x7f070033;
        public static final int title_height=0x7f070035;
        public static final int title_text_horizontal_padding=0x7f070038;
    }
    public static final class drawable {
        public static final int animlist_play_voice=0x7f020004;
        public static final int animlist_prompt_connection=0x7f020005;
        public static final int arrow=0x7f020006;
        public static final int avatar_user=0x7f020009;
        public static final int background_divider_region=0x7f02000a;
        public static final int background_prompt_connection=0x7f02000b;
        public static final int background_unreadmessagecount=0x7f02000c;
        public static final int btn_arrow_region=0x7f020012;
        public static final int btn_arrow_region_expand=0x7f020013;
        public static final int btn_delete=0x7f020015;
        public static final int btn_seduction_change=0x7f020018;
        public static final int btn_seduction_null2=0x7f020019;
        public static final int btn_video_capture_send=0x7f02001a;
        public static final int chat_bubble_left=0x7f020023;
        public static final int chat_bubble_right=0x7f020024;
        public static final int chat_img=0x7f020025;
        public static final int chat_img_loading=0x7f020026;
        public static final int chat_img_loading_bg=0x7f020027;
        public static final int chat_img_wrong=0x7f020028;
        public static final int chat_time=0x7f020029;
        public static final int contact_category_bar=0x7f02002a;
        public static final int content_frame=0x7f02002b;
        public static final int day_picker_week_view_dayline_holo=0x7f02002c;
        public static final int default_ptr_rotate=0x7f02002d;
        public static final int emotion_del=0x7f02002f;
        public static final int ic_dialog_alert=0x7f020033;
        public static final int ic_launcher=0x7f020035;
        public static final int icon_check_blue=0x7f02003f;
        public static final int image_pulltorefresh_gray=0x7f02004b;
        public static final int image_pulltorefresh_white=0x7f02004c;
        public static final int image_talkcancel=0x7f02004d;
        public static final int image_talklong=0x7f02004e;
        public static final int image_talkshort=0x7f02004f;
        public static final int image_talkstart_1=0x7f020050;
        public static final int image_talkstart_2=0x7f020051;
        public static final int image_talkstart_3=0x7f020052;
        public static final int image_talkstart_4=0x7f020053;
        public static final int image_talkstart_5=0x7f020054;
        public static final int image_unconnection_1=0x7f020055;
        public static final int image_unconnection_2=0x7f020056;
        public static final int indicator_arrow=0x7f020057;
        public static final int indicator_bg_bottom=0x7f020058;
        public static final int indicator_bg_top=0x7f020059;
        public static final int item_background_holo_dark=0x7f02005e;
        public static final int item_background_holo_light=0x7f02005f;
        public static final int layer_progress_photodownload=0x7f020060;
        public static final int list_divider_holo_dark=0x7f020062;
        public static final int list_divider_holo_light=0x7f020063;
        public static final int list_focused_holo=0x7f020064;
        public static final int list_longpressed_holo=0x7f020065;
        public static final int list_pressed_holo_dark=0x7f020066;
        public static final int list_pressed_holo_light=0x7f020067;
        public static final int list_selector_background_transition_holo_dark=0x7f020068;
        public static final int list_selector_background_transition_holo_light=0x7f020069;
        public static final int list_selector_disabled_holo_dark=0x7f02006a;
        public static final int list_selector_disabled_holo_light=0x7f02006b;
        public static final int loading_bg=0x7f02006c;
        public static final int msg_bar_bg=0x7f02006e;
        public static final int msg_bar_emotion=0x7f02006f;
        public static final int msg_bar_input_android=0x7f020070;
        public static final int msg_bar_input_sent_android=0x7f020071;
        public static final int msg_bar_more=0x7f020072;
        public static final int msg_bar_talking=0x7f020073;
        public static final int msg_bar_text=0x7f020074;
        public static final int msg_bar_voice=0x7f020075;
        public static final int msg_btn_gray=0x7f020076;
        public static final int msg_btn_green=0x7f020077;
        public static final int msg_more_bg=0x7f020078;
        public static final int msg_more_camera=0x7f020079;
        public static final int msg_more_files=0x7f02007a;
        public static final int msg_more_photo=0x7f02007b;
        public static final int msg_video=0x7f02007c;
        public static final int msg_video_default=0x7f02007d;
        public static final int msg_wrong=0x7f02007e;
        public static final int nav_bg=0x7f020085;
        public static final int nav_btn=0x7f020086;
        public static final int nav_image_back=0x7f020088;
        public static final int np_numberpicker_selection_divider=0x7f02008c;
        public static final int search_bg=0x7f020096;
        public static final int search_clear=0x7f020097;
        public static final int search_icon=0x7f020098;
        public static final int search_input=0x7f020099;
        public static final int selector_indicator_region=0x7f0200a0;
        public static final int smiley_0=0x7f0200a5;
        public static final int smiley_1=0x7f0200a6;
        public static final int smiley_10=0x7f0200a7;
        public static final int smiley_11=0x7f0200a8;
        public static final int smiley_12=0x7f0200a9;
        public static final int smiley_13=0x7f0200aa;
        public static final int smiley_14=0x7f0200ab;
        public static final int smiley_15=0x7f0200ac;
        public static final int smiley_16=0x7f0200ad;
        public static final int smiley_17=0x7f0200ae;
        public static final int smiley_18=0x7f0200af;
        public static final int smiley_19=0x7f0200b0;
        public static final int smiley_2=0x7f0200b1;
        public static final int smiley_20=0x7f0200b2;
        public static final int smiley_21=0x7f0200b3;
        public static final int smiley_22=0x7f0200b4;
        public static final int smiley_23=0x7f0200b5;
        public static final int smiley_24=0x7f0200b6;
        public static final int smiley_25=0x7f0200b7;
        public static final int smiley_26=0x7f0200b8;
        public static final int smiley_27=0x7f0200b9;
        public static final int smiley_28=0x7f0200ba;
        public static final int smiley_29=0x7f0200bb;
        public static final int smiley_3=0x7f0200bc;
        public static final int smiley_30=0x7f0200bd;
        public static final int smiley_31=0x7f0200be;
        public static final int smiley_32=0x7f0200bf;
        public static final int smiley_33=0x7f0200c0;
        public static final int smiley_34=0x7f0200c1;
        public static final int smiley_35=0x7f0200c2;
        public static final int smiley_36=0x7f0200c3;
        public static final int smiley_37=0x7f0200c4;
        public static final int smiley_38=0x7f0200c5;
        public static final int smiley_39=0x7f0200c6;
        public static final int smiley_4=0x7f0200c7;
        public static final int smiley_40=0x7f0200c8;
        public static final int smiley_41=0x7f0200c9;
        public static final int smiley_42=0x7f0200ca;
        public static final int smiley_43=0x7f0200cb;
        public static final int smiley_44=0x7f0200cc;
        public static final int smiley_45=0x7f0200cd;
        public static final int smiley_46=0x7f0200ce;
        public static final int smiley_47=0x7f0200cf;
        public static final int smiley_48=0x7f0200d0;
        public static final int smiley_49=0x7f0200d1;
        public static final int smiley_5=0x7f0200d2;
        public static final int smiley_50=0x7f0200d3;
        public static final int smiley_51=0x7f0200d4;
        public static final int smiley_52=0x7f0200d5;
        public static final int smiley_53=0x7f0200d6;
        public static final int smiley_54=0x7f0200d7;
        public static final int smiley_55=0x7f0200d8;
        public static final int smiley_56=0x7f0200d9;
        public static final int smiley_57=0x7f0200da;
        public static final int smiley_58=0x7f0200db;
        public static final int smiley_59=0x7f0200dc;
        public static final int smiley_6=0x7f0200dd;
        public static final int smiley_60=0x7f0200de;
        public static final int smiley_61=0x7f0200df;
        public static final int smiley_62=0x7f0200e0;
        public static final int smiley_63=0x7f0200e1;
        public static final int smiley_64=0x7f0200e2;
        public static final int smiley_65=0x7f0200e3;
        public static final int smiley_66=0x7f0200e4;
        public static final int smiley_67=0x7f0200e5;
        public static final int smiley_68=0x7f0200e6;
        public static final int smiley_69=0x7f0200e7;
        public static final int smiley_7=0x7f0200e8;
        public static final int smiley_70=0x7f0200e9;
        public static final int smiley_71=0x7f0200ea;
        public static final int smiley_72=0x7f0200eb;
        public static final int smiley_73=0x7f0200ec;
        public static final int smiley_74=0x7f0200ed;
        public static final int smiley_75=0x7f0200ee;
        public static final int smiley_76=0x7f0200ef;
        public static final int smiley_77=0x7f0200f0;
        public static final int smiley_78=0x7f0200f1;
        public static final int smiley_79=0x7f0200f2;
        public static final int smiley_8=0x7f0200f3;
        public static final int smiley_80=0x7f0200f4;
        public static final int smiley_81=0x7f0200f5;
        public static final int smiley_82=0x7f0200f6;
        public static final int smiley_83=0x7f0200f7;
        public static final int smiley_84=0x7f0200f8;
        public static final int smiley_85=0x7f0200f9;
        public static final int smiley_86=0x7f0200fa;
        public static final int smiley_87=0x7f0200fb;
        public static final int smiley_88=0x7f0200fc;
        public static final int smiley_89=0x7f0200fd;
        public static final int smiley_9=0x7f0200fe;
        public static final int video_recorder_recording_btn=0x7f02012b;
        public static final int video_recorder_start_btn_nor=0x7f02012c;
        public static final int video_recorder_start_btn_press=0x7f02012d;
        public static final int voice_played=0x7f02012e;
        public static final int voice_playing_1=0x7f02012f;
        public static final int voice_playing_2=0x7f020130;
        public static final int voice_playing_3=0x7f020131;
        public static final int voice_playing_unplay=0x7f020132;
        public static final int wheel_bg=0x7f020133;
        public static final int wheel_val=0x7f020134;
    }
    public static final class id {
        public static final int amPm=0x7f0c01ac;
        public static final int both=0x7f0c0006;
        public static final int btn=0x7f0c0175;
        public static final int btnAdd=0x7f0c00f8;
        public static final int btnCamera=0x7f0c00fe;
        public static final int btnCancel=0x7f0c0109;
        public static final int btnDelete=0x7f0c00df;
        public static final int btnExpression=0x7f0c00f7;
        public static final int btnFile=0x7f0c00ff;
        public static final int btnLeave=0x7f0c0101;
        public static final int btnPhoto=0x7f0c00fd;
        public static final int btnPressTalk=0x7f0c00f3;
        public static final int btnRecord=0x7f0c005f;
        public static final int btnSend=0x7f0c00f6;
        public static final int btnSwitch=0x7f0c00f2;
        public static final int calendar_view=0x7f0c0107;
        public static final int cb=0x7f0c00d5;
        public static final int cbNew_message_notification=0x7f0c00a1;
        public static final int cbNew_message_shake_notification=0x7f0c00a5;
        public static final int cbNew_message_voice_notification=0x7f0c00a3;
        public static final int chatEditView=0x7f0c0065;
        public static final int cv_day_names=0x7f0c00f0;
        public static final int cv_divider=0x7f0c00f1;
        public static final int cv_month_name=0x7f0c00ef;
        public static final int datePicker=0x7f0c0102;
        public static final int day=0x7f0c0105;
        public static final int disabled=0x7f0c0007;
        public static final int divider=0x7f0c01aa;
        public static final int etSearch=0x7f0c0019;
        public static final int etTalk=0x7f0c00f5;
        public static final int fl_inner=0x7f0c0195;
        public static final int flip=0x7f0c000d;
        public static final int fullscreen=0x7f0c0011;
        public static final int gridview=0x7f0c0000;
        public static final int gv=0x7f0c001e;
        public static final int hour=0x7f0c01a9;
        public static final int imageView=0x7f0c019c;
        public static final int iv=0x7f0c013c;
        public static final int ivAvatar=0x7f0c00d6;
        public static final int ivChoose=0x7f0c00dd;
        public static final int ivChoosePic=0x7f0c00dc;
        public static final int ivClear=0x7f0c001a;
        public static final int ivDefault=0x7f0c00d2;
        public static final int ivIcon=0x7f0c0176;
        public static final int ivLocation=0x7f0c0178;
        public static final int ivPhoto=0x7f0c00d1;
        public static final int ivPic=0x7f0c00db;
        public static final int ivPlay=0x7f0c017c;
        public static final int ivPullArrow=0x7f0c019d;
        public static final int ivVideo=0x7f0c017b;
        public static final int ivVoice=0x7f0c017d;
        public static final int ivWarning=0x7f0c0173;
        public static final int left=0x7f0c000f;
        public static final int lv=0x7f0c001b;
        public static final int manualOnly=0x7f0c0008;
        public static final int margin=0x7f0c0012;
        public static final int minute=0x7f0c01ab;
        public static final int month=0x7f0c0104;
        public static final int my_toast_tv=0x7f0c018f;
        public static final int np__decrement=0x7f0c0001;
        public static final int np__increment=0x7f0c0002;
        public static final int np__numberpicker_input=0x7f0c0190;
        public static final int pageIndicator=0x7f0c010b;
        public static final int pb=0x7f0c00d3;
        public static final int pbDownload=0x7f0c017e;
        public static final int pbRefresh=0x7f0c019e;
        public static final int pbSending=0x7f0c0174;
        public static final int pickers=0x7f0c0103;
        public static final int prlv=0x7f0c00ca;
        public static final int progressBar=0x7f0c019b;
        public static final int pullDownFromTop=0x7f0c0009;
        public static final int pullFromEnd=0x7f0c000a;
        public static final int pullFromStart=0x7f0c000b;
        public static final int pullUpFromBottom=0x7f0c000c;
        public static final int pull_to_refresh_image=0x7f0c0196;
        public static final int pull_to_refresh_progress=0x7f0c0197;
        public static final int pull_to_refresh_sub_text=0x7f0c0199;
        public static final int pull_to_refresh_text=0x7f0c0198;
        public static final int right=0x7f0c0010;
        public static final int rotate=0x7f0c000e;
        public static final int scrollview=0x7f0c0003;
        public static final int selected_view=0x7f0c0004;
        public static final int si=0x7f0c001c;
        public static final int slidingmenumain=0x7f0c01a3;
        public static final int sv=0x7f0c005d;
        public static final int textView=0x7f0c017a;
        public static final int timePicker=0x7f0c01a8;
        public static final int tv=0x7f0c00e8;
        public static final int tvDetail=0x7f0c00d9;
        public static final int tvFail=0x7f0c01c1;
        public static final int tvGroupTime=0x7f0c0180;
        public static final int tvInfo=0x7f0c0108;
        public static final int tvLetter=0x7f0c001d;
        public static final int tvLocation=0x7f0c0179;
        public static final int tvMessage=0x7f0c00e0;
        public static final int tvName=0x7f0c00d7;
        public static final int tvNickname=0x7f0c0171;
        public static final int tvNumber=0x7f0c00d8;
        public static final int tvRefresh=0x7f0c019f;
        public static final int tvStatus=0x7f0c0177;
        public static final int tvTime=0x7f0c005e;
        public static final int tvVoice=0x7f0c017f;
        public static final int view=0x7f0c0018;
        public static final int viewBackground=0x7f0c00d4;
        public static final int viewChatRoomBar=0x7f0c0100;
        public static final int viewConnecting=0x7f0c0194;
        public static final int viewContent=0x7f0c0172;
        public static final int viewDivider=0x7f0c00da;
        public static final int viewExpressionContent=0x7f0c00fb;
        public static final int viewExpressionSet=0x7f0c00f9;
        public static final int viewExpressionTab=0x7f0c00fa;
        public static final int viewFooter=0x7f0c00be;
        public static final int viewInfo=0x7f0c0170;
        public static final int viewInput=0x7f0c00f4;
        public static final int viewLoad=0x7f0c01a0;
        public static final int viewMoreSet=0x7f0c00fc;
        public static final int viewNew_message_notification=0x7f0c00a0;
        public static final int viewNew_message_shake_notification=0x7f0c00a4;
        public static final int viewNew_message_voice_notification=0x7f0c00a2;
        public static final int viewNormal=0x7f0c0193;
        public static final int viewPullToRefreshFooter=0x7f0c010c;
        public static final int viewTitle=0x7f0c01ad;
        public static final int vpExpression=0x7f0c010a;
        public static final int webview=0x7f0c0005;
        public static final int year=0x7f0c0106;
    }
    public static final class layout {
        public static final int activity_addressbooks=0x7f040000;
        public static final int activity_camera=0x7f040008;
        public static final int activity_chat=0x7f04000b;
        public static final int activity_choosepicture=0x7f04000e;
        public static final int activity_chooseregion=0x7f04000f;
        public static final int activity_friendverifychat=0x7f040010;
        public static final int activity_groupmember=0x7f040011;
        public static final int activity_messagenotify=0x7f04001a;
        public static final int activity_recentchat=0x7f040022;
        public static final int activity_serverchatrecord=0x7f040026;
        public static final int activity_simple_pulltorefresh=0x7f04002a;
        public static final int activity_viewpicture=0x7f040031;
        public static final int adapter_adb=0x7f040032;
        public static final int adapter_adb_section=0x7f040033;
        public static final int adapter_blacklist=0x7f040034;
        public static final int adapter_choosepicture=0x7f040035;
        public static final int adapter_gridwrapper=0x7f040037;
        public static final int adapter_imgroup_member=0x7f040038;
        public static final int adapter_recentchat=0x7f040039;
        public static final int calendar_view=0x7f040045;
        public static final int chatedit=0x7f040046;
        public static final int chatlist_header=0x7f040047;
        public static final int chatroom_bar=0x7f040048;
        public static final int date_picker_dialog=0x7f040049;
        public static final int date_picker_holo=0x7f04004a;
        public static final int dialog_joining_chatroom=0x7f04004b;
        public static final int editview_qqexpression=0x7f04004c;
        public static final int footer_bottomload=0x7f04004d;
        public static final int footer_pulltorefresh=0x7f04004e;
        public static final int footer_serverchat=0x7f04004f;
        public static final int imageview_titleright=0x7f040058;
        public static final int menuitem=0x7f040074;
        public static final int menuitem_footer=0x7f040075;
        public static final int message_common_left=0x7f040076;
        public static final int message_common_right=0x7f040077;
        public static final int message_content_file=0x7f040078;
        public static final int message_content_location=0x7f040079;
        public static final int message_content_photo=0x7f04007a;
        public static final int message_content_text=0x7f04007b;
        public static final int message_content_video=0x7f04007c;
        public static final int message_content_voice_left=0x7f04007d;
        public static final int message_content_voice_right=0x7f04007e;
        public static final int message_friendverifynotice=0x7f04007f;
        public static final int message_time=0x7f040080;
        public static final int my_toast=0x7f040086;
        public static final int number_picker_with_selector_wheel=0x7f040087;
        public static final int prompt_connection=0x7f040089;
        public static final int pull_to_refresh_header_horizontal=0x7f04008a;
        public static final int pull_to_refresh_header_vertical=0x7f04008b;
        public static final int recordprompt=0x7f04008d;
        public static final int refreshview=0x7f04008f;
        public static final int refreshview_loadmoremessage=0x7f040090;
        public static final int section_divider=0x7f040091;
        public static final int slidingmenumain=0x7f040094;
        public static final int textview_region=0x7f040099;
        public static final int textview_subtitle=0x7f04009a;
        public static final int textview_title=0x7f04009b;
        public static final int textview_titleright=0x7f04009c;
        public static final int time_picker_dialog=0x7f04009d;
        public static final int time_picker_holo=0x7f04009e;
        public static final int title=0x7f04009f;
        public static final int view_fail=0x7f0400a5;
        public static final int view_no_search_result=0x7f0400a6;
    }
    public static final class string {
        public static final int add_friend_confirm=0x7f060022;
        public static final int add_friend_verify_dialog_message=0x7f060023;
        public static final int add_friend_verify_dialog_title=0x7f060024;
        public static final int add_you_friend=0x7f060025;
        public static final int addressbooks_search_friend=0x7f060026;
        public static final int app_name=0x7f060032;
        public static final int apply_add_you_friend=0x7f060033;
        public static final int avatar=0x7f060039;
        public static final int back=0x7f06003a;
        public static final int blacklist_title=0x7f06003c;
        public static final int bottom_load_fail=0x7f06003d;
        public static final int bottom_load_loading=0x7f06003e;
        public static final int bottom_load_loadmore=0x7f06003f;
        public static final int bottom_load_nomore=0x7f060040;
        public static final int cancel=0x7f060047;
        public static final int choose_from_albums=0x7f060050;
        public static final int complete=0x7f060056;
        public static final int connecting=0x7f06005d;
        public static final int copymessage=0x7f06005e;
        public static final int date_picker_decrement_day_button=0x7f060064;
        public static final int date_picker_decrement_month_button=0x7f060065;
        public static final int date_picker_decrement_year_button=0x7f060066;
        public static final int date_picker_dialog_title=0x7f060067;
        public static final int date_picker_increment_day_button=0x7f060068;
        public static final int date_picker_increment_month_button=0x7f060069;
        public static final int date_picker_increment_year_button=0x7f06006a;
        public static final int dateformat_md=0x7f06006b;
        public static final int dateformat_mdhm=0x7f06006c;
        public static final int dateformat_ymd=0x7f06006d;
        public static final int delete=0x7f06006e;
        public static final int delete_friend=0x7f06006f;
        public static final int delete_group=0x7f060070;
        public static final int delete_record=0x7f060071;
        public static final int deletemessage=0x7f060073;
        public static final int dialog_exit_room_btn_ok=0x7f060075;
        public static final int dialog_exit_room_msg=0x7f060076;
        public static final int dialog_msg_resend=0x7f060077;
        public static final int dialogmessage_login_failure=0x7f060078;
        public static final int dialogmessage_logout=0x7f060079;
        public static final int dialogmessage_pwd_error=0x7f06007a;
        public static final int disconnect=0x7f06007b;
        public static final int edit=0x7f06007d;
        public static final int file=0x7f060082;
        public static final int file_size=0x7f060083;
        public static final int friend_verify_notice=0x7f060089;
        public static final int friendask_added=0x7f06008a;
        public static final int friendask_apply_add_friend=0x7f06008b;
        public static final int friendask_nothandled=0x7f06008c;
        public static final int friends=0x7f06008d;
        public static final int group_member=0x7f06008e;
        public static final int group_prompt_added_group=0x7f06008f;
        public static final int group_prompt_changed_group_name=0x7f060090;
        public static final int group_prompt_had=0x7f060091;
        public static final int group_prompt_invite_you=0x7f060092;
        public static final int group_prompt_quited_group=0x7f060093;
        public static final int group_prompt_removed_group=0x7f060094;
        public static final int group_prompt_removed_member=0x7f060095;
        public static final int group_prompt_you_been_removed=0x7f060096;
        public static final int group_prompt_you_changed_group_name=0x7f060097;
        public static final int group_prompt_you_had=0x7f060098;
        public static final int group_prompt_you_invite=0x7f060099;
        public static final int groups=0x7f06009a;
        public static final int invite=0x7f0600aa;
        public static final int joining_room=0x7f0600b0;
        public static final int location=0x7f0600b4;
        public static final int logining=0x7f0600b6;
        public static final int message_notify_new_message_notify=0x7f0600ba;
        public static final int message_notify_new_message_shake_notify=0x7f0600bb;
        public static final int message_notify_new_message_voice_notify=0x7f0600bc;
        public static final int message_notify_title=0x7f0600bd;
        public static final int more=0x7f0600be;
        public static final int msg_receive_fail=0x7f0600bf;
        public static final int ok=0x7f0600cd;
        public static final int people=0x7f0600d6;
        public static final int photo=0x7f0600db;
        public static final int photograph=0x7f0600dc;
        public static final int picture=0x7f0600dd;
        public static final int popup_connect_connecting=0x7f0600df;
        public static final int popup_connect_disconnect=0x7f0600e0;
        public static final int popup_connect_will_connect=0x7f0600e1;
        public static final int post_your_want=0x7f0600e3;
        public static final int prompt_record_fail=0x7f0600ea;
        public static final int prompt_sdcard_full=0x7f0600eb;
        public static final int prompt_sdcard_unavailable=0x7f0600ec;
        public static final int pull_refresh=0x7f0600f0;
        public static final int pull_refresh_last_update=0x7f0600f1;
        public static final int pull_refresh_refreshing=0x7f0600f2;
        public static final int pull_refresh_release_refresh=0x7f0600f3;
        public static final int pull_to_refresh_fail=0x7f0600f4;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f0600f5;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f0600f6;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f0600f7;
        public static final int pull_to_refresh_pull_label=0x7f060000;
        public static final int pull_to_refresh_refreshing_label=0x7f060001;
        public static final int pull_to_refresh_release_label=0x7f060002;
        public static final int quit_group=0x7f0600f8;
        public static final int receive=0x7f0600fb;
        public static final int receiving=0x7f0600fc;
        public static final int refresh=0x7f0600fe;
        public static final int region=0x7f0600ff;
        public static final int region_info=0x7f060100;
        public static final int retry=0x7f060105;
        public static final int save=0x7f06010a;
        public static final int save_fail=0x7f06010b;
        public static final int save_success=0x7f06010c;
        public static final int screen=0x7f06010f;
        public static final int search=0x7f060110;
        public static final int send=0x7f060114;
        public static final int send_message=0x7f060118;
        public static final int sending=0x7f06011a;
        public static final int setup=0x7f06011b;
        public static final int shoot_video=0x7f06011f;
        public static final int statusbar_multi_contact_notify=0x7f060128;
        public static final int statusbar_multidiscussionnotify=0x7f060129;
        public static final int statusbar_multigroupnotify=0x7f06012a;
        public static final int statusbar_single_contact_multimsg_notify=0x7f06012b;
        public static final int statusbar_single_contact_text_notify=0x7f06012c;
        public static final int statusbar_single_contact_voice_notify=0x7f06012d;
        public static final int sure=0x7f06012f;
        public static final int time_picker_decrement_hour_button=0x7f060133;
        public static final int time_picker_decrement_minute_button=0x7f060134;
        public static final int time_picker_decrement_set_am_button=0x7f060135;
        public static final int time_picker_dialog_title=0x7f060136;
        public static final int time_picker_increment_hour_button=0x7f060137;
        public static final int time_picker_increment_minute_button=0x7f060138;
        public static final int time_picker_increment_set_pm_button=0x7f060139;
        public static final int time_picker_separator=0x7f06013a;
        public static final int toast_add_group_chat_member_fail=0x7f06015a;
        public static final int toast_cannot_add_friend=0x7f06015b;
        public static final int toast_cannot_open_file=0x7f06015c;
        public static final int toast_cannot_send_photo=0x7f06015d;
        public static final int toast_choose_pic_max_count=0x7f06015e;
        public static final int toast_create_group_chat_fail=0x7f06015f;
        public static final int toast_delete_friend_fail=0x7f060160;
        public static final int toast_delete_group_fail_by_permission=0x7f060161;
        public static final int toast_disconnect=0x7f060162;
        public static final int toast_joinroom_fail_by_max=0x7f060163;
        public static final int toast_no_camera=0x7f060164;
        public static final int toast_pass_verify_fail=0x7f060166;
        public static final int toast_please_fill_full=0x7f060167;
        public static final int toast_send_verify_fail=0x7f060168;
        public static final int today=0x7f060169;
        public static final int video=0x7f06017b;
        public static final int viewpicture_title=0x7f06017c;
        public static final int voice=0x7f06017d;
        public static final int you=0x7f060182;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080002;
        public static final int DatePickerDialog=0x7f080007;
        public static final int NPWidget_Holo_Light_NumberPicker=0x7f08000e;
        public static final int NPWidget_Holo_NumberPicker=0x7f08000f;
        public static final int NPWidget_NumberPicker=0x7f080010;
        public static final int TextAppearance_Small_CalendarViewWeekDayView=0x7f08001a;
        public static final int TextAppearance_Holo_CalendarViewWeekDayView=0x7f080018;
        public static final int TextAppearance_Holo_Light_CalendarViewWeekDayView=0x7f080019;
        public static final int Theme_Dialog_Alert=0x7f08001c;
        public static final int UnreadMessageCount=0x7f08001e;
        public static final int NPWidget=0x7f08000d;
        public static final int Widget=0x7f08001f;
        public static final int Widget_Holo_CalendarView=0x7f080022;
        public static final int Widget_Holo_DatePicker=0x7f080023;
        public static final int Widget_Holo_Light_CalendarView=0x7f080024;
        public static final int Widget_Holo_Light_DatePicker=0x7f080025;
        public static final int Widget_CalendarView=0x7f080020;
        public static final int Widget_DatePicker=0x7f080021;
        public static final int myDialog=0x7f080029;
    }
    public static final class styleable {
        public static final int[] CalendarView = {
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
    0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
    0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015
        };
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#cv_firstDayOfWeek}
            * attribute's value can be found in the {@link #CalendarView} array.
                      *
                      * 
                                * @attr name com.garbenor.library:cv_firstDayOfWeek
                                        */
        public static final int CalendarView_cv_firstDayOfWeek = 0;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#cv_showWeekNumber}
            * attribute's value can be found in the {@link #CalendarView} array.
                      *
                      * 
                                * @attr name com.garbenor.library:cv_showWeekNumber
                                        */
        public static final int CalendarView_cv_showWeekNumber = 1;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#cv_minDate}
            * attribute's value can be found in the {@link #CalendarView} array.
                      *
                      * 
                                * @attr name com.garbenor.library:cv_minDate
                                        */
        public static final int CalendarView_cv_minDate = 2;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#cv_maxDate}
            * attribute's value can be found in the {@link #CalendarView} array.
                      *
                      * 
                                * @attr name com.garbenor.library:cv_maxDate
                                        */
        public static final int CalendarView_cv_maxDate = 3;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#cv_shownWeekCount}
            * attribute's value can be found in the {@link #CalendarView} array.
                      *
                      * 
                                * @attr name com.garbenor.library:cv_shownWeekCount
                                        */
        public static final int CalendarView_cv_shownWeekCount = 4;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#cv_selectedWeekBackgroundColor}
            * attribute's value can be found in the {@link #CalendarView} array.
                      *
                      * 
                                * @attr name com.garbenor.library:cv_selectedWeekBackgroundColor
                                        */
        public static final int CalendarView_cv_selectedWeekBackgroundColor = 5;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#cv_focusedMonthDateColor}
            * attribute's value can be found in the {@link #CalendarView} array.
                      *
                      * 
                                * @attr name com.garbenor.library:cv_focusedMonthDateColor
                                        */
        public static final int CalendarView_cv_focusedMonthDateColor = 6;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#cv_unfocusedMonthDateColor}
            * attribute's value can be found in the {@link #CalendarView} array.
                      *
                      * 
                                * @attr name com.garbenor.library:cv_unfocusedMonthDateColor
                                        */
        public static final int CalendarView_cv_unfocusedMonthDateColor = 7;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#cv_weekNumberColor}
            * attribute's value can be found in the {@link #CalendarView} array.
                      *
                      * 
                                * @attr name com.garbenor.library:cv_weekNumberColor
                                        */
        public static final int CalendarView_cv_weekNumberColor = 8;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#cv_weekSeparatorLineColor}
            * attribute's value can be found in the {@link #CalendarView} array.
                      *
                      * 
                                * @attr name com.garbenor.library:cv_weekSeparatorLineColor
                                        */
        public static final int CalendarView_cv_weekSeparatorLineColor = 9;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#cv_selectedDateVerticalBar}
            * attribute's value can be found in the {@link #CalendarView} array.
                      *
                      * 
                                * @attr name com.garbenor.library:cv_selectedDateVerticalBar
                                        */
        public static final int CalendarView_cv_selectedDateVerticalBar = 10;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#cv_weekDayTextAppearance}
            * attribute's value can be found in the {@link #CalendarView} array.
                      *
                      * 
                                * @attr name com.garbenor.library:cv_weekDayTextAppearance
                                        */
        public static final int CalendarView_cv_weekDayTextAppearance = 11;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#cv_dateTextAppearance}
            * attribute's value can be found in the {@link #CalendarView} array.
                      *
                      * 
                                * @attr name com.garbenor.library:cv_dateTextAppearance
                                        */
        public static final int CalendarView_cv_dateTextAppearance = 12;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#cv_dividerHorizontal}
            * attribute's value can be found in the {@link #CalendarView} array.
                      *
                      * 
                                * @attr name com.garbenor.library:cv_dividerHorizontal
                                        */
        public static final int CalendarView_cv_dividerHorizontal = 13;
        public static final int[] DatePicker = {
            0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
    0x7f01001f, 0x7f010020, 0x7f010021
        };
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#dp_startYear}
            * attribute's value can be found in the {@link #DatePicker} array.
                      *
                      * 
                                * @attr name com.garbenor.library:dp_startYear
                                        */
        public static final int DatePicker_dp_startYear = 0;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#dp_endYear}
            * attribute's value can be found in the {@link #DatePicker} array.
                      *
                      * 
                                * @attr name com.garbenor.library:dp_endYear
                                        */
        public static final int DatePicker_dp_endYear = 1;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#dp_spinnersShown}
            * attribute's value can be found in the {@link #DatePicker} array.
                      *
                      * 
                                * @attr name com.garbenor.library:dp_spinnersShown
                                        */
        public static final int DatePicker_dp_spinnersShown = 2;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#dp_calendarViewShown}
            * attribute's value can be found in the {@link #DatePicker} array.
                      *
                      * 
                                * @attr name com.garbenor.library:dp_calendarViewShown
                                        */
        public static final int DatePicker_dp_calendarViewShown = 3;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#dp_minDate}
            * attribute's value can be found in the {@link #DatePicker} array.
                      *
                      * 
                                * @attr name com.garbenor.library:dp_minDate
                                        */
        public static final int DatePicker_dp_minDate = 4;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#dp_maxDate}
            * attribute's value can be found in the {@link #DatePicker} array.
                      *
                      * 
                                * @attr name com.garbenor.library:dp_maxDate
                                        */
        public static final int DatePicker_dp_maxDate = 5;
        /**
          * <p>This symbol is the offset where the {@link com.garbenor.library.R.attr#dp_internalLayout}
            * attribute's value can be found in the {@link #DatePicker} array.
                      *
                      * 
                                * @attr name com.garbenor.library:dp_internalLayout
                                        */
        public static final int DatePicker_dp_internalLayout = 6;
        public static final int NumberPicker_internalLayout=8;
        public static final int[] NumberPicker={
        	R.attr.solidColor,R.attr.selectionDivider,R.attr.selectionDividerHeight,R.attr.selectionDividersDistance,
        	R.attr.internalMinHeight,R.attr.internalMaxHeight,R.attr.internalMinWidth,R.attr.internalMaxWidth,
        	R.attr.internalLayout,R.attr.virtualButtonPressedDrawable
        };
        public static final int NumberPicker_virtualButtonPressedDrawable=9;
        public static final int NumberPicker_internalMaxWidth=7;
        public static final int NumberPicker_internalMinWidth=6;
        public static final int NumberPicker_internalMaxHeight=5;
        public static final int NumberPicker_internalMinHeight=4;
        public static final int NumberPicker_selectionDividersDistance=3;
        public static final int NumberPicker_selectionDividerHeight=2;
        public static final int NumberPicker_selectionDivider=1;
        public static final int NumberPicker_solidColor=0;
        public static final int[] PullToRefresh={
        	R.attr.ptrRefreshableViewBackground,R.attr.ptrHeaderBackground,R.attr.ptrHeaderTextColor,R.attr.ptrHeaderSubTextColor,
        	R.attr.ptrMode,R.attr.ptrShowIndicator,R.attr.ptrDrawable,R.attr.ptrDrawableStart,
        	R.attr.ptrDrawableEnd,R.attr.ptrOverScroll,R.attr.ptrHeaderTextAppearance,R.attr.ptrSubHeaderTextAppearance,
        	R.attr.ptrAnimationStyle,R.attr.ptrScrollingWhileRefreshingEnabled,R.attr.ptrListViewExtrasEnabled,R.attr.ptrRotateDrawableWhilePulling,
        	R.attr.ptrAdapterViewBackground,R.attr.ptrDrawableTop,R.attr.ptrDrawableBottom
        };
        public static final int PullToRefresh_ptrRefreshableViewBackground=0;
        public static final int PullToRefresh_ptrHeaderBackground=1;
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        public static final int PullToRefresh_ptrMode=4;
        public static final int PullToRefresh_ptrShowIndicator=5;
        public static final int PullToRefresh_ptrDrawable=6;
        public static final int PullToRefresh_ptrDrawableStart=7;
        public static final int PullToRefresh_ptrDrawableEnd=8;
        public static final int PullToRefresh_ptrOverScroll=9;
        public static final int PullToRefresh_ptrHeaderTextAppearance=10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
        public static final int PullToRefresh_ptrAnimationStyle=12;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        public static final int PullToRefresh_ptrAdapterViewBackground=16;
        public static final int PullToRefresh_ptrDrawableTop=17;
        public static final int PullToRefresh_ptrDrawableBottom=18;
        public static final int RoundAngleImageView[]={
        	R.attr.roundWidth,R.attr.roundHeight,R.attr.circleWidth,R.attr.circleColor
        };
        public static final int RoundAngleImageView_roundWidth=0;
        public static final int RoundAngleImageView_roundHeight=1;
        public static final int RoundAngleImageView_circleWidth=2;
        public static final int RoundAngleImageView_circleColor=3;
        public static final int SlidingMenu[]={
        	R.attr.mode,R.attr.viewAbove,R.attr.viewBehind,R.attr.behindOffset,R.attr.behindWidth,
        	R.attr.behindScrollScale,R.attr.touchModeAbove,R.attr.touchModeBehind,R.attr.shadowDrawable,R.attr.shadowWidth,
        	R.attr.fadeEnabled,R.attr.fadeDegree,R.attr.selectorEnabled,R.attr.selectorDrawable
        };
        public static final int SlidingMenu_mode=0;
        public static final int SlidingMenu_viewAbove=1;
        public static final int SlidingMenu_viewBehind=2;
        public static final int SlidingMenu_behindOffset=3;
        public static final int SlidingMenu_behindWidth=4;
        public static final int SlidingMenu_behindScrollScale=5;
        public static final int SlidingMenu_touchModeAbove=6;
        public static final int SlidingMenu_touchModeBehind=7;
        public static final int SlidingMenu_shadowDrawable=8;
        public static final int SlidingMenu_shadowWidth=9;
        public static final int SlidingMenu_fadeEnabled=10;
        public static final int SlidingMenu_fadeDegree=11;
        public static final int SlidingMenu_selectorEnabled=12;
        public static final int SlidingMenu_selectorDrawable=13;
        public static final int TextAppearanceCompatStyleable[]={
        	android.R.attr.textSize
        };
        public static final int TextAppearanceCompatStyleable_android_textSize=0;
    };
}
