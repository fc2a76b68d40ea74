/*
 * Single entry point for response parsing: each static method forwards its JSON string unchanged
 * to the matching parser's parseJson and returns that result, including null when parsing fails.
 * The methods keep no state, so they can be called in any order. Callers must still check the
 * returned bean's status, since only status "0", or "1" for registration, fills the body fields.
 */
package com.evlevik.watch.json;

import com.evlevik.watch.bean.BaseBean;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.bean.GpsHistoryBean;
import com.evlevik.watch.bean.JiBuQiBean;
import com.evlevik.watch.bean.JianhurenBean;
import com.evlevik.watch.bean.LoginBean;
import com.evlevik.watch.bean.ManageChildBean;
import com.evlevik.watch.bean.RegisterBean;
import com.evlevik.watch.bean.SafeBean;
import com.evlevik.watch.bean.SingGpsBean;

public class JsonUtil
{
public static BaseBean BaseJson( String json )
{
    return BaselJson.parseJson( json );

}

public static LoginBean LoginBeanJson( String json )
{
    return LoginBeanJson.parseJson( json );

}

public static RegisterBean RegisterBeanJson( String json )
{
    return RegisterBeanJson.parseJson( json );

}

public static JiBuQiBean JiBuQiBeanJson( String json )
{

    return JiBuQiBeanJson.parseJson( json );
}

public static SingGpsBean SingGpsBeanJson( String json )
{

    return SingGpsBeanJson.parseJson( json );
}

public static GpsHistoryBean GpsHistoryBeanJson( String json )
{

    return GpsHistoryBeanJson.parseJson( json );
}

public static SafeBean SafeBeanJson( String json )
{

    return SafeBeanJson.parseJson( json );
}

public static ManageChildBean ManageChildBeanJson( String json )
{

    return ManageChildBeanJson.parseJson( json );
}

/**
 * Named after the parser it calls, but it returns a DeviceBean rather than a dedicated bean type.
 */
public static DeviceBean DetailChildBeanJson( String json )
{

    return DetailChildBeanJson.parseJson( json );
}

public static JianhurenBean JianhurenListBeanJson( String json )
{
    return JianhurenListBeanJson.parseJson( json );
}
}
