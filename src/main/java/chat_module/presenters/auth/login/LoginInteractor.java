package chat_module.presenters.auth.login;

import chat_module.presenters.BaseInteractor;

public interface LoginInteractor extends BaseInteractor {
    /**
     * Logs in the chat user. With firebaseID (a user already signed in to Firebase by phone or
     * Google) its users document is read directly; without it, email and password sign in first.
     */
    void login(String email, String password, String firebaseID, OnLoginCompleteListener listener);
}
