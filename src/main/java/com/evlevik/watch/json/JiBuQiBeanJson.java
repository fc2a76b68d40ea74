/*
 * Parses a step-counter response into a JiBuQiBean. Unlike the other parsers, it reads only status
 * and data from the envelope, leaving expand1 to expand3 unset. On status "0" the data string is
 * parsed as an object holding step, calorie, walkDistance and the step settings, and a
 * JSONException returns null.
 */
package com.evlevik.watch.json;

import com.evlevik.watch.bean.JiBuQiBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JiBuQiBeanJson
{
private static final String TAG = "JsonUtils";

public static JiBuQiBean parseJson( String jsonData )
{
    JiBuQiBean baseBean = null;
    try
    {
        JSONObject jsonObject = new JSONObject( jsonData );

        baseBean = new JiBuQiBean();
        baseBean.setStatus( jsonObject.getString( "status" ) );
        baseBean.setData( jsonObject.getString( "data" ) );
        if ( baseBean.getStatus().equals( "0" ) )
        {

            JSONObject jsonObject2 = new JSONObject( baseBean.getData() );
            baseBean.setAddtime( jsonObject2.getString( "addtime" ) );
            baseBean.setCalorie( jsonObject2.getString( "calorie" ) );
            baseBean.setId( jsonObject2.getString( "id" ) );
            baseBean.setImei( jsonObject2.getString( "imei" ) );
            // Overwrites the envelope status with the record's own status, so afterwards the
            // bean's status is the record's, not the response's.
            baseBean.setStatus( jsonObject2.getString( "status" ) );
            baseBean.setStep( jsonObject2.getString( "step" ) );
            baseBean.setStepStatus( jsonObject2.getString( "stepStatus" ) );
            baseBean.setStepTime( jsonObject2.getString( "stepTime" ) );
            baseBean.setType( jsonObject2.getString( "type" ) );
            baseBean.setWalkDistance( jsonObject2.getString( "walkDistance" ) );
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
