/*
 * Holds the app's shared constants as fields of an interface, so each one is implicitly public,
 * static and final and can be read by name or by implementing the interface. The top-level fields
 * are string keys and int codes. The nested interfaces group parsing codes, dialog tags, date
 * patterns, permission codes, list-item codes, handler codes and screen class names. Any
 * comparison against one of these values also matches every other constant that holds the same
 * value.
 */
package cl.altaro.controllers.constants;

public interface CallBackConstants
{

	String FACEBOOK_LOGIN = "FACEBOOK_LOGIN";
	String ACCESS_TOKEN = "accessToken";


	String ORDER_PAYMENT = "orderPayment";
	String COMPRESSED_PATH = "imageCompression";

	int CNOTIFCATION = 0;
	/**
	 * These two sit in the 6000s, apart from ACTIVITYRESULT (4001–4003), AppPermissions (501–504)
	 * and HandlerConstants (301–307), so none of these int codes share a value.
	 */
	int RESPONSE_GET_TOKEN = 6001;
	int RESPONSE_PURCHASE = 6002;

	int DATA_LIMIT = 10;


	String LOCATION_GPS = "locationGps";
	String LOCATION_MAP = "locationMap";
	String UPDATE_MAP = "updateMap";

	String LOAD_MORE_METHOD = "loadMore";
	String LOCATION_FETCH = "locationFetch";
	String DATA_RETRIEVED = "data_recieved";

	String KEY = "key";
	String TAG = "tag";
	String ADDCARD = "addcard";
	String MESSAGE = "msg";
	String CONFIRMADDCARD = "confirmaddcard";
	String CANCEL = "cancel";
	String ADDRESS_MODEL = "ADDRESS_MODEL";
	/**
	 * BLOCK_MSG holds the same string as ADDRESS_MODEL, so a key compared with equals matches both
	 * and the two cannot be told apart.
	 */
	String BLOCK_MSG = "ADDRESS_MODEL";
	String DATE_LISTENER = "satellite";
	String DOWNLOAD_FAILED = "EN";

	String FORCE_UPDATE = "forceUpdate";
	String SOFT_UPDATE = "softUpdate";
	String CLICKED_POSITION_ROOT = "rootPosition";
	String SDK_TOKEN = "SDK_TOKEN";
	String CARD_ADD = "CARD_ADD";
	String CLEAR_DATA = "clear_data";
	String LOAD_BANNER = "loadBanner";
	String LOAD_OFFERS = "loadOffers";
	String LOAD_MOST_PAID="loadMostPaid";
	String LOAD_RECOMMENDATION = "loadRecommendation";
	String LOAD_RELATED= "loadRelated";
	String NOTIFICATION_MSG="notificationMsg";

	/**
	 * The values of this key, ORDERED_PRODUCT and IMAGE_UPLOAD_URL do not follow their names;
	 * anything reading the raw string sees the value shown here, not the name.
	 */
	String PERMISSION_MAP_LOCATION = "savedPickupAddresses";

	String ORDERED_PRODUCT = "savedDropOffAddresses";

	String SEARCH="search";
	String IMAGE_UPLOAD_URL = "gpsLatLong";
	String NO_SERVICE_DIALOG="noServiceInArea";
	String CARD_ADD_HIT="CARD_ADD_HIT";

	//Apps Push Constant
	String PUSH_MESSAGE = "message";
	String PUSH_JOBID = "job_id";
	String PUSH_JOB_TYPE = "job_type";
	String PUSH_JOB_STATUS = "job_status";
	String TIME="time";

	String RESEND="reSend";
	String CANCEL_BOOKING="cancelBooking";
	String IMAGEPICKER="imagePicker";
	String CARDPICKER="cardPicker";

	String DELETE_CONFIRM="confirm_delete";
	String DELETE_CANCEL="cancel_delete";
	String SHOW_DELETE_DIALOG="showDialogForDelte";
	String GUEST_TOKEN = "GUEST_TOKEN";
	String GUEST_CART_ADD = "GUEST_CART_ADD";

	String PROMO_CODE_APPLIED = "promoCodeApplied";
	//Selection Update
	//Gender
	String GENDER_SELECTION = "gender";
	String LANGUAGE_SELECTION = "lanuage";
	//Alternative Delivery

	String SHOW_ALTERNATIVE_CALLBACK = "SHOW_ALTERNATIVE_CALLBACK";
	/**
	 * String comparison is case-sensitive, so only the lowercase yes and no match these values.
	 */
	String SHOW_ALTERNATIVE_YES="yes";
	String SHOW_ALTERNATIVE_No="no";
	String SELECTED_ALTERNATIVE_CALLBACK = "SELECTED_ALTERNATIVE_CALLBACK";


	/**
	 * These codes match BookingType and PaymentType in EnumNumericConstants, so getCode() from
	 * those enums compares equal to these ints. PICKUP and CASH are both 0, so a bare int does not
	 * say which group it came from.
	 */
	interface APPCONSTANTS
	{

		//booking type
		int PICKUP = 0;
		int DELIVERY = 1;
		int SHIPPING = 2;

		//payment type
		int CASH = 0;
		int CARD = 1;
	}

	interface ACTIVITYRESULT
	{
		int PLACE_PICKER = 4001;
		int SCAN_CARD = 4002;
		int ADD_CARD = 4003;
	}


	/**
	 * Codes are strings compared by value. Where two constants hold the same string, a string
	 * switch cannot list both as cases, because that is a duplicate case label and does not
	 * compile.
	 */
	interface ParsingConstants
	{
		String EMPTY = "";

		/**
		 * Not the same as HandlerConstants.HIDE_ERROR, which is the int 303; the qualifying
		 * interface decides which one a reference gets.
		 */
		String HIDE_ERROR = "1000";

		String SPLASH = "1005";
		String SIGNUP = "1003";
		String OTP_RESEND = "1002";
		String OTP_VERIFICATION = "1004";
		String LOGIN = "1009";
		String GUEST_LOGIN = "2222";
		String FORGOT_PASSWORD = "1008";
		String EDIT_PROFILE = "1032";
		String CHANGE_PASSWORD = "1031";
		String PRODUCTS = "1010";
		String GET_PRODUCT_DETAILS = "107";

		/**
		 * Same value as OTP_RESEND, so code 1002 matches both.
		 */
		String COUNTRY_CODE = "1002";
		String CHAGEN_PHONE = "1006";
		String LOGOUT = "1015";


		String MNOTIFICATION_BOOKINGS = "1035";
		String MNOTIFICATION_PUSH = "1036";

		String CONTACT_US = "1033";
		/**
		 * RATING repeats EDIT_PROFILE's 1032, and PROMOTION_APPLIED repeats CONTACT_US's 1033.
		 */
		String RATING = "1032";
		String PROMOTION_APPLIED = "1033";

		//main

		String OFFERS = "100";
		String MOST_PAID = "200";
		String RECOMMENDATION = "300";
		String RELATED_PRODUCTS = "400";
		String NOTIFICATION = "170";

		///distance

		String DISTANCE_MATRIX = "1011";

		//cart

		String ADD_CART = "1012";
		String CART_GET = "1013";
		String CART_DELETE = "1014";
		String CART_EDIT = "1016";
		String APP_VERSION = "1047";

		///payfort

		String FORT_ADD_CUSTOMER_CARD = "1017";
		String FORT_ADD_CARD = "1019";
		String FORT_UPDATE_CUSTOMER = "1020";


		String SUB_CATEGORIES = "1048";


		String CARD_GET_TOKEN = "1018";
		String CARD_SERVER_ADD = "1021";
		String CARD_SERVER_GET = "1024";
		String PAYFORT_DELETE = "1025";
		String PAYFORT_UPDATE_DEFAULT_CARD = "1026";
		String PAYFORT_CHARGE_ID = "1027";
		String PAYMENT_DONE = "1046";

		///categories
		String CATEGORIES = "1007";
		String CATEGORIES_M = "1007m";
		String SEARCH_PRODUCTS = "1023003";


		///bookings
		String BOOKING_M = "1036m";
		String BOOKING_OP = "1036op";


		String BOOKING_UPCOMING = "1022";
		String BOOKING_CREATE = "1028";
		String BOOKING_ACCEPT = "1029";
		String BOOKING_DECLINE = "1030";
		String BOOKING_RESEND = "1034";

		///payfort response codes
		String RESPONSE_PURCHASE_CANCEL = "1040";
		String RESPONSE_PURCHASE_SUCCESS = "1041";
		String RESPONSE_PURCHASE_FAILURE = "1042";

		String RESPONSE_REFUND_CANCEL = "1043";
		String RESPONSE_REFUND_SUCCESS = "1044";
		String RESPONSE_REFUND_FAILURE = "1045";


		//filter part

		String FILTER_PRODUCTS = "1023";


		String ADD_ADDRESS = "2340";


		String GET_BOOKING_BY_ID = "1234";

		/**
		 * Same value as MNOTIFICATION_PUSH.
		 */
		String BOOKING = "1036";


		//wishlist

		String ADD_FAV = "2338";
		String DELETE_FAV = "2339";
		String OPEN_DETAILS = "2341";

		//ProductDetails
		String GET_RATING = "2335";
		String ADD_RATING = "2334";
		String GET_HISTORY = "2336";
		String GET_BRANDS = "2337";

		String ALTERNATIVE_CALLBACK = "2342";
		String GUEST_SIGNUP = "2333";
		String GET_TIMED = "2937";
		String EXECUTE_BIDDING = "2343";
		/**
		 * Same value as OPEN_DETAILS, 2341.
		 */
		String DELETE_FAV_LIST = "2341";
		String GET_PRODUCT_BY_ID = "1037";


	}
	
	interface DialogConstants
	{
		String LOADER = "fragment_dialog_loader";
	
	}
	/**
	 * Patterns use the case-sensitive letter syntax of java.text.SimpleDateFormat. HH is the
	 * 24-hour hour, hh is the 12-hour hour that needs the a marker, MM is the month and mm is the
	 * minute.
	 */
	interface DatConstants
	{


		/**
		 * With an English locale, 13:05 formats as 01:05 PM.
		 */
		String HOUR_MNUTE_12 = "hh:mm a";
		String YYYY = "yyyy";
		String MMM_DD_HOUR_MNUTE_12 = "MMM dd - hh:mm a";
		/**
		 * T and Z are quoted, so they are literal characters. The Z neither sets nor parses a time
		 * zone, so the formatter's zone must be set, for instance to UTC below, for the text to be
		 * UTC.
		 */
		String SERVER_CONSTANT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
		String HOUR_MNUTE_SS_12 = "hh:mm:ss a";
		String MMM_DD = "MMM dd";
		String HOUR_MINUTE_SS_24 = "HH:mm:ss";
		String YYYY_MM_DD_S_HH_MM_24 = "yyyy-MM-dd HH:mm:ss";
		String YYYY_MM_DD_S_HH_MM_12 = "yyyy-MM-dd hh:mm:ss a";
		String DD_MMM_YYYY = "dd MMM yyyy";
		String MMM_DD_C_YYYY = "MMM dd, yyyy";
		String MMM_DD_C_YYYY__HOUR_MNUTE_12 = "MMM dd, yyyy - hh:mm a";
		String MMM_DD_C_YYYY_HOUR_MNUTE_12 = "MMM dd, yyyy hh:mm a";
		String DD_MMM_C_YYYY = "dd MMM, yyyy";
		String DD_MMM_C_HOUR_MNUTE_12 = "dd MMM, hh:mm:ss a";
		String UTC = "UTC";
		String HH="HH";
		String MM="MM";
		String AM_PM="a";
		String SMALL_MM="mm";
		String YYYY_MM_DD="yyyy-MM-dd";
		String MMM="MMM";
		String SMALL_DD="dd";
		String SS = "ss";
		/**
		 * Ends with a comma and a space so a time pattern can follow; DD_MMM_C plus
		 * HOUR_MNUTE_SS_12 gives exactly DD_MMM_C_HOUR_MNUTE_12.
		 */
		String DD_MMM_C = "dd MMM, ";


	}

	interface AppPermissions
	{
		int CAMERA_READ_WRITE=501;
		int READ_WRITE=502;
		int GPS=503;
		int CAMERA=504;
	}
	/**
	 * String codes run from 601 to 611 and are each distinct, but they are assigned out of name
	 * order: ITEM_ADD is 605 and ITEM_FIVE is 609.
	 */
	interface ConstantsRecycler
	{
		 String ITEM_ADD = "605";

		 String ITEM_ONE = "601";

		 String ITEM_TWO = "602";

		 String ITEM_THREE = "603";

		 String ITEM_FOUR = "604";

		 String ITEM_UPDATE = "606";

		 String ITEM_DELETE = "607";

		 String ITEM_REMOVE_ALLDATA = "608";

		 String ITEM_FIVE="609";
		 String ENLARGE_IMAGE="610";
		 String CARD_SELECTED="611";
	}
	
	interface HandlerConstants
	{

		int TOAST = 301;
		int ERROR = 302;
		int HIDE_ERROR = 303;
		int SHOW_DIALOG = 304;
		int HIDE_DIALOG = 305;
		int RECYCLER_UPDATE_ROW = 306;
		int DELAY = 307;

	}

	//Keys for Screens
	interface SCREEN_NAMES {

		/**
		 * Fully qualified class names held as plain strings, which the compiler does not check;
		 * after a class is renamed or moved, Class.forName on the old string throws
		 * ClassNotFoundException.
		 */
		String LOGIN_SIGNUP = "cl.altaro.ui.activites.LoginSignupActivity";
		String OTP_VERIFICATION = "cl.altaro.ui.activites.OTPVerification";
		String FORGOT_PASSWORD = "cl.altaro.ui.activites.ForgetPassword";
		String EDIT_PROFILE = "cl.altaro.ui.activites.EditProfile";
		String CHANGE_PASSWORD = "cl.altaro.ui.activites.ChangePassword";

		String SPLASH = "cl.altaro.ui.activites.SplashActivity";
		String MAIN_ACTIVITY = "cl.altaro.ui.activites.MainActivity";
		String PRODUCTS = "cl.altaro.ui.activites.Products";
		String PRODUCT_DETAILS = "cl.altaro.ui.activites.ProductDetails";
		String CART = "cl.altaro.ui.activites.CartsActivity";

		String CHOOSE_CARD = "cl.altaro.ui.activites.ChooseCard";

		String PRODUCT_VIEWER = "cl.altaro.ui.activites.ProductViewerActivity";

		String ORDER_DETAILS = "cl.altaro.ui.activites.OrderDetail";

		String TRACK_PACKAGE = "cl.altaro.ui.activites.TrackPackage";

		String PAYMENT_SUMMARY = "cl.altaro.ui.activites.PaymentSummary";

		String CHOOSE_LOCATION = "cl.altaro.ui.activites.subactivity.ChooseLocation";

		String ORDERED_PRODUCTS = "cl.altaro.ui.activites.OrderedProducts";

		String SHIPPING_DETAILS="cl.altaro.ui.activites.ShippingDetailsActivity";
		String TUTORIALS="cl.altaro.ui.activites.TutorialScreenActivity";
		String RATING = "cl.altaro.ui.activites.RatingActivity";


	}

}
