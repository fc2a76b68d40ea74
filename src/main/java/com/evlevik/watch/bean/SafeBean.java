/*
 * Holds one record that SafeBeanJson parses from the data object of a response with status "0":
 * its id, imei and addtime, a start and an end latitude/longitude pair, and distances. Every value
 * is kept as the raw JSON string, so callers must convert the coordinates and the distance
 * themselves. These fields stay null when the status is not "0".
 */
package com.evlevik.watch.bean;

public class SafeBean extends BaseBean
{
private String addtime;
private String distances;
private String id;
private String imei;
private String latEnd;
private String latStart;
private String lngEnd;
private String lngStart;

public String getAddtime()
{
    return addtime;
}

public void setAddtime( String addtime )
{
    this.addtime = addtime;
}

public String getDistances()
{
    return distances;
}

public void setDistances( String distances )
{
    this.distances = distances;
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

public String getLatEnd()
{
    return latEnd;
}

public void setLatEnd( String latEnd )
{
    this.latEnd = latEnd;
}

public String getLatStart()
{
    return latStart;
}

public void setLatStart( String latStart )
{
    this.latStart = latStart;
}

public String getLngEnd()
{
    return lngEnd;
}

public void setLngEnd( String lngEnd )
{
    this.lngEnd = lngEnd;
}

public String getLngStart()
{
    return lngStart;
}

public void setLngStart( String lngStart )
{
    this.lngStart = lngStart;
}
}
