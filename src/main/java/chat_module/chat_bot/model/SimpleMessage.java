package chat_module.chat_bot.model;

/**
 * One chat row's text, the user's or the bot's.
 */
public class SimpleMessage {
    private String message;

    public SimpleMessage() {
    }

    public SimpleMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
