package org.milabex.ramuzelehadis;

public final class R {
    public static final class array {
        public static final int share_menu=0x7f090000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int menu_item=0x7f0b0000;
    }
    public static final class dimen {
        public static final int padding_large=0x7f060002;
        public static final int padding_medium=0x7f060001;
        public static final int padding_small=0x7f060000;
    }
    public static final class drawable {
        public static final int arrow=0x7f020000;
        public static final int arrow_left=0x7f020001;
        public static final int arrow_right=0x7f020002;
        public static final int ayrac=0x7f020003;
        public static final int close=0x7f020004;
        public static final int facebook_icon=0x7f020005;
        public static final int fb=0x7f020006;
        public static final int frame=0x7f020007;
        public static final int frame_menu=0x7f020008;
        public static final int frame_splash=0x7f020009;
        public static final int ic_action_search=0x7f02000a;
        public static final int ic_action_share=0x7f02000b;
        public static final int ic_launcher=0x7f02000c;
        public static final int ic_menu_search=0x7f02000d;
        public static final int menu_item_background=0x7f02000e;
        public static final int menu_text_background=0x7f02000f;
        public static final int star_empty=0x7f020010;
        public static final int star_fill=0x7f020011;
        public static final int submenu_item_background=0x7f020012;
    }
    public static final class id {
        public static final int FacebookShareButton=0x7f0d0007;
        public static final int FacebookShareNotButton=0x7f0d0008;
        public static final int SpacerView=0x7f0d0009;
        public static final int SpacerView2=0x7f0d000c;
        public static final int SpacerView3=0x7f0d0014;
        public static final int SpacerView4=0x7f0d0010;
        public static final int SpacerView6=0x7f0d0019;
        public static final int arama=0x7f0d0013;
        public static final int birhadis=0x7f0d0017;
        public static final int bookmark=0x7f0d0023;
        public static final int hadis=0x7f0d0005;
        public static final int hadis_sayfa_list=0x7f0d001d;
        public static final int hatim=0x7f0d0016;
        public static final int layercontainer=0x7f0d000f;
        public static final int list=0x7f0d0001;
        public static final int menu_settings=0x7f0d001e;
        public static final int nextHadis=0x7f0d000b;
        public static final int nextPage=0x7f0d001c;
        public static final int onsoz=0x7f0d0011;
        public static final int pageNo=0x7f0d001b;
        public static final int pager=0x7f0d000d;
        public static final int previousHadis=0x7f0d000a;
        public static final int previousPage=0x7f0d001a;
        public static final int randomHadis=0x7f0d000e;
        public static final int ravi=0x7f0d0004;
        public static final int sayfa=0x7f0d0002;
        public static final int sayfalar=0x7f0d0012;
        public static final int search=0x7f0d001f;
        public static final int shareFacebook=0x7f0d0022;
        public static final int shareOther=0x7f0d0021;
        public static final int sira=0x7f0d0003;
        public static final int star=0x7f0d0020;
        public static final int starred=0x7f0d0018;
        public static final int text=0x7f0d0000;
        public static final int wall_text=0x7f0d0006;
        public static final int webview=0x7f0d0015;
    }
    public static final class layout {
        public static final int arama_main=0x7f030000;
        public static final int arama_result=0x7f030001;
        public static final int facebook_dialog=0x7f030002;
        public static final int hadis_goster=0x7f030003;
        public static final int hadis_goster_fragment=0x7f030004;
        public static final int hadis_goster_random=0x7f030005;
        public static final int main=0x7f030006;
        public static final int onsoz=0x7f030007;
        public static final int ramuz=0x7f030008;
        public static final int sayfa_goster=0x7f030009;
        public static final int sayfa_goster_fragment=0x7f03000a;
        public static final int splash_screen=0x7f03000b;
    }
    public static final class menu {
        public static final int activity_arama=0x7f0c0000;
        public static final int activity_ramuz_main=0x7f0c0001;
        public static final int arama_menu=0x7f0c0002;
        public static final int hadis_goster_menu=0x7f0c0003;
        public static final int sayfa_goster_menu=0x7f0c0004;
    }
    public static final class plurals {
        public static final int search_results=0x7f080000;
        public static final int starred_results=0x7f080001;
    }
    public static final class raw {
        public static final int onsoz=0x7f050000;
    }
    public static final class string {
        public static final int Gumushanevi=0x7f070005;
        public static final int HadisSearchLabel=0x7f070006;
        public static final int PageSearchLabel=0x7f070007;
        public static final int app_name=0x7f070000;
        public static final int go=0x7f070004;
        public static final int menu_search=0x7f07000e;
        public static final int menu_settings=0x7f070001;
        public static final int no_results=0x7f07000a;
        public static final int no_starred=0x7f07000b;
        public static final int onsoz=0x7f070010;
        public static final int search=0x7f070003;
        public static final int search_hint=0x7f07000d;
        public static final int search_label=0x7f07000c;
        public static final int send_to=0x7f070008;
        public static final int settings_description=0x7f07000f;
        public static final int title_activity_arama=0x7f070009;
        public static final int title_activity_ramuz_main=0x7f070002;
    }
    public static final class style {
        public static final int AppTheme=0x7f0a0000;
        public static final int SplashScreen=0x7f0a0001;
    }
    public static final class xml {
        public static final int searchable=0x7f040000;
    }
}
