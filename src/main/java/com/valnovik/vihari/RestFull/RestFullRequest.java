/*
 * Wraps one Volley request queue and sends every server call of the app through it. Each method
 * builds a StringRequest, either a GET with query pairs appended to an EndPoints URL or a POST
 * whose form fields come from getParams, and queues it. The body goes to CustomListener.getResult
 * and a failure's VolleyError to customerrorListener.getError, both on Volley's delivery thread.
 * getInstance(Context) must run once before getInstance() returns anything but null. Several calls
 * share BASE_URL and are told apart only by their "flag" field.
 */
package com.valnovik.vihari.RestFull;

import android.content.Context;
import android.util.Log;

import com.valnovik.vihari.Common.EndPoints;
import com.valnovik.vihari.InterFace.CustomListener;
import com.valnovik.vihari.InterFace.customerrorListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class RestFullRequest {

    /**
     * Null until the first getInstance(Context) call creates the queue.
     */
    private static RestFullRequest instance = null;
    /**
     * Single queue shared by every request method, made once in the constructor.
     */
    public RequestQueue requestQueue;
    Context context;
    /**
     * Overwritten by each request method, so it holds only the most recent request; queued
     * requests keep running, since the queue holds its own reference to each.
     */
    StringRequest sr;


    /**
     * The application context is used, so the queue does not keep the caller's activity alive.
     */
    private RestFullRequest(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads cannot both see null and create two queues; the context matters
     * only on the first call and later ones are ignored.
     */
    public static synchronized RestFullRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RestFullRequest(context);
        }
        return instance;
    }

    /**
     * Returns null when getInstance(Context) has not run yet, so callers relying on it need the
     * app to have built the instance first.
     */
    public static synchronized RestFullRequest getInstance() {
        return instance;
    }

    /**
     * Sends the login form to BASE_URL with flag "login"; mobile goes out under the field name
     * "empid".
     */
    public void userLogin(final String mobile, final String pwd, final
    customerrorListener<String> customerrorListener, final
    CustomListener<String> userListener) {

        sr = new StringRequest(Request.Method.POST,
                EndPoints.BASE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body is forwarded as a string with no parsing; the caller reads any
                        // JSON it holds.
                        if (response.toString() != null) {
                            userListener.getResult(response.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        customerrorListener.getError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("empid", mobile);
                params.put("password", pwd);
                params.put("flag", "login");

                return params;
            }
        };
        // Timeout 10 s, one retry, multiplier 1.0; Volley adds timeout × multiplier on a retry, so
        // the second try waits 20 s, about 30 s in all before the error listener runs.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(sr);
    }

    /**
     * Sends an OTP check with flag "otp"; flagRegister is passed through as the "type" field.
     */
    public void OTP_Verification(final String user_id, final String
            otp_value, final String
                                        flagRegister, final
    customerrorListener<String> customerrorListener, final
    CustomListener<String> customListener) {

        sr = new StringRequest(Request.Method.POST,
                EndPoints.BASE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        customerrorListener.getError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Four fields go out together; the server tells this call apart by "flag".
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("otp", otp_value);
                params.put("type", flagRegister);
                params.put("flag", "otp");


                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(sr);
    }

    /**
     * Requests a user's profile with flag "getprofile"; only user_id identifies whose profile.
     */
    public void Get_User_Info(final String user_id, final
    customerrorListener<String> customerrorListener, final
    CustomListener<String> customListener) {

        sr = new StringRequest(Request.Method.POST,
                EndPoints.BASE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        customerrorListener.getError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("flag", "getprofile");


                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(sr);
    }

    /**
     * Fetches the location table by GET and logs the body before passing it on.
     */
    public void get_locations(final customerrorListener<String> customerrorListener, final CustomListener<String> customListener) {

        // The pair is appended straight after DYNAMIC_TABLE_URL with no separator, so that
        // constant has to end where a query pair can follow.
        String location_url = EndPoints.DYNAMIC_TABLE_URL + "table=location";

        sr = new StringRequest(Request.Method.GET, location_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.toString() != null) {
                            Log.d("R location_url", response.toString());
                            customListener.getResult(response.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
                customerrorListener.getError(e);
            }

        });
        // No retry policy is set here, so Volley's default applies instead of the 10 s one used by
        // the POST calls.
        requestQueue.add(sr);
    }

    /**
     * Fetches a location's rooms by GET; CheckAvailableFragment parses this reply.
     */
    public void get_Rooms(final String location_id, final customerrorListener<String> customerrorListener, final CustomListener<String> customListener) {

        // location_id is appended as given with no URL encoding, so it must already be URL-safe;
        // for id 5 the query ends "loc_id=5".
        String room_url = EndPoints.GET_ROOMS + "loc_id=" + location_id;

        sr = new StringRequest(Request.Method.GET, room_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
                customerrorListener.getError(e);
            }

        });
        // Like the other GET calls, this one keeps Volley's default retry policy.
        requestQueue.add(sr);
    }


    /**
     * Posts to ROOM_BOOKING; room_position is sent under "room_id".
     */
    public void Book_Rooms(final String room_position, final String location_id, final customerrorListener<String> customerrorListener, final CustomListener<String> customListener) {

        sr = new StringRequest(Request.Method.POST,
                EndPoints.ROOM_BOOKING,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        customerrorListener.getError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Both fields are required by this form; a null value is put into the map as
                // given.
                params.put("room_id", room_position);
                params.put("loc_id", location_id);
                Log.d("cheking params", params.toString());
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(sr);
    }

    /**
     * Posts to the same ROOM_BOOKING endpoint as Book_Rooms; only the extra month and year fields
     * set this request apart.
     */
    public void Available_in_calendar(final String location_id, final String month_id, final String year_id, final String roomid, final customerrorListener<String> customerrorListener, final CustomListener<String> customListener) {

        sr = new StringRequest(Request.Method.POST,
                EndPoints.ROOM_BOOKING,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        customerrorListener.getError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Month and year are strings in whatever format the caller passes; nothing here
                // checks them.
                params.put("room_id", roomid);
                params.put("loc_id", location_id);
                params.put("month", month_id);
                params.put("year", year_id);
                Log.d("cheking params", params.toString());
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(sr);
    }

    /**
     * Posts a date range to CHECK_AVAILABLE; roomtext goes out as "roomtype" and use_id as
     * "user_id".
     */
    public void Check_available(final String roomtext, final String from_date, final String to_date, final String loc_id, final String use_id, final customerrorListener<String> customerrorListener, final CustomListener<String> customListener) {

        sr = new StringRequest(Request.Method.POST,
                EndPoints.CHECK_AVAILABLE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        customerrorListener.getError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The dates are sent as given, so the order and format of from_date and to_date
                // are left to the caller and server.
                Map<String, String> params = new HashMap<>();
                params.put("from_date", from_date);
                params.put("loc_id", loc_id);
                params.put("to_date", to_date);
                params.put("user_id", use_id);
                params.put("roomtype", roomtext);
                Log.d("cheking params", params.toString());
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(sr);
    }

    /**
     * Posts a booking request to BOOKING_REQ with the same fields as Check_available plus
     * "persons".
     */
    public void Confirm_Booking(final String frm_date_intent, final String to_date_intent, final String loc_id, final String use_id, final String personslist, final String roomtext, final customerrorListener<String> customerrorListener, final CustomListener<String> customListener) {

        sr = new StringRequest(Request.Method.POST,
                EndPoints.BOOKING_REQ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        customerrorListener.getError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("from_date", frm_date_intent);
                params.put("loc_id", loc_id);
                params.put("to_date", to_date_intent);
                params.put("user_id", use_id);
                // The persons list travels as one string field, so any list format is decided by
                // the caller.
                params.put("persons", personslist);
                params.put("roomtype", roomtext);
                Log.d("cheking params", params.toString());
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(sr);
    }


    /**
     * Fetches a user's bookings by GET, with user_id appended unencoded to GET_BOOKINGS.
     */
    public void get_Bookings(final String user_id, final customerrorListener<String> customerrorListener, final CustomListener<String> customListener) {

        String room_url = EndPoints.GET_BOOKINGS + "user_id=" + user_id;

        Log.d("room_url params", room_url.toString());
        sr = new StringRequest(Request.Method.GET, room_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
                customerrorListener.getError(e);
            }

        });
        requestQueue.add(sr);
    }


    public void Cancel_Bookings(final String user_id, final String id, final customerrorListener<String> customerrorListener, final CustomListener<String> customListener) {

        // Two pairs are joined with "&"; user 7 and booking 42 give a query ending
        // "user_id=7&booking_id=42".
        String room_url = EndPoints.CANCEL_BOOKINGS + "user_id=" + user_id + "&booking_id=" + id;
        Log.d("test Result 1 ", room_url);
        sr = new StringRequest(Request.Method.GET, room_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
                customerrorListener.getError(e);
            }

        });
        requestQueue.add(sr);
    }

    /**
     * Posts a forgotten-password request to FORGOT_PWD with the employee id as "empid".
     */
    public void user_forgot_pwd(final String empId, final customerrorListener<String> customerrorListener, final CustomListener<String> customListener) {
        sr = new StringRequest(Request.Method.POST,
                EndPoints.FORGOT_PWD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        customerrorListener.getError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("empid", empId);
                Log.d("cheking params", params.toString());
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(sr);
    }

    /**
     * Asks BASE_URL to send the OTP again, with flag "resend" and only the user id.
     */
    public void Resend_OTP_Verification(final String user_id, final
    customerrorListener<String> customerrorListener, final
    CustomListener<String> customListener) {

        sr = new StringRequest(Request.Method.POST,
                EndPoints.BASE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        customerrorListener.getError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("flag", "resend");
                params.put("user_id", user_id);
                Log.d("cheking params", params.toString());
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(sr);
    }

    /**
     * Posts a profile update with flag "update"; the argument order differs from the fields, as
     * designation_new is fourth but basic_pay_new goes out as "rate_pay" and phone_no_new as
     * "mobile".
     */
    public void Profile_update(final String user_id, final String name_new, final String phone_no_new, final String designation_new, final String email_new, final String aadhar_no_new, final String basic_pay_new, final customerrorListener<String> customerrorListener, final CustomListener<String> customListener) {

        sr = new StringRequest(Request.Method.POST,
                EndPoints.BASE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        customerrorListener.getError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("flag", "update");

                params.put("user_id", user_id);
                params.put("name", name_new);
                params.put("mobile", phone_no_new);
                params.put("email", email_new);
                params.put("aadhar_no", aadhar_no_new);
                params.put("rate_pay", basic_pay_new);
                params.put("designation", designation_new);
                // Only the parameter names are logged, never the profile's values
                Log.d("cheking params", params.keySet().toString());
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(sr);
    }

    /**
     * Posts a password change to CHANGE_PWD with old and new passwords and the user id.
     */
    public void change_update(final String user_id, final String old_pwd, final String new_pwd, final customerrorListener<String> customerrorListener, final CustomListener<String> customListener) {
        sr = new StringRequest(Request.Method.POST,
                EndPoints.CHANGE_PWD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        customerrorListener.getError(error);
                    }

                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("newpassword", new_pwd);
                params.put("oldpassword", old_pwd);
                params.put("user_id", user_id);
                // Only the parameter names are logged, never the passwords
                Log.d("cheking params", params.keySet().toString());
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(sr);
    }

    /**
     * Posts a payment record to BASE_URL with flag "payment"; every value, amount and date
     * included, is sent as the string the caller gives.
     */
    public void userPaymentUpdate(
            final String user_id,
            final String transaction_id,
            final String amount,
            final String date,
            final String payment_status,
            final customerrorListener<String> customerrorListener,
            final CustomListener<String> customListener) {

        sr = new StringRequest(Request.Method.POST,
                EndPoints.BASE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        customerrorListener.getError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Unlike most POST calls here, this one builds its map without logging it.
                params.put("flag", "payment");
                params.put("user_id", user_id);
                params.put("transaction_id", transaction_id);
                params.put("amount", amount);
                params.put("date", date);
                params.put("payment_status", payment_status);
                return params;
            }
        };
        // The same 10 s timeout and single retry as the other POST calls, then the request joins
        // the shared queue.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(sr);
    }

}
