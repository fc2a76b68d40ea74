/*
 * Plain string holder with no status envelope and no Serializable; only nicename and phone can be
 * read back, and every other field has a setter only.
 */
package com.evlevik.watch.bean;

/**
 * One guardian of a watch; device is kept as the raw text the server sent.
 */
public class JianhurenSingBean
{
private String addtime;
private String device;
private String deviceId;
private String id;
private String imei;
private String nicename;
private String phone;
private String status;
private String type;

public void setAddtime( String addtime )
{
	this.addtime = addtime;
}

public void setDevice( String device )
{
	this.device = device;
}

public void setDeviceId( String deviceId )
{
	this.deviceId = deviceId;
}

public void setId( String id )
{
	this.id = id;
}

public void setImei( String imei )
{
	this.imei = imei;
}

public String getNicename()
{
	return nicename;
}

public void setNicename( String nicename )
{
	this.nicename = nicename;
}

public String getPhone()
{
	return phone;
}

public void setPhone( String phone )
{
	this.phone = phone;
}

public void setStatus( String status )
{
	this.status = status;
}

public void setType( String type )
{
	this.type = type;
}
}
