package chat_module.chat_bot.model;

import ai.api.model.GoogleAssistantResponseMessages;

import java.util.List;

/**
 * A bot text with a list of suggestion chips. The activity sets action to "suggestion" or "call".
 */
public class SuggestionBotMessage extends SimpleMessage {

    private String action;
    private List<GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion> contactsInfo;

    public SuggestionBotMessage(){
        super();
    }

    /**
     * contactsInfo is stored as passed. The activity also fills it with plain title-only
     * suggestions for the greeting.
     */
    public SuggestionBotMessage(String message, String action, List<GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion> contactsInfo) {
        super(message);
        this.action = action;
        this.contactsInfo = contactsInfo;
    }

    public String getAction() {
        return action;
    }

    public List<GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion> getContactsInfo() {
        return contactsInfo;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setContactsInfo(List<GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion> contactsInfo) {
        this.contactsInfo = contactsInfo;
    }
}
