/*
 * Extends BaseBean with the ManageChildSingBean list that ManageChildBeanJson fills when status is
 * "0".
 */
package com.evlevik.watch.bean;

import java.util.List;

public class ManageChildBean extends BaseBean
{
List<ManageChildSingBean>list;

public List<ManageChildSingBean> getList()
{
    return list;
}

public void setList( List<ManageChildSingBean> list )
{
    this.list = list;
}
}
