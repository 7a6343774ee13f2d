/*
 * Plain mutable holder naming a room by ID and an item position within it; the empty constructor
 * leaves the ID null and the position 0 until the setters run.
 */
package chat_module.bus_event;

public class ImageItemStartUploadingEvent {
    private String roomID;
    private int position;

    public ImageItemStartUploadingEvent() {
    }

    public ImageItemStartUploadingEvent(String roomID, int position) {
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
