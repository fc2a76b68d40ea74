/*
 * Plain Serializable holder of strings, with a getter and setter per field and no logic;
 * subclasses add their own record fields next to this envelope.
 */
package com.evlevik.watch.bean;

import java.io.Serializable;

/**
 * Response envelope shared by every parsed answer: status, data (raw text) and the three expand fields.
 */
public class BaseBean implements Serializable
{
/**
 * Callers such as Fragment_location_all treat "0" as success and show any other value as a toast.
 */
private String status;
private String data;
private String expand1;
private String expand2;
private String expand3;

public String getStatus()
{
	return status;
}

public void setStatus( String status )
{
	this.status = status;
}

public String getData()
{
	return data;
}

public void setData( String data )
{
	this.data = data;
}

public String getExpand1()
{
	return expand1;
}

public void setExpand1( String expand1 )
{
	this.expand1 = expand1;
}

public String getExpand2()
{
	return expand2;
}

public void setExpand2( String expand2 )
{
	this.expand2 = expand2;
}

public String getExpand3()
{
	return expand3;
}

public void setExpand3( String expand3 )
{
	this.expand3 = expand3;
}
}
