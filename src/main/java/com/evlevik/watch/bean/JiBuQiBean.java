/*
 * As a BaseBean it carries status and the raw data text, plus its own string fields for steps,
 * calories, distance and time; addtime, id, imei, stepStatus and type have setters only.
 */
package com.evlevik.watch.bean;

/**
 * Envelope plus the step-counter record.
 */
public class JiBuQiBean extends BaseBean
{
private String addtime;
private String calorie;
private String id;
private String imei;
/**
 * Kept as text like every field here, so any arithmetic on it needs a parse first.
 */
private String step;
private String stepStatus;
private String stepTime;
private String type;
private String walkDistance;

public void setAddtime( String addtime )
{
	this.addtime = addtime;
}

public String getCalorie()
{
	return calorie;
}

public void setCalorie( String calorie )
{
	this.calorie = calorie;
}

public void setId( String id )
{
	this.id = id;
}

public void setImei( String imei )
{
	this.imei = imei;
}

public String getStep()
{
	return step;
}

public void setStep( String step )
{
	this.step = step;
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

public void setType( String type )
{
	this.type = type;
}

public String getWalkDistance()
{
	return walkDistance;
}

public void setWalkDistance( String walkDistance )
{
	this.walkDistance = walkDistance;
}
}
