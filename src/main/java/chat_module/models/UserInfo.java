/*
 * Holds a chat user's fields, with getters, setters and a no-argument constructor for Firestore
 * mapping. The Parcel constructor reads the fields in the order writeToParcel writes them: five
 * strings, then the online flag as a byte. A field added to one must go into the other at the same
 * place. getDisplayName derives the name shown for a user.
 */
package chat_module.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat user as stored in the Firestore document users/{id}. Parcelable, so a list of them can
 * travel in an Intent (KEY_USERS_INFO of ChatActivity). isOnline keeps the name of the field the
 * application presenter writes.
 */
public class UserInfo implements Parcelable {
    private String id;
    private String email;
    private String firstName;
    private String lastName;
    private String phone;
    private boolean isOnline;

    /**
     * Firestore's toObject needs this no-argument constructor to build instances.
     */
    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        id = in.readString();
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        phone = in.readString();
        // Any nonzero byte reads as online; writeToParcel only writes 1 or 0.
        isOnline = in.readByte() != 0;
    }

    /**
     * The Parcelable contract looks up CREATOR by name. It always builds a UserInfo, so a User
     * sent through a Parcel comes back without its friend list.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phone);
        dest.writeByte((byte) (isOnline ? 1 : 0));
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * First and last name; the email when both are empty.
     */
    public String getDisplayName() {
        // For example, "Ann" and null give "Ann " trimmed to "Ann". Both null give " ", which
        // trims to empty, so the email is returned, and the email may itself be null.
        String name = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        return name.isEmpty() ? email : name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }
}
