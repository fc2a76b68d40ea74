/*
 * Parses a response carrying one record, with start and end coordinates and a distance, into a
 * SafeBean. Envelope fields are read first; on status "0", the data string is parsed again as an
 * object and its eight fields are copied as strings. For other statuses those fields stay null,
 * and any JSONException, such as a missing key, returns null.
 */
package com.evlevik.watch.json;

import com.evlevik.watch.bean.SafeBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeBeanJson
{
private static final String TAG = "JsonUtils";

public static SafeBean parseJson( String jsonData )
{
    SafeBean baseBean = null;
    try
    {
        JSONObject jsonObject = new JSONObject( jsonData );

        baseBean = new SafeBean();
        baseBean.setStatus( jsonObject.getString( "status" ) );
        baseBean.setData( jsonObject.getString( "data" ) );
        baseBean.setExpand1( jsonObject.getString( "expand1" ) );
        baseBean.setExpand2( jsonObject.getString( "expand2" ) );
        baseBean.setExpand3( jsonObject.getString( "expand3" ) );
        if ( baseBean.getStatus().equals( "0" ) )
        {
            // A data value that is an array or plain text throws here, so the whole result becomes
            // null.
            JSONObject jsonObject2 = new JSONObject( baseBean.getData() );
            baseBean.setAddtime( jsonObject2.getString( "addtime" ) );
            baseBean.setDistances( jsonObject2.getString( "distances" ) );
            baseBean.setId( jsonObject2.getString( "id" ) );
            baseBean.setImei( jsonObject2.getString( "imei" ) );
            baseBean.setLatEnd( jsonObject2.getString( "latEnd" ) );
            baseBean.setLatStart( jsonObject2.getString( "latStart" ) );
            baseBean.setLngEnd( jsonObject2.getString( "lngEnd" ) );
            baseBean.setLngStart( jsonObject2.getString( "lngStart" ) );
        }

    }
    catch ( JSONException e )
    {
        e.printStackTrace();
        baseBean = null;
    }
    return baseBean;
}
}
