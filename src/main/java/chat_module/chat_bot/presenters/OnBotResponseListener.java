/*
 * Receives either a bot reply or a failure message for each query.
 */
package chat_module.chat_bot.presenters;

import ai.api.model.AIResponse;

public interface OnBotResponseListener {
    void onBotResponse(AIResponse response);

    void onError(String message);
}
