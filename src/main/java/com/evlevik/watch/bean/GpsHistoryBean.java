/*
 * Extends BaseBean with the HistorySingBean list that GpsHistoryBeanJson fills on a "0" status.
 */
package com.evlevik.watch.bean;

import java.util.List;

public class GpsHistoryBean extends BaseBean
{

List<HistorySingBean>list;

public List<HistorySingBean> getList()
{
    return list;
}

public void setList( List<HistorySingBean> list )
{
    this.list = list;
}
}
