/*
 * Builds and shows the app's dialogs: OK/No alerts, plain and single-choice pickers, a delete
 * confirmation, a horizontal strip of alternative products, a card chooser and a price filter
 * bottom sheet. Callers pass an Object that GeneralFunction.getActivity resolves to an Activity;
 * if that gives null, the method returns without showing anything. The user's choice goes back
 * through ProcessedResult.processedResult, tagged with a screenFlag or a fixed code so the
 * receiver can tell which dialog answered. Most builders finish in createSizedDialog, which
 * creates, sizes and shows the dialog in one place.
 */
package cl.altaro.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.AlternateProductDetail;
import cl.altaro.modals.ImageUrls;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.ui.adapters.MyCardsDialogAdapter;
import cl.altaro.ui.adapters.NewProductForAlterNativeAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlertDialogs {


    /**
     * Creates the dialog from the builder and shows it only while the activity is not finishing.
     * It then sets the width to the screen width minus 150 pixels and lets the height wrap the
     * content; for example, a 1080-pixel-wide display gives a 930-pixel dialog. The dialog is
     * returned even when it was not shown. The context is cast to Activity to read the display
     * metrics and the finishing state.
     */
    static AppCompatDialog createSizedDialog(Context activity, AlertDialog.Builder builder, boolean cancelable) {
        if (activity == null) {
            //to avoid unexpected exceptions
            return null;
        }

        final AppCompatDialog dialog = builder.create();
        dialog.setCancelable(cancelable);

        // Copying the current window attributes keeps every other layout setting; only the width
        // and height are replaced below.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        lp.width = width - 150;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (!((Activity) activity).isFinishing()) {
            //show dialog
            dialog.show();
            // The size is applied only after show(), and only when the dialog was shown. A dialog
            // returned while the activity was finishing keeps its default size.
            dialog.getWindow().setAttributes(lp);
        }
        return dialog;
    }


    /**
     * Shows cardList as plain items under the choose-card title. The tapped item's text comes back
     * through openListDialog with the flag "cardPicker".
     */
    public static void cardPickerDialog(Object listener, String[] cardList) {
        Context activity = GeneralFunction.getActivity(listener);
        if (activity == null) {
            return;
        }

        Resources res = activity.getResources();
        String title = activity.getString(R.string.s_toolbarTitle_chooseCard);
        openListDialog(listener, cardList, title, "cardPicker");
    }

    /**
     * Reads the choices from the s_array_gender resource array and shows them as single-choice
     * items. The picked label is reported with the flag "gender".
     */
    public static void genderChooserDialog(Object listener) {
        Context activity = GeneralFunction.getActivity(listener);
        if (activity == null) {
            return;
        }

        Resources res = activity.getResources();
        String[] genderList = res.getStringArray(R.array.s_array_gender);
        openRadioListDialog(listener, genderList, R.string.choose_gender, "gender");
    }


    /**
     * Wraps the text in a font tag with color #000000 so the title renders black whatever the
     * dialog theme. On Android N and later, FROM_HTML_MODE_LEGACY is passed to the two-argument
     * fromHtml. Any markup inside str is parsed as HTML rather than shown literally.
     */
    private static Spanned getTitle(String str) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml("<font color='#000000'>" + str + "</font>", Html.FROM_HTML_MODE_LEGACY);
        } else
            return Html.fromHtml("<font color='#000000'>" + str + "</font>");
    }

    /**
     * Offers the photo options from s_array_photoPicker with the flag "imagePicker". An option
     * whose text equals the platform cancel string only closes the dialog, as handled in
     * openListDialog.
     */
    public static void imagePickerDialog(Object listener) {
        Context activity = GeneralFunction.getActivity(listener);
        if (activity == null) {
            return;
        }

        Resources res = activity.getResources();
        String[] profilePicList = res.getStringArray(R.array.s_array_photoPicker);
        String title = activity.getString(R.string.s_add_photo);
        openListDialog(listener, profilePicList, title, "imagePicker");
    }

    /**
     * Single-choice language list reported with the flag "lanuage". Receivers must compare against
     * this exact string.
     */
    public static void languageChooserDialog(Object listener) {
        Context activity = GeneralFunction.getActivity(listener);
        if (activity == null) {
            return;
        }

        Resources res = activity.getResources();
        String[] languageList = res.getStringArray(R.array.s_array_language);
        openRadioListDialog(listener, languageList, R.string.choose_language, "lanuage");
    }

    /**
     * Lists the adapter's rows under the title "Choose Card". A tap sends the row index, not its
     * text, with the code "611" to the context, which must implement ProcessedResult. The list
     * dialog closes itself after the tap. It is cancelable and sized by createSizedDialog.
     */
    public static AppCompatDialog myCardsDialog(Context context, MyCardsDialogAdapter adapter) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle("Choose Card");


        b.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((ProcessedResult) context).processedResult(which, "611");
            }
        });

        return createSizedDialog(context, b, true);
    }


    /**
     * Inflates the alternative-product layout, copies each AlternateProductDetail into a
     * ProductGeneral and shows them in a horizontal RecyclerView. Tapping an item reports its
     * position with the code "603" and closes the dialog. mContext must implement ProcessedResult
     * and must also be usable as a Context. This dialog is not sized by createSizedDialog; the
     * inflated layout sets its own size.
     */
    public static void openAlternativeDialog(Object mContext, List<AlternateProductDetail> AlternateProductDetailList, String alternateProductList) {

        Activity activity = GeneralFunction.getActivity(mContext);
        if (activity == null) {
            return;
        }

        ProcessedResult result = (ProcessedResult) mContext;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.alternative_dialog_layout, null);
        builder.setView(view);
        // The dialog is created before the listeners are attached so the close icon and item
        // clicks can capture it and dismiss it.
        AppCompatDialog dialog = builder.create();
        dialog.setCancelable(true);

        RecyclerView Tv = GeneralFunction.findViewByIdAndCast(view, R.id.common_recyclerView);

        ImageView close = GeneralFunction.findViewByIdAndCast(view, R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Horizontal and not reversed, so products scroll left to right in list order.
        Tv.setLayoutManager(new LinearLayoutManager((Context) mContext, LinearLayoutManager.HORIZONTAL, false));
        Tv.setItemAnimator(new DefaultItemAnimator());

        List<ProductGeneral> productList = new ArrayList<>();
        // A null list leaves productList empty, so an empty strip is shown.
        if (AlternateProductDetailList != null) {

            for (AlternateProductDetail alternateProduct : AlternateProductDetailList) {
                ProductGeneral product = new ProductGeneral();
                ImageUrls imageUrls = new ImageUrls();
                product.setName(alternateProduct.getProductId().getName());
                product.setArbicName(alternateProduct.getProductId().getArbicName());
                product.setPrice(alternateProduct.getProductId().getPrice());
                product.setRate(alternateProduct.getProductId().getRate());
                product.setRateCount(alternateProduct.getProductId().getRateCount());
                product.setRateValue(alternateProduct.getProductId().getRateValue());
                // Quantity arrives as a String and is parsed here. A non-numeric value throws
                // NumberFormatException before the dialog is shown.
                product.setQuantity(Integer.parseInt(alternateProduct.getQuantity()));

                // The discount is copied only when the source has one. Otherwise the product keeps
                // whatever default ProductGeneral gives it.
                if (alternateProduct.getProductId().getDiscount() != null) {
                    ProductGeneral.Discount discount = new ProductGeneral.Discount();
                    discount.setDiscount(alternateProduct.getProductId().getDiscount().getDiscount());
                    discount.setIsValue(alternateProduct.getProductId().getDiscount().getIsValue());
                    product.setDiscount(discount);
                }
                // Only the three image slots img1 to img3 are copied, into a new ImageUrls object.
                imageUrls.setImg1(alternateProduct.getProductId().getImageUrls().getImg1());
                imageUrls.setImg2(alternateProduct.getProductId().getImageUrls().getImg2());
                imageUrls.setImg3(alternateProduct.getProductId().getImageUrls().getImg3());
                product.setImageUrls(imageUrls);
                productList.add(product);
            }
        }

        NewProductForAlterNativeAdapter mAdapter = new NewProductForAlterNativeAdapter(productList,
                mContext, "Grid", new NewProductForAlterNativeAdapter.ItemClicked() {
            @Override
            public void onItemClick(int position) {
                ((ProcessedResult) mContext).processedResult(position, "603");
                dialog.dismiss();
            }
        });

        Tv.setAdapter(mAdapter);
        // The transparent window background lets the inflated layout draw its own shape and color.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Showing is skipped while the activity is finishing, so no window is attached to an
        // activity that is going away.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }


    /**
     * Shows the delete layout. Cancel reports "cancel_delete" and Confirm reports
     * "confirm_delete", both with screenFlag. Each button then calls dismiss. Back press and
     * outside touch report "cancel_delete" through the cancel listener below.
     */
    public static void openDeleteDialog(Object mContext, String screenFlag) {

        Activity activity = GeneralFunction.getActivity(mContext);
        if (activity == null) {
            return;
        }
        ProcessedResult result = (ProcessedResult) mContext;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.delete_cart_layout, null);
        builder.setView(view);
        AppCompatDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button deleteCancelBtn = GeneralFunction.findViewByIdAndCast(view, R.id.deleteCancelBtn);
        deleteCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result.processedResult("cancel_delete", screenFlag);
                dialog.dismiss();
            }
        });
        Button deleteConfirmBtn = GeneralFunction.findViewByIdAndCast(view, R.id.deleteConfirmBtn);
        deleteConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result.processedResult("confirm_delete", screenFlag);
                dialog.dismiss();
            }
        });

        // Runs on back press and outside touch (the dialog is
        // cancelable), and reports "cancel_delete" each time.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog1) {
                result.processedResult("cancel_delete", screenFlag);
                dialog1.dismiss();
            }
        });


        if (!activity.isFinishing()) {
            dialog.show();
        }
    }


    /**
     * Shows list as plain items titled with getTitle(title). A tap passes the item's text, not its
     * index, to processedResult with screenFlag. The one exception is an item equal to the
     * platform cancel string, which only closes the dialog. A plain item list closes itself after
     * any tap.
     */
    private static void openListDialog(Object listener, CharSequence[] list, String title, String screenFlag) {

        Context context = GeneralFunction.getActivity(listener);
        if (context == null) {
            return;
        }
        ProcessedResult result = (ProcessedResult) listener;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getTitle(title));
        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This compares against the localized text of android.R.string.cancel. The cancel
                // entry in a resource array must match it exactly for this branch to run.
                if (list[which].equals(context.getResources().getString(android.R.string.cancel))) {
                    dialog.dismiss();
                } else {
                    result.processedResult(list[which], screenFlag);
                }
            }
        });
        createSizedDialog(context, builder, true);
    }

    /**
     * Single-choice list with nothing preselected (-1). The first tap closes the dialog and
     * reports the chosen label, so there is no separate confirm button.
     */
    private static void openRadioListDialog(Object listener, CharSequence[] list, @StringRes int titleRes, String screenFlag) {

        Activity activity = GeneralFunction.getActivity(listener);
        if (activity == null) {
            return;
        }
        ProcessedResult result = (ProcessedResult) listener;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getTitle(GeneralFunction.getString(titleRes, activity)));
        builder.setSingleChoiceItems(list, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                result.processedResult(list[which], screenFlag);
            }
        });
        createSizedDialog(activity, builder, true);
    }


    /**
     * OK/No alert whose callback goes to result, while listener is used only to find the Activity.
     * OK reports the platform ok text with screenFlag, and only when both result and screenFlag
     * are non-null. No just closes.
     */
    public static AppCompatDialog showAlertPopUP(Object listener, ProcessedResult result, String message, final String screenFlag) {
        Context activity = GeneralFunction.getActivity(listener);
        if (activity == null) {
            return null;
        }

        AlertDialog.Builder b = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        b.setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                //code to be perform on ok click
                dialog.dismiss();
                if (result != null && screenFlag != null) {
                    String str = activity.getString(android.R.string.ok);
                    result.processedResult(str, screenFlag);
                }
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                //code to be perform on irgnore click
                dialog.dismiss();
            }
        });
        return createSizedDialog(activity, b, true);
    }

    /**
     * OK-only alert that reports nothing. It is not cancelable, so only the button closes it. It
     * returns null when no Activity can be found.
     */
    public static AppCompatDialog showAlertPopUP(Object listener, String message) {
        Activity activity = GeneralFunction.getActivity(listener);
        if (activity == null) {
            return null;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        b.setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                //code to be perform on ok click
                dialog.dismiss();
            }
        });
        return createSizedDialog(activity, b, false);
    }

    /**
     * Delegates with no data. Through the six-argument form the dialog is cancelable and No
     * reports nothing.
     */
    public static AppCompatDialog showAlertPopUP(Object listener, String message, String screenFlag) {
        return showAlertPopUP(listener, message, screenFlag, null);
    }

    private static AppCompatDialog showAlertPopUP(Object listener, String message, final String screenFlag, final Object data) {
        return showAlertPopUP(listener, message, screenFlag, data, true, false);
    }

    /**
     * OK reports the platform ok text with screenFlag, and uses the three-argument processedResult
     * when data is non-null. No reports the platform "no" text only when sendNegativeResult is
     * true. The callback is set from listener only when listener implements
     * ProcessedResult; otherwise result is null and OK reports nothing.
     */
    private static AppCompatDialog showAlertPopUP(Object listener, String message, final String screenFlag, final Object data, boolean cancelable, final boolean sendNegativeResult) {
        Context activity = GeneralFunction.getActivity(listener);
        if (activity == null) {
            return null;
        }
        final ProcessedResult result = (listener instanceof ProcessedResult) ? (ProcessedResult) listener : null;
        final Context mContext = activity;

        AlertDialog.Builder b = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        b.setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                //code to be perform on ok click
                dialog.dismiss();
                //if result is not null, user the result to pass data where to show call back of listener is performed
                if (result != null && screenFlag != null) {
                    String str = mContext.getString(android.R.string.ok);
                    if (data != null) {
                        result.processedResult(str, screenFlag, data);
                    } else {
                        result.processedResult(str, screenFlag);
                    }
                }
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //code to be perform on irgnore click
                dialog.dismiss();

                if (sendNegativeResult && result != null) {
                    result.processedResult(mContext.getString(android.R.string.no), screenFlag);
                }
            }
        });

        AppCompatDialog dialog = createSizedDialog(activity, b, cancelable);
        return dialog;
    }

    public static AppCompatDialog showAlertPopUP(Object listener, String message, final String screenFlag, boolean cancelable, boolean sendNegativeResult) {
        return showAlertPopUP(listener, message, screenFlag, null, cancelable, sendNegativeResult);
    }

    /**
     * OK-only and not cancelable. OK always reports an empty string with screenFlag, so the
     * receiver tells this dialog apart by the flag alone. listener must implement ProcessedResult.
     */
    public static AppCompatDialog showConfirmPayAlertPopUP(Object listener, String message, final String screenFlag) {

        Activity activity = GeneralFunction.getActivity(listener);
        if (activity == null) {
            return null;
        }

        final ProcessedResult result = (ProcessedResult) listener;
        AlertDialog.Builder b = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        b.setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                //code to be perform on ok click
                dialog.dismiss();
                result.processedResult("", screenFlag);
            }
        });
        return createSizedDialog(activity, b, false);
    }


    /**
     * OK-only and not cancelable. It reports the app's own R.string.ok text, not
     * android.R.string.ok, to result. result is called without a null check, so callers must pass
     * a non-null one.
     */
    public static AppCompatDialog showSingleBtnPopUP(Object listener, ProcessedResult result, String message, final String screenFlag) {

        Context activity = GeneralFunction.getActivity(listener);
        if (activity == null) {
            return null;
        }
        final Context mContext = activity;

        AlertDialog.Builder b = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        b.setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                //code to be perform on ok click
                dialog.dismiss();
                result.processedResult(mContext.getString(R.string.ok), screenFlag);
            }
        });
        return createSizedDialog(activity, b, false);
    }


    /**
     * Instance method that builds the price filter bottom sheet but does not show it; the caller
     * must call show(). Done toasts the checked option's text and closes the sheet, and the close
     * icon also closes it. Back press closes the sheet (cancelable), but touching outside it does
     * not.
     */
    public BottomSheetDialog filterDialog(final Context context) {

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_filter, null);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires window features to be requested before setContentView, which is why
        // this comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        RadioGroup radioGroup = dialog.findViewById(R.id.rg_price);
        Button button = dialog.findViewById(R.id.btn_done);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads whichever price option is checked at the moment Done is pressed, then
                // looks up that button inside the sheet.
                int selectedId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = dialog.findViewById(selectedId);
                Toast.makeText(context, radioButton.getText().toString() + " ", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });


        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return dialog;


    }
}
