/*
 * Chat screen for customer assistance. It shows a greeting with suggested questions, forwards
 * typed text and tapped suggestions to the presenter, and renders the presenter's callbacks as
 * entries in the message list. Every entry is inserted at position 0 of a reverse-laid-out list,
 * so the newest entry appears at the bottom. A bot reply's action name picks its view type and
 * whether suggestion or link chips are taken from the reply's messages. The bot service is
 * registered only once record-audio permission is held, either at start or from the permission
 * result.
 */
package chat_module.chat_bot.ui;

import ai.api.model.GoogleAssistantResponseMessages;
import ai.api.model.ResponseMessage;
import ai.api.model.Result;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat_module.chat_bot.adapter.ChatBotMessageAdapter;
import chat_module.chat_bot.model.BotInfo;
import chat_module.chat_bot.model.LinkOutSuggestion;
import chat_module.chat_bot.model.SimpleMessage;
import chat_module.chat_bot.model.SuggestionBotMessage;
import chat_module.chat_bot.presenters.ChatBotPresenter;
import chat_module.chat_bot.presenters.ChatBotPresenterImpl;
import chat_module.common.custom_view.ClearableEditText;
import chat_module.views.base.activity.BaseActivity;

import com.dallador.R;
import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;

import java.util.ArrayList;
import java.util.List;

public class ChatBotActivity extends BaseActivity<ChatBotPresenter>
        implements ChatBotMessageAdapter.SuggestionTitle, TextToSpeech.OnInitListener, ChatBotActivityView,View.OnClickListener {
    /**
     * These request codes tell the two permission results apart in onRequestPermissionsResult.
     */
    private static final int REQUEST_RECORD_AUDIO_REQUEST_CODE = 0;
    private static final int REQUEST_CAMERA_REQUEST_CODE = 2;


    //views
    Toolbar toolbar;
    RecyclerView rcMessages;
    ClearableEditText edtMessage;
    ImageButton btnSend;
    /**
     * Shown while a reply is pending, together with the disabled input field.
     */
    ProgressBar firstLoadingMessagesProgress;


    private ChatBotMessageAdapter chatBotMessageAdapter;

    @Override
    protected int getLayoutResources() {
        return R.layout.activity_chat_bot;
    }

    @Override
    protected void initVariables(Bundle bundle) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rcMessages = (RecyclerView) findViewById(R.id.rc_messages);
        edtMessage = (ClearableEditText) findViewById(R.id.edt_message);
        btnSend = (ImageButton) findViewById(R.id.btn_send);
        firstLoadingMessagesProgress = (ProgressBar)findViewById(R.id.progress_first_loading_messages);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Customer Assistance");
        }
        //set click listeners
        btnSend.setOnClickListener(this);

        //initial recycler
        // The adapter must exist before showDefaultMessage, which adds the greeting to it.
        chatBotMessageAdapter = new ChatBotMessageAdapter(ChatBotActivity.this, new BotInfo(null), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // With reverse layout, position 0 is drawn at the bottom, so inserting each new message at
        // 0 keeps the latest one next to the input field.
        linearLayoutManager.setReverseLayout(true);
        rcMessages.setLayoutManager(linearLayoutManager);
        rcMessages.setAdapter(chatBotMessageAdapter);

        showDefaultMessage();
        // show the tutorial only the first time the bot is opened
        final boolean botOpenedBefore = SharedPref.getInstance(this).getBoolean("bot");
        // The flag is saved before the tutorial starts, so later openings skip it.
        if (!botOpenedBefore){
            SharedPref.getInstance(this).saveBoolean("bot",true);
            Utility.showTutorial(this,btnSend,"Get Started",
                    "Type your message here and Customer Assistance will reply you." , "bot");
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        // Without record-audio permission the service is not registered here. The result of the
        // request, under code 0, decides it in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            //permissions has not been granted
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_REQUEST_CODE);
        } else {
            //permission has been granted
            getPresenter().registerApiAiService();
        }
    }

    @Override
    protected ChatBotPresenter initPresenter() {
        return new ChatBotPresenterImpl(this, this);
    }

    /**
     * Builds the greeting as a suggestion message whose chips are fixed question titles instead of
     * chips from a bot reply.
     */
    private void showDefaultMessage() {
        final SuggestionBotMessage suggestionBotMessage = new SuggestionBotMessage();
        suggestionBotMessage.setMessage("Hello! How can I help you?");
        // Matches the action name that showChatBotMessage uses for suggestion replies.
        suggestionBotMessage.setAction("suggestion");

        // Each chip carries only a title, and the adapter passes that title back through
        // getSuggestion when the chip is tapped.
        final GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion suggestion1 = new GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion();
        suggestion1.setTitle("What is Rent Shutter?");
        final GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion suggestion2 = new GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion();
        suggestion2.setTitle("How to make product verified by Rent Shutter?");
        final GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion suggestion3= new GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion();
        suggestion3.setTitle("Why do I have to a pay deposit?");
        final GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion suggestion4 = new GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion();
        suggestion4.setTitle(" What is product featured?");

        final GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion suggestion5 = new GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion();
        suggestion5.setTitle("What is the delivery time of the order?");

        final GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion suggestion6= new GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion();
        suggestion6.setTitle(" Why do I have to a pay deposit?");


        final List<GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion> suggestions = new ArrayList<>();
        suggestions.add(suggestion1);
        suggestions.add(suggestion2);
        suggestions.add(suggestion3);
        suggestions.add(suggestion4);
        suggestions.add(suggestion5);
        suggestions.add(suggestion6);



        suggestionBotMessage.setSuggestions(suggestions);
        // Inserted at 0 like every later message, so it moves up above the replies as they arrive
        // below it.
        chatBotMessageAdapter.addModel(0, suggestionBotMessage, ChatBotMessageAdapter.VIEW_TYPE_BOT_TEXT_AND_SUGGESTION_MESSAGE, true);
    }

    /**
     * Adds plain bot text. Used by the fallback branch and for the text part of url replies.
     */
    private void defaultMessage(String message) {
        chatBotMessageAdapter.addModel(0, new SimpleMessage(message), ChatBotMessageAdapter.VIEW_TYPE_BOT_TEXT_MESSAGE, true);
    }

    @Override
    public void getSuggestion(String suggestion) {
        getPresenter().sendQueryMessage(suggestion);
    }

    @Override
    public void onInit(int status) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, and the event still reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showUserMessage(String message) {
        // The user's own message is added with no view type, unlike bot messages.
        chatBotMessageAdapter.addModel(0, new SimpleMessage(message), true);
    }


    @Override
    public void showLoadingProgress() {
        // The input stays disabled until hideLoadingProgress enables it again.
        firstLoadingMessagesProgress.setVisibility(View.VISIBLE);
        edtMessage.setEnable(false);
    }

    @Override
    public void hideLoadingProgress() {
        firstLoadingMessagesProgress.setVisibility(View.GONE);
        edtMessage.setEnable(true);
    }

    @Override
    public void showChatBotMessage(Result result) {

        //fall back when the bot returned no speech
        String speech = result.getFulfillment().getSpeech();
        if (speech.isEmpty())
            speech = "I'm sorry. I'm having trouble understanding the question.";

        //check current message will be displayed differently
        switch (result.getAction()) {
            case "cart.check":
                // Only the speech text is kept; the cart-check view type decides how it looks.
                chatBotMessageAdapter.addModel(0, new SimpleMessage(speech), ChatBotMessageAdapter.VIEW_TYPE_BOT_CART_CHECK, true);
                break;
            case "call":
                // The speech appears only inside this message, which is added once a
                // suggestion-chips entry is found in the fulfillment messages. A reply with no
                // such entry adds nothing in this branch.
                final SuggestionBotMessage call = new SuggestionBotMessage();
                call.setMessage(speech);
                call.setAction(result.getAction());
                // Only suggestion-chips entries among the fulfillment messages are used; other
                // message kinds are ignored.
                final List<ResponseMessage> listCall = result.getFulfillment().getMessages();
                for (int i = 0; i < listCall.size(); i++){
                    if (listCall.get(i) instanceof GoogleAssistantResponseMessages.ResponseSuggestionChips){
                        final GoogleAssistantResponseMessages.ResponseSuggestionChips responseSuggestionChips =
                                (GoogleAssistantResponseMessages.ResponseSuggestionChips) listCall.get(i);
                        if (responseSuggestionChips != null){
                            // The chip list from the reply is stored as is and becomes the
                            // adapter's input for rendering and for taps.
                            call.setSuggestions(responseSuggestionChips.getSuggestions());
                            chatBotMessageAdapter.addModel(0, call, ChatBotMessageAdapter.VIEW_TYPE_BOT_CONTACT_MESSAGE, true);
                        }
                    }
                }
                break;
            case "url":
                // The speech goes in first, and each link entry inserted at 0 afterwards pushes it
                // up. With one link chip, the speech ends at position 1, above the link at 0.
                defaultMessage(speech);
                final List<ResponseMessage> list = result.getFulfillment().getMessages();
                for (int j=0; j<list.size();j++){
                    if (list.get(j) instanceof GoogleAssistantResponseMessages.ResponseLinkOutChip){
                        final GoogleAssistantResponseMessages.ResponseLinkOutChip responseLinkOutChip =
                                (GoogleAssistantResponseMessages.ResponseLinkOutChip) list.get(j);
                        if (responseLinkOutChip != null){
                            // Copies the chip's name and URL into the app's own model for the URL
                            // view type.
                            final LinkOutSuggestion linkOutSuggestion = new LinkOutSuggestion(responseLinkOutChip.getDestinationName(),
                                    responseLinkOutChip.getUrl());
                            chatBotMessageAdapter.addModel(0, linkOutSuggestion,
                                    ChatBotMessageAdapter.VIEW_TYPE_BOT_URL_MESSAGE, true);
                        }
                    }
                }
                break;
            case "suggestion":
                // Same shape as the greeting, but the chips come from the reply instead of fixed
                // titles. Without a chips entry, nothing is added.
                final SuggestionBotMessage suggestionBotMessage = new SuggestionBotMessage();
                suggestionBotMessage.setMessage(speech);
                suggestionBotMessage.setAction(result.getAction());
                final List<ResponseMessage> messageList = result.getFulfillment().getMessages();
                for (int i = 0; i < messageList.size(); i++){
                    if (messageList.get(i) instanceof GoogleAssistantResponseMessages.ResponseSuggestionChips){
                        final GoogleAssistantResponseMessages.ResponseSuggestionChips responseSuggestionChips =
                                (GoogleAssistantResponseMessages.ResponseSuggestionChips) messageList.get(i);
                        if (responseSuggestionChips != null){
                            suggestionBotMessage.setSuggestions(responseSuggestionChips.getSuggestions());
                            chatBotMessageAdapter.addModel(0, suggestionBotMessage, ChatBotMessageAdapter.VIEW_TYPE_BOT_TEXT_AND_SUGGESTION_MESSAGE, true);
                        }
                    }
                }
                break;
            default:
                // Any other action, including an empty one, shows the speech as plain text.
                defaultMessage(speech);
        }
    }

    @Override
    public void clearInputMessage() {
        edtMessage.setText("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A denial returns without registering or showing a message. Registration happens only
            // inside the loop, so an empty result array, as from an interrupted request, registers
            // nothing.
            case REQUEST_RECORD_AUDIO_REQUEST_CODE: {
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        return;
                    }
                    getPresenter().registerApiAiService();
                }
                break;
            }
            // A denial adds a bot message explaining the refusal; otherwise the presenter resumes
            // the action that waited for the camera. An empty result array skips the loop and
            // resumes the action.
            case REQUEST_CAMERA_REQUEST_CODE:
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        showChatBotPermissionDeniedMessage();
                        return;
                    }
                }
                getPresenter().handleChatBotPendingAction();
                break;
        }
    }

    @Override
    public void showChatBotPermissionDeniedMessage() {
        // Appears as a bot text entry, inserted at 0 like every other message.
        chatBotMessageAdapter.addModel(0, new SimpleMessage(getString(R.string.sorry_i_cant_do_this_without_your_permission)), ChatBotMessageAdapter.VIEW_TYPE_BOT_TEXT_MESSAGE,
                true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send){
            // The field is not cleared here; clearInputMessage does that when it is called.
            getPresenter().sendQueryMessage(edtMessage.getText());
        }
    }
}
