/*
 * Plain mutable holder reporting a room ID and an item position, shaped like the start-uploading
 * event; the empty constructor leaves the ID null and the position 0 until set.
 */
package chat_module.bus_event;

public class ImageItemUploadFailureEvent {
    private String roomID;
    private int position;

    public ImageItemUploadFailureEvent() {
    }

    public ImageItemUploadFailureEvent(String roomID, int position) {
        this.roomID = roomID;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }
}
