/*
 * Parses a login response into a LoginBean. It reads the envelope fields, then, on status "0", the
 * account fields from the data object, and, when present, a nested device object mapped into a
 * DeviceBean attached to the login. Each nested level arrives as a string and is parsed again as
 * its own JSON object. Any JSONException, including a missing device key, returns null.
 */
package com.evlevik.watch.json;

import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.bean.LoginBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBeanJson
{

private static final String TAG = "JsonUtils";

public static LoginBean parseJson( String jsonData )
{
    LoginBean baseBean = null;
    try
    {
        JSONObject jsonObject = new JSONObject( jsonData );

        baseBean = new LoginBean();
        baseBean.setStatus( jsonObject.getString( "status" ) );
        baseBean.setData( jsonObject.getString( "data" ) );
        baseBean.setExpand1( jsonObject.getString( "expand1" ) );
        baseBean.setExpand2( jsonObject.getString( "expand2" ) );
        baseBean.setExpand3( jsonObject.getString( "expand3" ) );

        if ( baseBean.getStatus().equals( "0" ) )
        {
            JSONObject jsonObject2 = new JSONObject( baseBean.getData() );
            baseBean.setAddtime( jsonObject2.getString( "addtime" ) );
            baseBean.setId( jsonObject2.getString( "id" ) );
            baseBean.setName( jsonObject2.getString( "name" ) );
            baseBean.setPassword( jsonObject2.getString( "password" ) );
            baseBean.setPhone( jsonObject2.getString( "phone" ) );
            baseBean.setToken( jsonObject2.getString( "token" ) );
            // The device value is read as a string; when it is the text "null" or empty, no
            // DeviceBean is built and the device stays unset, so a login without a device still
            // succeeds. Any other text must be a JSON object, or the whole parse fails.
            if(!jsonObject2.getString( "device" ).equals( "null" )&&!jsonObject2.getString( "device" ).equals( "" ))
            {
            JSONObject deviceObject = new JSONObject( jsonObject2.getString( "device" ) );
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
           
            // Unlike DetailChildBeanJson, stepStatus and stepTime are not read here, so this
            // DeviceBean leaves them unset.
            deviceBean.setSafetySatus( deviceObject.getString( "safetyStatus" ) );
            baseBean.setDevice(deviceBean );
            }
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
