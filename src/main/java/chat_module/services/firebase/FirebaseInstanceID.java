/*
 * Handles Firebase instance ID token refreshes: it reads the current token, logs that a refresh
 * happened, and passes the token to the registration step.
 */
package chat_module.services.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceID extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Only the refresh event is logged, not the token value itself.
        Log.e("token_api","token refreshed");
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token){

    }
}
