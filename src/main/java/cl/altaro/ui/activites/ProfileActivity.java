/*
 * Shows the signed-in user's profile, read from CPApplicaiton.getProfile(), and keeps it current
 * while the screen is open. setData fills the picture and text views; onCreate calls it once after
 * the layout is set and then registers a local receiver that calls it again on every PROFILEUPDATE
 * broadcast, and onDestroy unregisters that receiver. The toolbar edit item opens
 * EditProfileActivity. processedResult runs a two-step logout: a "msg" callback sends the logout
 * request, and its "1015" reply clears local session data and restarts at SplashActivity.
 */
package cl.altaro.ui.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.ui.Parent;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;
import cl.altaro.utility.GlideRequest;
import cl.altaro.utility.Intents;

import com.bumptech.glide.request.RequestOptions;
import com.brivevik.FuguConfig;

import io.paperdb.Paper;

public class ProfileActivity extends Parent implements ProcessedResult {
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the PROFILEUPDATE action refreshes the screen. setData rereads the shared
            // profile object, so new values show only if they were stored there before the
            // broadcast was sent.
            if (EnumStringConstants.LocalReceivers.PROFILEUPDATE.toString().equals(intent.getAction())) {
                setData();
            }
        }
    };
    /**
     * Every value comes from CPApplicaiton.getProfile().getData() on each call, so both must be
     * non-null. Views are looked up on each call, so this must run after setContentView.
     */
    private void setData() {
        ImageView menuImg = GeneralFunction.findViewByIdAndCast(this, R.id.fp_img_pIamge);
        GlideRequest<Bitmap> request;
        // A remote picture is loaded only when the URL object exists and its thumbnail is
        // non-empty. Otherwise the bundled placeholder drawable itself becomes the image source.
        if (CPApplicaiton.getProfile().getData().getProfilePictureURL() != null &&
                !GeneralFunction.isEmpty(CPApplicaiton.getProfile().getData().getProfilePictureURL().getThumbnail())) {
            request = GlideApp
                    .with(this)
                    .asBitmap()
                    .load(CPApplicaiton.getProfile().getData().getProfilePictureURL().getOriginal());
        } else {
            request = GlideApp
                    .with(this)
                    .asBitmap()
                    .load(Integer.valueOf(R.drawable.icon_placeholder));
        }
        // Placeholder, error and fallback all use the same icon, so loading, failed and null
        // sources look alike. The circle crop is applied on top of centerCrop.
        request.centerCrop()
                .placeholder(R.drawable.icon_placeholder)
                .error(R.drawable.icon_placeholder).fallback(R.drawable.icon_placeholder)
                .apply(RequestOptions.circleCropTransform())
                .into(menuImg);

        TextView tvUserNameValue = GeneralFunction.findViewByIdAndCast(this, R.id.usernameTv);
        tvUserNameValue.setText(CPApplicaiton.getProfile().getData().getFirstName());
        // View-start alignment follows the layout direction, so in right-to-left locales these
        // fields align to the right.
        tvUserNameValue.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        TextView tvLastNameValue = GeneralFunction.findViewByIdAndCast(this, R.id.surnameTv);
        tvLastNameValue.setText(CPApplicaiton.getProfile().getData().getLastName());
        tvLastNameValue.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        TextView emailTv = GeneralFunction.findViewByIdAndCast(this, R.id.emailTv);
        emailTv.setText(CPApplicaiton.getProfile().getData().getEmail());
        emailTv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        TextView tvContactValue = GeneralFunction.findViewByIdAndCast(this, R.id.genderTv);
        // Gender code 0 shows the male string, and any other value, such as 1 or 2, shows the
        // female string.
        tvContactValue.setText(getString(CPApplicaiton.getProfile().getData().getGender()==0?R.string.male:R.string.female));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_profile);
        GeneralFunction.setToolbarMsgIconHide(this, getString(R.string.s_nav_side_profile), false, true);
        setData();
        // The receiver is registered after the first fill, so a broadcast sent before this point
        // is not seen. It stays registered until onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter(EnumStringConstants.LocalReceivers.PROFILEUPDATE.toString()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.single_item, menu);
        // The shared single-item menu is turned into an edit button by swapping its icon. Its id
        // fh_singleItem is matched in onOptionsItemSelected.
        MenuItem editMenu = menu.findItem(R.id.fh_singleItem);
        editMenu.setIcon(R.drawable.edit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy(){
        // Unregistering here, before super.onDestroy, keeps the broadcast manager from holding
        // this activity and calling setData on a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled cases still fall through to the parent's handler afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.fh_singleItem:{
                Intents.nextActivity(EditProfileActivity.class, this);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
        // The step is chosen by the method key's string form, and the response object is not read
        // in either branch.
        switch (method.toString()){
            case "msg":{
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                // ResponseResolver routes the server reply back into this method under the key
                // "1015", which drives the second step.
                RetrofitAdapter.createRetrofitService().logOut( CPApplicaiton.getAccessToken() )
                        .enqueue(new ResponseResolver<>(this, "1015", true));

                break;
            }
            case "1015":{
                // Cleanup runs in a fixed order. The stored GUEST_TOKEN entry is removed only if it
                // exists, FuguConfig data is cleared, the logout and tracking events are fired and
                // storage is cleared. The task stack is then replaced by SplashActivity, so Back
                // cannot return to this profile.
                GeneralFunction.clearDescriptionUrl();
                if (Paper.book().exist("GUEST_TOKEN"))
                    Paper.book().delete("GUEST_TOKEN");

                FuguConfig.getInstance();
                FuguConfig.clearFuguData(ProfileActivity.this);

                GeneralFunction.triggerLogoutEvent(this);
                GeneralFunction.triggerAdjustEvent("r9ztfl");
                GeneralFunction.clearStorage(this);

                Intents.removeAllAndStartNewActivity(SplashActivity.class, this);
                break;
            }
        }
    }

    /**
     * The three- and four-argument callbacks do nothing on this screen.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod method, IExtra extra, INotification notification) {

    }
}
