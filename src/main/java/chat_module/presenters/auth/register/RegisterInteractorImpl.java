/*
 * Writes a new User built from the sign-up fields to users/{uid}, then reports the uid or the
 * error message to the listener.
 */
package chat_module.presenters.auth.register;

import chat_module.models.User;

import com.google.firebase.firestore.FirebaseFirestore;

public class RegisterInteractorImpl implements RegisterInteractor {

    @Override
    public void register(String uid, String email, String firstName, String lastName, String phone, OnRegisterCompleteListener listener) {
        User user = new User();
        user.setId(uid);
        user.setEmail(email);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setPhone(phone);
        // set replaces any document already at users/{uid}, so the friend list starts empty and
        // the online flag starts false.
        FirebaseFirestore.getInstance().collection("users").document(uid).set(user)
                .addOnSuccessListener(aVoid -> listener.onRegisterSuccess(uid))
                .addOnFailureListener(e -> listener.onRequestError(e.getMessage()));
    }

    @Override
    public void onViewDestroy() {

    }
}
