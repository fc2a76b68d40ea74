/*
 * Extends BaseBean with the JianhurenSingBean list that JianhurenListBeanJson fills when status is
 * "0".
 */
package com.evlevik.watch.bean;

import java.util.List;

public class JianhurenBean extends BaseBean
{

List<JianhurenSingBean >list;

public List<JianhurenSingBean> getList()
{
    return list;
}

public void setList( List<JianhurenSingBean> list )
{
    this.list = list;
}
}
