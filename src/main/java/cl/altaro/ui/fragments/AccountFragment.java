/*
 * Builds the account menu screen: onCreateView inflates the layout and wires the social icons and
 * the FAQ row, and onViewCreated wires the remaining rows, hides account-only rows for guest users
 * and registers a local broadcast receiver. It then calls setData to fill the profile header.
 * Every tappable view routes to the single onClick, which dispatches on view id to start an
 * activity or open an external page. setData reads the guest flag from the storage manager and the
 * profile held by CPApplicaiton. The receiver re-runs setData whenever a profile update broadcast
 * arrives, so the header follows profile edits without recreating the fragment.
 */
package cl.altaro.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.ui.activites.AddressesActivity;
import cl.altaro.ui.activites.CardsActivity;
import cl.altaro.ui.activites.ContactUsHolderActivity;
import cl.altaro.ui.activites.FaqActivity;
import cl.altaro.ui.activites.FavouriteActivity;
import cl.altaro.ui.activites.LoginActivity;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.ui.activites.MyOrdersActivity;
import cl.altaro.ui.activites.NotificationsActivity;
import cl.altaro.ui.activites.ProfileActivity;
import cl.altaro.ui.activites.PromotionsActivity;
import cl.altaro.ui.activites.SettingActivityActivity;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;
import cl.altaro.utility.Intents;

import com.bumptech.glide.request.RequestOptions;

public class AccountFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept as a field because onClick compares against its id rather than against a resource
     * constant.
     */
    ViewGroup faqLayout;
    /**
     * Set only when the hosting activity is a MainActivity; otherwise it stays null.
     */
    AccountInterface accountCallback;
    ImageView facebookButton,  instagramButton, twitterButton;
    /**
     * Captured in onAttach and reused for tinting, package lookups and launching intents, so those
     * paths rely on the fragment being attached.
     */
    private Context context;
    /**
     * Callback contract for a host that shows a fragment together with a toolbar title.
     */
    public interface AccountInterface {
        void onItemClick(Fragment fragment, String toolbarTitle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
        AccountFragment.this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_account, container, false);

        // The instanceof check keeps the cast from throwing when the fragment is hosted by another
        // activity.
        if (getActivity() instanceof MainActivity)
            accountCallback = (AccountInterface) getActivity();

        facebookButton = GeneralFunction.findViewByIdAndCast(v, R.id.fb);
        instagramButton = GeneralFunction.findViewByIdAndCast(v, R.id.insta);
        twitterButton = GeneralFunction.findViewByIdAndCast(v, R.id.twitter);

        // All three icons share this fragment's onClick, which tells them apart by view id.
        facebookButton.setOnClickListener(AccountFragment.this);
        instagramButton.setOnClickListener(AccountFragment.this);
        twitterButton.setOnClickListener(AccountFragment.this);

        faqLayout = v.findViewById(R.id.faqViewGroup);
        faqLayout.setOnClickListener(this);
        return v;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.single_item, menu);
        menu.findItem(R.id.fh_singleItem).setIcon(R.drawable.ic_setting);

        // wrap returns a tintable drawable, and setting that wrapped drawable back as the icon is
        // what makes the white tint appear.
        Drawable drawable = DrawableCompat.wrap(menu.findItem(R.id.fh_singleItem).getIcon());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.color_white));
        menu.findItem(R.id.fh_singleItem).setIcon(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.fh_singleItem) {
            // The settings item is not marked as consumed here; the super result is still
            // returned.
            Intents.nextActivity(SettingActivityActivity.class, context);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reapplied on every resume because the host's toolbar is shared, and other
        // screens may have changed its text.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).textViewToolbarTitle.setText(getString(R.string.my_account));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((RelativeLayout) GeneralFunction.findViewByIdAndCast(view, R.id.notificationRelative)).setOnClickListener(this);
        ((RelativeLayout) GeneralFunction.findViewByIdAndCast(view, R.id.offers_viewgroup)).setOnClickListener(this);
        ((RelativeLayout) GeneralFunction.findViewByIdAndCast(view, R.id.myAddressesViewGroup)).setOnClickListener(this);
        ((RelativeLayout) GeneralFunction.findViewByIdAndCast(view, R.id.contactUsViewGroup)).setOnClickListener(this);
        ((RelativeLayout) GeneralFunction.findViewByIdAndCast(view, R.id.favViewGroup)).setOnClickListener(this);
        ((RelativeLayout) GeneralFunction.findViewByIdAndCast(view, R.id.myOrderViewGroup)).setOnClickListener(this);
        ((RelativeLayout) GeneralFunction.findViewByIdAndCast(view, R.id.myCardsViewGroup)).setOnClickListener(this);
        // Listens only for the profile update action; mMessageReceiver checks the action again
        // before refreshing.
        IntentFilter intentFilter = new IntentFilter(EnumStringConstants.LocalReceivers.PROFILEUPDATE.toString());
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, intentFilter);



        // Guests lose the five account rows below, and GONE means those rows take no space.
        // Notifications, contact us, FAQ and the header stay visible.
        if (GeneralFunction.getStorageManager(AccountFragment.this).getIsGuestUSer()) {
            ((ViewGroup) GeneralFunction.findViewByIdAndCast(view, R.id.myOrderViewGroup)).setVisibility(View.GONE);
            ((ViewGroup) GeneralFunction.findViewByIdAndCast(view, R.id.myCardsViewGroup)).setVisibility(View.GONE);
            ((ViewGroup) GeneralFunction.findViewByIdAndCast(view, R.id.myAddressesViewGroup)).setVisibility(View.GONE);
            ((ViewGroup) GeneralFunction.findViewByIdAndCast(view, R.id.offers_viewgroup)).setVisibility(View.GONE);
            ((ViewGroup) GeneralFunction.findViewByIdAndCast(view, R.id.favViewGroup)).setVisibility(View.GONE);
        }
        // Runs after the guest check, so the header follows the same storage flag as the row
        // visibility.
        setData();
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onViewCreated, so each view has one receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    /**
     * Fills the profile image and name either from the guest placeholder or from the stored
     * profile. It is called from onViewCreated and again from the broadcast receiver.
     */
    private void setData() {
        // A broadcast can arrive after the view is destroyed, when getView returns null; returning
        // early avoids looking up views that no longer exist.
        if (getView() == null) {
            return;
        }
        ImageView circularImageView;
        TextView fullName;
        circularImageView = GeneralFunction.findViewByIdAndCast(getView(), R.id.imgProfile);
        fullName = GeneralFunction.findViewByIdAndCast(getView(), R.id.usernameTv);
        // Both header views lead to onClick, which opens either the profile screen or the login
        // screen.
        circularImageView.setOnClickListener(this);
        fullName.setOnClickListener(this);
        if (GeneralFunction.getStorageManager(AccountFragment.this).getIsGuestUSer()) {
            GlideApp.with(AccountFragment.this).load(R.drawable.icon_placeholder).placeholder(R.drawable.icon_placeholder).error(R.drawable.icon_placeholder).fallback(R.drawable.icon_placeholder).into(circularImageView);
            fullName.setText(getString(R.string.text_guset_user));
        } else {
            // The remote picture is loaded only when the URL object exists and its original string
            // is non-empty; otherwise the plain placeholder branch runs.
            if (CPApplicaiton.getProfile().getData().getProfilePictureURL() != null && !GeneralFunction.isEmpty(CPApplicaiton.getProfile().getData().getProfilePictureURL().getOriginal())) {
                // The image is loaded as a bitmap, centre-cropped and then circle-cropped.
                // Placeholder, error and fallback all use the same icon, so a failed or null load
                // looks the same as having no picture.
                GlideApp
                        .with(AccountFragment.this)
                        .asBitmap()
                        .load(CPApplicaiton.getProfile().getData().getProfilePictureURL().getOriginal())
                        .centerCrop()
                        .placeholder(R.drawable.icon_placeholder)
                        .error(R.drawable.icon_placeholder)
                        .fallback(R.drawable.icon_placeholder)
                        .apply(RequestOptions.circleCropTransform())
                        .into(circularImageView);
            } else {
                GlideApp.with(AccountFragment.this).load(R.drawable.icon_placeholder).placeholder(R.drawable.icon_placeholder).error(R.drawable.icon_placeholder).fallback(R.drawable.icon_placeholder).into(circularImageView);
            }
            // First and last names are joined with a single space; a null part is shown as empty.
            fullName.setText(String.format("%s %s",
                    CPApplicaiton.getProfile().getData().getFirstName() == null ? "" : CPApplicaiton.getProfile().getData().getFirstName(),
                    CPApplicaiton.getProfile().getData().getLastName() == null ? "" : CPApplicaiton.getProfile().getData().getLastName()).trim());
        }
    }

    @Override
    public void onClick(View v) {
        // This check runs first and returns early, so a FAQ tap never reaches the id chain below.
        if (v.getId() == faqLayout.getId()) {
            Intents.nextActivity(FaqActivity.class, AccountFragment.this);
            return;
        }
        if (v.getId() == R.id.notificationRelative) {
            Intents.nextActivity(NotificationsActivity.class, getActivity());
        } else if (v.getId() == R.id.myAddressesViewGroup) {
            Intents.nextActivity(AddressesActivity.class, getActivity());
        } else if (v.getId() == R.id.myCardsViewGroup) {
            Intents.nextActivity(CardsActivity.class, getActivity());
        } else if (v.getId() == R.id.myOrderViewGroup) {
            Intents.nextActivity(MyOrdersActivity.class, getActivity());
        } else if (v.getId() == R.id.favViewGroup) {
            Intents.nextActivity(FavouriteActivity.class, getActivity());
        } else if (v.getId() == R.id.myOrderViewGroup) {
            Intents.nextActivity(MyOrdersActivity.class, getActivity());
        } else if (v.getId() == R.id.offers_viewgroup) {
            Intents.nextActivity(PromotionsActivity.class, getActivity());
        } else if (v.getId() == R.id.contactUsViewGroup) {
            Intents.nextActivity(ContactUsHolderActivity.class, AccountFragment.this);
        } else if (v.getId() == R.id.usernameTv || v.getId() == R.id.imgProfile) {
            // Guests who tap the header are sent to log in, while signed-in users go to their
            // profile.
            if (!GeneralFunction.getStorageManager(AccountFragment.this).getIsGuestUSer()) {
                Intents.nextActivity(ProfileActivity.class, AccountFragment.this);
            } else {
                Intents.nextActivity(LoginActivity.class, AccountFragment.this);
            }
        } else if (v.getId() == R.id.fb) {
            // When the app is installed, a deep link is built for it; otherwise the web page is
            // opened through Intents.ShareUrl.
            if (GeneralFunction.appInstalledOrNot(context, "com.facebook.katana")) {
                PackageManager packageManager = context.getPackageManager();
                try {
                    int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
                    String url;
                    // The installed version code is compared with a fixed threshold to choose the
                    // link form. One form wraps the full page address in facewebmodal, and the
                    // other uses only the page name.
                    if (versionCode >= 3002850) { //newer versions of fb app
                        url = "fb://facewebmodal/f?href=" +
                                "https://www.facebook.com/examplestore/";
                    } else { //older versions of fb app
                        url = "fb://page/" +
                                "examplestore";
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (PackageManager.NameNotFoundException e) {
                    Intents.ShareUrl(context, "https://www.facebook.com/examplestore/");
                }
            } else {
                Intents.ShareUrl(context,  "https://www.facebook.com/examplestore/");
            }
        } else if (v.getId() == R.id.twitter) {
            // Twitter and Instagram always go straight to their web pages, with no installed-app
            // check.
            Intents.ShareUrl(getActivity(), "https://twitter.com/examplestore");
        } else if (v.getId() == R.id.insta) {
            Intents.ShareUrl(getActivity(), "https://instagram.com/examplestore");
        }
    }

    /**
     * Created together with the fragment, so the same instance is the one registered in
     * onViewCreated.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is matched again as a guard, so only a profile update triggers a header
            // refresh.
            if (EnumStringConstants.LocalReceivers.PROFILEUPDATE.toString().equals(intent.getAction())) {
                setData();
            }
        }
    };

}
