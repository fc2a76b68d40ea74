/*
 * Parses a location-history response: the envelope fields first, then, on status "0", the data
 * string as a JSON array whose elements each become a HistorySingBean, in array order. The
 * finished list is attached to the GpsHistoryBean, and a JSONException anywhere discards
 * everything and returns null.
 */
package com.evlevik.watch.json;

import com.evlevik.watch.bean.GpsHistoryBean;
import com.evlevik.watch.bean.HistorySingBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GpsHistoryBeanJson
{
private static final String TAG = "JsonUtils";

/**
 * The return inside finally raises the warning suppressed here; it also means any unchecked
 * exception thrown in the try is discarded, and the current baseBean, possibly only partly filled,
 * is returned.
 */
@SuppressWarnings( "finally" )
public static GpsHistoryBean parseJson( String jsonData )
{
    GpsHistoryBean baseBean = null;
    try
    {
        JSONObject jsonObject = new JSONObject( jsonData );

        baseBean = new GpsHistoryBean();
        baseBean.setStatus( jsonObject.getString( "status" ) );
        baseBean.setData( jsonObject.getString( "data" ) );
        baseBean.setExpand1( jsonObject.getString( "expand1" ) );
        baseBean.setExpand2( jsonObject.getString( "expand2" ) );
        baseBean.setExpand3( jsonObject.getString( "expand3" ) );
        if ( baseBean.getStatus().equals( "0" ) )
        {
            // An empty array gives an empty list, not null, while one element missing any key
            // aborts the whole parse.
            JSONArray array = new JSONArray( baseBean.getData() );
            List<HistorySingBean> list = new ArrayList<HistorySingBean>();
            for ( int i = 0; i < array.length(); i++ )
            {
                JSONObject singObject = array.getJSONObject( i );
                HistorySingBean singBean = new HistorySingBean();
                singBean.setAddtime( singObject.getString( "addtime" ) );
                singBean.setBaseStation( singObject.getString( "baseStation" ) );
                singBean.setBat( singObject.getString( "bat" ) );
                singBean.setDevice( singObject.getString( "device" ) );
                singBean.setId( singObject.getString( "id" ) );
                singBean.setImei( singObject.getString( "imei" ) );
                singBean.setLat( singObject.getString( "lat" ) );
                singBean.setLng( singObject.getString( "lng" ) );
                singBean.setUptime( singObject.getString( "uptime" ) );
                // The inner "online" key feeds setOnlien, and device above is copied as a raw
                // string rather than parsed.
                singBean.setOnlien( singObject.getString( "online" ) );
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
