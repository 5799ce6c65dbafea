/*
 * Runs a card payment through the Fort SDK in two asynchronous steps. requestForPayment stamps the
 * profile's language onto the payment details and stores them, then asks the backend through
 * Retrofit for an SDK token for this device. The reply comes back to this object's own
 * processedResult under the SDK_TOKEN tag. That handler stores the token and starts the SDK
 * purchase. Each cancel, failure or success outcome is parsed into a PayfortPaymentDetails that
 * replaces the stored details and is passed to the caller's listener with a different code per
 * outcome.
 */
package cl.altaro.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.PayfortPaymentDetails;
import cl.altaro.modals.TokenSdkResponse;
import cl.altaro.ui.activites.OrderDetail;
import cl.altaro.ui.fragments.dialogs.DTDialog;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.payfort.fort.android.sdk.base.FortSdk;
import com.payfort.fort.android.sdk.base.callbacks.FortCallBackManager;
import com.payfort.sdk.android.dependancies.base.FortInterfaces;
import com.payfort.sdk.android.dependancies.models.FortRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

public class PayFortPayment implements ProcessedResult {
    public static final String PURCHASE = "PURCHASE";
    public static final String AUTHORIZATION = "AUTHORIZATION";
    public static final String CURRENCY_TYPE = "SAR";
    public static final String LIVE_TOKEN_URL = "https://paymentservices.payfort.com/FortAPI/paymentApi";
    public static final String SHA_RESPONSE_PHRASE = "PASS";
    private static final String KEY_ACCESS_CODE = "access_code";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_MERCHANT_IDENTIFIER = "merchant_identifier";
    private static final String KEY_SERVICE_COMMAND = "service_command";
    private static final String KEY_SIGNATURE = "signature";
    private static final String SDK_TOKEN = "SDK_TOKEN";
    private static final String WS_GET_TOKEN = "https://sbpaymentservices.payfort.com/FortAPI/paymentApi";
    private static final String SHA_TYPE = "SHA-256";
    private static final String SHA_REQUEST_PHRASE = "PASS";
    /**
     * Holds "ar" when the profile's language code matches the Arabic constant and "en" for any
     * other code; it is copied into the language field of every payment request.
     */
    public final String mLanguageType;
    private ProgressDialog progressDialog;
    /**
     * Stays null when the two-argument constructor is used; the value is handed unchanged to the
     * SDK's callback registration.
     */
    private FortCallBackManager fortCallback = null;
    private Object context;
    private ProcessedResult iPaymentRequestCallBack;
    /**
     * Holds the caller's request details until the SDK answers, after which each outcome
     * overwrites it with the parsed response, or with null if parsing failed.
     */
    private PayfortPaymentDetails payFortData;
    private String stringName = "";
    private String stringCvv = "";
    /**
     * Empty until the token request succeeds; requestPurchase runs only after that reply has set
     * it.
     */
    private String sdkToken;
    private PayfortPaymentDetails sdkTokeResponse;

    /**
     * The context must be a Context, because the dialog setup casts it; the listener receives the
     * final payment outcome.
     */
    public PayFortPayment(Object context, ProcessedResult iPaymentRequestCallBack) {
        this.context = context;
        this.iPaymentRequestCallBack = iPaymentRequestCallBack;
        intitializeProcessDialog();
        sdkToken = "";
        mLanguageType = CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode() ? "ar" : "en";
    }

    /**
     * Same setup as the other constructor, plus the callback manager that the SDK registration
     * receives.
     */
    public PayFortPayment(Object context, FortCallBackManager fortCallback, ProcessedResult iPaymentRequestCallBack) {
        mLanguageType = CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode() ? "ar" : "en";
        this.context = context;
        this.fortCallback = fortCallback;
        this.iPaymentRequestCallBack = iPaymentRequestCallBack;
        intitializeProcessDialog();
        sdkToken = "";
    }

    /**
     * Method to convert FortClass to PaybileObj
     */
    private void convertFortToPayObject(Map<String, Object> map) {
        // The map is turned into JSON text so Jackson can bind its keys onto PayfortPaymentDetails
        // fields.
        JSONObject jsonObj = new JSONObject(map);
        payFortData = coverToPayObject(jsonObj.toString());
    }

    /**
     * method to convert string to paybileObject by using objectMapper
     */
    private PayfortPaymentDetails coverToPayObject(String data) {
        LogUtil.e("all Response", data);
        PayfortPaymentDetails obj = null;
        // Any parse error, such as a key the class cannot bind, is printed and leaves null as the
        // result.
        try {
            ObjectMapper mapper = new ObjectMapper();

            obj = mapper.readValue(data, PayfortPaymentDetails.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Method to get Token from Payfort for SDK
     */
    private void getPayFortToken() {
        // The SDK's device id and the user's access token are the only inputs of the token
        // request.
        String device_id = FortSdk.getDeviceId((Context) context);
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", context);
        // ResponseResolver reports back to this object tagged SDK_TOKEN, which routes the reply
        // into the matching case of processedResult, where the loader shown above is hidden again.
        RetrofitAdapter.createRetrofitService().getPayFortSdkToken(CPApplicaiton.getAccessToken(), device_id).enqueue(new ResponseResolver<TokenSdkResponse>(this, SDK_TOKEN, true));

    }


    private FortRequest getPurchaseFortRequest() {
        FortRequest fortRequest = new FortRequest();
        // Without stored details the request goes out with no map at all.
        if (payFortData != null) {
            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("command", payFortData.getCommand());
            // The amount is sent in its string form, so 150 becomes "150".
            requestMap.put("amount", String.valueOf(payFortData.getAmount()));
            requestMap.put("currency", payFortData.getCurrency());
            requestMap.put("customer_email", payFortData.getCustomerEmail());
            requestMap.put("language", payFortData.getLanguage());
            requestMap.put("merchant_reference", payFortData.getMerchantReference());


            requestMap.put("sdk_token", sdkToken);
            // A saved card's token name is sent only when the caller is an OrderDetail that is not
            // using a new card. For example, paying from OrderDetail with isNewCard false uses the
            // profile's default card; every other case sends an empty name.
            requestMap.put("token_name", context instanceof OrderDetail && !((OrderDetail) context).isNewCard ? CPApplicaiton
                    .getProfile().getData().getDefaultCard().getToken_name() : "");
            fortRequest.setRequestMap(requestMap);
            fortRequest.setShowResponsePage(true);
        }
        return fortRequest;
    }


    /**
     * initialize processDialog
     */
    private void intitializeProcessDialog() {
        // Built once per instance from the activity behind the context, and cannot be cancelled by
        // the user.
        progressDialog = new ProgressDialog(GeneralFunction.getActivity(context));
        progressDialog.setMessage(((Context) context).getString(R.string.payment_processing));
        progressDialog.setCancelable(false);
    }


    /**
     * Method to make Payment request
     */
    private void requestPurchase() {
        try {
            String urlType = "production".equals("production") ? "https://checkout.payfort.com" : "https://sbcheckout.payfort.com";
            // Registration starts the SDK purchase. Its outcome arrives later through one of the
            // three overrides below, each of which first replaces payFortData with the parsed SDK
            // response.
            FortSdk.getInstance().registerCallback(GeneralFunction.getActivity(context), getPurchaseFortRequest(), urlType, 6002, fortCallback, true
                    , new FortInterfaces.OnTnxProcessed() {
                        @Override
                        public void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
                            convertFortToPayObject(fortResponseMap);
                            if (iPaymentRequestCallBack != null)
                                iPaymentRequestCallBack.processedResult(payFortData, "1040");
                        }

                        @Override
                        public void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
                            convertFortToPayObject(fortResponseMap);
                            if (iPaymentRequestCallBack != null) {
                                // The card message is shown only on failure and only when a
                                // listener is present.
                                showError();
                                iPaymentRequestCallBack.processedResult(payFortData, "1042");
                            }
                        }

                        @Override
                        public void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {

                            convertFortToPayObject(fortResponseMap);
                            if (iPaymentRequestCallBack != null)
                                iPaymentRequestCallBack.processedResult(payFortData, "1041");
                        }
                    });
        } catch (Exception e) {
            // If registration throws, the same code as onFailure is reported with the stored
            // request details, since no SDK response exists yet.
            iPaymentRequestCallBack.processedResult(payFortData, "1042");
        }
    }

    /**
     * Method to show error of card
     */
    private void showError() {
        // A toast appears only for the one response code checked here; other failures show
        // nothing.
        if (payFortData != null && "00003".equals(payFortData.getResponseCode())) {
            Toast.makeText((Context) context, "We don't support this card", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * callBack of get Token PayFort
     */
    @Override
    public <IResponse, IMethod> void processedResult(IResponse iResponse, IMethod iMethod) {
        // Only the SDK_TOKEN tag is acted on; any other tag matches no case and is ignored.
        switch (iMethod.toString()) {
            case SDK_TOKEN:
                Intents.hideProgressDialog("fragment_dialog_loader", context);
                // The reply is expected to carry a body; its data field is the token that
                // getPurchaseFortRequest sends.
                sdkToken = ((Response<TokenSdkResponse>) iResponse).body().getData();
                requestPurchase();
                break;
        }
    }

    /**
     * The three- and four-argument callbacks take no part in this flow and do nothing.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse iResponse, IMethod iMethod, IExtra iExtra) {

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse iResponse, IMethod iMethod, IExtra iExtra, INotification iNotification) {

    }

    /**
     * Starts a payment request: sets the language and fetches the SDK token
     */

    public void requestForPayment(PayfortPaymentDetails payfortPaymentDetails) {
        // Changes the caller's object: its language is overwritten before the object is stored and
        // used for the request.
        payfortPaymentDetails.setLanguage(mLanguageType);
        this.payFortData = payfortPaymentDetails;

        getPayFortToken();

    }

}
