/*
 * Fetches a freshly refreshed Firebase ID token for the signed-in user, hands it to a listener and
 * writes it into the stored user row. Callers create a RequestBuilder, set a listener, call
 * build() and then call getFbToken() on the result. Building goes through getInstance, which keeps
 * one process-wide TokenManager and swaps in the latest listener. Completion callbacks read the
 * context and listener from that shared instance, not from the object getFbToken was called on, so
 * the most recent builder's listener receives the result.
 */
package com.dallador.ui.fragment.profile;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.utill.SharedPref;
import com.dallador.vo.UserVO;

public class TokenManager {
    private Context mContext;
    /**
     * Counts failed attempts for this object only, and each build() makes a new object, so each
     * request starts from zero.
     */
    private int retryCount = 0;
    private TokenResponseListener tokenResponseListener;
    /**
     * Created once with the first builder's context, which it keeps from then on; later builders
     * only replace its listener.
     */
    public static TokenManager sharedInstance;

    /**
     * The builder path only refreshes the shared instance. The object returned by build() keeps a
     * null context and listener, so callbacks must go through sharedInstance.
     */
    private TokenManager(RequestBuilder builder) {
        getInstance(builder);
    }

    public TokenManager(Context mContext) {
        this.mContext = mContext;
    }

    public interface TokenResponseListener {
        void onSuccessToken(String token);

        void onErrorToken(String error);
    }

    public static TokenManager getInstance(RequestBuilder builder) {
        if (sharedInstance == null) {
            sharedInstance = new TokenManager(builder.context);
        }
        sharedInstance.tokenResponseListener = builder.listener;
        return sharedInstance;
    }

    public void getFbToken() {
        // Passing true forces a token refresh instead of returning a cached token, and
        // getCurrentUser() is only non-null while a user is signed in to Firebase.
        FirebaseAuth.getInstance().getCurrentUser().getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>()
                {
                    public void onComplete(@NonNull Task<GetTokenResult> task)
                    {
                        if (task.isSuccessful())
                        {
                            String idToken = task.getResult().getToken();
                            // The listener is told before the local user row is updated, so
                            // whatever it starts runs before the token reaches the database. The
                            // row is looked up by the user_id in shared preferences, and if no row
                            // matches, only the listener is notified.
                            sharedInstance.tokenResponseListener.onSuccessToken(idToken);
                            UserVO userVO = RentDatabase.getAppDatabase(sharedInstance.mContext).getUserDao().getUserData(SharedPref.getInstance(sharedInstance.mContext).getInt("user_id"));
                            if (userVO != null) {
                                userVO.setFirebaseToken(idToken);
                                // update token in user table
                                RentDatabase.getAppDatabase(sharedInstance.mContext).getUserDao().update(userVO);
                            }
                        } else
                        {
                            // Trace: failures one to three raise the count to 1, 2 and 3 and call
                            // getFbToken again on this same object. The fourth failure makes it 4
                            // and reports "Token Fail", so there are at most four attempts.
                            retryCount++;
                            if (retryCount <= 3)
                                getFbToken();
                            else
                                sharedInstance.tokenResponseListener.onErrorToken("Token Fail");
                        }
                    }
                });
    }

    public static class RequestBuilder {

        private Context context;

        private TokenResponseListener listener;

        public RequestBuilder(Context context) {
            this.context = context;
        }

        public TokenManager build() {
            return new TokenManager(this);
        }

        public RequestBuilder setListener(TokenResponseListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
