package com.valnovik.vihari.Common;

public class EndPoints {

    public static final String For_ALL = "http://service-host.example/projects/roombooking/service/";
    public static final String BASE_URL = "http://service-host.example/projects/roombooking/service/app.php";
    public static final String GET_ROOMS = "http://service-host.example/projects/roombooking/service/get_rooms.php?";
    public static final String CHECK_AVAILABLE = "http://service-host.example/projects/roombooking/service/avaialability.php?";
    public static final String FORGOT_PWD = "http://service-host.example/projects/roombooking/service/forgot.php?";
    public static final String CHANGE_PWD = "http://service-host.example/projects/roombooking/service/change_pwd.php?";
    public static final String CANCEL_BOOKINGS = "http://service-host.example/projects/roombooking/service/cancel_booking.php?";
    public static final String GET_BOOKINGS = "http://service-host.example/projects/roombooking/service/get_bookings.php?";
    public static final String BOOKING_REQ = "http://service-host.example/projects/roombooking/service/booking_request.php?";
    public static final String ROOM_BOOKING = "http://service-host.example/projects/roombooking/service/bookings.php?";
    public static final String DYNAMIC_TABLE_URL = "http://service-host.example/projects/roombooking/service/dynamictables.php?";
}
