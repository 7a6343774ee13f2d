package chat_module.chat_bot.presenters;

import ai.api.model.AIResponse;

import android.content.Context;

import chat_module.chat_bot.ui.ChatBotActivityView;

/**
 * Sends the user's questions to the bot through the interactor and shows the answers. Without the
 * bot service (the audio permission was refused) a question gets the permission message instead.
 */
public class ChatBotPresenterImpl implements ChatBotPresenter, OnBotResponseListener {

    private ChatBotActivityView view;
    private ChatBotInteractor interactor;
    private boolean serviceRegistered;

    public ChatBotPresenterImpl(Context context, ChatBotActivityView view) {
        this.view = view;
        this.interactor = new ChatBotInteractorImpl(context);
    }

    @Override
    public void registerApiAiService() {
        interactor.initApiAiService();
        serviceRegistered = true;
    }

    @Override
    public void sendQueryMessage(String message) {
        if (view == null || message == null || message.trim().isEmpty())
            return;
        view.showUserMessage(message);
        view.clearInputMessage();
        if (!serviceRegistered) {
            view.showChatBotPermissionDeniedMessage();
            return;
        }
        view.showLoadingProgress();
        interactor.query(message, this);
    }

    @Override
    public void handleChatBotPendingAction() {
        // No bot answer asks for the camera, so no action waits for that permission.
    }

    @Override
    public void onBotResponse(AIResponse response) {
        if (view == null)
            return;
        view.hideLoadingProgress();
        view.showChatBotMessage(response.getResult());
    }

    @Override
    public void onError(String message) {
        if (view != null)
            view.hideLoadingProgress();
    }

    @Override
    public void onViewDestroy() {
        view = null;
        interactor.onViewDestroy();
    }
}
