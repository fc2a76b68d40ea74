/*
 * As a BaseBean it carries the status envelope. id, phone and token can be read, while addtime,
 * name and password have setters only.
 */
package com.evlevik.watch.bean;

/**
 * Envelope plus the user record of a login answer; device is the bound watch, null when none.
 */
public class LoginBean extends BaseBean
{
private String addtime;
private String id;
private String name;
private String password;
private String phone;
private String token;
/**
 * Being a DeviceBean, it is serialized together with the rest of the object.
 */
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

public void setName( String name )
{
	this.name = name;
}

public void setPassword( String password )
{
	this.password = password;
}

public String getPhone()
{
	return phone;
}

public void setPhone( String phone )
{
	this.phone = phone;
}

public String getToken()
{
	return token;
}

public void setToken( String token )
{
	this.token = token;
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
