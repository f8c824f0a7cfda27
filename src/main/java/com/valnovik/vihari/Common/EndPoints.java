/*
 * Builds every service address by appending a script name to one root. Setting the vihari.service
 * system property moves the whole app to another service. A root given there must end with a
 * slash, because each path is joined to it with no separator.
 */
package com.valnovik.vihari.Common;

public class EndPoints {

    // The service root; the system property vihari.service points the app at another service
    public static final String For_ALL = System.getProperty("vihari.service", "https://service-host.example/projects/roombooking/service/");
    /**
     * BASE_URL ends at the script name, while the other addresses end in "?" so that query
     * parameters can be appended straight after them.
     */
    public static final String BASE_URL = For_ALL + "app.php";
    public static final String GET_ROOMS = For_ALL + "get_rooms.php?";
    public static final String CHECK_AVAILABLE = For_ALL + "avaialability.php?";
    public static final String FORGOT_PWD = For_ALL + "forgot.php?";
    public static final String CHANGE_PWD = For_ALL + "change_pwd.php?";
    public static final String CANCEL_BOOKINGS = For_ALL + "cancel_booking.php?";
    public static final String GET_BOOKINGS = For_ALL + "get_bookings.php?";
    public static final String BOOKING_REQ = For_ALL + "booking_request.php?";
    public static final String ROOM_BOOKING = For_ALL + "bookings.php?";
    public static final String DYNAMIC_TABLE_URL = For_ALL + "dynamictables.php?";
}
