/*
 * Parses a response listing managed children into a ManageChildBean. After the envelope fields, on
 * status "0", the data array is walked in order, and each element becomes a ManageChildSingBean.
 * Each element's device key is itself parsed as a JSON object into a DeviceBean. The list is
 * attached only after every element succeeds, and any JSONException returns null.
 */
package com.evlevik.watch.json;

import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.bean.ManageChildBean;
import com.evlevik.watch.bean.ManageChildSingBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageChildBeanJson
{
private static final String TAG = "JsonUtils";

/**
 * Returning from finally drops any unchecked exception from the try and hands back the possibly
 * partial bean; the suppressed warning flags exactly this.
 */
@SuppressWarnings( "finally" )
public static ManageChildBean parseJson( String jsonData )
{
    ManageChildBean baseBean = null;
    try
    {
        JSONObject jsonObject = new JSONObject( jsonData );

        baseBean = new ManageChildBean();
        baseBean.setStatus( jsonObject.getString( "status" ) );
        baseBean.setData( jsonObject.getString( "data" ) );
        baseBean.setExpand1( jsonObject.getString( "expand1" ) );
        baseBean.setExpand2( jsonObject.getString( "expand2" ) );
        baseBean.setExpand3( jsonObject.getString( "expand3" ) );
        if ( baseBean.getStatus().equals( "0" ) )
        {
            JSONArray array = new JSONArray( baseBean.getData() );
            List<ManageChildSingBean> list = new ArrayList<ManageChildSingBean>();
            for ( int i = 0; i < array.length(); i++ )
            {
                JSONObject singObject = array.getJSONObject( i );
                ManageChildSingBean singBean = new ManageChildSingBean();
                singBean.setAddtime( singObject.getString( "addtime" ) );
                // The two setId calls run back to back, so the value kept is the one from the id
                // key; deviceId must still be present, since a missing key throws.
                singBean.setId( singObject.getString( "deviceId" ) );
                singBean.setId( singObject.getString( "id" ) );
                singBean.setImei( singObject.getString( "imei" ) );
                singBean.setNicename( singObject.getString( "nicename" ) );
                singBean.setPhone( singObject.getString( "phone" ) );
                singBean.setStatus( singObject.getString( "status" ) );
                singBean.setType( singObject.getString( "type" ) );
                // Here device must be JSON object text: unlike LoginBeanJson, there is no "null"
                // or empty check, so an entry without a device object makes the whole parse return
                // null.
                JSONObject deviceObject = new JSONObject( singObject.getString( "device" ) );
                DeviceBean deviceBean = new DeviceBean();
                deviceBean.setAddtime( deviceObject.getString( "addtime" ) );
                deviceBean.setAge( deviceObject.getString( "age" ) );
                deviceBean.setCompanyId( deviceObject.getString( "companyId" ) );
                deviceBean.setGender( deviceObject.getString( "gender" ) );
               
                deviceBean.setGpsUploadRate( deviceObject.getString( "gpsUploadRate" ) );
                deviceBean.setIcon( deviceObject.getString( "icon" ) );
                deviceBean.setId( deviceObject.getString( "id" ) );
                deviceBean.setImei( deviceObject.getString( "imei" ) );
                deviceBean.setName( deviceObject.getString( "name" ) );
                deviceBean.setNodisturbStatus( deviceObject.getString( "nodisturbStatus" ) );
                deviceBean.setNodisturbTime( deviceObject.getString( "nodisturbTime" ) );
                deviceBean.setPhone( deviceObject.getString( "phone" ) );
                deviceBean.setPushStatus( deviceObject.getString( "pushStatus" ) );
                deviceBean.setShutdownStatus( deviceObject.getString( "shutdownStatus" ) );
                deviceBean.setStatus( deviceObject.getString( "status" ) );
                deviceBean.setType( deviceObject.getString( "type" ) );
                deviceBean.setTimetype( deviceObject.getString( "timetype" ) );
               
                // stepStatus and stepTime are not read, matching LoginBeanJson's device mapping.
                deviceBean.setSafetySatus( deviceObject.getString( "safetyStatus" ) );
                singBean.setDevice( deviceBean );
                list.add( singBean );
            }
            // An empty data array yields an empty list; for any other status the list stays null.
            baseBean.setList( list );
        }
    }
    catch ( JSONException e )
    {
        e.printStackTrace();
        baseBean = null;
    }
    finally
    {
        return baseBean;
    }
}
}
