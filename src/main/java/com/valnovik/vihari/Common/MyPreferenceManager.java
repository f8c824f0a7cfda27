/*
 * Keeps the signed-in user's profile, a user id, a location id and a room list as strings in one
 * private preferences file, and returns them through matching getters. storeUser and getUser use
 * the key names from Config, while the other pairs use literal keys. Every write goes through one
 * editor created in the constructor and is committed straight away. clear wipes the whole file,
 * including all of those pairs.
 */
package com.valnovik.vihari.Common;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnovik.vihari.Model.User;

public class MyPreferenceManager {
    private String TAG = MyPreferenceManager.class.getSimpleName();
    /**
     * A single editor is reused for every write, and commit writes the pending changes
     * synchronously.
     */
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    Context _context;

    // shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "railway_vihari";

    public MyPreferenceManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Writes all twelve profile fields and commits them in one batch. The user's id goes under
     * Config.ID ("id"), not under the "user_id" key of storeUser_ID.
     */
    public void storeUser(User user) {
        editor.putString(Config.ID, user.getUserID());
        editor.putString(Config.EMP_ID, user.getEmpID());
        editor.putString(Config.NAME, user.getName());
        editor.putString(Config.EMAIL_ID, user.getEmail());
        editor.putString(Config.MOBILE, user.getMobileNo());
        editor.putString(Config.AADHAR_No, user.getAadharNo());
        editor.putString(Config.DESIGNTION,user.getDesignation());
        editor.putString(Config.SCALE_PAY, user.getScalpay());
        editor.putString(Config.RATE_PAY,user.getRatePay());
        editor.putString(Config.DRWAING_AUTHORITY,user.getDrawingAuthorityNo());
        editor.putString(Config.PROFILE_PIC, user.getProfilePic());
        editor.putString(Config.AADHAR_PIC, user.getAadharpic());
        editor.commit();
    }

    public User getUser() {
        // A stored ID marks a saved profile. Without it, null is returned even if other fields
        // remain, so callers must check the result for null.
        if (pref.getString(Config.ID, null) != null) {
            User use = new User();
            String id = pref.getString(Config.ID, null);
            String emp_id = pref.getString(Config.EMP_ID,null);
            String name = pref.getString(Config.NAME, null);
            String email = pref.getString(Config.EMAIL_ID, null);
            String mobile = pref.getString(Config.MOBILE, null);
            String designation = pref.getString(Config.DESIGNTION, null);
            String scale_pay = pref.getString(Config.SCALE_PAY,null);
            String ratepay = pref.getString(Config.RATE_PAY, null);
            String drawingauth = pref.getString(Config.DRWAING_AUTHORITY, null);
            String profile_pic = pref.getString(Config.PROFILE_PIC, null);
            String aadhar_pic = pref.getString(Config.AADHAR_PIC, null);
            String aadhar_no = pref.getString(Config.AADHAR_No, null);

            use.setUserID(id);
            use.setEmpID(emp_id);
            use.setName(name);
            use.setEmail(email);
            use.setMobileNo(mobile);
            use.setAadharNo(aadhar_no);
            use.setDesignation(designation);
            use.setScalpay(scale_pay);
            use.setRatePay(ratepay);
            use.setDrawingAuthorityNo(drawingauth);
            use.setProfilePic(profile_pic);
            use.setAadharpic(aadhar_pic);
            return use;
        }
        return null;
    }

    /**
     * Removes every key in the file, not only the profile: the user id, the location id and the
     * room list go too.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    public void storeUser_ID(String userid) {
        // String.valueOf turns a null argument into the text "null", so get_userid would later
        // return "null" rather than null.
        editor.putString("user_id", String.valueOf(userid));
        editor.commit();
    }

    public  String get_userid()
    {
        // Returns the stored id, or null when nothing was stored; the second lookup reads the same
        // value the check just tested.
        String _id = null;
        if(pref.getString("user_id", null) != null)
            _id = pref.getString("user_id",null);
        else _id = null;
        return _id;
    }

    public void storeLocation_ID(String location_id){
        // Calendar_Fragment reads this value back as the location for each of its availability and
        // booking requests.
        editor.putString("locationid", String.valueOf(location_id));
        editor.commit();
    }

    public String get_Location_ID(){
        String Loc_id = null;
        if(pref.getString("locationid",null) != null) {
            Loc_id = pref.getString("locationid", null);
        }
        else Loc_id = null;
        return Loc_id;

    }

    /**
     * The stored string must be a JSON array of RoomsModel, because Calendar_Fragment parses it
     * with Gson and indexes it by page number.
     */
    public void storeRoomList(String room_id){
        editor.putString("roomlist", String.valueOf(room_id));
        editor.commit();
    }

    public String getRoomList(){
        String roomid = null;
        if(pref.getString("roomlist", null) != null){
            roomid = pref.getString("roomlist", null);
        }
        else roomid = null;
        return roomid;
    }

}
