/*
 * Holds the version-check fields as strings with plain accessors. The single instance from
 * getStaticBean is reused, so a later fill overwrites what an earlier reader saw.
 */
package com.evlevik.watch.bean;

/**
 * Update-check answer, one shared instance: UpdateXmlJson fills it at the splash, MainActivity reads it.
 */
public class CheckUpdateInfoBean extends BaseBean
{
/**
 * Created once when the class loads, so every caller of getStaticBean gets the same object.
 */
private static final CheckUpdateInfoBean staticBean = new CheckUpdateInfoBean();
/**
 * currentVersion, pushtime and remarks have setters only in this class.
 */
private String currentVersion;
private String version;
private String mustUpdate;
private String pushtime;
private String remarks;
private String showContent;
private String showTitle;
private String downloadUrl;

public static CheckUpdateInfoBean getStaticBean()
{
	return staticBean;
}

public void setCurrentVersion( String currentVersion )
{
	this.currentVersion = currentVersion;
}

public String getVersion()
{
	return version;
}

public void setVersion( String version )
{
	this.version = version;
}

public String getMustUpdate()
{
	return mustUpdate;
}

public void setMustUpdate( String mustUpdate )
{
	this.mustUpdate = mustUpdate;
}

public void setPushtime( String pushtime )
{
	this.pushtime = pushtime;
}

public void setRemarks( String remarks )
{
	this.remarks = remarks;
}

public String getShowContent()
{
	return showContent;
}

public void setShowContent( String showContent )
{
	this.showContent = showContent;
}

public String getShowTitle()
{
	return showTitle;
}

public void setShowTitle( String showTitle )
{
	this.showTitle = showTitle;
}

public String getDownloadUrl()
{
	return downloadUrl;
}

public void setDownloadUrl( String downloadUrl )
{
	this.downloadUrl = downloadUrl;
}
}
