package com.evlevik.watch.json;

import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.bean.SingGpsBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the single-location response: the envelope always, and the location and device fields
 * only when status is "0".
 */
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
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonStr);
			SingGpsBean tsnb = new SingGpsBean();
			// getString throws JSONException on any missing key, so an absent envelope field makes
			// the whole parse return null.
			tsnb.setStatus(jsonObject.getString("status"));
			tsnb.setData(jsonObject.getString("data"));
			tsnb.setExpand1(jsonObject.getString("expand1"));
			tsnb.setExpand2(jsonObject.getString("expand2"));
			tsnb.setExpand3(jsonObject.getString("expand3"));
			
			// Any status other than "0" returns the bean with only the envelope fields set;
			// location fields and the device stay unset.
			if(tsnb.getStatus().equals("0")){
				// "data" was read as a string, so it is parsed again here as a nested object; this
				// reuses jsonObject and drops the outer one.
				jsonObject = new JSONObject(tsnb.getData());
				tsnb.setAddtime(jsonObject.getString("addtime"));
				tsnb.setBaseStation(jsonObject.getString("baseStation"));
				tsnb.setId(jsonObject.getString("id"));
				tsnb.setImei(jsonObject.getString("imei"));
				tsnb.setLat(jsonObject.getString("lat"));
				tsnb.setLng(jsonObject.getString("lng"));
				tsnb.setUptime(jsonObject.getString("uptime"));
				tsnb.setBat(jsonObject.getString("bat"));
				tsnb.setOnline(jsonObject.getString("online"));
				
				// The device object sits inside "data", so this parse must come after the location
				// fields are read from the same object.
				jsonObject = new JSONObject(jsonObject.getString("device"));
				DeviceBean hb = new DeviceBean();
				hb.setAddtime(jsonObject.getString("addtime"));
				hb.setAge(jsonObject.getString("age"));
				hb.setCompanyId(jsonObject.getString("companyId"));
				hb.setGender(jsonObject.getString("gender"));
				hb.setGpsUploadRate(jsonObject.getString("gpsUploadRate"));
				hb.setIcon(jsonObject.getString("icon"));
				hb.setId(jsonObject.getString("id"));
				hb.setImei(jsonObject.getString("imei"));
				hb.setName(jsonObject.getString("name"));
				hb.setNodisturbStatus(jsonObject.getString("nodisturbStatus"));
				hb.setNodisturbTime(jsonObject.getString("nodisturbTime"));
				hb.setPhone(jsonObject.getString("phone"));
				hb.setPushStatus(jsonObject.getString("pushStatus"));
				hb.setShutdownStatus(jsonObject.getString("shutdownStatus"));
				hb.setStatus(jsonObject.getString("status"));
				hb.setType(jsonObject.getString("type"));
				hb.setTimetype(jsonObject.getString("timetype"));
				// The JSON key is "safetyStatus" although the setter is spelled setSafetySatus.
				hb.setSafetySatus(jsonObject.getString("safetyStatus"));
				tsnb.setDevice(hb);
				
			}
			return tsnb;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException; callers must treat null as a failed parse.
		return null;
	}
	
}
