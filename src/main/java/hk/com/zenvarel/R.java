package hk.com.zenvarel;

public final class R {
  private R() {}

  public static final class array {
    public static int com_google_firebase_crashlytics_build_ids_arch = 2130903040;

    public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903041;

    public static int com_google_firebase_crashlytics_build_ids_lib = 2130903042;

    private array() {}
  }

  public static final class drawable {
    public static int node_modules_reactnativemediaconsole_src_assets_img_back = 2131231108;

    public static int node_modules_reactnativemediaconsole_src_assets_img_bottomvignette = 2131231109;

    public static int node_modules_reactnativemediaconsole_src_assets_img_erroricon = 2131231110;

    public static int node_modules_reactnativemediaconsole_src_assets_img_expand = 2131231111;

    public static int node_modules_reactnativemediaconsole_src_assets_img_forward = 2131231112;

    public static int node_modules_reactnativemediaconsole_src_assets_img_pause = 2131231113;

    public static int node_modules_reactnativemediaconsole_src_assets_img_play = 2131231114;

    public static int node_modules_reactnativemediaconsole_src_assets_img_rewind = 2131231115;

    public static int node_modules_reactnativemediaconsole_src_assets_img_shrink = 2131231116;

    public static int node_modules_reactnativemediaconsole_src_assets_img_topvignette = 2131231117;

    public static int node_modules_reactnativemediaconsole_src_assets_img_volume = 2131231118;

    public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131231119;

    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131231120;

    public static int rn_edit_text_material = 2131231138;

    public static int src_assets_am1044 = 2131231140;

    public static int src_assets_am1044_small = 2131231141;

    public static int src_assets_bg_ball = 2131231142;

    public static int src_assets_icon_next = 2131231143;

    public static int src_assets_livestream_btn_small = 2131231144;

    public static int src_assets_livestream_btn_small_click = 2131231145;

    public static int src_assets_livestreambtn = 2131231146;

    public static int src_assets_livestreambtnhover = 2131231147;

    public static int src_assets_loadingbg = 2131231148;

    public static int src_assets_mainlistenbtnbg = 2131231149;

    public static int src_assets_mbotv_app = 2131231150;

    public static int src_assets_metro_tv_logo = 2131231151;

    public static int src_assets_metro_wp_plus_logo_color_white_b = 2131231152;

    public static int src_assets_metrofinance = 2131231153;

    public static int src_assets_metrofinance_small = 2131231154;

    public static int src_assets_metrolive = 2131231155;

    public static int src_assets_metrolive_small = 2131231156;

    public static int src_assets_metrologowhite = 2131231157;

    public static int src_assets_splashlogo = 2131231158;

    private drawable() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port = 2131427382;

    private integer() {}
  }

  public static final class layout {
    public static int launch_screen = 2131558469;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;

    public static int ic_launcher_round = 2131623937;

    public static int splash_bg = 2131623938;

    public static int splash_logo = 2131623939;

    private mipmap() {}
  }

  public static final class string {
    public static int API_KEY = 2131820544;

    public static int API_URL = 2131820545;

    public static int API_VERSION = 2131820546;

    public static int CDPD_URL = 2131820547;

    public static int CDP_SOURCE_ID = 2131820548;

    public static int CDP_URL = 2131820549;

    public static int CODE_DEBUG = 2131820550;

    public static int COGNITO_CLIENT_ID = 2131820551;

    public static int COGNITO_DOMAIN = 2131820552;

    public static int COGNITO_ISS = 2131820553;

    public static int COGNITO_USER_POOL = 2131820554;

    public static int ENV = 2131820555;

    public static int app_name = 2131820587;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131820624;

    public static int default_web_client_id = 2131820650;

    public static int firebase_database_url = 2131820733;

    public static int gcm_defaultSenderId = 2131820734;

    public static int google_api_key = 2131820736;

    public static int google_app_id = 2131820737;

    public static int google_crash_reporting_api_key = 2131820738;

    public static int google_storage_bucket = 2131820739;

    public static int project_id = 2131820859;

    public static int screenOrientation = 2131820871;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2131886090;

    private style() {}
  }

  public static final class xml {
    public static int network_security_config = 2132017156;

    private xml() {}
  }
}
