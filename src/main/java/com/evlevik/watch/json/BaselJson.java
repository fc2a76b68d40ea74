/*
 * Parses only the common response envelope: status, data, expand1, expand2 and expand3, each read
 * as a string into a new BaseBean. Any JSONException, from malformed text or a missing key, prints
 * the trace and returns null instead of a partial bean.
 */
package com.evlevik.watch.json;

import com.evlevik.watch.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaselJson
{
private static final String TAG = "JsonUtils";

public static BaseBean parseJson( String jsonData )
{

    BaseBean baseBean = null;
    try
    {
        JSONObject jsonObject = new JSONObject( jsonData );

        baseBean = new BaseBean();
        baseBean.setStatus( jsonObject.getString( "status" ) );
        baseBean.setData( jsonObject.getString( "data" ) );
        baseBean.setExpand1( jsonObject.getString( "expand1" ) );
        baseBean.setExpand2( jsonObject.getString( "expand2" ) );
        baseBean.setExpand3( jsonObject.getString( "expand3" ) );
    }
    catch ( JSONException e )
    {
        e.printStackTrace();
        baseBean = null;
    }
    return baseBean;
}
}
