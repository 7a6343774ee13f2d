package chat_module.presenters.auth.register;

import chat_module.presenters.BaseRequestListener;

/**
 * Result of a chat registration: the new user's id, or the error from BaseRequestListener.
 */
public interface OnRegisterCompleteListener extends BaseRequestListener {
    void onRegisterSuccess(String userID);
}
