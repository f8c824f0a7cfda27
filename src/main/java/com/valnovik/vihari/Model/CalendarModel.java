/*
 * Holds one calendar day and whether it is available, both as strings, behind plain getters and
 * setters.
 */
package com.valnovik.vihari.Model;

public class CalendarModel {

    private String day;
    private String isAvailable;

    public void setDay(String day) {
        this.day = day;
    }

    public String getDay() {
        return day;
    }

    public void setIsAvailable(String isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getIsAvailable() {
        return isAvailable;
    }

}
