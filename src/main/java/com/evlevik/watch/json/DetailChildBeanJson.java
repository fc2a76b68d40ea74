/*
 * Parses a device-detail response into a DeviceBean that carries both the envelope fields and, on
 * status "0", the device fields read from the data string as a nested JSON object. The envelope is
 * parsed first because its status decides whether data is parsed at all. A JSONException at either
 * level yields null rather than a half-filled bean.
 */
package com.evlevik.watch.json;

import com.evlevik.watch.bean.DeviceBean;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailChildBeanJson
{
private static final String TAG = "JsonUtils";

public static DeviceBean parseJson( String jsonData )
{
    DeviceBean baseBean = null;
    try
    {
        JSONObject jsonObject = new JSONObject( jsonData );

        baseBean = new DeviceBean();
        baseBean.setStatus( jsonObject.getString( "status" ) );
        baseBean.setData( jsonObject.getString( "data" ) );
        baseBean.setExpand1( jsonObject.getString( "expand1" ) );
        baseBean.setExpand2( jsonObject.getString( "expand2" ) );
        baseBean.setExpand3( jsonObject.getString( "expand3" ) );

        // Only "0" counts as success here; for any other status the returned bean has just the
        // envelope fields, and the device fields stay unset.
        if ( baseBean.getStatus().equals( "0" ) )
        {
            // data was stored as a string, so it is parsed a second time as its own object; a data
            // value that is not object text throws, and the whole result becomes null.
            JSONObject jsonObject2 = new JSONObject( baseBean.getData() );
            baseBean.setAddtime( jsonObject2.getString( "addtime" ) );
            baseBean.setAge( jsonObject2.getString( "age" ) );
            baseBean.setCompanyId( jsonObject2.getString( "companyId" ) );
            baseBean.setGender( jsonObject2.getString( "gender" ) );
            baseBean.setGpsUploadRate( jsonObject2.getString( "gpsUploadRate" ) );
            baseBean.setIcon( jsonObject2.getString( "icon" ) );
            baseBean.setId( jsonObject2.getString( "id" ) );
            baseBean.setImei( jsonObject2.getString( "imei" ) );
            baseBean.setName( jsonObject2.getString( "name" ) );
            baseBean.setNodisturbStatus( jsonObject2.getString( "nodisturbStatus" ) );
            baseBean.setNodisturbTime( jsonObject2.getString( "nodisturbTime" ) );
            baseBean.setPhone( jsonObject2.getString( "phone" ) );
            baseBean.setPushStatus( jsonObject2.getString( "pushStatus" ) );
            baseBean.setShutdownStatus( jsonObject2.getString( "shutdownStatus" ) );
            // This overwrites the envelope status "0" with the device's own status, so after this
            // line getStatus no longer reports the response status.
            baseBean.setStatus( jsonObject2.getString( "status" ) );
            baseBean.setType( jsonObject2.getString( "type" ) );
            baseBean.setTimetype( jsonObject2.getString( "timetype" ) );

            baseBean.setStepStatus( jsonObject2.getString( "stepStatus" ) );
            baseBean.setStepTime( jsonObject2.getString( "stepTime" ) );
            baseBean.setSafetySatus( jsonObject2.getString( "safetyStatus" ) );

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
