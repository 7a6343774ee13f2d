/*
 * Logs a chat user in through Firebase. Either an email and password sign-in yields the uid, or a
 * given firebaseID is used as it is. Both paths end in loadUser, which reads the users document.
 * The outcome reaches the listener through onLoginSuccess, onWrongEmailOrPassword or
 * onRequestError.
 */
package chat_module.presenters.auth.login;

import android.content.Context;

import chat_module.models.User;
import chat_module.presenters.main.ApplicationInteractorImpl;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

public class LoginInteractorImpl implements LoginInteractor {

    private Context context;

    public LoginInteractorImpl(Context context) {
        this.context = context;
    }

    @Override
    public void login(String email, String password, String firebaseID, OnLoginCompleteListener listener) {
        // A given firebaseID skips the sign-in, and email and password are then ignored.
        if (firebaseID != null) {
            loadUser(firebaseID, listener);
            return;
        }
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnSuccessListener(authResult -> loadUser(authResult.getUser().getUid(), listener))
                .addOnFailureListener(e -> {
                    // Only invalid credentials map to the wrong email or password callback; any
                    // other failure, such as a network error, passes its message through.
                    if (e instanceof FirebaseAuthInvalidCredentialsException) {
                        listener.onWrongEmailOrPassword();
                    } else {
                        listener.onRequestError(e.getMessage());
                    }
                });
    }

    /**
     * Reads users/{uid}. A found user is marked online and subscribed to its own topic (the logout
     * unsubscribes it) before the listener hears of it.
     */
    private void loadUser(String uid, OnLoginCompleteListener listener) {
        FirebaseFirestore.getInstance().collection("users").document(uid).get()
                .addOnSuccessListener(document -> {
                    // toObject gives null when the document does not exist, and that case is
                    // reported as an error.
                    User user = document.toObject(User.class);
                    if (user == null) {
                        listener.onRequestError("No chat account for this user");
                        return;
                    }
                    user.setOnline(true);
                    // The user returned to the listener is marked online locally; the listener is
                    // called as soon as these calls return, without waiting on them.
                    new ApplicationInteractorImpl().updateUserOnlineState(user.getId(), true, null);
                    FirebaseMessaging.getInstance().subscribeToTopic(user.getId());
                    listener.onLoginSuccess(user);
                })
                .addOnFailureListener(e -> listener.onRequestError(e.getMessage()));
    }

    /**
     * Nothing is released here: the Firebase tasks above keep running, and their listeners still
     * fire after the view is destroyed.
     */
    @Override
    public void onViewDestroy() {

    }
}
