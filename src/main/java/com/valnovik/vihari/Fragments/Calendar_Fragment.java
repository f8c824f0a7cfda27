/*
 * Shows one room's month of availability as a grid of days and lets the user choose up to three
 * days for a booking check. newInstance gives each page an index, and that index selects a room
 * from the room list saved as JSON in preferences. When the page becomes visible,
 * get_rooms_from_server fetches that room's availability and fills calendar_list, the month and
 * year views and a new DateViewAdapter. The arrows request the next or previous month through
 * check_availablity_in_calendar, stepping from count, the month number last sent back by the
 * server. The proceed button sorts the chosen dates and sends the first and last to
 * check_available, which opens BookingActivity when the server replies with success "1".
 */
package com.valnovik.vihari.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovik.vihari.Adapter.DateViewAdapter;
import com.valnovik.vihari.Common.AppStatus;
import com.valnovik.vihari.Common.MyApplication;
import com.valnovik.vihari.CustomClasses.InnerGridView;
import com.valnovik.vihari.InterFace.CustomListener;
import com.valnovik.vihari.InterFace.customerrorListener;
import com.valnovik.vihari.Model.CalendarModel;
import com.valnovik.vihari.Model.LocationModel;
import com.valnovik.vihari.Model.RoomsModel;
import com.valnovik.vihari.R;
import com.valnovik.vihari.RestFull.RestFullRequest;
import com.valnovik.vihari.UI.BookingActivity;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Calendar_Fragment extends Fragment {

    /**
     * isLoaded only stops onCreateView from fetching a second time. setUserVisibleHint fetches on
     * every change to visible while the fragment is added.
     */
    private boolean isLoaded = false;
    private boolean isVisibleToUser;
    /**
     * Because pages is static, it holds the index of the last page built by newInstance, shared by
     * every instance. The per-page index is pagecount.
     */
    private static int pages;
    InnerGridView grid_view;
    ImageButton image_button_forward, image_button_backward;
    Button proced_btn;
    LinearLayout container_dates;
    TextView calender_image_button_from_date, textview_date, calender_image_button_to_date;
    TextView textview_month_calender_view, textview_year_calender_view;
    private Calendar calendar;
    private int year, month, day;
    private ArrayList<String> selectedStrings;
    DateViewAdapter adapter;
    List<RoomsModel> room_list = new ArrayList<>();
    List<CalendarModel> calendar_list = new ArrayList<>();
    /**
     * Month number of the month on screen, taken from the last server reply. It must be 1 to 12
     * for the month_list lookup, and the arrows and the day tap both build on it.
     */
    int count = 0;
    public int mon_cnt;
    public int pagecount;
    public int for_mnth_no;
    /**
     * Counts months moved past the first month shown. The forward arrow hides at 2 and the
     * backward arrow hides at 0, which keeps navigation within a three-month window.
     */
    int increament = 0;
    private ProgressDialog progress;
    String[] dates = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
    String [] month_list = {"January","February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    String[] years = {"2017", "2018", "2019", "2020", "2021", "2022"};
    /**
     * room_id is set from this page's room by get_rooms_from_server and by each month reply;
     * room_Id copies it for the arrow requests.
     */
    String date_set_value = "0", room_id, room_Id;
    String month_name, year_name;
    String month_id, year_id, location_id, item;
    List<LocationModel> location_list = new ArrayList<>();
    List<String> location_names;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;
        // Without isAdded, getActivity could be null for the status check and the dialog. isLoaded
        // is set so that onCreateView does not fetch again.
        if (isVisibleToUser && isAdded()) {
            if (AppStatus.getInstance(getActivity()).isOnline()) {
                get_rooms_from_server(pagecount);
            } else {
                AppStatus.showToast("You are not online!!!!", getActivity());
            }
            isLoaded = true;
        }

    }
        /**
         * Puts the page index in the arguments under "someTitle", where onCreate reads it back as
         * pagecount.
         */
        public static Calendar_Fragment newInstance(int page) {
            Calendar_Fragment fragmentFirst = new Calendar_Fragment();
            Bundle args = new Bundle();
            pages = page;
            args.clear();
            args.putInt("someTitle", page);
            fragmentFirst.setArguments(args);
            return fragmentFirst;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // getArguments is read with no null check, so pages must be created through
            // newInstance.
            pagecount = getArguments().getInt("someTitle", 0);

        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_calendar_, null);
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            grid_view = (InnerGridView) rootView.findViewById(R.id.grid_view);
            proced_btn = (Button) rootView.findViewById(R.id.proced_btn);
            textview_month_calender_view = (TextView) rootView.findViewById(R.id.textview_month_calender_view);
            textview_year_calender_view = (TextView) rootView.findViewById(R.id.textview_year_calender_view);
            image_button_backward = (ImageButton) rootView.findViewById(R.id.image_button_backward);
            image_button_forward = (ImageButton) rootView.findViewById(R.id.image_button_forward);
            container_dates = (LinearLayout) rootView.findViewById(R.id.container_dates);
            textview_date = (TextView) rootView.findViewById(R.id.textview_date);
            // The backward arrow starts hidden because increament starts at 0.
            image_button_backward.setVisibility(View.INVISIBLE);
            selectedStrings = new ArrayList<>();
            room_list.clear();
            Gson gson = new Gson();
            // The room list must already be stored in preferences as JSON, and pagecount must be a
            // valid index into it for every request below.
            String json= MyApplication.getInstance().getPrefManager().getRoomList();
            Type type = new TypeToken<ArrayList<RoomsModel>>(){}.getType();
            room_list = gson.fromJson(json,type);

            proced_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // More than three chosen days is refused, and so is none. Choices are kept
                    // when the month changes, so a range can span months.
                    if (selectedStrings.size() > 3) {
                        Toast.makeText(getActivity(), "Please Select Only 3 Days", Toast.LENGTH_LONG).show();
                    } else if (selectedStrings.isEmpty()) {
                        Toast.makeText(getActivity(), "Please Select at least one day", Toast.LENGTH_LONG).show();

                    } else {
                        // Sorting makes the first and last entries the range ends. For example,
                        // 2018-03-12, 2018-03-10 and 2018-03-11 check 2018-03-10 to 2018-03-12.
                        // Only those two ends are sent, so picking the 10th and 12th also covers
                        // the 11th.
                        Collections.sort(selectedStrings);
                        if (AppStatus.getInstance(getActivity()).isOnline()) {
                            check_available(selectedStrings.get(0), selectedStrings.get(selectedStrings.size() - 1));
                        } else {
                            AppStatus.showToast("You are not online!!!!", getActivity());
                        }
                    }

                }
            });

            grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // A tap selects the day as a date of the month shown; a second tap drops it
                    String date = textview_year_calender_view.getText().toString().trim() + "-"
                            + String.format("%02d", count) + "-" + calendar_list.get(position).getDay();
                    // For example, year text 2018, count 3 and day "07" give "2018-03-07". remove
                    // returns true when the date was already chosen, so one call both tests and
                    // unselects it.
                    if (selectedStrings.remove(date)) {
                        // The position is boxed as an Integer so that the list removes that value;
                        // remove(int) would remove by index instead.
                        adapter.selectedPositions.remove(Integer.valueOf(position));
                    } else {
                        selectedStrings.add(date);
                        adapter.selectedPositions.add(position);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            image_button_forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, starting from 0, two taps reach 2 and hide the forward arrow,
                    // while the first tap already shows the backward arrow.
                    increament++;
                    if (increament == 2) {
                        image_button_forward.setVisibility(View.INVISIBLE);
                    }
                    if (increament > 0) {
                        image_button_backward.setVisibility(View.VISIBLE);
                    }

                    // The request is for count plus one, where count is the month of the last
                    // reply, not of the last tap.
                    location_id = MyApplication.getInstance().getPrefManager().get_Location_ID();
                    month_id = String.valueOf(count + 1);
                    year_id = textview_year_calender_view.getText().toString().trim();
                    // room_id comes from the first fetch, so the arrows keep asking about this
                    // page's room.
                    room_Id = room_id;
                    int next_month = (count + 1);
                    Log.d("month_id ", month_id + " : " + next_month);
                    // past December: wrap to January of the next year
                    if (next_month == 13) {
                        // For example, count 12 with year 2018 gives next_month 13, so month 1 of
                        // 2019 is requested. The year text must already be numeric, that is, set
                        // by a reply, or parseInt throws.
                        month_id = "1";
                        int yr = Integer.parseInt(year_id);
                        yr = yr + 1;
                        year_id = String.valueOf(yr);
                        if (AppStatus.getInstance(getActivity()).isOnline()) {
                            check_availablity_in_calendar(location_id, month_id, year_id, room_Id);
                        } else {
                            AppStatus.showToast("You are not online!!!!", getActivity());
                        }
                    } else {
                        if (AppStatus.getInstance(getActivity()).isOnline()) {
                            check_availablity_in_calendar(location_id, month_id, year_id, room_Id);
                        } else {
                            AppStatus.showToast("You are not online!!!!", getActivity());
                        }
                    }

                }
            });
            image_button_backward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Falling below 2 brings the forward arrow back, and reaching 0 hides the
                    // backward arrow again.
                    increament--;
                    if (increament <= 2) {
                        image_button_forward.setVisibility(View.VISIBLE);
                    }
                    if (increament == 0) {
                        image_button_backward.setVisibility(View.INVISIBLE);
                    }

                    location_id = MyApplication.getInstance().getPrefManager().get_Location_ID();
                    month_id = String.valueOf(count - 1);
                    year_id = textview_year_calender_view.getText().toString().trim();
                    room_Id = room_id;
                    int previous_month = (count - 1);
                    Log.d("month_id ", month_id + " : " + previous_month);
                    // before January: wrap to December of the previous year
                    if (previous_month == 0) {
                        // For example, count 1 with year 2019 gives previous_month 0, so month 12
                        // of 2018 is requested.
                        month_id = "12";
                        int yr = Integer.parseInt(year_id);
                        yr = yr - 1;
                        year_id = String.valueOf(yr);
                        if (AppStatus.getInstance(getActivity()).isOnline()) {
                            check_availablity_in_calendar(location_id, month_id, year_id, room_Id);
                        } else {
                            AppStatus.showToast("You are not online!!!!", getActivity());
                        }
                    } else {
                        if (AppStatus.getInstance(getActivity()).isOnline()) {
                            check_availablity_in_calendar(location_id, month_id, year_id, room_Id);
                        } else {
                            AppStatus.showToast("You are not online!!!!", getActivity());
                        }
                    }
                }
            });

            if (isVisibleToUser && !isLoaded) {
                isLoaded = true;

                // Check Internet Connection available
                if (AppStatus.getInstance(getActivity()).isOnline()) {
                    get_rooms_from_server(pagecount);
                } else {
                    AppStatus.showToast("You are not online!!!!", getActivity());
                }
            }

            return rootView;
        }

    /**
     * Requests one month of a room's availability. On success "1" it replaces calendar_list, sets
     * count and the month and year text from the reply, and installs a new adapter, which starts
     * with no highlighted positions.
     */
    private void check_availablity_in_calendar(String location_id, String month_id,
                                               String year_id, final String roomid) {
        showLoadingDialog();
        RestFullRequest.getInstance(getActivity()).Available_in_calendar(location_id, month_id, year_id, roomid, new customerrorListener<String>() {
                    @Override
                    public void getError(VolleyError object) {
                        // The dialog is dismissed before the isAdded check so that it is not left
                        // showing once the page is detached.
                        dismissLoadingDialog();
                        Log.d("Error Result", String.valueOf(object));
                        // A page that has left its activity before the reply has nothing to show
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(), "Try again", Toast.LENGTH_LONG).show();
                    }
                },new CustomListener<String>() {
            @Override
            public void getResult(String result) {
                dismissLoadingDialog();
                if (!isAdded()) {
                    return;
                }
                // An empty reply is dropped without any message.
                if (!result.isEmpty()) {
                    Log.d("Rrr result", result.toString());
                    try {
                        JSONObject obj = new JSONObject(result);
                        // The reply needs success, an availability array of day and is_available
                        // entries, and month and year. A missing key makes getString throw, and
                        // the user then sees "Try again".
                        if (obj.getString("success").equals("1")) {
                            JSONArray _availability = obj.getJSONArray("availability");
                            calendar_list.clear();
                            for (int h = 0; h < _availability.length(); h++) {
                                JSONObject dayObj = _availability.getJSONObject(h);
                                CalendarModel lm = new CalendarModel();
                                lm.setDay(dayObj.getString("day"));
                                lm.setIsAvailable(dayObj.getString("is_available"));
                                calendar_list.add(lm);
                            }

                            month_name = obj.getString("month");
                            year_name = obj.getString("year");
                            // count follows the server's month, not the one requested. For
                            // example, month "3" sets count to 3 and shows month_list[2], March.
                            count = Integer.parseInt(month_name);
                            textview_month_calender_view.setText(month_list[Integer.parseInt(month_name) - 1]);
                            textview_year_calender_view.setText(year_name);

                            // room_id is reset to this page's room, which the next arrow tap sends
                            // as room_Id.
                            RoomsModel list = room_list.get(pagecount);
                                room_id = list.getId();
                                Log.d("room ID Name", list.getLocationName() + " : " + list.getId());
                            adapter = new DateViewAdapter(getActivity(), calendar_list);
                            grid_view.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            dismissLoadingDialog();
                            Toast.makeText(getActivity(), "" + obj.getString("message"), Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Try again", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    // Checks the chosen days of this page's room; when they are free, the persons are asked for
    private void check_available(final String from_date, final String to_date) {
        // The server is told the room by its location name, not its id, and the same name is
        // passed on to BookingActivity.
        final String roomtext = room_list.get(pagecount).getLocationName();
        String location_id = MyApplication.getInstance().getPrefManager().get_Location_ID();
        // getUser returns null when no profile is stored, so a user must be signed in before a
        // check is made.
        String user_id = MyApplication.getInstance().getPrefManager().getUser().getUserID();
        showLoadingDialog();
        RestFullRequest.getInstance(getActivity()).Check_available(roomtext, from_date, to_date, location_id, user_id, new customerrorListener<String>() {
            @Override
            public void getError(VolleyError object) {
                dismissLoadingDialog();
                Log.d("Error Result", String.valueOf(object));
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), "Try again", Toast.LENGTH_LONG).show();
            }
        }, new CustomListener<String>() {
            @Override
            public void getResult(String result) {
                dismissLoadingDialog();
                if (!isAdded()) {
                    return;
                }
                if (!result.isEmpty()) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // On success, the sorted first and last dates and the room name go to
                        // BookingActivity under frm_date, to_date and roomtext.
                        if (obj.getString("success").equals("1")) {
                            Intent in = new Intent(getActivity(), BookingActivity.class);
                            in.putExtra("frm_date", from_date);
                            in.putExtra("to_date", to_date);
                            in.putExtra("roomtext", roomtext);
                            startActivity(in);
                        } else {
                            Toast.makeText(getActivity(), "" + obj.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Try again", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Loads the opening month for the page's room, sending no month, so the server chooses it and
     * count follows the reply. The parameter hides the pagecount field but receives the same value
     * from both callers.
     */
    private void get_rooms_from_server(int pagecount) {
        final RoomsModel list = room_list.get(pagecount);
        // room_id is set here before any reply, so the arrows can send it even if this request
        // fails.
        room_id = list.getId();
        showLoadingDialog();
        String location_id = MyApplication.getInstance().getPrefManager().get_Location_ID();
        RestFullRequest.getInstance(getActivity()).Book_Rooms(room_id, location_id,new customerrorListener<String>() {
            @Override
            public void getError(VolleyError object) {
                dismissLoadingDialog();
                Log.d("Error Result", String.valueOf(object));
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), "Try again", Toast.LENGTH_LONG).show();
            }
        },new CustomListener<String>() {
            @Override
            public void getResult(String result) {
                dismissLoadingDialog();
                if (!isAdded()) {
                    return;
                }
                if (!result.isEmpty()) {
                    Log.d("Rrr result", result.toString());
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Parses the same reply shape as check_availablity_in_calendar but leaves
                        // room_id as set above.
                        if (obj.getString("success").equals("1")) {
                            JSONArray _availability = obj.getJSONArray("availability");
                            calendar_list.clear();
                            for (int h = 0; h < _availability.length(); h++) {
                                JSONObject dayObj = _availability.getJSONObject(h);
                                CalendarModel lm = new CalendarModel();
                                lm.setDay(dayObj.getString("day"));
                                lm.setIsAvailable(dayObj.getString("is_available"));
                                calendar_list.add(lm);
                            }

                            month_name = obj.getString("month");
                            year_name = obj.getString("year");
                            count = Integer.parseInt(month_name);
                            textview_month_calender_view.setText(month_list[Integer.parseInt(month_name) - 1]);
                            textview_year_calender_view.setText(year_name);
                            adapter = new DateViewAdapter(getActivity(), calendar_list);
                            grid_view.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            dismissLoadingDialog();
                            Toast.makeText(getActivity(), "" + obj.getString("message"), Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Try again", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
    /**
     * One dialog is created on first use and reused for every request. It needs the fragment
     * attached, since it is built from getActivity and reads string resources.
     */
    public void showLoadingDialog() {
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setTitle(getString(R.string.loading_title));
            progress.setMessage(getString(R.string.loading_message));
        }
        progress.show();
    }

    /**
     * Does nothing when no dialog exists yet or it is already hidden, so the reply handlers can
     * call it more than once.
     */
    public void dismissLoadingDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

}
