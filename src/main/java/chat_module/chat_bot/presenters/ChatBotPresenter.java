/*
 * Lets the screen register the bot service, send queries and resume a pending action.
 */
package chat_module.chat_bot.presenters;

import chat_module.presenters.BasePresenter;

public interface ChatBotPresenter extends BasePresenter {
    void registerApiAiService();

    void sendQueryMessage(String message);

    void handleChatBotPendingAction();
}
