package com.android.core;

/**
 * 资源文件
 */
public final class R {

    public static final class id {

        // pager_animation 枚举值。
        public static final int Accordion = 0x7f0c004b;
        public static final int Background2Foreground = 0x7f0c004c;
        public static final int CubeIn = 0x7f0c004d;
        public static final int Default = 0x7f0c004e;
        public static final int DepthPage = 0x7f0c004f;
        public static final int Fade = 0x7f0c0050;
        public static final int FlipHorizontal = 0x7f0c0051;
        public static final int FlipPage = 0x7f0c0052;
        public static final int Foreground2Background = 0x7f0c0053;
        public static final int RotateDown = 0x7f0c0054;
        public static final int RotateUp = 0x7f0c0055;
        public static final int Stack = 0x7f0c0056;
        public static final int Tablet = 0x7f0c0057;
        public static final int ZoomIn = 0x7f0c0058;
        public static final int ZoomOut = 0x7f0c0059;
        public static final int ZoomOutSlide = 0x7f0c005a;

        public static final int visible = 0x7f0c0027;
        /**
         * visibility属性的不可见选项。
         */
        public static final int invisible = 0x7f0c0026;

        // 指示器形状枚举值。
        public static final int oval = 0x7f0c0040;
        public static final int rect = 0x7f0c0041;
        /** 通用加载进度 */
        public static final int common_loading = 0x7f0c028d;

        public static final int iv_loading_anim;
        public static final int tipLoading;
        public static final int tip_text;
        public static final int tipReLoadLogo;

        /**
         * slider_layout ID 控件
         */
        public static final int daimajia_slider_viewpager = 0x7f0c02e1;

        public static final int default_bottom_left_indicator  = 0x7f0c02e4;
        public static final int default_center_bottom_indicator= 0x7f0c02e2;
        public static final int default_bottom_right_indicator = 0x7f0c02e3;
        public static final int default_center_top_right_indicator = 0x7f0c02e6;
        public static final int default_center_top_indicator = 0x7f0c02e5;
        public static final int default_center_top_left_indicator = 0x7f0c02e7;


        /**
         * 静态参数区
         */
        static {
            iv_loading_anim           = 0x7f0c01c4;
            tipLoading                = 0x7f0c0203;
            tipReLoadLogo             = 0x7f0c0233;
            tip_text                  = 0x7f0c0234;
        }
    }

    public static final class string {
        // 一般提示
        public final static int loading_no_data = 0x7f06008d;
        public final static int loading_click_reload = 0x7f06008c;
        public final static int loading_progress_view_text = 0x7f06008e;

        public static final int app_name      = 0x7f06003f;
        public static final int hello_world   = 0x7f060082;
        public static final int action_settings = 0x7f060037;
        /** Pull-to-Refresh 下拉说明 */
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f060010;
        /** Pull-to-Refresh 刷新说明 */
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f060011;
        /** Pull-to-Refresh 松开说明 */
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f060012;
        /** Pull-to-Refresh 点击刷新说明 */
        public static final int pull_to_refresh_tap_label = 0x7f0600be;


        /**提示用户没有网络连接。*/
        public final static int check_network = 0x7f06004f;
        /**assess network type string*/
        public static final int network_3g = 0x7f06009d;
        public static final int network_other = 0x7f06009e;
        public static final int network_wifi = 0x7f06009f;

        public static final int tip_network_overtime;

        /**静态参数区*/
        static {
            tip_network_overtime = 0x7f0600f0;
        }
        public static final int tip_cinema_no = 0x7f0600ea;
        public static final int tip_cinema_near_no = 0x7f0600e9;
        /** 此影片没有影院有排期*/
        public static final int tip_cinema_movie_no = 0x7f0600e8;
        /** 没有搜索到相关影片*/
        public static final int tip_cinema_search_no = 0x7f0600eb;
        public static final int tip_movie_hot_no = 0x7f0600ee;
        public static final int tip_activitycode_empty = 0x7f0600e6;
        /**即将退出！*/
        public static final int tip_app_exit = 0x7f0600e7;
        public static final int tip_login_fail = 0x7f0600ed;
        public static final int tip_username_empty = 0x7f0600ff;
        public static final int tip_pwd_empty = 0x7f0600f3;
        public static final int tip_phone_error = 0x7f0600f2;
        public static final int tip_pwd_not_same = 0x7f0600f4;
        public static final int tip_sign_code_error = 0x7f0600fe;
        public static final int tip_server_error = 0x7f0600fd;
        public static final int tip_network_error = 0x7f0600ef;
        public static final int tip_activity_no = 0x7f0600e5;

        /** 二维码识别错误提示 */
        public static final int tip_qrcode_not_recognition = 0x7f0600f9;
        /** 二维码识别错误提示 */
        public static final int tip_qrcode_again = 0x7f0600f5;
        /** 二维码识别错误提示 */
        public static final int tip_qrcode_manual = 0x7f0600f8;
        /** 二维码识别错误提示(过期) */
        public static final int tip_qrcode_expire = 0x7f0600f7;
        /** 二维码识别错误提示(取票机错误) */
        public static final int tip_qrcode_print_error = 0x7f0600fa;
        /** 二维码识别错误提示(正在处理前面事情) */
        public static final int tip_qrcode_print_wait = 0x7f0600fb;
        /** 二维码正在打印 */
        public static final int tip_qrcode_printing = 0x7f0600fc;
        /** 二维码识别不到(摄像头错误)*/
        public static final int tip_qrcode_camer_error = 0x7f0600f6;
        /** 取消支付*/
        public static final int tip_pay_cancel = 0x7f0600f1;
        /** 客服电话 */
        public static final int tip_customer_service=0x7f0600ec;
    }

    public static final class style {
        /**
         * Application theme.
         */
        public static final int AppTheme = 0x7f080079;

        public static final int AppBaseTheme = 0x7f080078;
    }

    public static final class anim {

        public static final int slide_up_down = 0x7f050022;


        public static final int cycle_interpolator = 0x7f05000f;
        public static final int default_anim = 0x7f050010;
        public static final int shake = 0x7f050017;
        public static final int slide_in_left = 0x7f05001a;
        public static final int slide_in_right = 0x7f05001b;
        public static final int slide_in_top = 0x7f05001c;
        public static final int slide_out_left = 0x7f05001d;
        public static final int slide_out_right = 0x7f05001e;
        public static final int slide_out_top = 0x7f050021;


    }

    public static final class drawable {


        public static final int load_runner20001 = 0x7f020131;
        public static final int load_runner20002 = 0x7f020132;
        public static final int load_runner20003 = 0x7f020133;
        public static final int load_runner20004 = 0x7f020134;
        public static final int load_runner20005 = 0x7f020135;
        public static final int load_runner20006 = 0x7f020136;
        public static final int load_runner20007 = 0x7f020137;
        public static final int load_runner20008 = 0x7f020138;

        public static final int loading_anim = 0x7f02013f;
        public static final int pull_to_refresh_header_background = 0x7f020161;
        /** 图片加载背景 */
        public static final int default_img = 0x7f020084;

        public static final int loading_noshow;
        public static final int no_network;

        /**
         * loading资源。
         */
        static {
            loading_noshow = 0x7f020140;
            no_network = 0x7f02014e;
        }
    }

    public static final class color {
        /** 加载菊花颜色 */
        public static final int loading_text = 0x7f0b0047;
        public final static int gray = 0x7f0b0033;
        public final static int white = 0x7f0b0078;
        public final static int white_gray = 0x7f0b0079;
        public final static int black = 0x7f0b000e;
        public final static int bk_white = 0x7f0b000d;
        public static final int bk_light = 0x7f0b000c;
        public static final int bk_gray  = 0x7f0b000b;
        public static final int font_gray = 0x7f0b0031;
        public static final int font_red  = 0x7f0b0032;

        public static final int color_8c8c8c = 0x7f0b0021;
        public static final int color_636363 = 0x7f0b0020;
    }

    public static final class dimen {
      public static final int activity_vertical_margin   = 0x7f07004b;
      public static final int activity_horizontal_margin = 0x7f070019;

      public static final int header_footer_top_bottom_padding = 0x7f070059;
      public static final int header_footer_left_right_padding = 0x7f070058;
      public static final int indicator_corner_radius = 0x7f07005a;
      public static final int indicator_internal_padding = 0x7f07005b;
      public static final int indicator_right_padding = 0x7f07005c;

    }

    public static final class layout {
        public static final int activity_main = 0x7f040037;

        /** loading 图标和提示组合控件。*/
        public static final int loading_common = 0x7f040149;

        //扩展 动画加载控件
        public static final int loading_anim_view;
        public static final int loading_layout;
        /** slider_layout.xml */
        public static final int slider_layout = 0x7f04016b;

        static {
            //扩展 动画加载控件
            loading_layout            = 0x7f04014a;
            loading_anim_view         = 0x7f040148;

        }
    }


    /**
    * 资源定义属性。
    */
    public static final class styleable {

        /**
         * Combination of attributes that makes up a theme.
         */
        public static final int[] Themes = {
                R.attr.SliderStyle,
                R.attr.PagerIndicatorStyle
        };

        public static final int Themes_SliderStyle = 0;

        public static final int Themes_PagerIndicatorStyle = 1;


        /**
         * Attributes that can be set on a SliderLayout.
         */
        public static final int[] SliderLayout = {
                R.attr.indicator_visibility,
                R.attr.auto_cycle,
                R.attr.pager_animation,
                R.attr.pager_animation_span,
        };

        /**
         * SliderLayout indicator_visibility
         */
        public static final int SliderLayout_indicator_visibility = 0x0;

        /**
         * SliderLayout auto_cycle , 自动轮播。
         */
        public static final int SliderLayout_auto_cycle = 0x1;
        /**
         * SliderLayout pager_animation
         */
        public static final int SliderLayout_pager_animation = 0x2;

        /**
         * SliderLayout pager_animation_span
         */
        public static final int SliderLayout_pager_animation_span = 0x3;



        public static final int[] HorizontalListView = {
                android.R.attr.fadingEdgeLength,
                android.R.attr.divider,
                android.R.attr.requiresFadingEdge,
                R.attr.dividerWidth,
        };

        /**
         * When using the attributes defined in {@link styleable#HorizontalListView}, <code>dividerWidth</code>,
         * specifies the width of the divider using "px", "dp", "sp", "pt", "in",
         * or "mm". You can also specify how many "dip" using an integer.
         */
        public static final int HorizontalListView_dividerWidth = 0x3;

        /**
         * When using the attributes defined in {@link styleable#HorizontalListView},
         * <code>requiresFadingEdge</code> specifies the fading edges when scrolling. This can be
         * "none" or "horizontal".
         */
        public static final int HorizontalListView_android_requiresFadingEdge = 0x2;

        /**
         * When using the attributes defined in {@link styleable#HorizontalListView}, <code>divider</code>
         * specifies drawable to use for a divider. You can also specify how many
         * "dip" to set the space between items using an integer.
         */
        public static final int HorizontalListView_android_divider = 0x1;

        /**
         * When using the attributes defined in {@link styleable#HorizontalListView},
         * <code>fadingEdgeLength</code> specifies how long the fading edge is.
         */
        public static final int HorizontalListView_android_fadingEdgeLength = 0x0;

        public static final int[] PagerIndicator = {
                R.attr.visibility,
                R.attr.shape,
                R.attr.selected_color,
                R.attr.unselected_color,
                R.attr.selected_drawable,
                R.attr.unselected_drawable,
                R.attr.selected_width,
                R.attr.selected_height,
                R.attr.unselected_width,
                R.attr.unselected_height,
                R.attr.padding_left,
                R.attr.padding_right,
                R.attr.padding_top,
                R.attr.padding_bottom,
                R.attr.selected_padding_left,
                R.attr.selected_padding_right,
                R.attr.selected_padding_top,
                R.attr.selected_padding_bottom,
                R.attr.unselected_padding_left,
                R.attr.unselected_padding_right,
                R.attr.unselected_padding_top,
                R.attr.unselected_padding_bottom
        };

        public static final int PagerIndicator_visibility        = 0x0;
        public static final int PagerIndicator_shape             = 0x1;
        public static final int PagerIndicator_selected_color    = 0x2;
        public static final int PagerIndicator_unselected_color  = 0x3;
        public static final int PagerIndicator_selected_drawable = 0x4;
        public static final int PagerIndicator_unselected_drawable = 0x5;
        public static final int PagerIndicator_selected_width = 0x6;
        public static final int PagerIndicator_selected_height = 0x7;
        public static final int PagerIndicator_unselected_width = 0x8;
        public static final int PagerIndicator_unselected_height = 0x9;
        public static final int PagerIndicator_padding_left  = 0xa;
        public static final int PagerIndicator_padding_right = 0xb;
        public static final int PagerIndicator_padding_top   = 0xc;
        public static final int PagerIndicator_padding_bottom = 0xd;
        public static final int PagerIndicator_selected_padding_left    = 0xe;
        public static final int PagerIndicator_selected_padding_right   = 0xf;
        public static final int PagerIndicator_selected_padding_top     = 0x10;
        public static final int PagerIndicator_selected_padding_bottom  = 0x11;
        public static final int PagerIndicator_unselected_padding_left  = 0x12;
        public static final int PagerIndicator_unselected_padding_right = 0x13;
        public static final int PagerIndicator_unselected_padding_top   = 0x14;
        public static final int PagerIndicator_unselected_padding_bottom= 0x15;

    }

    /**
     * 资源定义属性
     */
    public static final class attr {

        public static final int SliderStyle = 0x7f01016b;

        public static final int visibility = 0x7f010091;
        public static final int shape = 0x7f010092;
        public static final int selected_color = 0x7f010093;
        public static final int unselected_color = 0x7f010094;
        public static final int selected_drawable = 0x7f010095;
        public static final int unselected_drawable = 0x7f010096;
        public static final int selected_width = 0x7f010097;
        public static final int selected_height = 0x7f010098;
        public static final int unselected_width = 0x7f010099;
        public static final int unselected_height = 0x7f01009a;
        public static final int padding_left = 0x7f01009b;
        public static final int padding_right = 0x7f01009c;
        public static final int padding_top = 0x7f01009d;
        public static final int padding_bottom = 0x7f01009e;
        public static final int selected_padding_left = 0x7f01009f;
        public static final int selected_padding_right = 0x7f0100a0;
        public static final int selected_padding_top = 0x7f0100a1;
        public static final int selected_padding_bottom = 0x7f0100a2;
        public static final int unselected_padding_left = 0x7f0100a3;
        public static final int unselected_padding_right = 0x7f0100a4;
        public static final int unselected_padding_top = 0x7f0100a5;
        public static final int unselected_padding_bottom = 0x7f0100a6;
        public static final int dividerWidth = 0x7f01007f;
        public static final int indicator_visibility = 0x7f0100df;
        public static final int auto_cycle = 0x7f0100e0;
        public static final int pager_animation = 0x7f0100e1;
        public static final int pager_animation_span = 0x7f0100e2;
        public static final int PagerIndicatorStyle = 0x7f01016c;
    }

}
