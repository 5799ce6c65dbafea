/*
 * Confirmation dialog with confirm and cancel buttons, shown full width with the screen dimmed
 * behind it. onAttach casts the host activity to ProcessedResult, so an activity that does not
 * implement it fails with ClassCastException. Confirm reports null under id "cancel" to that
 * activity and then dismisses; the cancel button, or cancelling the dialog, only dismisses.
 */
package cl.altaro.ui.fragments.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;

public class DResend extends AppCompatDialogFragment implements View.OnClickListener
{
    /**
     * The attached activity, set in onAttach and used only by the confirm button.
     */
    private ProcessedResult listener;


    @Override
    public void onActivityCreated(Bundle arguments)
    {
        super.onActivityCreated(arguments);
        // Routes dialog cancellation to onCancel, which only dismisses.
        getDialog().setOnCancelListener(this);
        // The width is written into the window's attributes object here. onStart runs later and
        // passes the attributes to setAttributes, which applies them.
        getDialog().getWindow()
                .getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        listener = (ProcessedResult) context;
    }


    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        dismiss();
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Confirm notifies the activity first, so its processedResult runs before the dialog
            // closes.
            case R.id.vo_bt_confirm:
                listener.processedResult(null, "cancel");
                // falls through to dismiss the dialog
            case R.id.vo_bt_cancel:
                dismiss();
                break;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_cancel, container, false);
    }


    @Override
    public void onStart()
    {
        super.onStart();
        final Window mWindow = getDialog()
                .getWindow();
        WindowManager.LayoutParams Wlp = mWindow.getAttributes();
        // Dims the screen behind the dialog by the shared dim amount.
        Wlp.dimAmount = EnumNumericConstants.mDimValue;
        Wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mWindow.setAttributes(Wlp);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Button btCancel = GeneralFunction.findViewByIdAndCast(view, R.id.vo_bt_cancel);
        Button btConfirm = GeneralFunction.findViewByIdAndCast(view, R.id.vo_bt_confirm);
        btCancel.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        // Each button gets a text-colour selector built from its pair of colours.
        DrawableState.textSelector(btCancel, GeneralFunction.getColor(this, R.color.color_d0021),
                GeneralFunction.getColor(this, R.color.color_f005));
        DrawableState.textSelector(btConfirm, GeneralFunction.getColor(this, R.color.color_41705),
                GeneralFunction.getColor(this, R.color.color_13beaf));
    }
}
