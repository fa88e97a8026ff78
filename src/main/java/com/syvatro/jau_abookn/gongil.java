/*
 * Lets the user pick one of six reason codes from a spinner, type a note of up to 200 characters,
 * and submit both together with the user id and the number list passed in by the launching intent.
 * The request is built as JSON, encrypted by kisa.sencrypt and posted as the single "key"
 * parameter, using the cookie store shared through Xidstory_main. The reply is decrypted and its
 * xidedu.xmsg decides the outcome: "NoLogin" opens the login screen, throttled through the shared
 * Xidstory_main.logouttime, and "Ok" closes the screen. A transport failure shows a message and
 * also closes the screen.
 */
package com.syvatro.jau_abookn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class gongil extends Activity {

	
	static Button  backbutton, sendbtn;
	static EditText netext;
	Spinner sp1;
	
	/**
	 * Static and reused, so a new message replaces the visible text instead of queuing another
	 * toast; it keeps the activity context it was first created with.
	 */
	static Toast toast;
	public void toastshow(String message){
	    if(toast == null){
	    	toast = Toast.makeText(gongil.this, message, Toast.LENGTH_SHORT);
	    } else {
	        toast.setText(message);
	    }
	    toast.show();
	}
	static TextView maintext1;
	
	/**
	 * Filled from the "rnolist" intent extra; each element becomes one entry of the drnoList array
	 * sent to the server.
	 */
	String[] rnolist = null;
	kisa shinc;
	
	String uid ="",uname="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongil);
	
    	backbutton = (Button) findViewById(R.id.backbutton);
    	
    	maintext1 = (TextView) findViewById(R.id.maintext1);
    	
    	sendbtn = (Button) findViewById(R.id.sendbtn);
    	netext = (EditText) findViewById(R.id.exe1);
    	
		// The length filter stops input at 200 characters as it is typed.
		netext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
		netext.addTextChangedListener(new TextWatcher(){ 
			public void afterTextChanged(Editable s) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Once the text passes 1000 characters, it is cut to its first 199 and the cursor
				// is moved to the end.
				if (s.length() > 1000) { 
					toastshow(getText(R.string.all_message24).toString());
					netext.setText(netext.getText().toString().substring(0,199)); 
					int l = netext.getText().toString().length();                
					netext.setSelection(l);
                }

			}
		});		         
	
    	backbutton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				finish();						
			}
		});
    	shinc = new kisa();

		sendbtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				
				String key="";
				// The endpoint is the base address from Xidstory_main.MainURL with this relative
				// path appended.
				String url =Xidstory_main.MainURL(getApplicationContext(), "")+"e_d_new/sendmchk_gongil_add";
				Log.e("url",url);
				RequestParams rp =new RequestParams();
				
				JSONArray jsonMainArr = new JSONArray();
				
				for (int i=0;i < rnolist.length; ++i) {
					jsonMainArr.put(rnolist[i]) ;
				}
				JSONObject ja = new JSONObject();
				
				// If one put throws, the fields after it are left out and the request is still
				// sent.
				try {
					ja.put("drid", uid);		
					ja.put("device_gubun", selcode);
					// The note is percent-encoded as UTF-8 before it goes into the JSON, so the
					// server receives an encoded string inside the dsayu value.
					String utf_str = URLEncoder.encode(netext.getText().toString(), "UTF-8");

					ja.put("dsayu", utf_str);		
					ja.put("drnoList", jsonMainArr);
									
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				Log.e("key",ja.toString());
				
				try {
					// The whole JSON text is encrypted; if encryption throws, key stays empty and
					// an empty parameter is posted.
					key = shinc.sencrypt(ja.toString());
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				rp.put("key",key);
				AsyncHttpClient client = new AsyncHttpClient();
        		// Sharing the main cookie store sends the session cookies from login with this
        		// request; the timeout is 25000 ms.
        		client.setCookieStore(Xidstory_main.myCookieStoremain);
        		client.setTimeout(25000);
        		client.post(url, rp, new AsyncHttpResponseHandler() {
            		
            		@Override
            		public void onFailure(int arg0, Header[] arg1, byte[] responseBody,
            				Throwable error) {
            			toastshow(getText(R.string.all_message1).toString());

            			finish();						

            		}



					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
						String key="";
						// A null body or a decryption error leaves key empty, which shows the
						// error toast; the JSONObject parse below then throws and is only logged.
						if(responseBody !=null){
							try {
								key = shinc.sdecrypt(new String(responseBody));
								} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						if(key.equals("")){ toastshow(getText(R.string.all_message1).toString());}
						Log.e("받은값", key);
						try {
							JSONObject json = new JSONObject(key);
							JSONObject result = json.getJSONObject("xidedu");
							
						
							String userState = result.getString("xmsg");
							if(userState.toString().equals("NoLogin")){
								// The login screen opens only if more than 10000 ms have passed
								// since the last stamp, so two NoLogin replies 3 s apart start it
								// once.
								if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
								Xidstory_main.logouttime=System.currentTimeMillis();
								Intent intent=new Intent(getApplicationContext(), loginActivity.class);
								intent.putExtra("mode", "prelogin");								
								startActivity(intent); 
								}
								
							}

							// Any xmsg other than "Ok" or "NoLogin" leaves the screen open with no
							// message.
							if(userState.toString().equals("Ok")){
								finish();

							}
							

						} catch (JSONException e) {
							Log.e("shin", e.getMessage());
						}
			
					}
			});
				
			}
		});
		
		 // codelist and namelist are parallel lists: spinner position i shows namelist[i] and
		 // sends codelist[i], the codes "1" to "6".
		 codelist  = new ArrayList<String>();
		 namelist  = new ArrayList<String>();
         
		 
		 
		 codelist.add("1");
		 namelist.add("직계가족의사망및유사참사");
		 
		 codelist.add("2");
         namelist.add("본인결혼");
         
         codelist.add("3");
         namelist.add("총장이허가한각종공식행사참가");
         
         codelist.add("4");
         namelist.add("교육실습및학습답사");
         
         codelist.add("5");
         namelist.add("군제대복학자(수업일수1/4이내전역)");
         
         codelist.add("6");
         namelist.add("기타");
         
        
         ArrayAdapter<String> spinneradapter = new ArrayAdapter<String>( this , android.R.layout.simple_spinner_item, namelist);

         spinneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

         sp1 = (Spinner) findViewById(R.id.u1);
         sp1.setPrompt(getText(R.string.np_string3).toString());

         sp1.setAdapter(spinneradapter);

         sp1.setOnItemSelectedListener(new spinnerClass());

            
		Bundle extras = getIntent().getExtras();
		
		if(extras != null){
			uid = extras.getString("uid");		
			uname = extras.getString("uname");
			rnolist = extras.getStringArray("rnolist");
			
			// The header reads "uname (uid)" and is set only when both extras are present.
			if(uid!=null && uname!=null){
				maintext1.setText(uname+" ("+uid+")");
			}
		}
     
	}
	/**
	 * Stays empty until the spinner reports a selection; it is sent as device_gubun.
	 */
	String selcode="";
	ArrayList<String> codelist;
	ArrayList<String> namelist;

	class spinnerClass implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> eAdapterView, View eView, int eId, long l) {

               // eId is the selected position, so it indexes codelist correctly only because the
               // adapter was built from namelist in the same order.
               selcode = codelist.get(eId);

        }

           public void onNothingSelected(AdapterView<?> arg0) { 
           }
    }


	@Override
	public void onResume()
	{
	super.onResume();
	}

	
}
