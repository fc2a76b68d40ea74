/*
 * Holder with setters only: none of its own fields can be read back through this class, while
 * status and data come from BaseBean.
 */
package com.evlevik.watch.bean;

/**
 * Envelope plus the UserInfo fields of a register answer.
 */
public class RegisterBean extends BaseBean
{
private String userId;
private String userAccount;
private String emailDomain;
private String email;
private String accessToken;

public void setUserId( String userId )
{
	this.userId = userId;
}

public void setUserAccount( String userAccount )
{
	this.userAccount = userAccount;
}

public void setEmailDomain( String emailDomain )
{
	this.emailDomain = emailDomain;
}

public void setEmail( String email )
{
	this.email = email;
}

public void setAccessToken( String accessToken )
{
	this.accessToken = accessToken;
}
}
