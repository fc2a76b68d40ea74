/*
 * Serializable string holder for one account-to-watch binding. Its device field is a DeviceBean,
 * which is Serializable through BaseBean, so the whole object can be serialized.
 */
package com.evlevik.watch.bean;

import java.io.Serializable;

/**
 * One binding of the account to a watch, with the watch itself in device.
 */
public class ManageChildSingBean implements Serializable
{
private String addtime;
private String id;
/**
 * Fragment_location_all sends this value to fetch each child's last position.
 */
private String imei;
private String nicename;
private String phone;
private String status;
private String type;
private DeviceBean device;

public void setAddtime( String addtime )
{
	this.addtime = addtime;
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

public void setNicename( String nicename )
{
	this.nicename = nicename;
}

public void setPhone( String phone )
{
	this.phone = phone;
}

public void setStatus( String status )
{
	this.status = status;
}

public String getType()
{
	return type;
}

public void setType( String type )
{
	this.type = type;
}

public DeviceBean getDevice()
{
	return device;
}

public void setDevice( DeviceBean device )
{
	this.device = device;
}
}
