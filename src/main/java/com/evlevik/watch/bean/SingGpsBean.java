/*
 * Carries one device position record: id, imei, lat and lng, baseStation, addtime, uptime, bat and
 * online, all kept as strings, plus a DeviceBean. JsonUtil returns this type from SingGpsBeanJson,
 * and its accessors only store and return the fields.
 */
package com.evlevik.watch.bean;

public class SingGpsBean extends BaseBean
{

/**
 * Fixed serialVersionUID, which keeps the serialized form's version stable if this bean is
 * serialized.
 */
private static final long serialVersionUID = 1L;
private String id;
private String imei;
private String lat;
private String lng;
private String baseStation;
private String addtime;
private String uptime;
private String bat;
private String online;
/**
 * The device is held as an object here, whereas GpsHistoryBeanJson gives each HistorySingBean its
 * device as a plain string.
 */
private DeviceBean device;
public DeviceBean getDevice()
{
    return device;
}

public void setDevice( DeviceBean device )
{
    this.device = device;
}

public String getAddtime()
{
    return addtime;
}

public void setAddtime( String addtime )
{
    this.addtime = addtime;
}

public String getBaseStation()
{
    return baseStation;
}

public void setBaseStation( String baseStation )
{
    this.baseStation = baseStation;
}

public String getId()
{
    return id;
}

public void setId( String id )
{
    this.id = id;
}

public String getImei()
{
    return imei;
}

public void setImei( String imei )
{
    this.imei = imei;
}

public String getLat()
{
    return lat;
}

public void setLat( String lat )
{
    this.lat = lat;
}

public String getLng()
{
    return lng;
}

public void setLng( String lng )
{
    this.lng = lng;
}

public String getUptime()
{
    return uptime;
}

public void setUptime( String uptime )
{
    this.uptime = uptime;
}

public String getBat()
{
    return bat;
}

public void setBat( String bat )
{
    this.bat = bat;
}

public String getOnline()
{
    return online;
}

public void setOnline( String online )
{
    this.online = online;
}
}
