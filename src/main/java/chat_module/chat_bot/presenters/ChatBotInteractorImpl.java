/*
 * Sends user text to the API.AI service off the main thread and hands each reply or failure back
 * to a listener. initApiAiService builds the data service from an access token stored in the app
 * database. It must run before query, because each query's task uses the service it stores. Each
 * query wraps the text in a request and runs it in a new background task, whose callbacks report
 * on the main thread.
 */
package chat_module.chat_bot.presenters;

import ai.api.AIServiceException;
import ai.api.android.AIConfiguration;
import ai.api.android.AIDataService;
import ai.api.model.AIRequest;
import ai.api.model.AIResponse;

import android.content.Context;
import android.os.AsyncTask;

import com.dallador.database.dbmanager.RentDatabase;

public class ChatBotInteractorImpl implements ChatBotInteractor {

    private Context context;
    private AIDataService aiDataService;
    public ChatBotInteractorImpl(Context context) {
        this.context = context;
    }

    @Override
    public void initApiAiService() {
        final String accessToken =
                 RentDatabase.getAppDatabase(context).getAppConfigDao().getAppConfig().getDialogFlowAccessToken();
        final AIConfiguration config = new AIConfiguration(accessToken,
                ai.api.AIConfiguration.SupportedLanguages.English,
                ai.api.android.AIConfiguration.RecognitionEngine.System);
        // The service address can be overridden with a system property; without one, the library
        // endpoint given as the default is used.
        config.setServiceUrl(System.getProperty("dallador.dialogflow.url", "https://api.api.ai/v1/"));

        aiDataService = new AIDataService(context, config);
    }

    @Override
    public void query(String query, OnBotResponseListener listener) {
        final AIRequest apiAiRequest = new AIRequest();
        apiAiRequest.setQuery(query);
        new AIRequestTask(aiDataService,listener).execute(apiAiRequest);
    }

    @Override
    public void onViewDestroy() {

    }

    private static class AIRequestTask extends AsyncTask<AIRequest, AIResponse, Void> {
        private AIDataService aiDataService;
        private OnBotResponseListener listener;
        /**
         * Set on the background thread when a request fails, and read in onPostExecute once the
         * work has ended.
         */
        private AIServiceException error;

        AIRequestTask(AIDataService aiDataService, OnBotResponseListener listener) {
            this.aiDataService = aiDataService;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(AIRequest... aiRequests) {
            try {
                // Requests run in order. A failure stops the loop, so later requests are skipped,
                // while replies already published are still delivered.
                for (AIRequest request : aiRequests) {
                    final AIResponse response = aiDataService.request(request);
                    publishProgress(response);
                }
            } catch (AIServiceException e) {
                e.printStackTrace();
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A failed query reaches the listener on the main thread too.
            if (error != null)
                listener.onError(error.getMessage());
        }

        @Override
        protected void onProgressUpdate(AIResponse... values) {
            // Each publishProgress call passes one response, so only the first element is read.
            listener.onBotResponse(values[0]);
        }
    }
}
