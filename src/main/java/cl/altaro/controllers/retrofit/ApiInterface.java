/*
 * Declares the app's backend HTTP calls for Retrofit, which builds the implementation at runtime;
 * each method returns a Call that sends nothing until the caller enqueues or executes it. Relative
 * paths resolve against the Retrofit instance's base URL. Most calls pass the access token in the
 * authorization header, but login, register, guestLogin, fbLogin, contactUsQuery, getUploadUrl,
 * getAppVersion, getGuestNotification and googleMatrix send none. The annotations on each method
 * choose how its parameters travel: query maps, form fields, multipart parts, or a body serialized
 * by the configured converter.
 */
package cl.altaro.controllers.retrofit;

import cl.altaro.modals.AddAddressModel;
import cl.altaro.modals.AddFav;
import cl.altaro.modals.AddressList;
import cl.altaro.modals.AllCards;
import cl.altaro.modals.Banners;
import cl.altaro.modals.BiddingResult;
import cl.altaro.modals.BookingCreate;
import cl.altaro.modals.Brand;
import cl.altaro.modals.CartAdd;
import cl.altaro.modals.CartsModel;
import cl.altaro.modals.Categories;
import cl.altaro.modals.Comments;
import cl.altaro.modals.DeleteAddress;
import cl.altaro.modals.DeliveryTime;
import cl.altaro.modals.DescriptionUpload;
import cl.altaro.modals.EditAddress;
import cl.altaro.modals.ErrorHandler;
import cl.altaro.modals.FavDelete;
import cl.altaro.modals.Favourite;
import cl.altaro.modals.GetAppVersion;
import cl.altaro.modals.Lookup;
import cl.altaro.modals.Matrix;
import cl.altaro.modals.MostPaid;
import cl.altaro.modals.MostPaidForOffers;
import cl.altaro.modals.Notification;
import cl.altaro.modals.Orders;
import cl.altaro.modals.PayfortPaymentDetails;
import cl.altaro.modals.ProductDetails;
import cl.altaro.modals.Products;
import cl.altaro.modals.Profile;
import cl.altaro.modals.RatingResponce;
import cl.altaro.modals.Search;
import cl.altaro.modals.SubCategory.SubCategory;
import cl.altaro.modals.TokenSdkResponse;
import cl.altaro.modals.guestUser.GuestUser;
import cl.altaro.modals.promoCode.PromoCode;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Save Reference to Every API.
 * <p>
 */

public interface ApiInterface {
    /**
     * Each map entry becomes one query parameter, so a map of a to 1 and b to 2 yields ?a=1&b=2;
     * Retrofit throws if any key or value is null.
     */
    @GET("customer/getProductsListing")
    Call<Products> getProducts(@Header("authorization") String accessToken, @QueryMap Map<String, String> map);

    /**
     * A null categoryId leaves the parameter out rather than sending an empty value.
     */
    @GET("customer/customerGetSubCategory")
    Call<SubCategory> getSubCategories(@Header("authorization") String accessToken, @Query("categoryId") String categoryId);

    /**
     * FormUrlEncoded with FieldMap sends the map as an application/x-www-form-urlencoded body, and
     * no authorization header goes with it.
     */
    @FormUrlEncoded
    @POST("customer/login")
    Call<Profile> login(@FieldMap Map<String, String> map);

    /**
     * Values are Objects, and each is converted to its string form before form encoding, so
     * numbers or booleans can be put in directly.
     */
    @FormUrlEncoded
    @POST("customer/register")
    Call<Profile> register(@FieldMap Map<String, Object> map);

    @GET("customer/getCategory")
    Call<Categories> getCategories(@Header("authorization") String accessToken);

    /**
     * PUT with no parameters other than the header.
     */
    @PUT("customer/logout")
    Call<ErrorHandler> logOut(@Header("authorization") String accessToken);

    /**
     * Unlike the form-encoded calls, the configured converter serializes this map as the request
     * body.
     */
    @POST("main/Favourite/create/json")
    Call<AddFav> addFavourite(@Header("authorization") String accessToken, @Body Map<String, String> map);

    /**
     * The id replaces {id} in the path after URL encoding; a null id makes Retrofit throw.
     */
    @DELETE("main/Favourite/delete/{id}")
    Call<FavDelete> deleteFavoutire(@Header("authorization") String accessToken, @Path("id") String id);

    @GET("main/Favourite/get")
    Call<Favourite> getFavourites(@Header("authorization") String accessToken, @Query("userId") String customerId);

    /**
     * Two overloads hit the same path: this one sends no category filter, and the next one adds
     * categoryId as a query parameter.
     */
    @GET("customer/getBrands")
    Call<Brand> getBrands(@Header("authorization") String accessToken);

    @GET("customer/getBrands")
    Call<Brand> getBrands(@Header("authorization") String accessToken, @Query("categoryId") String categoryId);

    @PUT("customer/forgotPassword")
    Call<ErrorHandler> forgetPassword(@Header("authorization") String accessToken, @Body Map<String, String> email);

    /**
     * Multipart with PartMap turns each map key into a part name; MyFirebaseInstanceIdService
     * calls it with a single deviceToken part.
     */
    @Multipart
    @PUT("customer/profile")
    Call<Profile> updateProfile(@Header("authorization") String accessToken, @PartMap Map<String, RequestBody> map);

    @PUT("customer/changePhone")
    Call<Profile> changePhone(@Header("authorization") String accessToken, @Body Map<String, String> map);

    @POST("customer/verifyOTP")
    Call<Profile> verifyOTP(@Header("authorization") String accessToken, @Body Map<String, String> map);

    /**
     * Sent without an authorization header; a null argument drops that field from the form body
     * instead of sending it empty.
     */
    @FormUrlEncoded
    @PUT("customer/contactus")
    Call<ErrorHandler> contactUsQuery(@Field("name") final String name, @Field("message") final String message,
                                      @Field("typeId") final String typeId, @Field("userType") final String userType);


    @PUT("customer/resendOTP")
    Call<ErrorHandler> resendOTP(@Header("authorization") String accessToken);

    /**
     * Multipart upload with no authorization header, in which each map entry becomes one named
     * part.
     */
    @Multipart
    @POST("booking/uploadDoc")
    Call<DescriptionUpload> getUploadUrl(@PartMap Map<String, RequestBody> docs);

    @GET("main/Rating/get")
    Call<Comments> getRating(@Header("authorization") String accessToken, @Query("productId") String productId);

    @POST("cart/add")
    Call<CartAdd> addCart(@Header("authorization") String accessToken, @Body Map<String, String> map);

    @GET("cart/getCart")
    Call<CartsModel> getCart(@Header("authorization") String accessToken);

    @POST("customer/addDeliveryAddress")
    Call<AddAddressModel> addNewAddress(@Header("authorization") String accessToken, @Body Map<String, Object> map);

    /**
     * The product to remove goes in a query parameter, since this DELETE has no body.
     */
    @DELETE("cart/delete")
    Call<ErrorHandler> deleteCart(@Header("authorization") String accessToken, @Query("productId") String productId);


    @PUT("customer/editDeliveryAddress")
    Call<EditAddress> editAddress(@Header("authorization") String accessToken, @Body Map<String, Object> map);


    /**
     * getAllProduct and getBookingById send the same request, the bookingId query on
     * booking/customerBookings, under two names; getOrders below reaches the same path with
     * free-form query parameters.
     */
    @GET("booking/customerBookings")
    Call<Orders> getAllProduct(@Header("authorization") String accessToken, @Query("bookingId") String id);

    @GET("booking/customerBookings")
    Call<Orders> getBookingById(@Header("authorization") String accessToken, @Query("bookingId") String bookingId);

    @GET("customer/getTimeSlots")
    Call<DeliveryTime> getTime(@Header("authorization") String accessToken);

    /**
     * The caller's RequestBody is sent as built, media type included, with no converter step.
     */
    @POST("booking/createBookingV4")
    Call<BookingCreate> createBooking(@Header("authorization") String accessToken, @Body RequestBody requestBody);

    @PUT("main/Address/update/json")
    Call<DeleteAddress> deleteAddress(@Header("authorization") String accessToken, @Body Map<String, String> map);

    /**
     * limit and skip are always sent because ints cannot be null; for example, limit 10 and skip
     * 20 become limit=10&skip=20 beside customerID.
     */
    @GET("customer/getDeliveryAddress")
    Call<AddressList> getAddressList(@Header("authorization") String accessToken, @Query("customerID") String customerID, @Query("limit") int limit, @Query("skip") int skip);

    /**
     * getOffersProducts and getOffer call the same endpoint but parse the reply into different
     * model classes, so the caller picks the shape by picking the method.
     */
    @GET("customer/getProducts/offers")
    Call<Products> getOffersProducts(@Header("authorization") String accessToken, @QueryMap Map<String, String> map);

    @GET("customer/getProducts/offers")
    Call<MostPaid> getOffer(@Header("authorization") String accessToken, @QueryMap Map<String, String> map);

    @GET("customer/getProducts/offers-subcats")
    Call<SubCategory> getOffers(@Header("authorization") String accessToken);

    @GET("customer/getDailyOffer")
    Call<MostPaidForOffers> getDailyOffer(@Header("authorization") String accessToken, @QueryMap Map<String, String> map);

    @GET("customer/getProducts/mostPaid")
    Call<MostPaid> getMostPaid(@Header("authorization") String accessToken, @QueryMap Map<String, String> map);

    @GET("customer/getProducts/recommended")
    Call<MostPaid> getRecommended(@Header("authorization") String accessToken, @QueryMap Map<String, String> map);

    /**
     * The cart is edited with a GET whose changes travel as query parameters.
     */
    @GET("cart/editCart")
    Call<CartsModel> editCart(@Header("authorization") String accessToken, @QueryMap Map<String, String> map);

    @GET("promotions/checkPromotion")
    Call<PromoCode> getPromo(@Header("authorization") String accessToken, @Query("promoName") String promoName);

    @GET("customer/customerApplyPromotion")
    Call<PromoCode> applyPromo(@Header("authorization") String accessToken, @QueryMap Map<String, String> map);

    /**
     * Annotation order does not matter to Retrofit; this call is form-encoded like login and
     * likewise has no authorization header.
     */
    @POST("customer/generateGuestToken")
    @FormUrlEncoded
    Call<GuestUser> guestLogin(@FieldMap Map<String, String> map);

    @POST("customer/executeBidding")
    Call<BiddingResult> executeBidding(@Header("authorization") String accessToken, @Body RequestBody requestBody);

    @GET("booking/searchKeyword")
    Call<Search> getHistory(@Header("authorization") String accessToken);

    @POST("customer/rating")
    Call<ErrorHandler> rating(@Header("authorization") String accessToken, @Body Map<String, String> map);

    @GET("booking/customerBookings")
    Call<Orders> getOrders(@Header("authorization") String accessToken, @QueryMap Map<String, String> map);

    /**
     * Only the appType query is sent, with no header.
     */
    @GET("admin/getAppVersion")
    Call<GetAppVersion> getAppVersion(@Query("appType") String appType);

    @GET("main/Lookup/get")
    Call<Lookup> getLookUps(@Header("authorization") String accessToken);

    @GET("notification/list")
    Call<Notification> getNotification(@Header("authorization") String accessToken);

    /**
     * The guest variant sends no header at all, unlike getNotification above.
     */
    @GET("notification/guest")
    Call<Notification> getGuestNotification();

    @FormUrlEncoded
    @POST("booking/resendV2")
    Call<ErrorHandler> resendBooking(@Header("authorization") String accessToken, @Field("biddingId") String biddingID);

    @GET("main/Add/get?isBanner=true&status=2")
    Call<Banners> getBanner(@Header("authorization") String accessToken);

    @GET("main/Add/get?isList=true")
    Call<Banners> getBannerForOffers(@Header("authorization") String accessToken);

    @GET("product/get/{categoryId}")
    Call<ProductDetails> getProductDetails(@Header("authorization") String accessToken, @Path("categoryId") String categoryId);

    /**
     * ResponseBody gives the raw response with no conversion, and the caller must read and close
     * it to release the connection.
     */
    @PUT("booking/cancelV2")
    @FormUrlEncoded
    Call<ResponseBody> bookingCancel(@Header("authorization") String bearerToken, @FieldMap Map<String, String> map);

    /**
     * Also returns a raw ResponseBody that must be closed, and is form-encoded like bookingCancel.
     */
    @POST("bidding/acceptPharmacistBiddingV2")
    @FormUrlEncoded
    Call<ResponseBody> confirmBidding(@Header("authorization") String bearerToken, @FieldMap Map<String, String> map);

    @GET("Card/getCard")
    Call<AllCards> getCards(@Header("authorization") String accessToken);

    @POST("customer/accessTokenLogin")
    Call<Profile> verifyAccessToken(@Header("authorization") String accessToken, @Body Map<String, String> map);

    @GET
    Call<Matrix> googleMatrix(@Url String url);

    /**
     * Sends a caller-built RequestBody yet parses the reply as a Profile.
     */
    @POST("cart/addMultipleItemsInCart")
    Call<Profile> addGuestCart(@Header("authorization") String accessToken, @Body RequestBody requestBody);

    /**
     * Map values are Objects, so the converter decides how each one appears in the body.
     */
    @POST("product/rate")
    Call<RatingResponce> addRating(@Header("authorization") String accessToken, @Body Map<String, Object> map);

    @FormUrlEncoded
    @PUT("customer/changePassword")
    Call<ErrorHandler> changePassword(@Header("authorization") String accessToken, @Field("oldPassword") String oldpass, @Field("newPassword") String newpass);

    /**
     * The body maps a key to a list of strings, so several entries go in one request;
     * deleteListFav below uses the same shape.
     */
    @POST("cart/delete/list")
    Call<ErrorHandler> deleteListCart(@Header("authorization") String accessToken, @Body Map<String, List<String>> map);

    /**
     * No authorization header is sent; the caller supplies the full body.
     */
    @POST("customer/loginViaFacebook")
    Call<Profile> fbLogin(@Body RequestBody requestBody);

    @POST("favourite/delete/list")
    Call<ErrorHandler> deleteListFav(@Header("authorization") String accessToken, @Body Map<String, List<String>> map);

    /**
     * deviceId travels as a form field alongside the auth header.
     */
    @FormUrlEncoded
    @POST("Card/generateSdkToken")
    Call<TokenSdkResponse> getPayFortSdkToken(@Header("authorization") String accessToken, @Field("deviceId") String deviceId);

    /**
     * The converter serializes the whole PayfortPaymentDetails object as the body.
     */
    @POST("Card/addV2")
    Call<AllCards> createCard(@Header("authorization") String accessToken, @Body PayfortPaymentDetails payfortPaymentDetails);

    /**
     * A DELETE with no body that picks the card by the token_name query parameter.
     */
    @DELETE("Card/delete")
    Call<ErrorHandler> deleteCard(@Header("authorization") String accessToken, @Query("token_name") String tokenName);

    /**
     * A POST that still passes token_name as a query parameter, leaving the request body empty.
     */
    @POST("Card/defaultCard")
    Call<ErrorHandler> defaultCard(@Header("authorization") String accessToken, @Query("token_name") String tokenName);
}
