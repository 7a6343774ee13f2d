package chat_module.presenters.auth.register;

import chat_module.presenters.BaseInteractor;

public interface RegisterInteractor extends BaseInteractor {
    /**
     * Creates the chat user users/{uid} for the Firebase user uid, with no friends yet.
     */
    void register(String uid, String email, String firstName, String lastName, String phone, OnRegisterCompleteListener listener);
}
