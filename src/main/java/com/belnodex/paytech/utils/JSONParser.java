/*
 * Reads bundled JSON asset files and turns them into model lists for states, districts, banks,
 * IFSC banks and mobile circles. loadJSONFromAsset returns the whole text of an asset. Each parser
 * wraps that text in a JSONObject, walks one named array and copies selected string fields into
 * new model objects. The parsers catch only JSONException and return what they collected before
 * the error, so a malformed entry gives a shortened list instead of an exception.
 */
package com.belnodex.paytech.utils;

import android.app.Activity;
import android.content.Context;

import com.belnodex.paytech.pojo.MobileCircle;
import com.belnodex.paytech.pojo.model.Bank;
import com.belnodex.paytech.pojo.model.DistrictList;
import com.belnodex.paytech.pojo.model.IndianState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Reads the asset to its end in 8192-byte chunks, so the result does not depend on
     * available(), which only sizes the first buffer (at least 32 bytes). The bytes are decoded as
     * UTF-8. Any IOException prints its trace and returns null.
     */
    public static String loadJSONFromAsset(Context activity, String fileName) {
        String json = null;
        try {
            InputStream is = activity.getAssets().open(fileName);

            int size = is.available();

            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(size, 32));
            byte[] buffer = new byte[8192];

            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }

            is.close();

            json = new String(out.toByteArray(), "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    public static List<IndianState> getStates(Context mContext){

        List<IndianState> list = new ArrayList<>();

        try {
            // Each entry needs the string fields StateId and StateName. A missing key throws
            // JSONException, which ends the loop and returns the states read so far.
            JSONObject obj = new JSONObject(loadJSONFromAsset(mContext,"indian_states.json"));
            JSONArray m_jArry = obj.getJSONArray("states");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                IndianState node = new IndianState();
                node.setStateId(jo_inside.getString("StateId"));
                node.setStateName(jo_inside.getString("StateName"));
                list.add(node);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return list;
    }

    public static List<DistrictList> getDistrict(Context mContext, String stateId){

        List<DistrictList> list = new ArrayList<>();

        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset(mContext,"indian_cities.json"));
            JSONArray m_jArry = obj.getJSONArray("districts");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                // Keeps only districts whose StateId string equals stateId. The match is exact
                // text, so "7" does not match "07", and a null stateId matches nothing.
                if (jo_inside.getString("StateId").equals(stateId)) {
                    DistrictList node = new DistrictList();
                    // The stored state id is the argument, which equals the entry's own StateId
                    // after the check above.
                    node.setStateId(stateId);
                    node.setDistrictName(jo_inside.getString("DistrictName"));
                    node.setDistrictId(jo_inside.getString("DistrictId"));
                    list.add(node);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return list;
    }

    public static List<com.belnodex.paytech.pojo.model.Bank> getbankList(Context mContext){

        List<Bank> list = new ArrayList<>();

        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset(mContext,"banks.json"));
            JSONArray m_jArry = obj.getJSONArray("banks");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                Bank node = new Bank();
                // Entries in banks.json supply Id and Bank_Name. No IFSC code is set on these Bank
                // objects.
                node.setBankId(jo_inside.getString("Id"));
                node.setBankName(jo_inside.getString("Bank_Name"));
                list.add(node);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return list;
    }

    public static List<com.belnodex.paytech.pojo.model.Bank> getMasterIfscBank(Context mContext){

        List<Bank> list = new ArrayList<>();

        try {
            // master_ifsc_banks.json uses the same banks array key but the fields BANK and
            // IFSCCODE. These Bank objects carry a name and an IFSC code but no id.
            JSONObject obj = new JSONObject(loadJSONFromAsset(mContext,"master_ifsc_banks.json"));
            JSONArray m_jArry = obj.getJSONArray("banks");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                Bank node = new Bank();
                node.setBankName(jo_inside.getString("BANK"));
                node.setIfscCode(jo_inside.getString("IFSCCODE"));
                list.add(node);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return list;
    }

    public static void readExcelFileFromAssets(Activity activity) {
    }

    public static List<com.belnodex.paytech.pojo.MobileCircle> getCircleList(Context mContext){

        List<MobileCircle> list = new ArrayList<>();

        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset(mContext,"circle_codes.json"));
            // The array key is Circles with a capital C. Each entry needs Circle and Circle_ID
            // strings, and a missing one ends the loop early.
            JSONArray m_jArry = obj.getJSONArray("Circles");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                MobileCircle node = new MobileCircle();
                node.setCircle(jo_inside.getString("Circle"));
                node.setCirlceID(jo_inside.getString("Circle_ID"));
                list.add(node);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return list;
    }


}
