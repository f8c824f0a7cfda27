/*
 * Holds one booking record entirely as strings: location, room, three date fields, a status and a
 * person count. Setters store values unchanged and getters return them, so no parsing, trimming or
 * checks happen here.
 */
package com.valnovik.vihari.Model;

public class HistoryStatus {

    private String id;
    private String locationName;
    private String roomNo;
    /**
     * The accessors keep this exact spelling, setFromDtae and getFromDtae, so callers must use it
     * too.
     */
    private String fromDtae;
    private String toDate;
    /**
     * Stored apart from fromDtae and toDate; nothing in this class links the three.
     */
    private String date;
    private String status;
    /**
     * A count held as text, so callers must parse it before any arithmetic.
     */
    private String noOfPersons;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setFromDtae(String fromDtae) {
        this.fromDtae = fromDtae;
    }

    public String getFromDtae() {
        return fromDtae;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setNoOfPersons(String noOfPersons) {
        this.noOfPersons = noOfPersons;
    }

    public String getNoOfPersons() {
        return noOfPersons;
    }

}
