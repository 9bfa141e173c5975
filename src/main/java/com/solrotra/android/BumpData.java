/*
 * Message sent over a Bump connection: a type code and a card id, encoded as a JSON object with
 * the keys BumpDataType and CardId and sent as bytes. getData builds the bytes to send, and the
 * byte-array constructor parses received bytes back.
 */
package com.solrotra.android;

import com.solrotra.android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BumpData
{
    public int Type;
    public long Data;

    public static class DataType
    {
        public static final int SearchCriteria = 1;
        public static final int SearchCriteriaReceipt = 2;
    }

    public static final String TAG = "BumpData";

    public BumpData()
    {
        
    }

    /**
     * A missing CardId yields -1, while a missing BumpDataType is logged and rethrown.
     */
    public BumpData(byte [] data)
        throws JSONException 
    {
        String dataString = new String(data);
        try
        {
            Log.v(TAG, "Bump Received Data:" + dataString);
            JSONObject jsonData = new JSONObject(dataString);
            Type = jsonData.getInt("BumpDataType");
            Data = jsonData.optLong("CardId", -1);
        }
        catch (JSONException e)
        {
            Log.e(TAG, "Error parsing data", e);
            throw e;
        }
    }

    /**
     * Type 1 and Data 42 encode as JSON with BumpDataType 1 and CardId 42, converted to bytes in
     * the platform default charset.
     */
    public byte [] getData()
    {
        JSONObject jsonData = new JSONObject();
        byte [] data = null;
        try
        {
            jsonData.put("BumpDataType", Type);
            jsonData.put("CardId", Data);
        }
        catch (JSONException e)
        {
            Log.e(TAG, "Error building data", e);
        }
        Log.v(TAG, "Bump Data:" + jsonData.toString());
        data = jsonData.toString().getBytes();
        return data;
    }
}
