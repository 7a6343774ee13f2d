/*
 * Extends the simple text message with an action name and a list of suggestion chips, so a single
 * list entry can show the bot's text together with tappable suggestions. The chat activity fills
 * it through the no-argument constructor and setters, both for the greeting and for replies.
 */
package chat_module.chat_bot.model;

import ai.api.model.GoogleAssistantResponseMessages;

import java.util.List;

public class SuggestionBotMessage extends SimpleMessage {

    /**
     * Holds the bot result's action name, or "suggestion" for the greeting.
     */
    private String action;
    private List<GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion> suggestions;

    public SuggestionBotMessage(){
        super();
    }

    /**
     * The suggestions are stored as passed. The activity also fills them with plain title-only
     * suggestions for the greeting.
     */
    public SuggestionBotMessage(String message, String action, List<GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion> suggestions) {
        super(message);
        this.action = action;
        this.suggestions = suggestions;
    }

    public String getAction() {
        return action;
    }

    public List<GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion> getSuggestions() {
        return suggestions;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSuggestions(List<GoogleAssistantResponseMessages.ResponseSuggestionChips.Suggestion> suggestions) {
        this.suggestions = suggestions;
    }
}
