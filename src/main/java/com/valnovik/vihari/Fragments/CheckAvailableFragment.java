/*
 * Shows a tabbed pager with one calendar page per room of the stored location, built from the
 * server's room list. onCreateView resets the lists and, when AppStatus reports the device online,
 * calls get_rooms_from_server. That method shows a progress dialog and asks
 * RestFullRequest.get_Rooms for the rooms of the location id kept in the preference manager. A
 * reply whose "success" is "1" is parsed into list_rooms_list and location_names, the list is
 * stored in preferences as JSON, and add_Data turns the names into tabs. Clicks from
 * SmartTabLayout and tab selections from the TabLayout listener both move the pager to the chosen
 * position.
 */
package com.valnovik.vihari.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valnovik.vihari.Adapter.CalendarPagerAdapter;
import com.valnovik.vihari.Common.AppStatus;
import com.valnovik.vihari.Common.MyApplication;
import com.valnovik.vihari.InterFace.CustomListener;
import com.valnovik.vihari.InterFace.RoomListListener;
import com.valnovik.vihari.InterFace.customerrorListener;
import com.valnovik.vihari.Model.RoomsModel;
import com.valnovik.vihari.R;
import com.valnovik.vihari.RestFull.RestFullRequest;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own TabLayout listener, so a selected tab's position becomes the pager's current
 * item.
 */
public class CheckAvailableFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    public ViewPager viewPager;
    public SmartTabLayout viewPagerTab;
    /**
     * Pages handed to the adapter, one entry per tab title.
     */
    ArrayList<Fragment> lists = new ArrayList<Fragment>();
    /**
     * Tab titles, filled by add_Data from location_names in reply order.
     */
    ArrayList<String> sampleArrayList = new ArrayList<String>();
    CalendarPagerAdapter mAdapter;
    Calendar_Fragment cal_frag;
    FragmentManager fm;
    RoomListListener<String> roomListListener;
    /**
     * Room names from the latest reply, recreated empty in each onCreateView before the request is
     * made.
     */
    List<String> location_names;
    /**
     * Id and name of each room in the reply, serialized with Gson and stored in preferences.
     */
    List<RoomsModel> list_rooms_list = new ArrayList<>();
    /**
     * Created on the first showLoadingDialog call and reused afterwards.
     */
    private ProgressDialog progress;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_check_availability,
                null);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerlist_top);
        viewPagerTab = (SmartTabLayout) rootView.findViewById(R.id.viewpagertab);
        location_names = new ArrayList<>();
        // A view made again, as after the back stack, fills the lists afresh
        sampleArrayList.clear();
        lists.clear();
        list_rooms_list.clear();

        // Offline, no request is made, so the pager gets no adapter and only a toast is shown.
        if (AppStatus.getInstance(getActivity()).isOnline()) {
            get_rooms_from_server();
        } else {
            AppStatus.showToast("You are not online!!!!", getActivity());
        }

        // A tab click selects the matching page, so tab index and page index must stay aligned.
        viewPagerTab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                viewPager.setCurrentItem(position);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // OnPage Change Listener
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int selected_month = viewPager.getCurrentItem();
            }
        });

        return rootView;
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }




    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    // Builds one calendar tab per room name and attaches them to the pager
    private void add_Data() {

        // Duplicate names give duplicate tabs, since titles are copied one for one.
        for (int i = 0; i < location_names.size(); i++) {
            Log.d("==>", location_names.get(i));
            sampleArrayList.add(location_names.get(i));
        }

        // A limit equal to the tab count keeps every page alive once made; for 4 rooms the limit
        // is 4.
        viewPager.setOffscreenPageLimit(sampleArrayList.size());
        // One Calendar_Fragment is made, and the loop places that same instance at every position,
        // so 3 rooms give 3 entries that are one object.
        cal_frag = new Calendar_Fragment();
        for (int i = 0; i < sampleArrayList.size(); i++) {
            lists.add(cal_frag);
        }
        // The adapter gets the titles and pages as parallel lists, so both must have the same
        // length.
        mAdapter = new CalendarPagerAdapter(getFragmentManager(), lists, sampleArrayList);
        viewPager.setAdapter(mAdapter);
        viewPagerTab.setViewPager(viewPager);

        // The pager is attached to the tab strip again from a posted task, which runs after the
        // current message on the UI thread, once pending layout work has gone through.
        viewPagerTab.post(new Runnable() {
            @Override
            public void run() {
                viewPagerTab.setViewPager(viewPager);
            }
        });

    }

    private void get_rooms_from_server() {
        // Shown before queuing; each callback closes it first, so it closes even when the fragment
        // has left.
        showLoadingDialog();
        // The location id comes from preferences, so a location must have been stored before this
        // screen asks for rooms.
        String location_id = MyApplication.getInstance().getPrefManager().get_Location_ID();
        RestFullRequest.getInstance(getActivity())
                .get_Rooms(location_id, new customerrorListener<String>() {
                    @Override

                    public void getError(VolleyError object) {
                        dismissLoadingDialog();
                        Log.d("Error Result", String.valueOf(object));
                        // A page that has left its activity before the reply has nothing to show
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(), "Try again", Toast.LENGTH_LONG).show();

                    }
                }, new CustomListener<String>() {
                    @Override
                    public void getResult(String result) {
                        // Closed before the isAdded check, so a reply that arrives after the
                        // fragment leaves still clears the dialog.
                        dismissLoadingDialog();
                        if (!isAdded()) {
                            return;
                        }
                        // An empty body ends here with no toast and no tabs.
                        if (!result.isEmpty()) {
                            Log.d("R result", result.toString());

                            try {
                                JSONObject obj = new JSONObject(result);

                                // Success is a string compared with "1"; any other value shows the
                                // server's "message", and a missing key throws into the catch
                                // below.
                                if (obj.getString("success").equals("1")) {
                                    // Each room needs "id" and "name"; a missing key stops the
                                    // loop with JSONException, leaving earlier rooms in the lists
                                    // but never calling add_Data.
                                    JSONArray _rooms = obj.getJSONArray("rooms");
                                    for (int h = 0; h < _rooms.length(); h++) {
                                        JSONObject roomObj = _rooms.getJSONObject(h);
                                        RoomsModel lm = new RoomsModel();

                                        lm.setId(roomObj.getString("id"));
                                        lm.setLocationName(roomObj.getString("name"));
                                        list_rooms_list.add(lm);
                                        location_names.add(roomObj.getString("name"));
                                    }

                                    // The whole room list is turned into a JSON array and saved
                                    // before the tabs are built.
                                    Gson gson = new Gson();
                                    String json = gson.toJson(list_rooms_list);
                                    MyApplication.getInstance().getPrefManager().storeRoomList(json);
                                    // Runs only after every room has been read, so add_Data sees
                                    // the full name list.
                                    add_Data();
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
     * The dialog is built with the activity of the first call and only shown again later;
     * getString needs the fragment attached.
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
     * Does nothing when the dialog was never made or is already closed, so several paths may call
     * it for one request.
     */
    public void dismissLoadingDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

}
