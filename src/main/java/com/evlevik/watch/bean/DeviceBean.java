/*
 * Carries one watch's settings as strings, with no logic beyond getters and setters. It is
 * Serializable through BaseBean, which lets LoginBean and ManageChildSingBean nest it and lets it
 * be stored or passed whole. Fragment_location_all picks a map marker from its gender and type.
 */
package com.evlevik.watch.bean;

/**
 * One watch (child) as the server describes it; stored by SharepreferenceUtil.saveObject and passed as an intent extra.
 */
public class DeviceBean extends BaseBean
{
private String addtime;
private String age;
private String companyId;
/**
 * Fragment_location_all treats "0" as female and any other value as male, and it calls equals on
 * this value, so it must be non-null there.
 */
private String gender;
private String gpsUploadRate;
private String icon;
private String id;
private String imei;
private String name;
private String nodisturbStatus;
private String nodisturbTime;
private String phone;
private String pushStatus;
private String shutdownStatus;
/**
 * Fragment_location_all gives "1", "3" and "4" their own markers and every other value a fallback
 * pair; it calls equals on this value too, so it must be non-null.
 */
private String type;
private String timetype;
private String stepStatus;
private String stepTime;
private String safetySatus;

/**
 * addtime, companyId, nodisturbStatus and pushStatus have setters only here, but they still travel
 * with the object when it is serialized.
 */
public void setAddtime( String addtime )
{
	this.addtime = addtime;
}

public String getAge()
{
	return age;
}

public void setAge( String age )
{
	this.age = age;
}

public void setCompanyId( String companyId )
{
	this.companyId = companyId;
}

public String getGender()
{
	return gender;
}

public void setGender( String gender )
{
	this.gender = gender;
}

public String getGpsUploadRate()
{
	return gpsUploadRate;
}

public void setGpsUploadRate( String gpsUploadRate )
{
	this.gpsUploadRate = gpsUploadRate;
}

public String getIcon()
{
	return icon;
}

public void setIcon( String icon )
{
	this.icon = icon;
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

public String getName()
{
	return name;
}

public void setName( String name )
{
	this.name = name;
}

public void setNodisturbStatus( String nodisturbStatus )
{
	this.nodisturbStatus = nodisturbStatus;
}

public String getNodisturbTime()
{
	return nodisturbTime;
}

public void setNodisturbTime( String nodisturbTime )
{
	this.nodisturbTime = nodisturbTime;
}

public String getPhone()
{
	return phone;
}

public void setPhone( String phone )
{
	this.phone = phone;
}

public void setPushStatus( String pushStatus )
{
	this.pushStatus = pushStatus;
}

public String getShutdownStatus()
{
	return shutdownStatus;
}

public void setShutdownStatus( String shutdownStatus )
{
	this.shutdownStatus = shutdownStatus;
}

public String getType()
{
	return type;
}

public void setType( String type )
{
	this.type = type;
}

public String getTimetype()
{
	return timetype;
}

public void setTimetype( String timetype )
{
	this.timetype = timetype;
}

public String getStepStatus()
{
	return stepStatus;
}

public void setStepStatus( String stepStatus )
{
	this.stepStatus = stepStatus;
}

public String getStepTime()
{
	return stepTime;
}

public void setStepTime( String stepTime )
{
	this.stepTime = stepTime;
}

public String getSafetySatus()
{
	return safetySatus;
}

public void setSafetySatus( String safetySatus )
{
	this.safetySatus = safetySatus;
}
}
