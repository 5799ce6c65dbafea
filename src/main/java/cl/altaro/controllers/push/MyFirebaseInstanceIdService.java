/*
 * Runs when Firebase issues a new instance ID token and shares that token in two ways: it uploads
 * it to the backend profile as a multipart field, then hands it to FuguNotificationConfig for its
 * own push registration.
 */
package cl.altaro.controllers.push;

import cl.altaro.CPApplicaiton;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.controllers.retrofit.RetrofitUtils;
import cl.altaro.modals.Profile;

import com.brivevik.FuguNotificationConfig;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        Map<String, RequestBody> map = new HashMap<>();
        // The token is wrapped as a multipart part under the key deviceToken, which is the shape
        // updateProfile's PartMap takes.
        map.put("deviceToken", RetrofitUtils.conversTringtoReqquestBody(FirebaseInstanceId.getInstance().getToken()));
        RetrofitAdapter.createRetrofitService().
                updateProfile(CPApplicaiton.getAccessToken(), map).
                enqueue(new ResponseResolver<Profile>(this, false));
        // Runs as soon as the upload is queued, without waiting for the server's response.
        FuguNotificationConfig.
                updateFcmRegistrationToken(FirebaseInstanceId.getInstance().getToken());
    }
}
