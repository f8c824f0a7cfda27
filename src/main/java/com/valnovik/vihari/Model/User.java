/*
 * Carries one user's profile as strings: two identifiers, name, email, mobile number, designation,
 * two pay values and further document and picture fields. Setters store values unchanged and
 * getters return them, so no format checks, trimming or parsing happen here.
 */
package com.valnovik.vihari.Model;

public class User {

    /**
     * BookingTest reads this through getUserID and sends it to the service as user_id.
     */
    private String userID;
    /**
     * In the tests, signUp takes an employee id and returns the user id used for bookings, so
     * empID and userID are not interchangeable.
     */
    private String empID;
    private String name;
    private String email;
    /**
     * Kept as text, so leading zeros or a plus sign survive.
     */
    private String mobileNo;
    private String aadharNo;
    private String designation;
    /**
     * Pay values are strings too; convert them before any arithmetic.
     */
    private String scalpay;
    private String ratePay;
    private String drawingAuthorityNo;
    private String profilePic;
    private String aadharpic;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    public void setEmpID(String empID) {
        this.empID = empID;
    }

    public String getEmpID() {
        return empID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setAadharNo(String aadharNo) {
        this.aadharNo = aadharNo;
    }

    public String getAadharNo() {
        return aadharNo;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDesignation() {
        return designation;
    }

    public void setScalpay(String scalpay) {
        this.scalpay = scalpay;
    }

    public String getScalpay() {
        return scalpay;
    }

    public void setRatePay(String ratePay) {
        this.ratePay = ratePay;
    }

    public String getRatePay() {
        return ratePay;
    }

    public void setDrawingAuthorityNo(String drawingAuthorityNo) {
        this.drawingAuthorityNo = drawingAuthorityNo;
    }

    public String getDrawingAuthorityNo() {
        return drawingAuthorityNo;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setAadharpic(String aadharpic) {
        this.aadharpic = aadharpic;
    }

    public String getAadharpic() {
        return aadharpic;
    }

}
