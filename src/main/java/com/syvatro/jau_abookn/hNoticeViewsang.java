/*
 * Shows the delivery status of one sent notice for each recipient. onResume restores the saved
 * login into Xidstory_main, takes the notice number and header values from the intent extras, and
 * calls recvnotice. recvnotice posts an encrypted request for the notice detail. Its callback
 * records each reader in the local noticeuser table, then posts a second request for the target
 * users and adds a row for each one not yet stored. All noticeuser rows for the notice are then
 * read back into the shared m_orders list, the SMS and PUSH totals are shown, and FeedAdapter
 * draws each row.
 */
package com.syvatro.jau_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate must run before onResume, because onResume writes into the TextViews bound there and
 * recvnotice relies on shinc being created.
 */
public class hNoticeViewsang extends Activity{
	
	/**
	 * Reuses one static Toast, so a message shown while another is on screen replaces its text
	 * instead of queuing a second toast; the first call creates it against this activity.
	 */
	public void toastshow(String text){
		if(t == null) {
	        t = Toast.makeText(this, text, Toast.LENGTH_SHORT);
	    } else {
	        t.setText(text);
	        
	    }
	    t.show();
	}
	static Button backbutton;
	/**
	 * Filled in onResume from the intent extras; the async callbacks read notice_num when they
	 * run, so they use whatever value it holds at that moment.
	 */
	static String notice_num,wtime,notice_content,gl_name;
	
	static TextView contenttime,smstext,pushtext,nocontent,notitle,nowritetime;
	
	
	static ListView mylistview;
	/**
	 * Replaced with a new FeedAdapter each time the second request completes with Ok.
	 */
	static FeedAdapter m_adapter;
	static NoFeedAdapter m_adapterno;
	
	/**
	 * The single toast that toastshow creates once and then reuses.
	 */
	static Toast t;
	/**
	 * Encrypts each request body and decrypts each response body; created in onCreate, so
	 * recvnotice must not run before it.
	 */
	kisa shinc;
	/**
	 * Backing list for m_adapter; it is cleared and refilled in place on each load, so the adapter
	 * sees new rows through the same list object.
	 */
	static ArrayList<Feed> m_orders;
	static ArrayList<Feed> m_ordersno;
	static String subject;
	static Button okbutton;
	 
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.hnoticeviewsang);		
		backbutton = (Button) findViewById(R.id.backbutton);
		smstext = (TextView) findViewById(R.id.smstext);
		pushtext= (TextView) findViewById(R.id.pushtext);
		
		nocontent= (TextView) findViewById(R.id.contenttext);
		contenttime= (TextView) findViewById(R.id.contenttime);
		
		mylistview=(ListView)findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);
		// Starts with capacity 1 and grows as the read-back in the second callback adds rows.
		m_orders = new ArrayList<Feed>(1);
		shinc = new kisa();		
	
		
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				finish();
			}
		});
	
			
	}
	@Override
    public void onResume() {
		
    	PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
    	
    	 SQLiteDatabase mydbm = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null) ;
 		 // Restores the saved login from the first row of xid_log2 into Xidstory_main's shared
 		 // fields; only the first four selected columns are copied, and with no row those fields
 		 // keep their earlier values.
 		 Cursor recm = mydbm.rawQuery( "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null );
 		 // The cursor must be moved to its first row before getString can read from it.
 		 recm.moveToFirst();

	    if( recm.getCount() > 0 ) { 
	    	Xidstory_main.xidid =recm.getString(0);
			Xidstory_main.xidpass =recm.getString(1);
			Xidstory_main.xidname =recm.getString(2);
			Xidstory_main.did=recm.getString(3);
	    }

	    recm.close();
	    mydbm.close();
    	
    	// Runs on every resume, not only the first, so coming back to this screen reloads the
    	// status list from the server.
    	Intent intent = getIntent() ;
		Bundle extras = intent.getExtras();
		
		// Without extras no request is made and the header TextViews keep their layout text.
		if(extras != null){
			notice_num=extras.getString("notice_num");
			wtime=extras.getString("wtime");
			notice_content=extras.getString("notice_content");
			contenttime.setText(wtime);
			smstext.setText(extras.getString("sms"));
			pushtext.setText(extras.getString("push"));
			
			nocontent.setText(notice_content);
			
			
			// notice_num is set just above, and recvnotice reads that field for its request.
			recvnotice(notice_num);
			
			
		}
		
		
		super.onResume();
		
	}
    
 
    
  
  
    
    /**
     * The request body uses the static notice_num rather than num; onResume passes that same
     * value. The body {"longValue": notice_num} is encrypted by shinc and sent as the en_key form
     * field, with the shared pscookiestore carrying the session cookies.
     */
    public void recvnotice(String num)
	{

		
		// The endpoint is the psurl string resource with the operation name appended.
		String url = getResources().getString(R.string.psurl)+"en_m_my_sended_push_info_detail";
		
		
		JSONObject jsonObj = new JSONObject();
		try{
			jsonObj.put("longValue",notice_num);
			
	
		}catch(JSONException e){
			
			e.printStackTrace();
		}
		
		// If encryption throws, sencry stays empty and the request is still sent with that value.
		String sencry = "";
		try {
			sencry = shinc.sencrypt(jsonObj.toString());
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			
		}
		
		RequestParams params = new RequestParams();
		params.put("en_key", sencry);	
		
		AsyncHttpClient client = new AsyncHttpClient();
			
		client.setCookieStore(Xidstory_main.pscookiestore);		
		
		
		client.post(url,params,new AsyncHttpResponseHandler() {
			
			@Override
		    public void onFinish() {
				Log.e("shin", "FINISH");
			}
	
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		       
		    	// dresult stays empty when the body is null or decryption throws; the toast below
		    	// then warns the user, and the JSON parse that follows throws and is logged by the
		    	// catch.
		    	String dresult = "";
		    	
		    	if(responseBody != null){
		    		try {
		    			String tempstr=new String(responseBody);
		    			dresult = shinc.sdecrypt(tempstr);
		    			
		    			
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
		    	}
		    	
		    	if(dresult.equals(""))
		    	{
		    		
		    		toastshow(getText(R.string.all_message1).toString());
		    	}
		    	
		    	
		    	Log.e("ps3333",dresult);
		    	try{
		    		// xmsg in the base object is the server status that picks the branch below; a
		    		// value other than NoLogin or Ok leads to no action.
		    		JSONObject jsonObj = new JSONObject(dresult);
		    		JSONObject jobj = jsonObj.getJSONObject("base"); //문자열을 JSON객체로
		    		
		    		String xmsg = jobj.getString("xmsg"); 
		    		
		    		if(xmsg.toString().equals("NoLogin"))
		    		{
		    			// The login screen opens at most once per 10 seconds across the app,
		    			// through the shared Xidstory_main.logouttime. Example: last opened at
		    			// 5000 ms and now 12000 ms gives 7000, which is not above 10000, so
		    			// nothing opens; at 16000 ms the screen opens and logouttime becomes
		    			// 16000.
		    			long currentTime = System.currentTimeMillis();
		                
		                if(currentTime - Xidstory_main.logouttime > 10000) {
		          		
		                	Xidstory_main.logouttime = System.currentTimeMillis();
		                	Intent intent = new Intent(getApplicationContext(), loginActivity.class);
			    			intent.putExtra("mode", "prelogin");
			    			startActivity(intent);
		                }
		    			
		    		}
		    		
		    		if(xmsg.toString().equals("Ok"))
		    		{
		    		
						// Clearing and notifying first stops the list view from drawing old rows
						// while the second request is pending.
						if (m_orders != null) {
		    	            m_orders.clear();
		    	            if (m_adapter != null) m_adapter.notifyDataSetChanged();
		    	        }
						
			    		jsonObj = new JSONObject(dresult);
						JSONObject jobj4 = jsonObj.getJSONObject("result");
						JSONObject jobj3 = jobj4.getJSONObject("push_Info_Detail");
						
						
						// getJSONArray throws if readUserList is missing; control then jumps to
						// the outer catch, and the target request is never sent.
						JSONArray jarread= jobj3.getJSONArray("readUserList");
			    		if(jarread.length()>0)
			    		{
			    			SQLiteDatabase SQLdb;
		    				// The database is opened only when there is at least one reader, and
		    				// it is closed after the loop.
		    				SQLdb =openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

			    			for(int i=0;i<jarread.length();i++)
			    			{
			    				
			    				// Each reader gets one row marked "읽음" with delivery type "PUSH",
			    				// using i_stamp as both date and read time; it replaces the reader's
			    				// earlier row, and the target list below adds none for a reader.
			    				SQLdb.execSQL("delete from noticeuser where NOTICE_NUM=? and NOTICE_ID=?",
			    						new Object[]{String.valueOf(notice_num), jarread.getJSONObject(i).getString("sugang_student_id")});
			    				SQLdb.execSQL("insert into noticeuser(NOTICE_NUM,NOTICE_ID,NOTICE_NM,NOTICE_DATE,NOTICE_NET,NOTICE_RTIME,NOTICE_RESULT,NOTICE_GUBUN,NOTICE_PSGUBUN) values(?,?,?,?,?,?,?,?,?);",
			    						new Object[]{String.valueOf(notice_num),
				                		jarread.getJSONObject(i).getString("sugang_student_id"),
				                		jarread.getJSONObject(i).getString("sugang_student_name"),
				                		jarread.getJSONObject(i).getString("i_stamp"),
										"",
										jarread.getJSONObject(i).getString("i_stamp"),
										"읽음",
										jarread.getJSONObject(i).getJSONObject("device_Info").getString("device_gubun"),
										"PUSH"});
			    				
			    			}
			    			
			    			SQLdb.close();
			    		}
						// getString returns JSON text whether these fields hold strings or arrays,
						// and new JSONArray parses that text back into arrays.
						String dongho= jobj3.getString("receiver_list");
						String dongho1= jobj3.getString("sms_list");
						
						JSONArray jarsend= new JSONArray(dongho);
						// jarsms is captured by the second callback, which uses it to tell SMS
						// targets from PUSH targets.
						JSONArray jarsms= new JSONArray(dongho1);
						
						// With an empty receiver_list no second request is sent, so m_orders stays
						// empty from the clear above and the SMS and PUSH counts keep their values
						// from the extras.
						if(jarsend.length()>0)
						{
							
							String url = getResources().getString(R.string.psurl)+"en_m_organization_detail_list";
					 	
							
							JSONObject jsonObj3 = new JSONObject();
							try{
								// The request carries intValue "0" and strList, a copy of the
								// receiver ids taken one string at a time.
								jsonObj3.put("intValue","0");
								
								
								
								JSONArray arr = new JSONArray();
								
								for(int i=0;i<jarsend.length();i++)
								{
									arr.put(jarsend.getString(i));
								}
								
								
								jsonObj3.put("strList",arr);
								
								
						
							}catch(JSONException e){
								
								e.printStackTrace();
							}
							
							String sencry3="";
							try {
								// As in the first request, a failed encryption leaves sencry3
								// empty and the post still goes out.
								sencry3 = shinc.sencrypt(jsonObj3.toString());
								
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
								
							}
							
							RequestParams params3 = new RequestParams();
							params3.put("en_key", sencry3);	
							
							AsyncHttpClient client3 = new AsyncHttpClient();
							
							try {
								// A new PersistentCookieStore over the application context
								// replaces the shared store, so later clients that read
								// Xidstory_main.pscookiestore get this one; if this throws, the
								// message is logged and client3 posts with no cookie store set.
								Xidstory_main.pscookiestore = new PersistentCookieStore(getApplicationContext()); 
								client3.setCookieStore(Xidstory_main.pscookiestore);    
						    } catch (Exception e) {
						        Log.e("shin", e.getMessage());
						    }
							
							client3.post(url,params3,new AsyncHttpResponseHandler() {
								
								@Override
							    public void onFinish() {
									Log.e("shin", "FINISH");
								}
						
							    @Override
							    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							       
							    	// Same empty-result handling as the first callback: a toast
							    	// for an empty result, then a logged parse failure.
							    	String rresult ="";
							    	
							    	if(responseBody != null){
							    		try {
							    			rresult = shinc.sdecrypt(new String(responseBody));
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
							    	}
							    	
							    	if(rresult.equals(""))
							    	{
							    		
							    		toastshow(getText(R.string.all_message1).toString());
							    	}
							    	
							    	
							    	
							    	Log.e("ps",rresult);
							    	try{
							    		JSONObject jsonObj = new JSONObject(rresult);
							    		JSONObject jobj = jsonObj.getJSONObject("base");
							    		
							    		String xmsg = jobj.getString("xmsg"); 
							    		
							    		// Same 10-second throttle on the shared logouttime as in
							    		// the first callback.
							    		if(xmsg.toString().equals("NoLogin"))
							    		{
							    			long currentTime = System.currentTimeMillis();
							                
							                if(currentTime - Xidstory_main.logouttime > 10000) {
							          		
							                	Xidstory_main.logouttime = System.currentTimeMillis();
							                	Intent intent = new Intent(getApplicationContext(), loginActivity.class);
								    			intent.putExtra("mode", "prelogin");
								    			startActivity(intent);
							                }
							    			
							    		}
							    		
							    		
							    		if(xmsg.toString().equals("Ok"))
							    		{
							    			
							    			JSONObject jsonobj4 = jsonObj.getJSONObject("result");
											// Each entry gives one target's id and name; an empty
											// list inserts nothing, but the read-back below still
											// runs and redraws the list.
											JSONArray jarr4 = jsonobj4.getJSONArray("push_Target_User_IdAndNameList");
											
										    
											SQLiteDatabase SQLdb;
										    SQLdb =openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
											for(int i=0; i<jarr4.length(); i++)
											{
												
												// A row is inserted only when none exists yet for
												// this notice and user, so rows written for readers,
												// and rows stored on earlier visits, keep their
												// values.
												Cursor rec2 = SQLdb.rawQuery("select * from noticeuser where  NOTICE_NUM=? and NOTICE_ID=?",
														new String[]{String.valueOf(notice_num), jarr4.getJSONObject(i).getString("sugang_student_id")});
											    		        
												rec2.moveToFirst();
												
				
												  if( rec2.getCount()==0 ) {


															// Delivery type defaults to PUSH and becomes SMS
															// when the id appears anywhere in sms_list. Example:
															// sms_list ["s2"] with targets s1 and s2 gives s1
															// PUSH and s2 SMS.
															String sms="PUSH";
															for(int j=0;j<jarsms.length();j++)
															{
																if(jarsms.getString(j).equals(jarr4.getJSONObject(i).getString("sugang_student_id")))
																{
																	sms="SMS";
																}
															}
														

			                		    	
														// Targets not yet stored get empty date, network,
														// read time and device fields and the result "전송완료".
														SQLdb.execSQL("insert into noticeuser(NOTICE_NUM,NOTICE_ID,NOTICE_NM,NOTICE_DATE,NOTICE_NET,NOTICE_RTIME,NOTICE_RESULT,NOTICE_GUBUN,NOTICE_PSGUBUN) values(?,?,?,?,?,?,?,?,?);",
																new Object[]{String.valueOf(notice_num),
										                		jarr4.getJSONObject(i).getString("sugang_student_id"),
										                		jarr4.getJSONObject(i).getString("sugang_student_name"),
										                		"",
																"",
																"",
																"전송완료",
																"",
																sms});
														
														
														
														
												  }
												  
												  
												  rec2.close();
												
											}
											SQLdb.close();
											
											
											SQLiteDatabase SQLdb2;
											SQLdb2 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
											  
											  
											// Reads back every stored row for the notice, readers
											// and targets alike, including rows kept from earlier
											// loads, so the list and the counts cover them all.
											Cursor rec4 = SQLdb2.rawQuery("select * from noticeuser where  NOTICE_NUM=?", new String[]{String.valueOf(notice_num)});
												
												
											 rec4.moveToFirst();
											 
											 if (m_orders != null) {
								    	            m_orders.clear();
								    	        }
											 
											 // Every delivery type other than exactly "PUSH"
											 // counts toward the SMS total.
											 int ssms=0;
											 int ppush=0;
											 for(int i=0; i<rec4.getCount(); i++)
											 {
												 
												if(rec4.getString(9).equals("PUSH"))
												{
													ppush=ppush+1;
												}
												else
												{
													ssms=ssms+1;
												}
												
												// Column positions 2, 3, 6, 7, 8 and 9 become
												// userid, usernm, rdate, rresult, rgubun and
												// psgubun; they depend on the noticeuser table's
												// column order, so adding or reordering columns
												// shifts them. sdate and rnet are always "0" here.
												Feed p = new Feed(rec4.getString(2), //아이디 
												          rec4.getString(3), //이름
												          "0", 
												        		  rec4.getString(6).replaceAll("[.]0",""),
												          "0",
												          rec4.getString(7),
												          rec4.getString(8),
												          rec4.getString(9));
						    	       
												m_orders.add(p);
												// The cursor advances once per loop pass, and the
												// loop runs exactly getCount times.
												rec4.moveToNext();
											 
											 }
											 
											 
											 
											 smstext.setText(Integer.toString(ssms));
											 pushtext.setText(Integer.toString(ppush));
											 
											 
								    	       
								    	        rec4.close();
								    	        SQLdb2.close();
								    	        
								    	        
								    	        // A new adapter over the same m_orders is attached
								    	        // on every load, and setting it makes the list
								    	        // redraw.
								    	        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.hnoticeitem, m_orders);
												mylistview.setDividerHeight(0);
								    	        mylistview.setAdapter(m_adapter);
								    	        
								    	        m_adapter.notifyDataSetChanged();
							    		}
							    		
							    		
							    	}
							    	catch (JSONException e) {
							    		Log.e("shinps", e.getMessage());
							    	}
							    	
							    	
								}
								@Override
							    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							       
							    }
							    
							    
							});
							
							
							
							
						}
						
		    		}
		    		
		    		
		    	}
		    	catch (JSONException e) {
		    		Log.e("shin", e.getMessage());
		    	}
		    	
		    	
		       
		    	
		    }
	
		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		   
		    	// Any HTTP failure of the first request shows the generic message and closes this
		    	// screen.
		    	toastshow(getText(R.string.all_message1).toString());
		    	hNoticeViewsang.this.finish();
		    }
		    
		    
		    
		    
		});
		

	}
    
    
	

	
	/**
	 * Returns true when neither mobile nor Wi-Fi is connected, after showing chmsg_str4, and false
	 * when either one is connected. When the mobile info or its state is null, only Wi-Fi is
	 * checked. Any exception, such as a null Wi-Fi info, returns false with no toast.
	 */
	public boolean get_internet()
	{
		try{
	   		
	   		ConnectivityManager manager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	   		
	   		if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null&&manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null)
	   		{
	   			
	   		    if( manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.CONNECTED||manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED)
	   		    {
	   		        
	   		    	return false;
	   		    }
	   		    else
	   		    {
	   		    	toastshow(getText(R.string.chmsg_str4).toString());
	   		    	return true;
	   		    }
	   		    
	   		}
	   		else if(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED)
	   		{
	   			return false;
	   		}
	   		else
	   		{
	   			
	   			toastshow(getText(R.string.chmsg_str4).toString());
	   		
	   	
	   			return true;
	   		}
	   		
	   	}
	   	catch(Exception e)
	   	{

	   		return false;
	   		
	   	}
		
		
		
	}
	
	  /**
	   * Draws one Feed per row with hnoticeitem. Because convertView is reused when it is given,
	   * each branch below sets its own background, icon and texts.
	   */
	  private class FeedAdapter extends ArrayAdapter<Feed> { 
		  
			
	    	 private ArrayList<Feed> items; 
	    	 
	         public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) { 
	                 super(context, textViewResourceId, items); 
	                 this.items = items; 
	         } 
	  
	         public View getView(int position, View convertView, ViewGroup parent) { 
	    	 	View v = convertView; 
	                 if (v == null) { 
	                     LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	                     v = vi.inflate(R.layout.hnoticeitem, null); 
	                 }
	                 

	                 // idtext gets the Feed's usernm, which the read-back fills from column 3.
	                 Feed p = items.get(position);
	                 if (p != null) {
	                     TextView userid =   (TextView) v.findViewById(R.id.idtext);
	                     TextView usernm =   (TextView) v.findViewById(R.id.contentmtext);
	                     TextView rdate =   (TextView) v.findViewById(R.id.date1);
	                     
	                     ImageView iv = (ImageView) v.findViewById(R.id.bookimage);
	                     
	                     LinearLayout lr = (LinearLayout) v.findViewById(R.id.cyline1);
	                     
	                     if(userid != null)
	                     {
	                    	 userid.setText(p.getusernm());
	                     }
	                     Bitmap bmImg = BitmapFactory.decodeResource(getResources(), R.drawable.push_icon);
	                     Bitmap dm = BitmapFactory.decodeResource(getResources(), R.drawable.sms_icon);
	                     Bitmap nn = BitmapFactory.decodeResource(getResources(), R.drawable.push_complet_bg);
	                     Bitmap rr = BitmapFactory.decodeResource(getResources(), R.drawable.send_under_bg);
	                     
	                     
	                     // Delivery type picks the icon and the result values that count as
	                     // complete: "전송성공" or "2" for SMS, "읽음" or "2" for PUSH. Any other result
	                     // gets the send_under_bg background and the pending texts.
	                     if (p.getpsgubun().equals("SMS"))
	                     {
	                    	 
	                    	
	                    	 
	                    	 iv.setImageBitmap(dm);
	                    	 
	                    	 if (p.getrresult().equals("전송성공")||p.getrresult().equals("2"))
	                    	 {
	                    		 
	                    		 lr.setBackgroundResource(R.drawable.push_complet_bg);
	                    		 rdate.setText(getText(R.string.nsang_string4).toString());
	                    		 rdate.setTextColor(0xffffffff);
	                    		 
	                    		 // Complete SMS rows show rnet and sdate, and rows built in this
	                    		 // class set both to "0".
	                    		 usernm.setText(getText(R.string.nsang_string2).toString()+":"+p.getrnet()+
	                    				 "    "+getText(R.string.nsang_string1).toString()+": "+
	                    				 getText(R.string.nsang_string3).toString()+"\n"+
	                    				 getText(R.string.nsang_string5).toString()+":"+
	                    		 		p.getsdate());
	                    		 
	                    	 }
	                    	 else
	                    	 {
	                    		 lr.setBackgroundResource(R.drawable.send_under_bg);
	                    		 rdate.setText(getText(R.string.nsang_string7).toString());
	                    		 rdate.setTextColor(0xffffffff);
	                    		 usernm.setText(getText(R.string.nsang_string2).toString()+":"+p.getrnet()+
	                    				 "    "+getText(R.string.nsang_string1).toString()+": "+
	                    				 getText(R.string.nsang_string6).toString()+"\n"+
	                    				 getText(R.string.nsang_string5).toString()+": "+
	                    				 getText(R.string.nsang_string6).toString());
	  
	                    	 }
	                    	 
	                    	 //문자 읽음에 따라서
	                     }
	                     else
	                     {
	                    	 ///푸쉬 읽음에 따라
	                    	 iv.setImageBitmap(bmImg);
	                    	 // Complete PUSH rows show the device type rgubun and the read time
	                    	 // rdate.
	                    	 if (p.getrresult().equals("읽음")||p.getrresult().equals("2"))
	                    	 {
	                    		 lr.setBackgroundResource(R.drawable.push_complet_bg);
	                    		 rdate.setText(getText(R.string.nsang_string10).toString());
	                    		 rdate.setTextColor(0xffffffff);
	                    		 rdate.setTextColor(0xffffffff);
	                    		 usernm.setText(getText(R.string.nsang_string8).toString()+":"+p.getrgubun()+
	                    				 "    "+getText(R.string.nsang_string9).toString()+": "+ 
	                    				 getText(R.string.nsang_string10).toString()+"\n"+
	                    				 getText(R.string.nsang_string11).toString()+":"+
	                    		 		p.getrdate());
	                    	 }
	                    	 else
	                    	 {
	                    		 
	                    		 lr.setBackgroundResource(R.drawable.send_under_bg);
	                    		 rdate.setTextColor(0xffffffff);
	                    		 // Pending PUSH rows show the device type and fixed strings in
	                    		 // place of a read time.
	                    		 usernm.setText(getText(R.string.nsang_string8).toString()+":"+p.getrgubun()+
	                    				 "    "+getText(R.string.nsang_string9).toString()+": "+
	                    				 getText(R.string.nsang_string3).toString()+"\n"+
	                    				 getText(R.string.nsang_string11).toString()+": "+
	                    				 getText(R.string.nsang_string12).toString());
	                    		 
	                    		 rdate.setText(getText(R.string.nsang_string13).toString());
	                    		 rdate.setTextColor(0xffffffff);
	                    	 }
	                    	 
	                     }
	                    
	                 }
	                 return v;
	      
	         }
	 }
	  
	  
	  /**
	   * Inflates nofeeditem when no view is given and returns it without binding any Feed data, so
	   * every row looks the same.
	   */
	  private class NoFeedAdapter extends ArrayAdapter<Feed> { 
			  
				
		    	 private ArrayList<Feed> items; 
		    	 
		         public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) { 
		                 super(context, textViewResourceId, items); 
		                 this.items = items; 
		         } 
		  
		         public View getView(int position, View convertView, ViewGroup parent) { 
		        	 
		        	
		    	 	View v = convertView; 
		                 if (v == null) { 
		                     LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		                     v = vi.inflate(R.layout.nofeeditem, null); 
		                 }
		          
		                return v;
		         }
		 }
	  
	  /**
	   * Holds one recipient row; every field is a String and can be replaced after construction
	   * through its setter.
	   */
	  class Feed { 
		    private String userid; 
		    private String usernm; 
		    private String sdate; 
		    private String rdate; 
		    private String rnet; 
		    private String rresult;
		    private String rgubun;
		    private String psgubun;
		    
		    
		    /**
		     * Argument order matters: the read-back passes id, name, "0", read time, "0", result,
		     * device type and delivery type in that order.
		     */
		    public Feed(String userid,String usernm,
		    		String sdate,String rdate,String rnet,
		    		String rresult,String rgubun,String psgubun) 
		    { 

		        this.userid = userid; 
		        this.usernm = usernm;
		        this.sdate = sdate;
		        this.rdate = rdate; 
		        this.rnet = rnet; 
		        this.rresult = rresult; 
		        this.rgubun = rgubun; 
		        this.psgubun = psgubun;
		      
		    } 
		 
		    public String getuserid() { 
		        return userid; 
		    } 
		    public String getusernm() { 
		        return usernm; 
		    } 
		    public String getsdate() { 
		        return sdate; 
		    } 
		    public String getrdate() { 
		        return rdate; 
		    } 
		    public String getrnet() { 
		        return rnet; 
		    } 
		    public String getrresult() { 
		        return rresult; 
		    } 
		    
		    public String getrgubun() { 
		        return rgubun; 
		    } 
		    public String getpsgubun() { 
		        return psgubun; 
		    } 
		    
		    public void setuserid(String userid) { 
		        this.userid = userid; 
		    } 
		    public void setusernm(String usernm) { 
		        this.usernm = usernm; 
		    } 
		    public void setsdate(String sdate) { 
		        this.sdate = sdate; 
		    } 
		    public void setrdate(String rdate) { 
		         this.rdate = rdate; 
		    } 
		    public void setrnet(String rnet) { 
		         this.rnet = rnet; 
		    } 
		    public void setrresult(String rresult) { 
		         this.rresult = rresult; 
		    } 
		    
		    public void setrgubun(String rgubun) { 
		         this.rgubun = rgubun; 
		    } 
		    public void setpsgubun(String psgubun) { 
		         this.psgubun = psgubun; 
		    } 
		}
	  
	  
	  
		private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		   @Override
		   public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		      FeedAdapter myAdapter = m_adapter;
		      
		   }
		};
	

}
