/*
 * Sets up the bot service and sends text queries, with replies returned through a listener.
 */
package chat_module.chat_bot.presenters;

import chat_module.presenters.BaseInteractor;

public interface ChatBotInteractor extends BaseInteractor {
    void initApiAiService();
    void query(String message,OnBotResponseListener listener);
}
