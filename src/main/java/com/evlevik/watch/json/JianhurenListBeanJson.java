/*
 * Turns a response listing Jianhuren entries into a JianhurenBean. The envelope fields are read
 * first; then, on status "0", each element of the data array becomes a JianhurenSingBean holding
 * addtime, device, deviceId, id, imei, nicename, phone, status and type. Any JSONException, such
 * as one element missing a key, returns null for the whole response.
 */
package com.evlevik.watch.json;

import com.evlevik.watch.bean.JianhurenBean;
import com.evlevik.watch.bean.JianhurenSingBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JianhurenListBeanJson
{
private static final String TAG = "JsonUtils";

/**
 * With the return in finally, an unchecked exception in the try is dropped and the possibly
 * partial bean is returned; that is the warning suppressed here.
 */
@SuppressWarnings( "finally" )
public static JianhurenBean parseJson( String jsonData )
{
    JianhurenBean baseBean = null;
    try
    {
        JSONObject jsonObject = new JSONObject( jsonData );

        baseBean = new JianhurenBean();
        baseBean.setStatus( jsonObject.getString( "status" ) );
        baseBean.setData( jsonObject.getString( "data" ) );
        baseBean.setExpand1( jsonObject.getString( "expand1" ) );
        baseBean.setExpand2( jsonObject.getString( "expand2" ) );
        baseBean.setExpand3( jsonObject.getString( "expand3" ) );
        if ( baseBean.getStatus().equals( "0" ) )
        {
            // The list keeps server order, and an empty array gives an empty list. For any status
            // other than "0", the list field stays null.
            JSONArray array = new JSONArray( baseBean.getData() );
            List<JianhurenSingBean> list = new ArrayList<JianhurenSingBean>();
            for ( int i = 0; i < array.length(); i++ )
            {
                JSONObject singObject = array.getJSONObject( i );
                JianhurenSingBean singBean = new JianhurenSingBean();

                singBean.setAddtime( singObject.getString( "addtime" ) );
                // device is kept as its raw string here, whereas ManageChildBeanJson parses the
                // same key into a DeviceBean.
                singBean.setDevice( singObject.getString( "device" ) );
                singBean.setDeviceId( singObject.getString( "deviceId" ) );
                singBean.setId( singObject.getString( "id" ) );
                singBean.setImei( singObject.getString( "imei" ) );
                singBean.setNicename( singObject.getString( "nicename" ) );
                singBean.setPhone( singObject.getString( "phone" ) );
                singBean.setStatus( singObject.getString( "status" ) );
                singBean.setType( singObject.getString( "type" ) );
                list.add( singBean );
            }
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
