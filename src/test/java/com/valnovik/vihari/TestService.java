/*
 * Shared helpers for the Robolectric tests. They start one BookingService per JVM on the port of
 * the URL in the vihari.service property, and let tests reach it and read what it prints. start
 * replaces System.out with a stream that copies each byte into a buffer and to the old stream, so
 * printed and otpOf can find codes and passwords. register, signUp and call talk HTTP directly,
 * signIn goes through the login screen, and await idles the main looper until a condition holds.
 */
package com.valnovik.vihari;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bookingservice.BookingService;
import com.valnovik.vihari.UI.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the service stand-in once per test JVM, and what the tests share to talk to it. */
public class TestService {

    /**
     * Base URL of the service. Page names such as app.php are appended to it directly, so it must
     * end with a slash.
     */
    public static final String ROOT = System.getProperty("vihari.service");
    /**
     * Everything printed since start. Writes and reads both lock it.
     */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    /**
     * Null until the first start, and the same instance for the rest of the JVM.
     */
    private static BookingService service;
    /**
     * Counts ids handed out in this JVM, so they keep growing across test classes, for example
     * EMP1 and then EMP2.
     */
    private static int employees;

    public static synchronized void start() throws IOException {
        // The check runs under the class lock, so the output copy and the service are set up only
        // once.
        if (service == null) {
            final PrintStream out = System.out;
            // Each byte goes to the buffer and then to the original console, and autoflush is on.
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    synchronized (console) {
                        console.write(b);
                    }
                    out.write(b);
                }
            }, true));
            service = new BookingService();
            service.start(URI.create(ROOT).getPort());
        }
    }

    /** Runs the step while the service is off the network, as when the connection fails. */
    public static void offline(Step step) throws Exception {
        // Needs start to have run first. The finally block restarts the service even when the step
        // fails, so later tests still find it up.
        service.stop();
        try {
            step.run();
        } finally {
            service.start(URI.create(ROOT).getPort());
        }
    }

    public interface Step {
        void run() throws Exception;
    }

    /** Runs the main looper until the condition holds, as Volley answers on it. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 500 tries with a 20 ms sleep between them allow about ten seconds, plus looper time,
        // before the test fails.
        for (int i = 0; i < 500; i++) {
            // Runs the tasks posted to the main looper, which is where replies are delivered.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The last group of each console line that matches the pattern. */
    public static List<String> printed(String pattern) {
        Matcher matcher;
        synchronized (console) {
            // The buffer is copied to a string under the lock, and matching then runs on that
            // copy.
            matcher = Pattern.compile(pattern).matcher(console.toString());
        }
        List<String> found = new ArrayList<>();
        while (matcher.find()) {
            // The last group is used, so a pattern may contain more groups. For "OTP for user 7
            // .*: (\d+)" it is the digits.
            found.add(matcher.group(matcher.groupCount()));
        }
        return found;
    }

    public static String newEmployeeId() {
        return "EMP" + (++employees);
    }

    /** Registers an employee at the stand-in directly, as the upload does; returns the user id. */
    public static String register(String empid, String password) throws Exception {
        start();
        MultipartEntityBuilder form = MultipartEntityBuilder.create();
        // Fixed details that ProfileTest expects to see shown.
        String[][] fields = {{"flag", "register"}, {"empid", empid}, {"name", "Asha Rao"}, {"password", password},
                {"mobile", "9876543210"}, {"email", "asha@example.com"}, {"aadhar_no", "123456789012"},
                {"rate_pay", "45000"}, {"drawingauthority_no", "DA7"}, {"designation", "Clerk"}};
        for (String[] field : fields) {
            form.addTextBody(field[0], field[1]);
        }
        // Each part gets its own new 4x4 PNG temp file.
        form.addBinaryBody("profile_pic", picture());
        form.addBinaryBody("aadhar_card", picture());
        HttpPost post = new HttpPost(ROOT + "app.php");
        post.setEntity(form.build());
        HttpResponse response = new DefaultHttpClient().execute(post);
        return new JSONObject(EntityUtils.toString(response.getEntity())).getString("user_id");
    }

    /** Registers and verifies an employee; returns the user id. */
    public static String signUp(String empid, String password) throws Exception {
        String userId = register(empid, password);
        // The user is verified with the newest OTP printed for them, so the account can then sign
        // in.
        JSONObject verified = call("app.php", "flag=otp&type=register&user_id=" + userId + "&otp=" + otpOf(userId));
        assertEquals("1", verified.getString("success"));
        return userId;
    }

    /** Signs the employee in through the login screen, which stores the profile; returns that screen. */
    public static LoginActivity signIn(String empid, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.id_user_name, empid);
        type(login, R.id.id_password, password);
        click(login, R.id.btn_enter);
        // Finishing is taken as success. A refused login keeps the screen open, and the wait then
        // times out.
        await(() -> login.isFinishing());
        return login;
    }

    public static String otpOf(String userId) {
        List<String> otps = printed("OTP for user " + userId + " .*: (\\d+)");
        // With no matching line, get(-1) throws.
        return otps.get(otps.size() - 1);
    }

    public static JSONObject call(String page, String form) throws Exception {
        HttpPost post = new HttpPost(ROOT + page);
        // The form body is sent as given, so callers pass values that need no URL encoding.
        post.setEntity(new org.apache.http.entity.StringEntity(form, org.apache.http.entity.ContentType.APPLICATION_FORM_URLENCODED));
        return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()));
    }

    /** A small PNG file. */
    public static File picture() throws IOException {
        // Each call writes a new temp file.
        File file = File.createTempFile("picture", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The error text that a screen has set on one of its fields. */
    public static String errorOf(Activity activity, int id) {
        // A field with no error returns null from getError, and this helper then throws.
        return ((EditText) activity.findViewById(id)).getError().toString();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static String nextScreen(Activity activity) {
        // peek leaves the start queued, unlike getNextStartedActivity. The result is null when
        // nothing was started.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
