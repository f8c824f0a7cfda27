/*
 * Stand-in for the room-booking web service, which can't be had here. A small working replacement
 * on the JDK's HTTP server that answers every request the app makes, with the keys the app reads,
 * from state kept while it runs: users (registered by the multipart upload, with their pictures
 * stored and served back), OTPs and new passwords printed on the console, locations and rooms from
 * locations.json, bookings and the availability computed from them, and payments.
 *
 * It starts alone with the README's command (main takes the port, 8080 by default) on 127.0.0.1;
 * the app is pointed at http://127.0.0.1:PORT/service/ by the system property vihari.service.
 */
package bookingservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.UploadContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookingService {

    static class User {
        String id, empid, name, password, mobile, email, aadharNo, designation, ratePay, drawingAuthorityNo;
        String profilePic, aadharCard, otp;
        boolean verified;
        final List<Map<String, String>> payments = new ArrayList<>();
    }

    static class Booking {
        String id, userId, locationId, roomId, date, status = "confirmed";
        LocalDate from, to;
        int persons;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonArray locations;
    private final List<User> users = new ArrayList<>();
    private final List<Booking> bookings = new ArrayList<>();
    private final File files;
    private HttpServer server;

    public BookingService() throws IOException {
        try (InputStream in = BookingService.class.getResourceAsStream("/locations.json")) {
            locations = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        }
        files = Files.createTempDirectory("booking-service").toFile();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new BookingService().start(port);
        System.out.println("Booking service at http://127.0.0.1:" + port + "/service/");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String prefix = path.substring(0, path.lastIndexOf('/') + 1);
        String name = path.substring(prefix.length());
        try {
            if (prefix.endsWith("/files/")) {
                File file = new File(files, name);
                if (!file.isFile()) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, URLConnection.guessContentTypeFromName(name), Files.readAllBytes(file.toPath()));
                }
                return;
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + prefix;
            Map<String, Object> reply;
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                reply = register(exchange, base);
            } else {
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                reply = answer(name, params);
            }
            send(exchange, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> answer(String name, Map<String, String> p) {
        switch (name) {
            case "app.php":
                return app(p);
            case "change_pwd.php":
                return changePassword(p);
            case "forgot.php":
                return forgotPassword(p);
            case "dynamictables.php":
                return locations(p);
            case "get_rooms.php":
                return rooms(p);
            case "bookings.php":
                return availability(p);
            case "avaialability.php":
                return checkAvailable(p);
            case "booking_request.php":
                return bookingRequest(p);
            case "get_bookings.php":
                return userBookings(p);
            case "cancel_booking.php":
                return cancel(p);
            default:
                return reply("0", "Unknown request " + name);
        }
    }

    private Map<String, Object> app(Map<String, String> p) {
        String flag = String.valueOf(p.get("flag"));
        if (flag.equals("login")) {
            User user = userByEmpId(p.get("empid"));
            if (user == null || !user.password.equals(p.get("password"))) {
                return reply("0", "Invalid employee ID or password");
            }
            if (!user.verified) {
                return reply("0", "Please verify your mobile number with the OTP first");
            }
            return withProfile(reply("1", "Login successful"), user);
        }
        User user = userById(p.get("user_id"));
        if (user == null) {
            return reply("0", "Unknown user");
        }
        switch (flag) {
            case "otp":
                if (user.otp == null || !user.otp.equals(p.get("otp"))) {
                    return reply("0", "Invalid OTP");
                }
                user.otp = null;
                user.verified = true;
                return withProfile(reply("1", "Mobile number verified"), user);
            case "resend":
                newOtp(user);
                return reply("1", "OTP sent again");
            case "getprofile":
                return withProfile(reply("1", "Profile"), user);
            case "update":
                user.name = p.get("name");
                user.mobile = p.get("mobile");
                user.email = p.get("email");
                user.aadharNo = p.get("aadhar_no");
                user.ratePay = p.get("rate_pay");
                user.designation = p.get("designation");
                return withProfile(reply("1", "Profile updated"), user);
            case "payment":
                Map<String, String> payment = new LinkedHashMap<>();
                for (String key : new String[]{"transaction_id", "amount", "date", "payment_status"}) {
                    payment.put(key, p.get(key));
                }
                user.payments.add(payment);
                return reply("1", "Payment recorded");
            default:
                return reply("0", "Unknown flag " + flag);
        }
    }

    private Map<String, Object> register(HttpExchange exchange, String base) throws Exception {
        final String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        final byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, List<FileItem>> items = new FileUpload(new DiskFileItemFactory()).parseParameterMap(new UploadContext() {
            public long contentLength() {
                return body.length;
            }

            public String getCharacterEncoding() {
                return "UTF-8";
            }

            public String getContentType() {
                return contentType;
            }

            @Deprecated
            public int getContentLength() {
                return body.length;
            }

            public InputStream getInputStream() {
                return new java.io.ByteArrayInputStream(body);
            }
        });
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, FileItem> pictures = new LinkedHashMap<>();
        for (List<FileItem> named : items.values()) {
            FileItem item = named.get(0);
            if (item.isFormField()) {
                fields.put(item.getFieldName(), item.getString("UTF-8"));
            } else {
                pictures.put(item.getFieldName(), item);
            }
        }
        if (!"register".equals(fields.get("flag"))) {
            return reply("0", "Unknown upload");
        }
        for (String key : new String[]{"empid", "name", "password", "mobile", "email", "aadhar_no", "designation"}) {
            if (fields.get(key) == null || fields.get(key).isEmpty()) {
                return reply("0", "Missing " + key);
            }
        }
        if (!pictures.containsKey("profile_pic") || !pictures.containsKey("aadhar_card")) {
            return reply("0", "Both pictures are required");
        }
        if (userByEmpId(fields.get("empid")) != null) {
            return reply("0", "Employee ID already registered");
        }
        User user = new User();
        user.id = String.valueOf(users.size() + 1);
        user.empid = fields.get("empid");
        user.name = fields.get("name");
        user.password = fields.get("password");
        user.mobile = fields.get("mobile");
        user.email = fields.get("email");
        user.aadharNo = fields.get("aadhar_no");
        user.ratePay = fields.get("rate_pay");
        user.drawingAuthorityNo = fields.get("drawingauthority_no");
        user.designation = fields.get("designation");
        user.profilePic = store(pictures.get("profile_pic"), user.id + "_profile_pic", base);
        user.aadharCard = store(pictures.get("aadhar_card"), user.id + "_aadhar_card", base);
        users.add(user);
        newOtp(user);
        Map<String, Object> reply = reply("1", "OTP sent to your mobile number");
        reply.put("user_id", user.id);
        return reply;
    }

    private String store(FileItem item, String name, String base) throws Exception {
        String fileName = String.valueOf(item.getName());
        String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        item.write(new File(files, name + extension));
        return base + "files/" + name + extension;
    }

    private void newOtp(User user) {
        user.otp = String.format("%06d", random.nextInt(1000000));
        System.out.println("OTP for user " + user.id + " (" + user.mobile + "): " + user.otp);
    }

    private Map<String, Object> changePassword(Map<String, String> p) {
        User user = userById(p.get("user_id"));
        if (user == null || !user.password.equals(p.get("oldpassword"))) {
            return reply("0", "Old password is wrong");
        }
        user.password = p.get("newpassword");
        return reply("1", "Password changed");
    }

    private Map<String, Object> forgotPassword(Map<String, String> p) {
        User user = userByEmpId(p.get("empid"));
        if (user == null) {
            return reply("0", "Employee ID not found");
        }
        user.password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36).substring(0, 8);
        System.out.println("New password for " + user.empid + " (" + user.mobile + "): " + user.password);
        return reply("1", "A new password has been sent to your mobile number");
    }

    private Map<String, Object> locations(Map<String, String> p) {
        if (!"location".equals(p.get("table"))) {
            return reply("0", "Unknown table");
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement location : locations) {
            list.add(idAndName(location.getAsJsonObject()));
        }
        Map<String, Object> reply = reply("1", "Locations");
        reply.put("location", list);
        return reply;
    }

    private Map<String, Object> rooms(Map<String, String> p) {
        JsonObject location = location(p.get("loc_id"));
        if (location == null) {
            return reply("0", "Unknown location");
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement room : location.getAsJsonArray("rooms")) {
            list.add(idAndName(room.getAsJsonObject()));
        }
        Map<String, Object> reply = reply("1", "Rooms");
        reply.put("rooms", list);
        return reply;
    }

    private Map<String, Object> availability(Map<String, String> p) {
        String roomId = p.get("room_id");
        if (room(p.get("loc_id"), roomId, "id") == null) {
            return reply("0", "Unknown room");
        }
        YearMonth month = p.containsKey("month")
                ? YearMonth.of(Integer.parseInt(p.get("year")), Integer.parseInt(p.get("month")))
                : YearMonth.now();
        List<Map<String, String>> days = new ArrayList<>();
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            LocalDate date = month.atDay(day);
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("day", String.format("%02d", day));
            entry.put("is_available", String.valueOf(overlapping(p.get("loc_id"), roomId, date, date) == null));
            days.add(entry);
        }
        Map<String, Object> reply = reply("1", "Availability");
        reply.put("month", month.getMonthValue());
        reply.put("year", month.getYear());
        reply.put("availability", days);
        return reply;
    }

    private Map<String, Object> checkAvailable(Map<String, String> p) {
        String refused = refuseRange(p);
        if (refused != null) {
            return reply("0", refused);
        }
        return reply("1", "Room is available");
    }

    private Map<String, Object> bookingRequest(Map<String, String> p) {
        String refused = refuseRange(p);
        if (refused != null) {
            return reply("0", refused);
        }
        JsonArray persons = new JsonParser().parse(p.get("persons")).getAsJsonObject().getAsJsonArray("persons_list");
        for (JsonElement person : persons) {
            JsonObject object = person.getAsJsonObject();
            if (!object.has("name") || !object.has("age")) {
                return reply("0", "Every person needs a name and an age");
            }
        }
        Booking booking = new Booking();
        booking.id = String.valueOf(bookings.size() + 1);
        booking.userId = p.get("user_id");
        booking.locationId = p.get("loc_id");
        booking.roomId = room(p.get("loc_id"), p.get("roomtype"), "name").get("id").getAsString();
        booking.from = LocalDate.parse(p.get("from_date"));
        booking.to = LocalDate.parse(p.get("to_date"));
        booking.date = LocalDate.now().toString();
        booking.persons = persons.size();
        bookings.add(booking);
        return reply("1", "Booking confirmed");
    }

    /** Why a booking of the requested room for the requested days can't be made, or null. */
    private String refuseRange(Map<String, String> p) {
        if (userById(p.get("user_id")) == null) {
            return "Unknown user";
        }
        JsonObject room = room(p.get("loc_id"), p.get("roomtype"), "name");
        if (room == null) {
            return "Unknown room";
        }
        LocalDate from, to;
        try {
            from = LocalDate.parse(String.valueOf(p.get("from_date")));
            to = LocalDate.parse(String.valueOf(p.get("to_date")));
        } catch (DateTimeParseException e) {
            return "Invalid dates";
        }
        if (to.isBefore(from)) {
            return "The last day is before the first";
        }
        if (overlapping(p.get("loc_id"), room.get("id").getAsString(), from, to) != null) {
            return "Room is not available on the chosen days";
        }
        return null;
    }

    private Map<String, Object> userBookings(Map<String, String> p) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Booking booking : bookings) {
            if (booking.userId.equals(p.get("user_id"))) {
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("id", booking.id);
                entry.put("location", location(booking.locationId).get("name").getAsString());
                entry.put("room", room(booking.locationId, booking.roomId, "id").get("name").getAsString());
                entry.put("from", booking.from.toString());
                entry.put("to", booking.to.toString());
                entry.put("date", booking.date);
                entry.put("status", booking.status);
                entry.put("no_of_persons", String.valueOf(booking.persons));
                list.add(entry);
            }
        }
        Map<String, Object> reply = reply("1", "Bookings");
        reply.put("bookings", list);
        return reply;
    }

    private Map<String, Object> cancel(Map<String, String> p) {
        for (Booking booking : bookings) {
            if (booking.id.equals(p.get("booking_id")) && booking.userId.equals(p.get("user_id"))) {
                if (!booking.status.equals("confirmed")) {
                    return reply("0", "Booking is already cancelled");
                }
                booking.status = "cancelled";
                return reply("1", "Booking cancelled");
            }
        }
        return reply("0", "Booking not found");
    }

    private Booking overlapping(String locationId, String roomId, LocalDate from, LocalDate to) {
        for (Booking booking : bookings) {
            if (booking.status.equals("confirmed") && booking.locationId.equals(locationId)
                    && booking.roomId.equals(roomId) && !booking.from.isAfter(to) && !booking.to.isBefore(from)) {
                return booking;
            }
        }
        return null;
    }

    private JsonObject location(String id) {
        for (JsonElement location : locations) {
            if (location.getAsJsonObject().get("id").getAsString().equals(id)) {
                return location.getAsJsonObject();
            }
        }
        return null;
    }

    /** The room of a location whose id or name (key) is value. */
    private JsonObject room(String locationId, String value, String key) {
        JsonObject location = location(locationId);
        if (location != null) {
            for (JsonElement room : location.getAsJsonArray("rooms")) {
                if (room.getAsJsonObject().get(key).getAsString().equals(value)) {
                    return room.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private User userByEmpId(String empid) {
        for (User user : users) {
            if (user.empid.equals(empid)) {
                return user;
            }
        }
        return null;
    }

    private User userById(String id) {
        for (User user : users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> withProfile(Map<String, Object> reply, User user) {
        Map<String, String> profile = new LinkedHashMap<>();
        profile.put("id", user.id);
        profile.put("empid", user.empid);
        profile.put("name", user.name);
        profile.put("email", user.email);
        profile.put("mobile", user.mobile);
        profile.put("aadhar_no", user.aadharNo);
        profile.put("designation", user.designation);
        profile.put("rate_pay", user.ratePay);
        profile.put("drawingauthority_no", user.drawingAuthorityNo);
        profile.put("profile_pic", user.profilePic);
        profile.put("aadhar_card", user.aadharCard);
        List<Map<String, String>> list = new ArrayList<>();
        list.add(profile);
        reply.put("profile", list);
        return reply;
    }

    private static Map<String, String> idAndName(JsonObject object) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("id", object.get("id").getAsString());
        entry.put("name", object.get("name").getAsString());
        return entry;
    }

    private static Map<String, Object> reply(String success, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put("message", message);
        return reply;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
