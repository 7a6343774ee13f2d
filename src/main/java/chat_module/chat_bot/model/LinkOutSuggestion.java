/*
 * Holds a link chip's display name and target address as a plain mutable pair; the chat activity
 * builds one for each link-out chip in a bot reply and adds it to the message list.
 */
package chat_module.chat_bot.model;

public class LinkOutSuggestion {
    private String destinationName;
    private String uri;


    public LinkOutSuggestion(String destinationName, String uri) {
        this.destinationName = destinationName;
        this.uri = uri;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public String getUri() {
        return uri;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
