package chat_module.models.google_map;

import java.io.Serializable;

/**
 * A point picked on the map, in degrees. Serializable, so it travels as an Intent extra.
 */
public class Location implements Serializable {
    private double lat;
    private double lng;

    public Location(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
