package chat_module.models.google_map;

/**
 * One geocoding result, shown by its formatted address.
 */
public class Address {
    private String formattedAddress;

    public Address(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }
}
