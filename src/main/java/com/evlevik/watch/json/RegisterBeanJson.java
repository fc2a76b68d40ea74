/*
 * Parses a registration response into a RegisterBean from status and data only. Unlike the other
 * parsers, success is status "1", and the user fields come from a UserInfo object nested inside
 * the data object. For any other status only status and data are set, and a JSONException returns
 * null.
 */
package com.evlevik.watch.json;

import com.evlevik.watch.bean.RegisterBean;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBeanJson
{
private static final String TAG = "JsonUtils";

public static RegisterBean parseJson( String jsonData )
{

    RegisterBean registerBean = null;
    try
    {
        JSONObject jsonObject = new JSONObject( jsonData );

        registerBean = new RegisterBean();
        registerBean.setStatus( jsonObject.getString( "status" ) );
        registerBean.setData( jsonObject.getString( "data" ) );
        if(registerBean.getStatus().equals( "1" ))
        {
            JSONObject jsonObject2 = new JSONObject( registerBean.getData() );
             
            // data was stored as text and is parsed again, while UserInfo is taken directly as a
            // nested object and must be one.
            JSONObject jsonObject3 = jsonObject2.getJSONObject( "UserInfo" );
            registerBean.setUserId( jsonObject3.getString( "UserId" ) );
            registerBean.setUserAccount( jsonObject3.getString( "UserAccount" ) );
            registerBean.setEmailDomain( jsonObject3.getString( "EmailDomain" ) );
            registerBean.setEmail( jsonObject3.getString( "Email" ) );
            registerBean.setAccessToken( jsonObject3.getString( "AccessToken" ) );
        }
        
    }
    catch ( JSONException e )
    {
        e.printStackTrace();
        registerBean = null;
    }
    return registerBean;

}

}
