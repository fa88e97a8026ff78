/*
 * Keeps the signed-in user's values and one saved cookie in a single private SharedPreferences
 * file named by PREF_NAME, and loads them back into static fields of Xidstory_main. The generic
 * put/getValue pairs store one typed value per key, while put_main_value and put_cookie each write
 * a fixed group of string keys in one commit. get_main_value copies the saved user fields into
 * Xidstory_main, and get_cookie and add_cookie rebuild the saved cookie into a
 * PersistentCookieStore there. add_cookie reads Xidstory_main.studentgubun and xidid, so
 * get_main_value must run first for its extra cookie to carry saved values.
 */
package com.syvatro.jau_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.PersistentCookieStore;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

public class XidPreference {
	/**
	 * Static, so every new instance replaces the context that all instances use for later reads
	 * and writes.
	 */
	static Context mContext = null;
	private final String PREF_NAME = "com.syvatro.jau_abookn";
	public static final String PREF_MAIN_VALUE_ID = "PREF_MAIN_VALUE_ID";
	public static final String PREF_MAIN_VALUE_PASS = "PREF_MAIN_VALUE_PASS";
	public static final String PREF_MAIN_VALUE_NAME = "PREF_MAIN_VALUE_NAME";
	public static final String PREF_MAIN_VALUE_REID = "PREF_MAIN_VALUE_REID";
	public static final String PREF_MAIN_VALUE_SGUBUN = "PREF_MAIN_VALUE_SGUBUN";
	public static final String PREF_MAIN_VALUE_DEPTNAME= "PREF_MAIN_VALUE_DEPTNAME";
	public static final String PREF_MAIN_VALUE_MACID= "PREF_MAIN_VALUE_MACID";
	public static final String PREF_MAIN_VALUE_MACNAME= "PREF_MAIN_VALUE_MACNAME";

	
	public static final String PREF_MAIN_VALUE_HYEAR= "PREF_MAIN_VALUE_HYEAR";
	public static final String PREF_MAIN_VALUE_HSEMESTER= "PREF_MAIN_VALUE_HSEMESTER";
	
	public static final String PREF_USER_AGREEMENT_COOKIE_NAME = "PREF_USER_AGREEMENT_COOKIE_NAME";
	public static final String PREF_USER_AGREEMENT_COOKIE_VALUE = "PREF_USER_AGREEMENT_COOKIE_VALUE";
	public static final String PREF_USER_AGREEMENT_COOKIE_DOMAIN = "PREF_USER_AGREEMENT_COOKIE_DOMAIN";
	public static final String PREF_USER_AGREEMENT_COOKIE_PATH = "PREF_USER_AGREEMENT_COOKIE_PATH";

	
	public XidPreference(Context context) {
	
		mContext = context;
	
	}

	/**
	 * commit() writes to disk before returning; its success flag is ignored, and the same holds
	 * for the boolean and int overloads.
	 */
	public void put(String key, String value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public void put(String key, boolean value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public void put(String key, int value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	/**
	 * The catch covers a key that holds another type: SharedPreferences then throws
	 * ClassCastException, and the caller gets dftValue instead.
	 */
	public String getValue(String key, String dftValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME,
				Activity.MODE_PRIVATE);
		try {

			return pref.getString(key, dftValue);

		} catch (Exception e) {

			return dftValue;

		}
	}

	public int getValue(String key, int dftValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME,
				Activity.MODE_PRIVATE);
		try {

			return pref.getInt(key, dftValue);

		} catch (Exception e) {

			return dftValue;

		}
	}

	public boolean getValue(String key, boolean dftValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME,
				Activity.MODE_PRIVATE);

		try {

			return pref.getBoolean(key, dftValue);

		} catch (Exception e) {

			return dftValue;

		}
	}
	
	
	
	/**
	 * All eight values go through one editor, so a single commit saves them together.
	 */
	public void put_main_value(String id, String password , String name , String rid, String sgubun, String deptnm ,
			String macid, String macname){
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME,Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit(); // 내부의 PREF 파일에 값을 저장한다.
			
		
		edit.putString(PREF_MAIN_VALUE_ID, id);
		edit.putString(PREF_MAIN_VALUE_PASS, password);
		edit.putString(PREF_MAIN_VALUE_NAME, name);
		edit.putString(PREF_MAIN_VALUE_REID, rid);
		edit.putString(PREF_MAIN_VALUE_SGUBUN, sgubun);
		edit.putString(PREF_MAIN_VALUE_DEPTNAME, deptnm);
		edit.putString(PREF_MAIN_VALUE_MACID, macid);
		edit.putString(PREF_MAIN_VALUE_MACNAME, macname);
		
		edit.commit();
		
	}
	
	/**
	 * Any missing key reads as "", but the "" for PREF_MAIN_VALUE_SGUBUN makes parseInt throw. The
	 * exception is swallowed, so id, pass, name and did are already set while deptnm, mac_id and
	 * mac_name keep their earlier values.
	 */
	public  void get_main_value(){
		  SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME,Activity.MODE_PRIVATE);
		  
		  
		   try {
			   
			   Xidstory_main.xidid=pref.getString(PREF_MAIN_VALUE_ID,"");
			   Xidstory_main.xidpass=pref.getString(PREF_MAIN_VALUE_PASS,"");
			   Xidstory_main.xidname =pref.getString(PREF_MAIN_VALUE_NAME,"");
			   Xidstory_main.did =pref.getString(PREF_MAIN_VALUE_REID,"");
			   Xidstory_main.studentgubun =Integer.parseInt(pref.getString(PREF_MAIN_VALUE_SGUBUN,""));
			   Xidstory_main.xiddeptnm =pref.getString(PREF_MAIN_VALUE_DEPTNAME,"");
			   Xidstory_main.mac_id =pref.getString(PREF_MAIN_VALUE_MACID,"");
			   Xidstory_main.mac_name =pref.getString(PREF_MAIN_VALUE_MACNAME,"");
			  
		  } catch (Exception e) {
		  
		  }
		

		
	}
	
	
	/**
	 * The four parts are stored as plain strings, and get_cookie and add_cookie rebuild a
	 * BasicClientCookie from them.
	 */
	public void put_cookie(String gname, String gvalue , String gdomain , String gpath){
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME,Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit(); // 내부의 PREF 파일에 값을 저장한다.
			

		edit.putString(PREF_USER_AGREEMENT_COOKIE_NAME, gname);
		edit.putString(PREF_USER_AGREEMENT_COOKIE_VALUE, gvalue);
		edit.putString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, gdomain);
		edit.putString(PREF_USER_AGREEMENT_COOKIE_PATH, gpath);
	
		
		edit.commit();
		
	}
	
	
	/**
	 * Each call assigns a new PersistentCookieStore object to myCookieStoremain before adding the
	 * rebuilt cookie.
	 */
	public  void get_cookie(){
		  SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME,Activity.MODE_PRIVATE);
		   try {
			   
			   BasicClientCookie _cookie;
			   _cookie = new BasicClientCookie(pref.getString(PREF_USER_AGREEMENT_COOKIE_NAME,""), pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE,""));
			   _cookie.setValue(pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE,""));
			   _cookie.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN,""));
			   _cookie.setVersion(0);
			   _cookie.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH,""));
			  
			   Xidstory_main.myCookieStoremain = new PersistentCookieStore(mContext);
			   Xidstory_main.myCookieStoremain.addCookie(_cookie);
			  
		  } catch (Exception e) {
		  
		  }
		
		  
	}
	
	
	/**
	 * Adds the same saved cookie as get_cookie, but to tempCookieStoremain, plus a second cookie
	 * named xidstory_client_type.
	 */
	public  void add_cookie(){
		  SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME,Activity.MODE_PRIVATE);
		  
		  
		   try {

			   BasicClientCookie _cookie;
			   _cookie = new BasicClientCookie(pref.getString(PREF_USER_AGREEMENT_COOKIE_NAME,""), pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE,""));
			   _cookie.setValue(pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE,""));
			   _cookie.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN,""));
			   _cookie.setVersion(0);
			   _cookie.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH,""));

			   Xidstory_main.tempCookieStoremain = new PersistentCookieStore(mContext);
			   Xidstory_main.tempCookieStoremain.addCookie(_cookie);

				Long today = System.currentTimeMillis();

                Date t = new Date(today); // long형을 Date형으로 변환.

                // The 14-digit yyyyMMddHHmmss stamp uses the current time and Locale.KOREA, and is
                // used both reversed and forward below.
                SimpleDateFormat ft = new SimpleDateFormat ("yyyyMMddHHmmss", Locale.KOREA);

                String s = ft.format(t);

                String res="";
                // The loop appends one character at a time from the end, so a stamp such as
                // "12345678901234" becomes "43210987654321".
                for (int i = s.length(); i > 0; i--) { // reverse the timestamp string
                    res += s.substring(i - 1, i);
                }
                String k = "";
                
        		// Only studentgubun 1 gives "STUDENT". Any other value gives the other label,
        		// including 0 if get_main_value has not set the field.
        		if(Xidstory_main.studentgubun == 1) k = "STUDENT";
        		else k = "PROFFESOR";
        		
        		// The result is: reversed stamp, user id, site name, label and forward stamp,
        		// joined by commas.
        		res += "," + Xidstory_main.xidid+","+Xidstory_main.sitename + "," + k + "," + s;
        		kisa ak = new kisa();			

        		// ak.sencrypt(res) is called twice on the same input, once for the constructor and
        		// once for setValue. Domain and path come from the saved cookie, so both cookies
        		// share scope.
        		_cookie = new BasicClientCookie("xidstory_client_type",ak.sencrypt(res));
        		_cookie.setValue(ak.sencrypt(res));
        		_cookie.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN,""));
        		_cookie.setVersion(0);
        		_cookie.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH,""));
        		Xidstory_main.tempCookieStoremain.addCookie(_cookie);
			  
		  } catch (Exception e) {
		  
		  }
		  
	}
	
	
}
