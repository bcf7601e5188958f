/*
 * Holds a user's contact details, name, gender, photo, district and coin balance. Three
 * constructors cover an empty profile, one with only email and contact number, and the full set of
 * details. coin, totalLevel and referralLink are set afterwards through setters and stay 0 or null
 * until then.
 */
package app.ui.model;

import java.io.Serializable;

/**
 * Travels between screens in a Bundle under "user", so it stays Serializable.
 */
public class UserProfile implements Serializable {

    private String email;
    private String contactNo;
    private String districtName;
    private String gender;
    private String firstName;
    private String lastName;
    private String photo;
    private int districtId;
    /**
     * A long, like LabelItem.coin and CoinFormatter.format's argument.
     */
    private long coin;
    private int totalLevel;
    /**
     * Null until setReferralLink runs; FacebookShareActivity shows a notice instead of sharing
     * when it is still null.
     */
    private String referralLink;

    public UserProfile() {
    }

    public UserProfile(String email, String contactNo) {
        this.email = email;
        this.contactNo = contactNo;
    }

    public UserProfile(String email, String contactNo, String districtName, String gender,
                       String firstName, String lastName, String photo, int districtId) {
        this.email = email;
        this.contactNo = contactNo;
        this.districtName = districtName;
        this.gender = gender;
        this.firstName = firstName;
        this.lastName = lastName;
        this.photo = photo;
        this.districtId = districtId;
    }

    public String getEmail() {
        return email;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getGender() {
        return gender;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoto() {
        return photo;
    }

    public int getDistrictId() {
        return districtId;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public void setTotalLevel(int totalLevel) {
        this.totalLevel = totalLevel;
    }

    public String getReferralLink() {
        return referralLink;
    }

    public void setReferralLink(String referralLink) {
        this.referralLink = referralLink;
    }
}
