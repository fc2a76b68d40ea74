/*
 * Wraps SharedPreferences to persist user session fields, a push registration ID, free-form
 * key/value strings and one serialized object. The data lives in four private files: USER_INFO for
 * the user fields, GOOGLE_PUSH_REGID for the registration ID, "MyWatch" for put/get, and
 * MEMBER_BEAN for the object, kept as Base64 text under MEMBER_BEAN_INFO. The string getters
 * return "" when their key is absent. The save methods commit synchronously and return commit's
 * success flag.
 */
package com.evlevik.watch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharepreferenceUtil {
	/**
	 * USER_INFO, GOOGLE_PUSH_REGID and MEMBER_BEAN name files; the rest are keys, and
	 * GOOGLE_PUSH_REGID serves as both its file's name and its only key.
	 */
	public static final String USER_INFO="USER_INFO";
	public static final String MEMBER_BEAN="MEMBER_BEAN";
	public static final String USER_ID="USER_ID";  
	public static final String USER_PWD="USER_PWD";
	public static final String USER_PHONE="USER_PHONE";
	public static final String USER_ACCOUNT="USER_ACCOUNT";
	public static final String USER_EMAIL_DOMAIN="USER_EMAIL_DOMAIN";
	public static final String USER_EMAIL="USER_EMAIL";
	public static final String USER_ACCESS_TOKEN="USER_ACCESS_TOKEN";
	public static final String USER_ISACTIVED="USER_ISACTIVED";
	public static final String USER_ISCONFIGED="USER_ISCONFIGED";
	public static final String MEMBER_BEAN_INFO="MEMBER_BEAN_INFO";
	public static final String GOOGLE_PUSH_REGID="GOOGLE_PUSH_REGID";
	
	/**
	 * Opens the named file in private mode, readable only by this app.
	 */
	private static SharedPreferences getSP(String name,Context mContext){
		return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	/**
	 * commit writes to disk before returning, so this blocks the calling thread and reports true
	 * only when the write succeeded.
	 */
	public static boolean saveGOOGLE_PUSH_REGID(Context mContext,String regid){
		SharedPreferences sp =getSP(GOOGLE_PUSH_REGID,mContext);
    	SharedPreferences.Editor mEditor =sp.edit();
    	mEditor.putString(GOOGLE_PUSH_REGID, regid);
    	return mEditor.commit();
	}
	
	public static String getGOOGLE_PUSH_REGID(Context mContext){
		SharedPreferences sp =getSP(GOOGLE_PUSH_REGID,mContext);
		return sp.getString(GOOGLE_PUSH_REGID, "");
	}
	
	/**
	 * All user fields share the USER_INFO file under different keys, so saving one leaves the
	 * others intact.
	 */
	public static boolean saveUserId(Context mContext,String userid){
		SharedPreferences sp =getSP(USER_INFO,mContext);
    	SharedPreferences.Editor mEditor =sp.edit();
    	mEditor.putString(USER_ID, userid);
    	return mEditor.commit();
	}
	
	public static String getUserId(Context mContext){
		SharedPreferences sp =getSP(USER_INFO,mContext);
		return sp.getString(USER_ID, "");
	}

	public static boolean saveUserPhone(Context mContext,String userphone){
		SharedPreferences sp =getSP(USER_INFO,mContext);
		SharedPreferences.Editor mEditor =sp.edit();
		mEditor.putString(USER_PHONE, userphone);
		return mEditor.commit();
	}
	
	public static String getUserPhone(Context mContext){
		SharedPreferences sp =getSP(USER_INFO,mContext);
		return sp.getString(USER_PHONE, "");
	}

	public static boolean saveUserAccount(Context mContext,String account){
		SharedPreferences sp =getSP(USER_INFO,mContext);
		SharedPreferences.Editor mEditor =sp.edit();
		mEditor.putString(USER_ACCOUNT, account);
		return mEditor.commit();
	}
	
	public static String getUserAccount(Context mContext){
		SharedPreferences sp =getSP(USER_INFO,mContext);
		return sp.getString(USER_ACCOUNT, "");
	}
	
	public static boolean saveUserEmailDomain(Context mContext,String emailDomain){
		SharedPreferences sp =getSP(USER_INFO,mContext);
		SharedPreferences.Editor mEditor =sp.edit();
		mEditor.putString(USER_EMAIL_DOMAIN, emailDomain);
		return mEditor.commit();
	}
	
	public static String getUserEmailDomain(Context mContext){
		SharedPreferences sp =getSP(USER_INFO,mContext);
		return sp.getString(USER_EMAIL_DOMAIN, "");
	}
	
	public static boolean saveUserEmail(Context mContext,String email){
		SharedPreferences sp =getSP(USER_INFO,mContext);
		SharedPreferences.Editor mEditor =sp.edit();
		mEditor.putString(USER_EMAIL, email);
		return mEditor.commit();
	}
	
	public static String getUserEmail(Context mContext){
		SharedPreferences sp =getSP(USER_INFO,mContext);
		return sp.getString(USER_EMAIL, "");
	}
	
	public static boolean saveUserAccessToken(Context mContext,String accessToken){
		SharedPreferences sp =getSP(USER_INFO,mContext);
		SharedPreferences.Editor mEditor =sp.edit();
		mEditor.putString(USER_ACCESS_TOKEN, accessToken);
		return mEditor.commit();
	}
	
	public static String getUserAccessToken(Context mContext){
		SharedPreferences sp =getSP(USER_INFO,mContext);
		return sp.getString(USER_ACCESS_TOKEN, "");
	}
	
	/**
	 * The flag is stored as a string, so callers compare text, and "" means it was never saved.
	 */
	public static boolean saveUserIsactived(Context mContext,String isactived){
		SharedPreferences sp =getSP(USER_INFO,mContext);
		SharedPreferences.Editor mEditor =sp.edit();
		mEditor.putString(USER_ISACTIVED, isactived);
		return mEditor.commit();
	}
	
	public static String getUserIsactived(Context mContext){
		SharedPreferences sp =getSP(USER_INFO,mContext);
		return sp.getString(USER_ISACTIVED, "");
	}
	
	public static boolean saveUserIsconfiged(Context mContext,String isconfiged){
		SharedPreferences sp =getSP(USER_INFO,mContext);
		SharedPreferences.Editor mEditor =sp.edit();
		mEditor.putString(USER_ISCONFIGED, isconfiged);
		return mEditor.commit();
	}
	
	public static String getUserIsconfiged(Context mContext){
		SharedPreferences sp =getSP(USER_INFO,mContext);
		return sp.getString(USER_ISCONFIGED, "");
	}
	
	public static boolean saveUserPwd(Context mContext,String pwd){
		SharedPreferences sp =getSP(USER_INFO,mContext);
		SharedPreferences.Editor mEditor =sp.edit();
		mEditor.putString(USER_PWD, pwd);
		return mEditor.commit();
	}
	
	public static String getUserPwd(Context mContext){
		SharedPreferences sp =getSP(USER_INFO,mContext);
		return sp.getString(USER_PWD, "");
	}
	/**
	 * store data into local files
	 * @param key       key
	 * @param value     value
	 * @param context
	 */
	public static void put(String key,String value,Context context){
		SharedPreferences sp=initSharedPreferences(context);
		SharedPreferences.Editor editor=sp.edit();
		// String.valueOf turns a null value into the text "null", so a later get returns "null"
		// rather than "".
		editor.putString(key, String.valueOf(value));
		// The commit result is ignored here, unlike the typed save methods.
		editor.commit();
	}
	public static String get(String key,Context context){
		String result="";
		SharedPreferences sp=initSharedPreferences(context);
		// Falls back to "" when the key was never put.
		result=sp.getString(key, result);
		return result;
	}
	/**  
     * Initialize SharedPreferences
     */  
    public static SharedPreferences initSharedPreferences(Context context){  
        // Uses its own "MyWatch" file, so keys passed to put/get cannot overwrite the USER_INFO
        // fields even if the names match.
        return context.getSharedPreferences("MyWatch", Context.MODE_PRIVATE);
    }
    
    
    /**
     *Save the object into SharedPreferences
     *
     * @param object
     * @param context
     */
    public static void saveObject(Object object,Context context){
    	// The object and everything it references must be Serializable, or
    	// writeObject throws and nothing is saved.
    	SharedPreferences sharedata = context.getSharedPreferences(MEMBER_BEAN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedata.edit();
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutput=new ObjectOutputStream(baos);
            // Java serialization writes the whole object graph into the in-memory buffer.
            objectOutput.writeObject(object);//再将对象转化
            // The bytes are Base64-encoded so they can be stored as a preference string; DEFAULT
            // mode adds line breaks, which decoding with DEFAULT accepts.
            String strList = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));//转成Base64
            editor.putString(MEMBER_BEAN_INFO, strList);
            // The commit happens only after serialization succeeds, so an IOException leaves the
            // earlier stored object in place.
            editor.commit();
            objectOutput.close();
        } catch (IOException error) {
            error.printStackTrace();
        }finally{
            try {
                baos.close();
            }
            catch (IOException error) {
                error.printStackTrace();
            }
        }
    }
    
    /**
     * Returns the object last stored by saveObject, or null on any read or deserialization
     * failure; the caller must cast the result to the expected type.
     */
    public static Object getObject(Context context){
    	Object obj=null;
    	// Must name the same file as saveObject.
    	SharedPreferences sp = context.getSharedPreferences(MEMBER_BEAN, Context.MODE_PRIVATE);
        String word = sp.getString(MEMBER_BEAN_INFO, "");
        // Malformed Base64 text throws IllegalArgumentException here, outside the try, so that
        // exception reaches the caller.
        byte[] mobileBytes =Base64.decode(word.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
        try {
			// When nothing is stored, the empty string decodes to no bytes, this constructor fails
			// reading the stream header, and the resulting IOException leaves obj null.
			ObjectInputStream ois = new ObjectInputStream(bais);
			// The stored class must still be present and compatible; otherwise
			// ClassNotFoundException or an IOException is printed and null is returned.
			obj=ois.readObject();
			ois.close();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}finally{
			try {
				bais.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        return obj;
    }
}
