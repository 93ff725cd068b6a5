package shop.gedian.www.data;

/**
 * Keys, request/result codes and defaults shared by the screens. Request and result codes are
 * distinct from each other and from Activity.RESULT_OK/RESULT_CANCELED, because several
 * onActivityResult methods compare them in one chain.
 */
public class Constant {

    public static final String commonPackageName = "shop.gedian.www";

    // intent extras and bundle keys
    public static final String XZ_BUNDLE = "xzBundle";
    public static final String XZ_PAGE_BUNDLE = "xzPageBundle";
    public static final String XZ_MAP_BUNDLE = "xzMapBundle";
    public static final String XZ_BUNDLE_IMAGE = "xzBundleImage";
    public static final String XZ_FROM_ADVERT = "xzFromAdvert";
    public static final String PAGE_URL = "pageUrl";
    public static final String REQUEST_DATA = "requestData";
    public static final String CHAT_INFO = "chatInfo";
    public static final String fenceData = "fenceData";
    public static final String addressList = "addressList";

    // SharedPreferences keys
    public static final String INSTALL_NOT_FIRST = "installNotFirst";
    public static final String APP_VERSION_CODE = "appVersionCode";
    public static final String LOGIN_WEBSITE_UID = "login_website_uid";
    public static final String CLIENT_KEY = "clientKey";
    public static final String UID = "uid";

    // request header values
    public static final String deviceFrom = "android";
    public static final String deviceType = "android";
    public static final String DEVICE_TOKEN = "android";

    /** Folder of the bundled web pages inside the assets. */
    public static final String ZIP_BASE_PATH = "manifest/";

    // location defaults
    public static final String PROVINCE = "湖北省";
    public static String DEFAULT_CITY = "武汉市";
    public static final String DEFAULT_CITY_CODE = "027";
    public static final String DEFAULT_AOI_NAME = "汉口江滩公园";
    public static final double DEFAULT_LATITUDE = 30.5928;
    public static final double DEFAULT_LONGITUDE = 114.3055;

    // state shared between the web pages and the main screen
    public static String topBarColor = "#FFFFFF";
    public static boolean IS_DIALOG_BRIDGE = false;
    public static boolean IS_DIALOG_BRIDGE_REFRESH = false;
    public static String dialogBridgeStr = "";
    public static String menuTag = "";

    // request and result codes
    public static final int SELECT_CITY_REQUEST = 1101;
    public static final int SELECT_CITY_RESULT = 1102;
    public static final int SCAN_QR_REQUEST = 1103;
    public static final int SCAN_QR_RESULT = 1104;
    public static final int REQUEST_SCAN_BarCode = 1105;
    public static final int requestAddressCode = 1106;
    public static final int XZ_REQUEST_CODE = 1107;
    public static final int XZ_RESULT_CODE_REFRESH = 1108;
    public static final int XZ_RESULT_CODE_BACK_MAIN = 1109;
    public static final int XZ_RESULT_CODE_BACK_CURRENT_PAGE = 1110;
    public static final int REQUEST_INSTALL_APK = 1111;
}
