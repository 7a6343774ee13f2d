/*
 * Calls the presenter makes on the chat screen: show messages, toggle loading, clear input, report
 * a denied permission.
 */
package chat_module.chat_bot.ui;

import ai.api.model.Result;

public interface ChatBotActivityView {
    void showUserMessage(String message);
    void showLoadingProgress();
    void hideLoadingProgress();
    void showChatBotMessage(Result result);
    void clearInputMessage();
    void showChatBotPermissionDeniedMessage();


}
