/*
 * Plain holder of string fields for one track point, with getters only for some fields. It does
 * not extend BaseBean and is not Serializable, so it carries no status and cannot be put in an
 * intent as a Serializable extra.
 */
package com.evlevik.watch.bean;

/**
 * One position of a track; device is kept as raw text.
 */
public class HistorySingBean
{
private String addtime;
private String baseStation;
private String bat;
private String device;
private String id;
private String imei;
/**
 * lat and lng are kept as text, so code that plots them has to parse them into numbers first.
 */
private String lat;
private String lng;
private String uptime;
private String onlien;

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

public String getBat()
{
	return bat;
}

public void setBat( String bat )
{
	this.bat = bat;
}

public void setDevice( String device )
{
	this.device = device;
}

public void setId( String id )
{
	this.id = id;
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

public String getOnlien()
{
	return onlien;
}

public void setOnlien( String onlien )
{
	this.onlien = onlien;
}
}
