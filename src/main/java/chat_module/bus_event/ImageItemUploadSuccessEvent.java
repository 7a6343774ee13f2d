/*
 * Plain mutable holder for a room ID, an item position and a URL string, built by the
 * three-argument constructor or through the setters.
 */
package chat_module.bus_event;

public class ImageItemUploadSuccessEvent {
    private String roomID;
    private int position;
    /**
     * Of the three position-carrying events, only this one holds a URL; it stays null when the
     * empty constructor is used and setUrl is never called.
     */
    private String url;

    public ImageItemUploadSuccessEvent() {
    }

    public ImageItemUploadSuccessEvent(String roomID, int position, String url) {
        this.roomID = roomID;
        this.position = position;
        this.url = url;
    }

    public int getPosition() {
        return position;
    }

    public String getRoomID() {
        return roomID;
    }

    public String getUrl() {
        return url;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
