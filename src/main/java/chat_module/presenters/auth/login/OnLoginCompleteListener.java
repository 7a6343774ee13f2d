package chat_module.presenters.auth.login;

import chat_module.models.User;
import chat_module.presenters.BaseRequestListener;

/**
 * Result of a chat login: the user, wrong credentials, or the error from BaseRequestListener.
 */
public interface OnLoginCompleteListener extends BaseRequestListener {
    void onLoginSuccess(User user);

    void onWrongEmailOrPassword();
}
