/*
 * Shows one notice passed in through intent extras and reports it as read the first time it is
 * opened. onResume reloads the stored login from the local xid_log2 table into Xidstory_main's
 * static fields, fills the views, and then looks the notice up in the local hnoticedbs1 table. An
 * unread row (read_state "0") triggers NoticeResponse, which posts an encrypted JSON request and,
 * on "Ok", marks the row read and recounts the user's unread notices into Xidstory_main.pssu. The
 * g_num column decides whether the button that opens HNoticeWrite for this notice is shown. A long
 * press on the content copies it to the clipboard.
 */
package com.syvatro.jau_abookn;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class hNoticeView extends Activity {

	
	static Button  backbutton,okbutton;
	
	static TextView nocontent,nowriter,notime,notitle;
	
	
	/**
	 * Being static, these keep the last values written by any instance; notice_num is set in
	 * onResume and read by the button click.
	 */
	static String notice_num,notice_content,subject,wtime,gl_name;
	
	kisa shinc;
	/**
	 * Built from the application context, so the toast does not hold on to this activity.
	 */
	static Toast toast;
	public void toastshow(String message){
	    if(toast == null){
	    	toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
	    } else {
	        toast.setText(message);
	    }
	    toast.show();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hnoticeview);
	
    	backbutton = (Button) findViewById(R.id.backbutton);
    	okbutton = (Button) findViewById(R.id.rokbutton);
    	nocontent= (TextView) findViewById(R.id.nocontent);
    	nowriter= (TextView) findViewById(R.id.nowriter);

    	notime= (TextView) findViewById(R.id.notime); // 시간    
    	
    	

		
		
    	backbutton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
                finish();				
			}
		});
    	
    	okbutton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				// Passes the notice number most recently loaded in onResume.
				Intent intent =new Intent(getApplicationContext(),HNoticeWrite.class);
				
				intent.putExtra("notice_num", notice_num);
				
				startActivity(intent);
				
			}
		});
    	
nocontent.setLongClickable(true);          
    	    	
    	// Returning false reports the long press as not consumed, so other long-click handling can
    	// still run.
    	nocontent.setOnLongClickListener(new View.OnLongClickListener() {  //긴 누름을 내용에 걸어둠
            public boolean onLongClick(View v) {  //눌렀을 때 작동하는 함수
            		
                    ClipboardManager cbm = (ClipboardManager)
                            getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
                       
                         cbm.setText(nocontent.getText().toString());                              
                
                       toastshow("복사되었습니다.");
                         
                 return false;            }
        });
    
       
  
    	shinc = new kisa();
    	
	}


	@Override
	public void onResume()
	{
		
		PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
		// Only the first row of xid_log2 is copied; an empty table leaves the Xidstory_main login
		// fields unchanged.
		SQLiteDatabase db=openOrCreateDatabase("xid_menu",0,null); 
      	Cursor cur=db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2",null);
      	cur.moveToFirst();

      	// The count is checked before reading because getString on an empty cursor has no row to
      	// read.
      	if(cur.getCount()>0)
      	{	
      		Xidstory_main.xidid  = cur.getString(0);
    		Xidstory_main.xidpass  = cur.getString(1);
      		Xidstory_main.xidname  = cur.getString(2);
      		Xidstory_main.did  = cur.getString(3);

      	}
    	
 	     cur.close();	       	
     	db.close();
		
		Bundle extras = getIntent().getExtras();
		
		if(extras != null){
			
			
			
			notice_num = extras.getString("notice_num"); 
			subject = extras.getString("subject"); 
			wtime = extras.getString("wtime"); 
			notice_content = extras.getString("notice_content");   
			gl_name = extras.getString("gl_name"); 
			
			
			nowriter.setText(subject);
			notime.setText(wtime);
			
			nocontent.setText(notice_content);
						
		SQLiteDatabase dbb=openOrCreateDatabase("xid_menu",0,null);    
		// Only the first row that matches notice_num is consulted.
		Cursor curr=dbb.rawQuery("select read_state,wutel,g_num from hnoticedbs1 where notice_num=?",
				new String[]{String.valueOf(notice_num)}); // 칼럼 수 3개
		curr.moveToFirst();
		
		String  rsdd ="";
		
		if (curr.getCount()!=0){
			rsdd=curr.getString(0);
			// "0" marks an unread notice. After a successful report the row becomes '1', so later
			// resumes send nothing.
			if(rsdd.equals("0")){
				NoticeResponse(notice_num);
			}
			
			// Together with the null check below, this hides the button when g_num is "0" or null;
			// any other value leaves it visible.
			if (curr.getString(2)!=null && curr.getString(2).equals("0")){
				okbutton.setVisibility(View.GONE);
			}
			
			if (curr.getString(2)==null){
				okbutton.setVisibility(View.GONE);
			}
						
		}		
		curr.close();
		dbb.close();			
	
		}
		
		
		
		// super.onResume runs last, after the database and view work.
		super.onResume();

	}
	
	public void NoticeResponse(String num){
		
		
		
		// This request goes to the address in the psurl resource and uses pscookiestore rather
		// than the main cookie store.
		String url = getResources().getString(R.string.psurl)+"en_m_read_push_info";
		
		JSONObject ja = new JSONObject();
		
		try {         		
				ja.put("longValue", num);	
				ja.put("strValue ", "0000000000"); 
				ja.put("strValue2 ", "Android");  
		} catch (JSONException e) {
				e.printStackTrace();
		}
		
		RequestParams rp =new RequestParams();

		String pskey="";
		
		try {
			// If encryption throws, an empty en_key is posted.
			pskey = shinc.sencrypt(ja.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		rp.put("en_key",pskey);
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.pscookiestore);   
		
		
		client.post(url, rp, new AsyncHttpResponseHandler() {
		
			
			@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// A transport failure shows an error and closes the notice screen.
			toastshow(getText(R.string.all_message1).toString());

		    finish();		
			
		}		
		
		// Runs after either success or failure and only logs.
		public void onFinish(){ 
            			
							Log.e("shin", "FINISH");
		}

			@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					
						String pskey="";
					
						// A null or undecryptable body leaves pskey empty, shows the toast, and
						// the parse below throws and is logged.
						if(responseBody !=null){
						
							try {
								pskey = shinc.sdecrypt(new String(responseBody));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					
						if(pskey.equals("")){ toastshow(getText(R.string.all_message1).toString());}
					
						Log.e("ps3", pskey);
					
						try {
							
							JSONObject json = new JSONObject(pskey);
							JSONObject result = json.getJSONObject("base");
							
							String ps_msg = result.getString("xmsg");
							if(ps_msg.toString().equals("NoLogin")){
								// Shares the 10000 ms logouttime throttle with the other screens,
								// so a recent NoLogin elsewhere suppresses this one.
								if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
								Xidstory_main.logouttime=System.currentTimeMillis();
								Intent intent=new Intent(getApplicationContext(), loginActivity.class);
								intent.putExtra("mode", "prelogin");								
								startActivity(intent); 
							}}
						
							if(ps_msg.toString().equals("Ok")){
								        result = json.getJSONObject("result");			
										JSONObject rjobj = result.getJSONObject("push_User_Info");
										// The update targets the notice number returned by the
										// server. The two getString calls below throw if their
										// fields are missing, which skips the update.
										String pushinfonum =rjobj.getString("push_info_num");
										rjobj.getString("sugang_student_id");
										rjobj.getString("device_tel_num");
										SQLiteDatabase db=openOrCreateDatabase("xid_menu",0,null);
					                    db.execSQL("update hnoticedbs1 set read_state='1' where notice_num=?", new Object[]{pushinfonum}); 
										// Recounts unread rows for the current user; for example,
										// 3 unread before this update leaves pssu as "2".
										Cursor curr=db.rawQuery("select * from hnoticedbs1 where userid=? and read_state='0' ",
												new String[]{String.valueOf(Xidstory_main.xidid)});
										curr.moveToFirst();	
										Xidstory_main.pssu =Integer.toString(curr.getCount());
										curr.close();
										db.close();
										
							}
						}	catch (JSONException e) {
								Log.e("shin", e.getMessage());
							}
				
					}
			});
				
	}

	
	/**
	 * Returns true, and shows a toast, when neither mobile (type 0) nor Wi-Fi (type 1) is
	 * connected. If mobile info is absent, only Wi-Fi is checked, and any exception returns false.
	 */
	public boolean get_internet(){
 		
 		try {
 			ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
 				
 			if (manager.getNetworkInfo(0)!=null && manager.getNetworkInfo(0).getState()!=null){
 				if (manager.getNetworkInfo(0).getState() != NetworkInfo.State.CONNECTED
 						&& manager.getNetworkInfo(1).getState() != NetworkInfo.State.CONNECTED) {
 					toastshow(getText(R.string.chmsg_str4).toString());
 					return true;
 				}
 				return false;
 			}
 			
 			if (manager.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
 				return false;
 			}
 			toastshow(getText(R.string.chmsg_str4).toString());
 			return true;
 		}
 		catch (Exception e) {
 
 			return false;
 		}
 		
 	
 	}
	
	
	
}
