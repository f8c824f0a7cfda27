/*
 * Holds an id and a locationName as strings with plain accessors and no validation.
 */
package com.valnovik.vihari.Model;

public class RoomsModel {

    private String id;
    private String locationName;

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

}
