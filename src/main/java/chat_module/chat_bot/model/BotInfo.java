package chat_module.chat_bot.model;

/**
 * Who the bot is in the chat: its name, or null for none.
 */
public class BotInfo {
    private String name;

    public BotInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
