/*
 * Shows the user's saved payment cards in a list and lets them add a card through a PayFort
 * purchase, delete one, or mark one as default. Every server result and dialog answer comes back
 * into processedResult as a string tag, such as "1024" for the card list, "1025" for a delete and
 * "1026" for a default change, so each action is a request case paired with a result case.
 * allCardsList backs the adapter, and a null row appended at its end stands for loading until the
 * list result removes it. Row indexes for a pending delete or default change are kept in fields
 * between request and result, and mDefaultCardPosition is rebuilt from the rows' default flags
 * after changes.
 */
package cl.altaro.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.AllCards;
import cl.altaro.modals.PayfortPaymentDetails;
import cl.altaro.ui.Parent;
import cl.altaro.ui.adapters.CardsAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.AlertDialogs;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.PayFortPayment;
import cl.altaro.utility.SimpleDividerDecoration;

import com.payfort.fort.android.sdk.base.callbacks.FortCallBackManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements ProcessedResult so the dialogs and ResponseResolver callbacks created here, which are
 * all given this activity, report back to it.
 */
public class CardsActivity extends Parent implements View.OnClickListener, ProcessedResult {

    /**
     * Each stub inflates once; after that its getParent() is null, and later uses only make the
     * inflated view visible again.
     */
    private ViewStub stubEmpty, stubError;
    /**
     * Shared with the adapter, so every change here must be followed by a notify call; while
     * loading it ends with a null placeholder row.
     */
    private List<PayfortPaymentDetails> allCardsList;
    private CardsAdapter cardsAdapter;
    /**
     * Set to true when an add-card payment starts and not reset in this class.
     */
    public boolean isNewCard;
    /**
     * Row index of the card whose delete or default request is in flight, or -1 when none.
     */
    private int clickedPosition = -1;
    /**
     * Row picked for deletion, held only until the user confirms in the dialog tagged "msg".
     */
    private int delectclickedPosition = -1;
    /**
     * Index of the default card row, or -1 when none; being static, the value is shared by all
     * instances and outlives this activity.
     */
    public static int mDefaultCardPosition = -1;
    /**
     * Created in onCreate; it is given to PayFortPayment and also receives the forwarded activity
     * results.
     */
    private FortCallBackManager fortCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);
        GeneralFunction.setToolbarMsgIconShow(this, getString(R.string.my_cards));
        // Must exist before any payment request or onActivityResult call, since both use it.
        fortCallback = FortCallBackManager.Factory.create();

        ViewGroup addCardButton = GeneralFunction.findViewByIdAndCast(this, R.id.addCardButton);
        addCardButton.setOnClickListener(this);
        stubEmpty = GeneralFunction.findViewByIdAndCast(this, R.id.common_vs_empty);
        stubError = GeneralFunction.findViewByIdAndCast(this, R.id.common_vs_error);
        RecyclerView rvAllPromoCodes = GeneralFunction.findViewByIdAndCast(this, R.id.common_recyclerView);
        rvAllPromoCodes.setLayoutManager(new LinearLayoutManager(this));
        rvAllPromoCodes.addItemDecoration(new SimpleDividerDecoration(this,
                R.dimen.activity_vertical_margin,
                R.color.color_tranparent));
        rvAllPromoCodes.setItemAnimator(new DefaultItemAnimator());

        // The list is created before the adapter, which holds this same list, so later adds and
        // removes show up after the matching notify call.
        allCardsList = new ArrayList<>();
        cardsAdapter = new CardsAdapter(this, allCardsList);
        rvAllPromoCodes.setAdapter(cardsAdapter);

        // The placeholder row starts the first card load.
        showProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addCardButton:
                // The dialog gets this activity as listener and the tag "addcard", which matches
                // the case in processedResult that starts the payment.
                AlertDialogs.showAlertPopUP(this, this, getString(R.string.refund_sar_message), "addcard");
                break;
            // The retry button exists only after the error stub has been inflated in the "1024"
            // case.
            case R.id.retry_button:
                if (stubError != null) GeneralFunction.setVisibilityGone(stubError);
                showProgress();
                break;
        }
    }

    /**
     * Appends a null row and notifies its insert at the last index; the "1024" case later removes
     * the last row, so the placeholder must stay last. For an empty list the null lands at index
     * 0.
     */
    private void showProgress() {
        allCardsList.add(null);
        cardsAdapter.notifyItemInserted(allCardsList.size() - 1);
        cardsAdapter.setLoading(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with this request code are forwarded, so the PayFort callback manager can
        // finish the payment flow.
        if (requestCode == 6002) {
            fortCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
        switch (method.toString()) {
            // Shows a modal loader and fetches the cards; the resolver reports back under the tag
            // "1024".
            case "loadMore":
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                RetrofitAdapter.createRetrofitService()
                        .getCards(CPApplicaiton.getAccessToken())
                        .enqueue(new ResponseResolver<AllCards>(this, "1024", true, true));
                break;
            case "1024":
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                // drop the loading placeholder row
                int size = allCardsList.size() - 1;
                // For a list holding only [null], size is 0 here and the list ends empty.
                allCardsList.remove(size);
                cardsAdapter.notifyItemRemoved(size);

                // A Response means the request returned; any other value falls through to the
                // error stub below.
                if (response instanceof Response) {
                    AllCards allCards = ((Response<AllCards>) response).body();
                    if (allCards.getData().isEmpty()) {
                        // A non-null parent means the stub is not yet inflated, so the first empty
                        // result inflates and styles it and later ones only show it.
                        if (stubEmpty.getParent() != null) {
                            if (stubEmpty.getParent() != null) {
                                LinearLayout root = GeneralFunction.findViewByIdAndCast(stubEmpty.inflate(), R.id.empty_root);
                                root.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
                                TextView apptMessage = GeneralFunction.findViewByIdAndCast(root, R.id.empty_text);
                                apptMessage.setText(getString(R.string.s_payS_paymentInfo_card));
                            }
                        } else {
                            GeneralFunction.setVisibilityOn(stubEmpty);
                        }
                        return;
                    }
                    allCardsList.addAll(allCards.getData());
                    // The range starts at 0 because the list is empty once the placeholder is
                    // gone, so every row is new; with 3 cards, rows 0 to 2 are inserted.
                    cardsAdapter.notifyItemRangeInserted(0, allCardsList.size());
                    getDefaultCardPosition();
                    return;
                }
                // Same inflate-once rule as the empty stub; the retry button goes to onClick,
                // which hides this stub and appends the placeholder again.
                if (stubError.getParent() != null) {
                    if (stubError.getParent() != null) {
                        LinearLayout root = GeneralFunction.findViewByIdAndCast(stubError.inflate(), R.id.error_root);
                        root.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
                        Button retryButton = GeneralFunction.findViewByIdAndCast(root, R.id.retry_button);
                        DrawableState.buttonSelector(retryButton);
                        retryButton.setOnClickListener(this);
                    }
                } else {
                    GeneralFunction.setVisibilityOn(stubError);
                }
                break;

            case "addcard":
                isNewCard = true;
                // Current time in milliseconds, so taps made in different milliseconds get
                // different references.
                String merchantReference = String.valueOf(System.currentTimeMillis());
                // The integer resource times one, sent as a string.
                int amount = 1 * GeneralFunction.getInteger(R.integer.integer_hundred, this);

                PayfortPaymentDetails payfortPaymentDetails = new PayfortPaymentDetails();
                payfortPaymentDetails.setAmount(String.valueOf(amount));
                payfortPaymentDetails.setCommand("PURCHASE");
                payfortPaymentDetails.setCurrency("SAR");
                // The profile email is passed through getEmailRemovedSpecialCharacterLetter before
                // it is sent.
                payfortPaymentDetails.setCustomerEmail(getEmailRemovedSpecialCharacterLetter(CPApplicaiton.getProfile().getData().getEmail()));
                payfortPaymentDetails.setLanguage((CPApplicaiton.getProfile().getData().getLanguageType()
                        == EnumNumericConstants.LanguageType.ARABIC.getCode()) ? "ar" : "en");
                payfortPaymentDetails.setMerchantReference(merchantReference);

                final PayFortPayment payFortPayment = new PayFortPayment(CardsActivity.this, fortCallback, this);
                payFortPayment.requestForPayment(payfortPaymentDetails);
                break;

            // The response carries the row index as text; it is saved, and confirming the dialog
            // tagged "msg" starts the delete.
            case "601":
                AlertDialogs.showAlertPopUP(this, this, getString(R.string.s_dialog_payment_card_delete),
                        "msg");
                delectclickedPosition = Integer.parseInt(response.toString());
                break;
            case "msg":
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                // The pending index moves to clickedPosition so the "1025" result knows which row
                // to remove.
                clickedPosition = delectclickedPosition;
                delectclickedPosition = -1;
                // The server identifies the card by its token_name.
                RetrofitAdapter.createRetrofitService()
                        .deleteCard(CPApplicaiton.getAccessToken(), allCardsList.get(clickedPosition).getToken_name())
                        .enqueue(new ResponseResolver<>(this, "1025", true, true));
                break;
            case "1025":
                // Indexes after the removed row shift down, so the default is recomputed; deleting
                // row 0 of three with default at 2 leaves the default at 1.
                if (response instanceof Response) {
                    Intents.hideProgressDialog("fragment_dialog_loader", this);
                    allCardsList.remove(clickedPosition);
                    cardsAdapter.notifyItemRemoved(clickedPosition);
                    clickedPosition = -1;
                    getDefaultCardPosition();
                    return;
                }
                // On failure only the loader is hidden and the list stays as it was.
                Intents.hideProgressDialog("fragment_dialog_loader", this);

                break;

            case "602":
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                // The response carries the row index to make default; the result comes back as
                // "1026".
                clickedPosition = Integer.parseInt(response.toString());

                RetrofitAdapter.createRetrofitService()
                        .defaultCard(CPApplicaiton.getAccessToken(), allCardsList.get(clickedPosition).getToken_name())
                        .enqueue(new ResponseResolver<>(this, "1026",
                                true, true));
                break;
            case "1026":
                if (response instanceof Response) {
                    Intents.hideProgressDialog("fragment_dialog_loader", this);
                    // The old default is cleared first, and the changed object is put back at the
                    // same index before redrawing that row.
                    if (mDefaultCardPosition != -1) {
                        PayfortPaymentDetails previousDefaultDetails = allCardsList.get(mDefaultCardPosition);
                        previousDefaultDetails.setDefault(false);
                        allCardsList.set(mDefaultCardPosition, previousDefaultDetails);
                        cardsAdapter.notifyItemChanged(mDefaultCardPosition);
                    }
                    // Without a pending row only the old flag is cleared.
                    if (clickedPosition < 0) {
                        return;
                    }
                    PayfortPaymentDetails newDefaultDetails = allCardsList.get(clickedPosition);
                    newDefaultDetails.setDefault(true);
                    mDefaultCardPosition = clickedPosition;
                    clickedPosition = -1;
                    allCardsList.set(mDefaultCardPosition, newDefaultDetails);
                    cardsAdapter.notifyItemChanged(mDefaultCardPosition);
                    // The profile's default card is updated and DEFAULT_CHANGED is broadcast
                    // locally, so receivers registered for it can refresh.
                    CPApplicaiton.getProfile().getData().setDefaultCard(allCardsList.get(mDefaultCardPosition));

                    Intent defaultChangeIntent = new Intent(EnumStringConstants.LocalReceivers.DEFAULT_CHANGED.toString());
                    LocalBroadcastManager.getInstance(this).sendBroadcast(defaultChangeIntent);
                    return;
                }
                // On failure the row is redrawn and the pending index is reset. The stored default
                // is recomputed from the rows.
                cardsAdapter.notifyItemChanged(clickedPosition);
                clickedPosition = -1;
                getDefaultCardPosition();
                Intents.hideProgressDialog("fragment_dialog_loader", this);

                break;

            case "1041":
                // The response is the PayfortPaymentDetails of the finished payment; the Arabic
                // locale is applied again for Arabic profiles.
                if ((CPApplicaiton.getProfile().getData().getLanguageType() ==
                        EnumNumericConstants.LanguageType.ARABIC.getCode())) {
                    GeneralFunction.upateLocale(R.string.app_lang_ar, this);
                }
                PayfortPaymentDetails details = (PayfortPaymentDetails) response;
                // Marked default and stripped of its payment response before being sent to the
                // server in addCard.
                details.setDefault(true);
                details.paymentResponse = null;
                // Only a result with a token_name is saved; the profile default is set only when
                // it has none yet.
                if (details.getToken_name() != null) {
                    if (CPApplicaiton.getProfile().getData().getDefaultCard() == null)
                        CPApplicaiton.getProfile().getData().setDefaultCard(details);
                    addCard(details);
                }

                AlertDialogs.showAlertPopUP(this, getString(R.string.payment_successful));
                // A card being saved is listed once the server has it ("1029"); otherwise the
                // screen is recreated at once.
                if (details.getToken_name() == null) recreate();
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
        }
    }

    /**
     * A saved card comes back as "1029".
     */
    private void addCard(PayfortPaymentDetails paymentDetails) {
        // The details are also handed to the resolver with the tag, beside the tag "1029" and the
        // flag false.
        RetrofitAdapter.createRetrofitService()
                .createCard(CPApplicaiton.getAccessToken(), paymentDetails)
                .enqueue(new ResponseResolver<>(this, "1029", false, paymentDetails));
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra position) {
        switch (method.toString()) {
            case "1029":
                Toast.makeText(this, "added successfully", Toast.LENGTH_SHORT).show();
                // The cards are loaded again, the new one with them.
                allCardsList.clear();
                // The list is emptied and redrawn, then showProgress appends the placeholder to
                // reload every card.
                cardsAdapter.notifyDataSetChanged();
                showProgress();
                break;
        }
    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse result, IMethod message, IExtra notify, INotification position) {

    }

    /**
     * Scans every row, and a later default overrides an earlier one; flags [false, true, false]
     * give 1, and no true flag leaves -1.
     */
    private void getDefaultCardPosition() {
        mDefaultCardPosition = -1;
        for (int i = 0; i < allCardsList.size(); i++) {
            if (allCardsList.get(i).isDefault()) {
                mDefaultCardPosition = i;
            }
        }
    }

    /**
     * Expects the '+' to come before the '@', since the part from the first '+' up to the '@' is
     * cut out.
     */
    private String getEmailRemovedSpecialCharacterLetter(String email) {
        //remove has special Character in email
        if (email.contains("+")) {
            int startIndex = email.indexOf("+");
            int endIndex = email.indexOf("@");
            String removedString = email.subSequence(startIndex, endIndex).toString();
            // The pattern must match the whole part, so the result is empty only when the part
            // holds nothing but digits, '*', '#' and '+'.
            String textWithoutSymbol = Pattern.compile("^[0-9*#+]+$").matcher(removedString).replaceAll("").trim();
            if (textWithoutSymbol.length() > 0) return email;
            return email.replace(email.substring(startIndex, endIndex), "");
        }
        return email;
    }

}
