/*
 * Plain mutable holder that pairs a room ID with a map from string keys to image URL strings,
 * filled by the full constructor or by the setters, with no checks and no copying of the map.
 */
package chat_module.bus_event;

import java.util.Map;

public class AllImageItemsUploadCompleteEvent {
    private String roomID;
    private Map<String, String> imageUrls;

    public AllImageItemsUploadCompleteEvent() {
    }

    public AllImageItemsUploadCompleteEvent(String roomID, Map<String, String> imageUrls) {
        this.roomID = roomID;
        this.imageUrls = imageUrls;
    }

    public Map<String, String> getImageUrls() {
        return imageUrls;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setImageUrls(Map<String, String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }
}
