/*
 * Turns a reply string into a SingGpsBean. The five envelope fields are always copied, and only
 * when status is "0" is the data text parsed again for the location fields and its nested device
 * object, which becomes a DeviceBean. A missing key or malformed text throws JSONException, which
 * is printed and turned into a null return, so callers get either a fully read bean or null.
 */
package com.evlevik.watch.json;

import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.bean.SingGpsBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SingGpsBeanJson {
	// 定义日志标记
	@SuppressWarnings("unused")
	private static final String TAG = "JsonUtils";
	
	/**
	 * 解析json数据
	 * @param jsonStr json字符串
	 * @return 解析后的json对象，解析失败时为null
	 */
	public static SingGpsBean parseJson(String jsonStr){//解析json数据
		// jsonObject points first at the outer reply, then at the decoded data, then at the device
		// object, so each block reads keys from the level assigned just before it.
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonStr);
			SingGpsBean singGpsBean = new SingGpsBean();
			// getString throws JSONException when a key is absent, so all five envelope keys must
			// be present even when status is not "0".
			singGpsBean.setStatus(jsonObject.getString("status"));
			singGpsBean.setData(jsonObject.getString("data"));
			singGpsBean.setExpand1(jsonObject.getString("expand1"));
			singGpsBean.setExpand2(jsonObject.getString("expand2"));
			singGpsBean.setExpand3(jsonObject.getString("expand3"));
			
			// For any status other than "0" the bean is returned with only the envelope fields set
			// and no device.
			if(singGpsBean.getStatus().equals("0")){
				// data is read as text and parsed a second time to reach the location fields.
				jsonObject = new JSONObject(singGpsBean.getData());
				singGpsBean.setAddtime(jsonObject.getString("addtime"));
				singGpsBean.setBaseStation(jsonObject.getString("baseStation"));
				singGpsBean.setId(jsonObject.getString("id"));
				singGpsBean.setImei(jsonObject.getString("imei"));
				singGpsBean.setLat(jsonObject.getString("lat"));
				singGpsBean.setLng(jsonObject.getString("lng"));
				singGpsBean.setUptime(jsonObject.getString("uptime"));
				singGpsBean.setBat(jsonObject.getString("bat"));
				singGpsBean.setOnline(jsonObject.getString("online"));
				
				// The device value is parsed the same way, as text inside the data object.
				jsonObject = new JSONObject(jsonObject.getString("device"));
				DeviceBean deviceBean = new DeviceBean();
				deviceBean.setAddtime(jsonObject.getString("addtime"));
				deviceBean.setAge(jsonObject.getString("age"));
				deviceBean.setCompanyId(jsonObject.getString("companyId"));
				deviceBean.setGender(jsonObject.getString("gender"));
				deviceBean.setGpsUploadRate(jsonObject.getString("gpsUploadRate"));
				deviceBean.setIcon(jsonObject.getString("icon"));
				deviceBean.setId(jsonObject.getString("id"));
				deviceBean.setImei(jsonObject.getString("imei"));
				deviceBean.setName(jsonObject.getString("name"));
				deviceBean.setNodisturbStatus(jsonObject.getString("nodisturbStatus"));
				deviceBean.setNodisturbTime(jsonObject.getString("nodisturbTime"));
				deviceBean.setPhone(jsonObject.getString("phone"));
				deviceBean.setPushStatus(jsonObject.getString("pushStatus"));
				deviceBean.setShutdownStatus(jsonObject.getString("shutdownStatus"));
				deviceBean.setStatus(jsonObject.getString("status"));
				deviceBean.setType(jsonObject.getString("type"));
				deviceBean.setTimetype(jsonObject.getString("timetype"));
				deviceBean.setSafetySatus(jsonObject.getString("safetyStatus"));
				singGpsBean.setDevice(deviceBean);
				
			}
			return singGpsBean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
