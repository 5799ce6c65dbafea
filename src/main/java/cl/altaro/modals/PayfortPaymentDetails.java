/*
 * Holds the fields of a payment request or response as strings, plus a default flag. Jackson maps
 * them to snake_case JSON keys, and Android passes them between components as a Parcelable.
 * Jackson builds an instance through the no-argument constructor and then fills the annotated
 * fields or calls the setters. Parcel transfer goes through writeToParcel and the Parcel
 * constructor, which must handle the same fields in the same order. Equality depends only on the
 * token name, so a collection that uses equals treats two entries with the same token as the same
 * entry.
 */
package cl.altaro.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(value = "signature", ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PayfortPaymentDetails implements Parcelable {
    /**
     * Never read from or written to JSON, but it is still carried through the Parcel and reachable
     * through its getter and setter, so only code can set it.
     */
    @JsonIgnore
    @JsonProperty("signature")
    private String signature;
    @JsonProperty(value = "_id")
    private String id;
    @JsonProperty(value = "payment_option")
    private String paymentOption;
    @JsonProperty(value = "customer_email")
    private String customerEmail;
    @JsonProperty(value = "token_name")
    private String token_name;
    @JsonProperty(value = "language")
    private String language;
    @JsonProperty(value = "merchant_reference")
    private String merchantReference;
    @JsonProperty(value = "amount")
    private String amount;
    @JsonProperty(value = "service_command")
    private String service_command;
    @JsonProperty(value = "fort_id")
    private String fortId;

    @JsonProperty(value = "access_code")
    private String access_code;
    @JsonProperty(value = "command")
    private String command;
    @JsonProperty(value = "device_id")
    private String device_id;
    @JsonProperty(value = "sdk_token")
    private String sdkToken;

    @JsonProperty(value = "merchant_identifier")
    private String merchant_identifier;

    @JsonProperty(value = "expiry_date")
    private String expiryDate;
    @JsonProperty(value = "customer_ip")
    private String customerIp;
    @JsonProperty(value = "eci")
    private String eci;


    @JsonProperty(value = "authorization_code")
    private String authorizationCode;
    @JsonProperty(value = "currency")
    private String currency;
    @JsonProperty(value = "response_message")
    private String responseMessage;
    @JsonProperty(value = "response_code")
    private String responseCode;
    @JsonProperty(value = "card_number")
    private String cardNumber;
    @JsonProperty(value = "status")
    private String status;
    /**
     * Kept as a primitive, so a JSON document without this key leaves it false.
     */
    @JsonProperty("isDefault")
    private boolean isDefault;


    /**
     * Public and initialised to an empty string instead of null, so NON_NULL does not drop it the
     * way it drops unset fields. It is the first value in the Parcel layout.
     */
    public String paymentResponse = "";


    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel writes them. A
     * Parcel carries no field names, so adding, removing or reordering a read here without the
     * matching write shifts every later value into the wrong field.
     */
    protected PayfortPaymentDetails(Parcel in) {
        paymentResponse = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        isDefault = in.readByte() != 0;
        device_id = in.readString();
        service_command = in.readString();
        signature = in.readString();
        merchant_identifier = in.readString();
        amount = in.readString();
        access_code = in.readString();
        responseCode = in.readString();
        cardNumber = in.readString();
        expiryDate = in.readString();
        paymentOption = in.readString();
        customerIp = in.readString();
        language = in.readString();
        eci = in.readString();
        fortId = in.readString();
        command = in.readString();
        responseMessage = in.readString();
        sdkToken = in.readString();
        merchantReference = in.readString();
        authorizationCode = in.readString();
        customerEmail = in.readString();
        token_name = in.readString();
        currency = in.readString();
        status = in.readString();
    }

    /**
     * Jackson uses this constructor to create the empty instance that it then fills from JSON.
     */
    public PayfortPaymentDetails() {}

    /**
     * Android looks up this public static field to recreate single instances and arrays when
     * unparceling.
     */
    public static final Creator<PayfortPaymentDetails> CREATOR = new Creator<PayfortPaymentDetails>() {
        @Override
        public PayfortPaymentDetails createFromParcel(Parcel in) {
            return new PayfortPaymentDetails(in);
        }

        @Override
        public PayfortPaymentDetails[] newArray(int size) {
            return new PayfortPaymentDetails[size];
        }
    };

    /**
     * Sets only the card number, default flag and payment option. Every other field stays null and
     * paymentResponse stays empty. A null isDefault throws NullPointerException when it is unboxed
     * into the primitive field.
     */
    public PayfortPaymentDetails(String cardNumber, Boolean isDefault, String paymentOption) {
        this.cardNumber = cardNumber;
        this.isDefault = isDefault;
        this.paymentOption = paymentOption;
    }


    /**
     * Returns 0 because nothing written to the Parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Compares token_name alone, ignoring case and every other field. For example, tokens "Tok1"
     * and "TOK1" match even when the card numbers differ. If this instance's token_name is null it
     * equals nothing, not even itself. Any argument that is not a PayfortPaymentDetails, including
     * null, gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PayfortPaymentDetails) {
            PayfortPaymentDetails s = (PayfortPaymentDetails) o;
            return token_name != null && token_name.equalsIgnoreCase(s.getToken_name());
        } else {
            return false;
        }
    }

    public String getAccess_code() {
        return access_code;
    }

    public String getAmount() {
        return amount;
    }


    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCommand() {
        return command;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerIp() {
        return customerIp;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getEci() {
        return eci;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getFortId() {
        return fortId;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getMerchantReference() {
        return merchantReference;
    }

    public String getMerchant_identifier() {
        return merchant_identifier;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public String getPaymentResponse() {
        return paymentResponse;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getService_command() {
        return service_command;
    }

    public String getSignature() {
        return signature;
    }

    public String getStatus() {
        return status;
    }

    public String getToken_name() {
        return token_name;
    }

    /**
     * Returns the same flag that setDefault writes and that the Parcel stores as one byte.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public void setAccess_code(String access_code) {
        this.access_code = access_code;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setCustomerIp(String customerIp) {
        this.customerIp = customerIp;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setEci(String eci) {
        this.eci = eci;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFortId(String fortId) {
        this.fortId = fortId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMerchantReference(String merchantReference) {
        this.merchantReference = merchantReference;
    }

    public void setMerchant_identifier(String merchant_identifier) {
        this.merchant_identifier = merchant_identifier;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    public void setPaymentResponse(String paymentResponse) {
        this.paymentResponse = paymentResponse;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setService_command(String service_command) {
        this.service_command = service_command;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken_name(String token_name) {
        this.token_name = token_name;
    }

    /**
     * Writes values in the fixed order that the Parcel constructor reads them back.
     * paymentResponse goes first, then the boolean flag, then the strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentResponse);
        // Stores the flag as byte 1 for true or 0 for false.
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeString(device_id);
        dest.writeString(service_command);
        dest.writeString(signature);
        dest.writeString(merchant_identifier);
        dest.writeString(amount);
        dest.writeString(access_code);
        dest.writeString(responseCode);
        dest.writeString(cardNumber);
        dest.writeString(expiryDate);
        dest.writeString(paymentOption);
        dest.writeString(customerIp);
        dest.writeString(language);
        dest.writeString(eci);
        dest.writeString(fortId);
        dest.writeString(command);
        dest.writeString(responseMessage);
        dest.writeString(sdkToken);
        dest.writeString(merchantReference);
        dest.writeString(authorizationCode);
        dest.writeString(customerEmail);
        // token_name travels with the Parcel, so a rebuilt copy still compares equal to its source
        // through equals whenever the token is non-null.
        dest.writeString(token_name);
        dest.writeString(currency);
        dest.writeString(status);
    }
}
