/*
 * Reads an update-check reply into the bean from CheckUpdateInfoBean.getStaticBean() rather than a
 * new one. The envelope fields are set first, and the version details only when status is "0". A
 * JSONException returns null, but any fields set before the failing key stay written on that bean.
 */
package com.evlevik.watch.json;

import com.evlevik.watch.bean.CheckUpdateInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateXmlJson {
	
	/**
	 * 解析json数据
	 * @param jsonStr json字符串
	 * @return 解析后的json对象，解析失败时为null
	 */
	public static CheckUpdateInfoBean parseJson(String jsonStr){//解析json数据
		try {
			JSONObject json = new JSONObject(jsonStr);
			CheckUpdateInfoBean cuib = CheckUpdateInfoBean.getStaticBean();
			
			cuib.setExpand1(json.getString("expand1"));
			cuib.setExpand2(json.getString("expand2"));
			cuib.setExpand3(json.getString("expand3"));
			cuib.setStatus(json.getString("status"));
			
			if(cuib.getStatus().equals("0")){
				// Unlike a string value, data is read here as a nested object.
				JSONObject json_data = json.getJSONObject("data");
				
				cuib.setCurrentVersion(json_data.getString("currentVersion"));
				// The "minVersion" key goes into version.
				cuib.setDownloadUrl(json_data.getString("downloadUrl"));
				cuib.setVersion(json_data.getString("minVersion"));
				cuib.setMustUpdate(json_data.getString("mustUpdate"));
				cuib.setPushtime(json_data.getString("pushtime"));
				cuib.setRemarks(json_data.getString("remarks"));
				cuib.setShowContent(json_data.getString("showContent"));
				cuib.setShowTitle(json_data.getString("showTitle"));
				
			}
			// When status is not "0" this call leaves the version fields untouched.
			return cuib;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
