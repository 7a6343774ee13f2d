package chat_module.services.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.p;

public class FirebaseInstanceID extends p {

    /**
     * The parent's refresh handling runs first, then the fetched value is handed to
     * sendRegistrationToServer.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.k().p();
        Log.e("token_api","token refreshed");
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token){

    }
}
