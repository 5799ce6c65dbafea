/*
 * Holds the string constants the networking code shares: relative endpoint paths, request field
 * names, sort option values and a few absolute store and payment URLs. Interface members are
 * implicitly public static final, so each value is a compile-time constant that the compiler
 * copies into every class that uses it. Editing a value therefore needs those classes recompiled,
 * while renaming a constant never changes the string itself. Endpoint paths carry no scheme, host
 * or leading slash; the only absolute payment endpoint sits just before the booking keys.
 */
package cl.altaro.controllers.constants;

/**
 * Declares no methods; a class can implement it to use the names unqualified, or refer to them as
 * RestConstants.NAME.
 */
public interface RestConstants {
    String MESSAGE = "message";

    String EXPIRED_TOKEN = "Bad token";

    String ANDROID = "ANDROID";
    String KEY_REFERRAL = "refCodeUsed";
    String KEY_PROMO_NAME = "promoName";

    String LIMIT = "limit";
    String SKIP = "skip";

    String AUTHORIZATION = "authorization";
    String FILE_NAME = "fileName";


    /**
     * Paths from here on are relative, and the part before the first slash groups them, e.g.
     * customer/, cart/, booking/, main/ and Card/ with a capital C.
     */
    String GET_ADDRESS_LIST = "customer/getDeliveryAddress";
    String ADD_ADDRESS = "customer/addDeliveryAddress";
    String EDIT_ADDRESSS = "customer/editDeliveryAddress";
    String GET_LOOKUPS = "main/Lookup/get";
    String GET_APP_VERSION = "admin/getAppVersion";


    String GET_BOOKING_CUSTOMER = "booking/customerBookings";
    String GET_CATEGORIES = "customer/getCategory";
    String GET_SUB_CATEGORIES = "customer/customerGetSubCategory";
    String GET_PRODUCT_LISTING = "customer/getProductsListing";
    String OFFERS = "customer/getProducts/offers";
    String RECOMMENDED = "customer/getProducts/recommended";
    String MOST_PAID = "customer/getProducts/mostPaid";
    /**
     * A trailing slash marks a prefix that takes one more segment by concatenation, so
     * PRODUCT_DETAILS + id gives e.g. product/get/42; PROMOTION, CART, BOOKING, KEY_BIDDING,
     * CUSTOMER and CARD end the same way.
     */
    String PRODUCT_DETAILS = "product/get/";
    String ADD_RATING = "product/rate";
    String GET_RATING = "main/Rating/get";
    String RATING = "customer/rating";
    String REGISTER = "customer/register";
    String LOGIN = "customer/login";
    String FB_LOGIN = "customer/loginViaFacebook";
    String VERIFY_OTP = "customer/verifyOTP";
    String RESEND_OTP = "customer/resendOTP";
    String FORGET_PASSWORD = "customer/forgotPassword";
    String PROMOTION = "promotions/";
    String TIMEZONE = "timezone";
    String TIMEZONEOFFSET = "timezoneOffset";
    String LANGUAGE = "lan";
    String KEY_FLUSH_PRVEIOUS_SESSION = "flushPreviousSessions";
    String GUEST_LOGIN = "customer/generateGuestToken";
    String CHANGE_PASSWORD = "customer/changePassword";
    String CHANGE_PHONE = "customer/changePhone";
    String CONTACT_US = "customer/contactus";
    String GET_FAVOURITES = "main/Favourite/get";
    String PROFILE_UPDATE = "customer/profile";
    String CARD_GET_SDK_TOKEN = "Card/generateSdkToken";
    String REFUND = "refund";
    /**
     * MARKET_URI and GOOGLE_PLAY_URL both end in id= so an application id is appended as is; the
     * first uses the market: scheme, the second is an https web URL.
     */
    String MARKET_URI = "market://details?id=";
    String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";

    //Fixed Constant Keys
    String GET_NOTIFICATION = "notification/list";
    String KEY_IsRecommend = "isRecommend";
    String ACCESS_TOKEN_LOGIN = "customer/accessTokenLogin";
    String GET_GUEST__NOTIFICATION = "notification/guest";

    //    Keys
    String KEY_PASSWORD = "password";
    /**
     * KEY_NEW_PASSWORD and PASSWORD_NEW hold the same value newPassword; they are separate
     * constants, so editing one leaves the other unchanged.
     */
    String KEY_NEW_PASSWORD = "newPassword";
    String PASSWORD_NEW = "newPassword";
    String PASSWORD_OLD = "oldPassword";
    String KEY_EMAIL = "email";
    String KEY_PHONE_NO = "phoneNumber";
    String KEY_COUNTRY_CODE = "countryCode";
    String KEY_BOOKING_TYPE = "type";

    String KEY_DEVICE_TOKEN = "deviceToken";
    String KEY_DEVICE_TYPE = "deviceType";
    String KEY_APP_VERSION = "appVersion";
    String KEY_APP_TYPE = "appType";
    String KEY_FIRST_NAME = "firstName";

    String KEY_LAST_NAME = "lastName";
    String KEY_GENDER = "gender";
    String KEY_CATEGORIES_ID = "categoryId";
    String KEY_SUB_CATEGORIES_ID = "subCategoryId";
    /**
     * Same value as KEY_SUB_CATEGORIES_ID; likewise KEY_QUANIITTY and KEY_QUANITITY both hold
     * quantity, and KEY_PRODUCT_ID, KEY_PRODUCTID and BOOKING_PRODUCTDETAILS_PRODUCTID all hold
     * productId.
     */
    String KEY_SUB_ID = "subCategoryId";

    // Filter Keys
    String KEY_SUB_FITER_PARAMETER = "sortBy";
    /**
     * Candidate values for the sortBy key above; each is a literal string, so a spelling such as
     * alphaDecending is part of the value and must stay as written to produce the same string.
     */
    String KEY_SUB_FITER_LOW_TO_HIGH = "priceLow";
    String KEY_SUB_FITER_HIGH_TO_LOW = "priceHigh";
    String KEY_SUB_FITER_Z_A = "alphaDecending";
    String KEY_SUB_FITER_A_Z = "alphaAscending";
    String KEY_SUB_FITER_RATE_LOW_TO_HIGH = "rateValueAsc";
    String KEY_SUB_FITER_RATE_HIGH_TO_LOW = "rateValueDesc";

    /**
     * The value is productsIds, with an s on products, unlike productId further down.
     */
    String KEY_PRODUCTID_LIST = "productsIds";

    String KEY_PRODUCT_ID = "productId";
    String KEY_CONFIRM_PASSWORD = "confirmPassword";
    String KEY_OTP_CODE = "otpCode";
    String KEY_SIGNATURE = "signature";
    String KEY_LAT = "latitude";
    String KEY_LONGITUDE = "longitude";

    String KEY_CARTITEM_ID = "cartItemId";
    String KEY_TITLE = "title";
    String KEY_NAME = "name";
    String KEY_ADDRESS = "address";
    String KEY_LANGUAGE_TYPE = "languageType";
    String KEY_BOOKING_ID = "bookingId";
    String KEY_BIDDING_ID = "biddingId";
    String KEY_PRICE = "price";
    String KEY_QUANIITTY = "quantity";
    String KEY_QUANITITY = "quantity";
    String KEY_USER_ID = "userId";
    String KEY_RATE_BOOKING = "booking";
    String KEY_RATE_PHARMACY = "ratePharmacy";
    String KEY_RATE_DELIVERY = "rateDelivery";
    String KEY_RATE_VALUE = "rateValue";
    String KEY_RATE_FEEDBACK = "feedback";
    String KEY_COMMENT = "comment";
    String KEY_PRODUCTID = "productId";
    String KEY_FB_ID = "facebookId";

    String DEVICE_ID = "deviceId";
    String USER_TYPE = "userType";
    String TYPE_ID = "typeId";

    //Cart Apis
    String CART_ADD = "cart/add";
    String CART_DELETE = "cart/delete";
    String CART_BULK_ADD = "cart/addMultipleItemsInCart";
    String CART_BULK_DELETE = "cart/delete/list";
    String CART = "cart/";
    String BOOKING = "booking/";
    String KEY_BIDDING = "bidding/";
    String KEY_BIDDING_ACCEPT = "bidding/acceptPharmacistBiddingV2";
    String EXECUTE_BIDDING = "customer/executeBidding";
    String DAILY_OFFERS = "customer/getDailyOffer";
    /**
     * BANNER and BANNER_OFFER already carry a query string, so any further parameter has to be
     * joined with & rather than ?.
     */
    String BANNER = "main/Add/get?isBanner=true&status=2";
    String BANNER_OFFER = "main/Add/get?isList=true";

    //OFFERS
    String GET_OFFERS = "customer/getProducts/offers-subcats";
    /**
     * Same path as OFFERS; GET_OFFERS differs from it only by the -subcats suffix.
     */
    String GET_OFFERS_PRODUCT_ = "customer/getProducts/offers";

    String APPLY_PROMO = "customer/customerApplyPromotion";
    String LOGOUT = "customer/logout";
    String ADD_FAVOURITE = "main/Favourite/create/json";
    /**
     * The {id} part is a placeholder, not a literal segment, and has to be substituted with the
     * favourite's id before a request is made.
     */
    String DELETE_FAVOURITE = "main/Favourite/delete/{id}";
    String DELETE_FAVOURITE_LIST = "favourite/delete/list";
    String CART_GET_CART = "cart/getCart";
    String PROMOTOIN_CHECK = "promotions/checkPromotion";
    String CUSTOMER = "customer/";
    String CARD = "Card/";
    String CARD_DEFAULT = "Card/defaultCard";
    String CARD_DELETE = "Card/delete";
    String CARD_GET = "Card/getCard";
    String CARD_ADD = "Card/addV2";
    String DELETE_ADDRESS = "main/Address/update/json";
    String GET_TIME = "customer/getTimeSlots";

    String GET_HISTORY = "booking/searchKeyword";
    String BOOKING_CREATE = "booking/createBookingV4";
    String BOOKING_CANCEL = "booking/cancelV2";
    String CART_EDIT = "cart/editCart";

    // Payment gateway endpoint
    String FORT_REST="https://sbpaymentservices.payfort.com/FortAPI/paymentApi";

    // Booking Create
    String BOOKING_COST_TOTAL = "total_cost";
    /**
     * Booking body keys mix snake_case and camelCase and keep spellings such as reciver_ and
     * is_priscribe; the value is the key as written, so code matching these keys must use the same
     * strings.
     */
    String BOOKING_COST_FINAL = "final_cost";
    String BOOKING_TYPE_OF_BOOKING = "typeOfBooking";
    String BOOKING_TYPE_OF_PAYMENT = "typeOfPayment";
    String BOOKING_IS_PRESCRIPTION = "is_priscribe";
    String BOOKING_DATE_TIME_PICKUP = "pickUpDateTime";
    String BOOKING_DATE_TIME_DELIVERY = "delivery_datetime";
    String BOOKING_PROMO_CODE_ID = "applicablePromoId";
    String BOOKING_RECEIVER_NAME = "reciver_name";
    String BOOKING_RECEIVER_PHONE_NO = "reciver_phoneNumber";
    String BOOKING_RECEIVER_COUNTRY_CODE = "reciver_countryCode";
    String BOOKING_RECEIVER_ADDRESS = "reciver_address";
    String BOOKING_RECEIVER_LATITUDE = "reciver_latitude";
    String BOOKING_RECEIVER_LONGITUDE = "reciver_longitude";
    String BOOKING_SPECIAL_INSTRUCTION = "specialInstructions";
    String BOOKING_PAYMENT_DETAILS = "paymentDetails";
    String BOOKING_PRODUCTDETAILS = "productDetails";
    String BOOKING_PRODUCTDETAILS_PRODUCTID = "productId";
    String BOOKING_PRODUCTDETAILS_PRICE = "price";
    String BOOKING_PRODUCTDETAILS_QUANITY = "quantity";
    /**
     * Three numbered prescription image slots; IMAGE_URL_1 to IMAGE_URL_3 below are a separate
     * camelCase trio with different values.
     */
    String BOOKING_PRESCRIPTION_URL = "prescription_image_url";
    String BOOKING_PRESCRIPTION_URL2 = "prescription_image_url2";
    String BOOKING_PRESCRIPTION_URL3 = "prescription_image_url3";
    String BOOKING_RESEND = "booking/resendV2";
    String GET_BRANDS = "customer/getBrands";
    /**
     * Same value as KEY_BOOKING_ID.
     */
    String BOOKING_ID = "bookingId";
    String IS_ORDER_PLACED = "isOrderPlaced";
    String BOOKING_IS_ALTERNATIVE = "isAlternative";


    String IMAGE_URL_1 = "imageUrl1";
    String IMAGE_URL_2 = "imageUrl2";
    String IMAGE_URL_3 = "imageUrl3";

    String BOOKING_UPLOADDOC = "booking/uploadDoc";

    //Fort Card
    String KEY_CARD_HOLDERNAME = "card_holder_name";
    /**
     * Card keys use snake_case like the booking cost and total_vat keys, unlike most keys above.
     */
    String CARD_TOKEN = "token_name";
    String CARD_IS_DEFAULT = "isDefault";
    String TOTAL_VAT = "total_vat";


// File

    String FILE_PROFILE = "profilePic";




}
