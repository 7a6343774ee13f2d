/*
 * A plain data holder with a no-argument constructor and a getter and setter for each field. This
 * is the shape Firestore's object mapping reads and writes by property name.
 */
package chat_module.models;

import java.util.Date;

/**
 * The editable profile of the logged-in user, as the edit profile screen sends it to Firestore,
 * with the download URLs of the user and cover photos.
 */
public class UserProfile {
    private String id;
    private String firstName;
    private String lastName;
    private String address;
    private String city;
    private String country;
    /**
     * A java.util.Date, which Firestore stores as a timestamp.
     */
    private Date birthDay;
    private String email;
    private String phone;
    private String photoUrl;
    private String coverPhotoUrl;

    /**
     * Firestore's toObject needs this constructor to build an instance before it calls the
     * setters.
     */
    public UserProfile() {
    }

    /**
     * Each getter name, with get removed and the next letter in lower case, is the field name
     * Firestore writes, so renaming a getter changes the stored document.
     */
    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getCoverPhotoUrl() {
        return coverPhotoUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setBirthDay(Date birthDay) {
        this.birthDay = birthDay;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setCoverPhotoUrl(String coverPhotoUrl) {
        this.coverPhotoUrl = coverPhotoUrl;
    }
}
