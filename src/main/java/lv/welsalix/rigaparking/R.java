package lv.welsalix.rigaparking;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class array {
        public static final int atg=0x7f070000;
        public static final int atg_values=0x7f070001;
    }
    public static final class attr {
        /**  Background color for the ad container view.  Default value is
 black (#000000).
 */
        public static final int backgroundColor=0x7f010000;
        /**  Primary text color for the text displayed in the ad.
 Default value is white (#fff).  
 */
        public static final int primaryTextColor=0x7f010001;
        /**  Secondary text color for the text displayed in the ad.
 Default value is gray (#ccc).  
 */
        public static final int secondaryTextColor=0x7f010002;
        /**  Comma separated list of keywords to use when fetching ads for
 this particular activity.  
 */
        public static final int keywords=0x7f010003;
        /**  Whether or not to get test ads. By default, the admob_TestMode value
 from your strings.xml file is used. Setting this attribute will override it.
 */
        public static final int testing=0x7f010004;
        /**  Duration (in seconds) for refreshing ad. By default,
 ad refreshing is enabled and occurs every 60 seconds. To disable
 ad refreshing, set this attribute to 0 (zero).
 */
        public static final int refreshInterval=0x7f010005;
    }
    public static final class color {
        public static final int white=0x7f090000;
    }
    public static final class drawable {
        public static final int app=0x7f020000;
        public static final int az=0x7f020001;
        public static final int backrepeat=0x7f020002;
        public static final int balloon_overlay_close=0x7f020003;
        public static final int balloon_overlay_focused=0x7f020004;
        public static final int balloon_selector=0x7f020005;
        public static final int bz=0x7f020006;
        public static final int custpark=0x7f020007;
        public static final int cz=0x7f020008;
        public static final int defnum=0x7f020009;
        public static final int delnum=0x7f02000a;
        public static final int dz=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int info=0x7f02000d;
        public static final int iziet=0x7f02000e;
        public static final int loc=0x7f02000f;
        public static final int map=0x7f020010;
        public static final int numadd=0x7f020011;
        public static final int numzime=0x7f020012;
        public static final int numzime1=0x7f020013;
        public static final int numzime2=0x7f020014;
        public static final int rz=0x7f020015;
        public static final int settingi=0x7f020016;
        public static final int splash=0x7f020017;
        public static final int statusbar=0x7f020018;
        public static final int stv=0x7f020019;
        public static final int stvv=0x7f02001a;
        public static final int tiletr=0x7f02001b;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f0a0031;
        public static final int LinearLayout02=0x7f0a0033;
        public static final int ScrollView01=0x7f0a0032;
        public static final int addnumfield=0x7f0a001d;
        public static final int atgIntLbl=0x7f0a003f;
        public static final int atgSmsLbl=0x7f0a003b;
        public static final int atgintervals=0x7f0a003e;
        public static final int atgintervalsLbl=0x7f0a003d;
        public static final int atgsmsLbl=0x7f0a0039;
        public static final int balloon_inner_layout=0x7f0a0001;
        public static final int balloon_item_snippet=0x7f0a0003;
        public static final int balloon_item_title=0x7f0a0002;
        public static final int balloon_main_layout=0x7f0a0000;
        public static final int btnExit=0x7f0a0022;
        public static final int btnGr=0x7f0a0020;
        public static final int btnInfo=0x7f0a0023;
        public static final int btnIziet=0x7f0a0041;
        public static final int btnLogin=0x7f0a0014;
        public static final int btnMap=0x7f0a0025;
        public static final int btnProgrIziet=0x7f0a002d;
        public static final int btnReg=0x7f0a0015;
        public static final int btnRegInfo=0x7f0a0016;
        public static final int btnSaglabat=0x7f0a0042;
        public static final int btnSettings=0x7f0a0024;
        public static final int btnStop=0x7f0a002c;
        public static final int btnaddnum=0x7f0a001e;
        public static final int btnaddnumcont=0x7f0a001c;
        public static final int btnatlikums=0x7f0a0034;
        public static final int btnzone=0x7f0a0030;
        public static final int chkAtgInt=0x7f0a0040;
        public static final int chkAtgSms=0x7f0a003c;
        public static final int chkatbsms=0x7f0a003a;
        public static final int chkopt=0x7f0a0007;
        public static final int close_img_button=0x7f0a0004;
        public static final int custcodeedit=0x7f0a000c;
        public static final int custcodetxt1=0x7f0a000a;
        public static final int custcodetxt2=0x7f0a000b;
        public static final int custokbtn=0x7f0a000d;
        public static final int custpark=0x7f0a001a;
        public static final int custprompt=0x7f0a0008;
        public static final int custprompthor=0x7f0a0009;
        public static final int delnum=0x7f0a0027;
        public static final int icon=0x7f0a0005;
        public static final int infotext=0x7f0a0010;
        public static final int layout_ad=0x7f0a001f;
        public static final int layout_adprogr=0x7f0a002f;
        public static final int layout_adprogrcont=0x7f0a002e;
        public static final int lblApr=0x7f0a002a;
        public static final int lblNum=0x7f0a0012;
        public static final int lblReg=0x7f0a0028;
        public static final int lblSumma=0x7f0a002b;
        public static final int lblTime=0x7f0a0029;
        public static final int list=0x7f0a0021;
        public static final int list_content=0x7f0a0006;
        public static final int locmap=0x7f0a000e;
        public static final int mainwebview=0x7f0a0044;
        public static final int morenum=0x7f0a001b;
        public static final int numlist_content=0x7f0a0026;
        public static final int papkontu=0x7f0a0036;
        public static final int papkontuBtn=0x7f0a0038;
        public static final int papkontuLbl=0x7f0a0035;
        public static final int papkontuLbl1=0x7f0a0037;
        public static final int parkwebview=0x7f0a0011;
        public static final int rprelativelayout=0x7f0a0017;
        public static final int topbar=0x7f0a0018;
        public static final int topbar1=0x7f0a0019;
        public static final int txtNum=0x7f0a0013;
        public static final int webviewrelativelayout=0x7f0a0043;
        public static final int zoomview=0x7f0a000f;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f060000;
    }
    public static final class layout {
        public static final int balloon_overlay=0x7f030000;
        public static final int blacktextview=0x7f030001;
        public static final int checkboxtext=0x7f030002;
        public static final int custompromptdialog=0x7f030003;
        public static final int googlemap=0x7f030004;
        public static final int image=0x7f030005;
        public static final int info=0x7f030006;
        public static final int infowebview=0x7f030007;
        public static final int login=0x7f030008;
        public static final int main=0x7f030009;
        public static final int map=0x7f03000a;
        public static final int numlistlayout=0x7f03000b;
        public static final int parkingprogr=0x7f03000c;
        public static final int pref=0x7f03000d;
        public static final int roundbtn=0x7f03000e;
        public static final int roundbutton=0x7f03000f;
        public static final int settingsview=0x7f030010;
        public static final int webview=0x7f030011;
    }
    public static final class string {
        public static final int app_name=0x7f050002;
        public static final int com_crashlytics_android_build_id=0x7f050000;
        public static final int hello=0x7f050001;
        public static final int service_label=0x7f050005;
        public static final int service_started=0x7f050004;
        public static final int service_stopped=0x7f050003;
    }
    public static final class style {
        public static final int CodeFont=0x7f080003;
        public static final int CustomTheme=0x7f080001;
        public static final int FullHeightDialog=0x7f080000;
        public static final int RadioButton=0x7f080002;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_admob_android_ads_AdView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_backgroundColor backgroundColor}</code></td><td>Background color for the ad container view.</td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_keywords keywords}</code></td><td>Comma separated list of keywords to use when fetching ads for
 this particular activity.</td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_primaryTextColor primaryTextColor}</code></td><td>Primary text color for the text displayed in the ad.</td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_refreshInterval refreshInterval}</code></td><td>Duration (in seconds) for refreshing ad.</td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_secondaryTextColor secondaryTextColor}</code></td><td>Secondary text color for the text displayed in the ad.</td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_testing testing}</code></td><td>Whether or not to get test ads.</td></tr>
           </table>
           @see #com_admob_android_ads_AdView_backgroundColor
           @see #com_admob_android_ads_AdView_keywords
           @see #com_admob_android_ads_AdView_primaryTextColor
           @see #com_admob_android_ads_AdView_refreshInterval
           @see #com_admob_android_ads_AdView_secondaryTextColor
           @see #com_admob_android_ads_AdView_testing
         */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
        /**
          <p>This symbol is the offset where the {@link lv.welsalix.rigaparking.R.attr#backgroundColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name com.admob.android.ads:backgroundColor
        */
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        /**
          <p>This symbol is the offset where the {@link lv.welsalix.rigaparking.R.attr#keywords}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name com.admob.android.ads:keywords
        */
        public static final int com_admob_android_ads_AdView_keywords = 3;
        /**
          <p>This symbol is the offset where the {@link lv.welsalix.rigaparking.R.attr#primaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name com.admob.android.ads:primaryTextColor
        */
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        /**
          <p>This symbol is the offset where the {@link lv.welsalix.rigaparking.R.attr#refreshInterval}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name com.admob.android.ads:refreshInterval
        */
        public static final int com_admob_android_ads_AdView_refreshInterval = 5;
        /**
          <p>This symbol is the offset where the {@link lv.welsalix.rigaparking.R.attr#secondaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name com.admob.android.ads:secondaryTextColor
        */
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
        /**
          <p>This symbol is the offset where the {@link lv.welsalix.rigaparking.R.attr#testing}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name com.admob.android.ads:testing
        */
        public static final int com_admob_android_ads_AdView_testing = 4;
    }
    public static final class xml {
        public static final int phonegap=0x7f040000;
        public static final int plugins=0x7f040001;
        public static final int preferences=0x7f040002;
    }
}
