/*
 * Plain mutable holder pairing a type string with an emoji ID string, filled by the two-argument
 * constructor or by the setters after the empty one, with no values checked.
 */
package chat_module.bus_event;

public class EmojiSelectedEvent {
    private String type;
    private String emojiID;


    public EmojiSelectedEvent() {
    }

    public EmojiSelectedEvent(String type, String emojiID) {
        this.type = type;
        this.emojiID = emojiID;
    }

    public String getEmojiID() {
        return emojiID;
    }

    public String getType() {
        return type;
    }

    public void setEmojiID(String emojiID) {
        this.emojiID = emojiID;
    }

    public void setType(String type) {
        this.type = type;
    }
}
