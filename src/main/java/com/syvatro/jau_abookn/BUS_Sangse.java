/*
 * Shows one bus route's departures and stops and overlays live bus data from a server. onCreate
 * reads the route fields from the intent extras and sets the bookmark icon. onResume and the mode
 * button call listshow, which fills the departure list from bus_becha and the stop list from
 * bus_nosun_sangse, and then getwlist, which posts to the server and updates both lists from the
 * reported bus positions. listshow must run first, because getwlist reads the selected departure
 * and the stop rows it builds. The selected departure lives in the static mstime, M_BC_NUM and the
 * BC_GUBUN flags; tapping a departure changes it and fetches again, while the map button and stop
 * taps pass current values to other screens.
 */
package com.syvatro.jau_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BUS_Sangse extends Activity implements OnTouchListener{
	/**
	 * Single toast shared by every instance, so a new message replaces the text of the one showing
	 * instead of queuing another.
	 */
	static Toast t;
	public void toastshow(String sttt)
	{
		if(t==null)
			t=Toast.makeText(this, sttt, Toast.LENGTH_SHORT);
		else
			t.setText(sttt);
		t.show();
	}
	Button mapbutton;
	Button backbutton;
	Button favoritebtn;
	Button homebutton;
	TextView busnum;
	TextView sunum;
	TextView text1,text2,text3;
	ImageView driveimage;
	/**
	 * List mode: "all" shows every departure, and "today" adds the day-of-week filter in listshow.
	 * The mode button flips it and onResume sets it back to "all".
	 */
	static String homecnt="all";
	ImageView lineimage1,lineimage2,lineimage3,lineimage4;
	/**
	 * Start time (HHmm) of the selected departure. listshow and FeedAdapter2 add stop travel
	 * minutes to it, and getwlist compares the clock with it.
	 */
	static String mstime="";
	/**
	 * BC_NUM of the selected departure, set by listshow to the first row and by a tap on a row; it
	 * is passed to the map screen.
	 */
	static String M_BC_NUM="";
	/**
	 * Live position of the selected trip. Each getwlist sets it to "0" until it finds a report for
	 * the trip, and it is passed to the map screen as given.
	 */
	static String M_LC_X="0";
	static String M_LC_Y="0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.bus_sangse);	
	    backbutton=(Button)findViewById(R.id.backbutton);
	    homebutton=(Button)findViewById(R.id.homebutton);
	    favoritebtn=(Button)findViewById(R.id.favoritebtn);
	    mapbutton=(Button)findViewById(R.id.mapbutton);
	    mylistview=(ListView)findViewById(R.id.mlist);
	    mylistview2=(ListView)findViewById(R.id.mlist2);
	    mainlinear=(LinearLayout)findViewById(R.id.mainlinear);
	    layline3=(LinearLayout)findViewById(R.id.layline3);
	    layline31=(LinearLayout)findViewById(R.id.layline31);
	    busnum=(TextView)findViewById(R.id.busnum);
	    sunum=(TextView)findViewById(R.id.sunum);
	    driveimage=(ImageView)findViewById(R.id.driveimage);
	    mylistview.setOnItemClickListener(itemClickListener0);	
	    mylistview2.setOnItemClickListener(itemClickListener);
	    shinc=new kisa();
	    lineimage1=(ImageView)findViewById(R.id.lineimage1);
	    lineimage2=(ImageView)findViewById(R.id.lineimage2);
	    lineimage3=(ImageView)findViewById(R.id.lineimage3);
	    lineimage4=(ImageView)findViewById(R.id.lineimage4);
		lineimage1.setImageBitmap(null);
		lineimage2.setImageBitmap(null);
		lineimage3.setImageBitmap(null);
		lineimage4.setImageBitmap(null);
		maintext=(TextView)findViewById(R.id.maintext);
		text1=(TextView)findViewById(R.id.text1);	
		text2=(TextView)findViewById(R.id.text2);	
		text3=(TextView)findViewById(R.id.text3);
		m_ordersno = new ArrayList<BChaFeed>(1);   
		m_ordersno2=new ArrayList<JFeed>(1);
		
		// Flips between the two list modes and reloads; listshow rebuilds the rows first so that
		// getwlist works on the new ones.
		homebutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(homecnt.equals("today"))
				{
					homebutton.setBackgroundResource(R.drawable.bus_bt_today);		
					homecnt="all";
					listshow();
		   			getwlist();
				}
				else
				{
					homebutton.setBackgroundResource(R.drawable.bus_bt_all);	
					homecnt="today";
					listshow();
		   			getwlist();
				}	  
			}
		});    
	    backbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    // Hands the route fields, M_BC_NUM and the last position found by getwlist to the map
	    // screen.
	    mapbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Log.e("x",M_LC_X);
				Log.e("M_BC_NUM",M_BC_NUM);
				Intent i=new Intent(getApplicationContext(),BUS_Sangse_Map.class);
        		i.putExtra("RD_NUM", RD_NUM);
        		i.putExtra("RD_NM", RD_NM);
	    		i.putExtra("BC_NUM", M_BC_NUM);
	    		i.putExtra("M_LC_X", M_LC_X);
	    		i.putExtra("M_LC_Y", M_LC_Y);
        		startActivity(i);
			}
		});  
	    // Toggles the route's bookmark row: an existing row for RD_NUM is deleted, otherwise one
	    // is inserted from the six route fields, and the icon changes to match.
	    favoritebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//즐겨찾기 버튼을 누르면 처리
				SQLiteDatabase qdb=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
				String sql="select * from bus_nosun_bookmark where RD_NUM = ?";
                Cursor cr=qdb.rawQuery(sql, new String[]{String.valueOf(RD_NUM)});
                cr.moveToFirst();
                int suu=cr.getCount();	
        		if(suu>0)
        		{
        			qdb.execSQL("delete from bus_nosun_bookmark where RD_NUM=?;", new Object[]{String.valueOf(RD_NUM)});
        			favoritebtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bus_icon_favorite));
        		}
        		else
        		{
        			// String.valueOf turns a null field into the text "null", so the insert never
        			// binds a null.
        			qdb.execSQL("insert into bus_nosun_bookmark(RD_NUM,RD_NM,RD_GB,RD_PC,RD_GR,RD_JNAME) values(?,?,?,?,?,?);",
        					new Object[]{String.valueOf(RD_NUM),String.valueOf(RD_NM),String.valueOf(RD_GB),String.valueOf(RD_PC),String.valueOf(RD_GR),String.valueOf(RD_JNAME)});
        			favoritebtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bus_icon_favorite_act));
        		}
        		cr.close();
        		qdb.close();
			}
		}); 
		// The route fields are static, so when the intent has no extras they keep the values set
		// by the last instance.
		Bundle extras = getIntent().getExtras();
		if(extras !=null)
		{
			RD_NUM = extras.getString("RD_NUM");
			RD_NM = extras.getString("RD_NM");
			RD_GB = extras.getString("RD_GB");
			RD_PC = extras.getString("RD_PC");
			RD_GR = extras.getString("RD_GR");
			RD_JNAME = extras.getString("RD_JNAME");
			text1.setText(RD_NM);
			text2.setText(RD_JNAME);
			maintext.setText(RD_NM);
			// Same bookmark lookup as the button, run once so the icon shows the stored state when
			// the screen opens.
			SQLiteDatabase qdb=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
			String sql="select * from bus_nosun_bookmark where RD_NUM = ?";
			Cursor cr=qdb.rawQuery(sql, new String[]{String.valueOf(RD_NUM)});
			cr.moveToFirst();
			int suu=cr.getCount();
			if(suu>0)
			{
				favoritebtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bus_icon_favorite_act));
			}
			else
			{
				favoritebtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bus_icon_favorite));
			}
			cr.close();
			qdb.close();
		}
	}
	static String RD_NUM;
	static String RD_NM;
	static String RD_GB;
	static String RD_PC;
	static String RD_GR;
	static String RD_JNAME;
	TextView maintext;
	LinearLayout layline3,layline31;
	LinearLayout mainlinear;
	/**
	 * Runs on every return to the screen: hides the running-bus marker, resets to "all" mode, then
	 * reloads from the database and from the server in that order.
	 */
	@Override
    public void onResume() {	
        super.onResume();	 
		layline3.setVisibility(View.GONE);
        homebutton.setBackgroundResource(R.drawable.bus_bt_today);		
		homecnt="all";
		listshow();
		getwlist();
	}	
	/**
	 * Posts to the bus location endpoint with no parameters and, on success, updates the rows
	 * built by listshow. A departure gets BC_ING "1" when any report for its BC_NUM is dated today
	 * and is less than 10 minutes old. For the selected departure it takes the newest report for
	 * position, crowding and bus number, the highest STP_NUM reported as the stop reached, and
	 * each reported stop's arrival time. These pick the status icon and, for a running bus, size
	 * layline31 to place it between two stops. Failures are ignored.
	 */
	public void getwlist()
	{
		String url=getResources().getString(R.string.busurl)+"en_p_bs_bs_lg_all_list";
		M_LC_X="0";
		M_LC_Y="0";
		AsyncHttpClient client=new AsyncHttpClient();
		client.post(url, null, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is run through shinc.sdecrypt. A null body or an encoding error leaves
				// res empty, and new JSONObject on an empty string throws a JSONException that is
				// only logged below.
				String res;
				if(responseBody!=null)
				{
					try {
						res=shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						res="";
					}
				}
				else
				{
					res="";
				}
				// The text is logged in two pieces, the first 4000 characters and the rest.
				if(res.length()>4000)
				{
					Log.e("받은값1:",Integer.toString(res.length()));
					Log.e("받은값2:",res.substring(0, 4000));
					Log.e("받은값3:",res.substring(4000, res.length()));
				}
				else
				{
					Log.e("받은값2:",res);
				}
				try{
					// Clock values are taken once per response; hour and minute are later turned
					// into minutes of the day, e.g. 14:32 gives 872.
					long now = System.currentTimeMillis();
					java.util.Date date = new java.util.Date(now);
					SimpleDateFormat shour = new SimpleDateFormat("HH", Locale.KOREA);
					SimpleDateFormat smin = new SimpleDateFormat("mm", Locale.KOREA);
					String chour = shour.format(date);
					String cmin = smin.format(date);				
					SimpleDateFormat sfrdt = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
					String cgb = sfrdt.format(date);
					String mbc="";
					String timestr="";
					// Finds the selected departure (BC_GUBUN "1") and keeps its BC_NUM in mbc and
					// its start time in timestr; if no row is selected, both stay empty.
					for(int i=0;i<m_ordersno.size();i++){
						final BChaFeed f=m_ordersno.get(i);
						if(f.getBC_GUBUN().equals("1"))
						{	
							f.setBC_GUBUN("1");
							mstime=f.getBC_ST();
							mbc=f.getBC_NUM();
				   			String bcdt=f.getBC_DT();
				   			timestr=f.getBC_ST();
				   			String bcmm=f.getBC_MM();
				   			String bcnt=f.getBC_NT();
				   			String bcend=f.getBC_END();
				   			String bcgb=f.getBC_GUBUN();
						}
					}
					// Clears every stored arrival time, so only stops reported in this response
					// show one.
					for(int i=0;i<m_ordersno2.size();i++){
						final JFeed f=m_ordersno2.get(i);
						f.setSTP_ET("0");
					}	
					JSONObject json = new JSONObject(res);
					String rt=json.getJSONObject("base").getString("xmsg").toString();
					// Anything but "Ok" in base.xmsg leaves the arrival times cleared and only
					// refreshes the stop list.
					if(rt.equals("Ok"))
					{
						JSONArray json2=json.getJSONObject("result").getJSONArray("buslocation");
						// minutes since the most recent report of the selected trip; under 10 means it is running
						int m_s=10000;
						String tstpnum="0";
						String busnum="";
						String bscha="100";
						// Each buslocation element carries a BC_NUM and a bs_lgList of reports
						// with GB_K, UDT_TM, BC_NUM, STP_NUM, LC_X, LC_Y, BS_CH and BS_NUM.
						for(int i=0;i<json2.length();i++)
						{
							JSONArray json3=json2.getJSONObject(i).getJSONArray("bs_lgList");
							for(int ii=0;ii<json3.length();ii++){
								String udt_tm=json3.getJSONObject(ii).getString("GB_K");
								String udt_tm2=json3.getJSONObject(ii).getString("UDT_TM");
								String ogb;
								// When GB_K is at least 14 characters, only its first eight are
								// compared with today's yyyyMMdd; a shorter value must equal it
								// whole.
								if(udt_tm.length()>=14)
								{
									ogb=udt_tm.substring(0, 8);
								}
								else
								{
									ogb=udt_tm;
								}
								if(cgb.equals(ogb))
								{
									int hour1=Integer.parseInt(chour);
									int min1=Integer.parseInt(cmin);
									int timen1=(hour1*60)+min1;
									int timen2=0;
									// An UDT_TM under 14 characters counts as minute 0, so the
									// difference equals the current minute of the day and is under
									// 10 only in the first minutes after midnight.
									if(udt_tm2.length()>=14)
									{
										int hour2=Integer.parseInt(udt_tm2.substring(8, 10));
										int min2=Integer.parseInt(udt_tm2.substring(10, 12));
										timen2=(hour2*60)+min2;
									}
									int timesu=timen1-timen2;
									// Example: now 14:32 (872) and an UDT_TM holding 1425 at
									// positions 8 to 11 (865) give 7, so the trip counts as
									// running. A report ahead of the device clock gives a negative
									// value and also counts. BC_ING is never reset here; only
									// listshow builds rows with "0".
									if(timesu<10)
									{
							   			for(int iii=0;iii<m_ordersno.size();iii++){
							   				final BChaFeed f=m_ordersno.get(iii);
							   				String filac=f.getBC_NUM();
							   				String bc_num=json3.getJSONObject(ii).getString("BC_NUM");
							   				if(filac.equals(bc_num))
							   				{
							   					f.setBC_ING("1");
							   				}
							   			}
									}
								}
							}
				   			if(m_adapter!=null) m_adapter.notifyDataSetChanged();
							
				   			// Position, crowding, stop and arrival details are read only from the
				   			// element of the selected departure.
				   			if(mbc.equals(json2.getJSONObject(i).getString("BC_NUM")))
							{
								json3=json2.getJSONObject(i).getJSONArray("bs_lgList");
								for(int ii=0;ii<json3.length();ii++){
									String udt_tm=json3.getJSONObject(ii).getString("GB_K");
									String udt_tm2=json3.getJSONObject(ii).getString("UDT_TM");
									String ogb,ntm;
									if(udt_tm.length()>=14)
									{
										ogb=udt_tm.substring(0, 8);
									}
									else
									{
										ogb=udt_tm;
									}
									if(udt_tm2.length()>=14)
									{
										ntm=udt_tm2.substring(0, 8);
									}
									else
									{
										ntm=udt_tm;
									}
									Log.e("dk",cgb+" - "+ogb);
									if(cgb.equals(ogb))
									{
										int hour1=Integer.parseInt(chour);
										int min1=Integer.parseInt(cmin);
										int timen1=(hour1*60)+min1;
										int timen2=0;
										if(udt_tm2.length()>=14)
										{
											int hour2=Integer.parseInt(udt_tm2.substring(8, 10));
											int min2=Integer.parseInt(udt_tm2.substring(10, 12));
											timen2=(hour2*60)+min2;
										}
										Log.e("UDT_TM",udt_tm2+" - "+Integer.toString(timen1)+":"+Integer.toString(timen2));
										int timesu=timen1-timen2;
										// Keeps the entry with the smallest difference, which is
										// the latest report of today; on a tie the earlier entry
										// wins. m_s then holds its age in minutes.
										if(m_s>timesu)
										{
											json3.getJSONObject(ii).getString("STP_NUM");
											M_LC_X=json3.getJSONObject(ii).getString("LC_X");
											M_LC_Y=json3.getJSONObject(ii).getString("LC_Y");	
											bscha=json3.getJSONObject(ii).getString("BS_CH");
											busnum=json3.getJSONObject(ii).getString("BS_NUM");
											m_s=timesu;
										}
										// tstpnum ends as the highest STP_NUM reported today,
										// compared as integers; for example, reports at stops 2, 5
										// and 3 leave "5".
										String ss=json3.getJSONObject(ii).getString("STP_NUM");
										if(Integer.parseInt(ss)>Integer.parseInt(tstpnum))
										{
											String stptime=json3.getJSONObject(ii).getString("UDT_TM");
											tstpnum=ss;
										}
										// Stop "0" is not matched to any stop row. Every other
										// reported stop whose update time holds the hour and minute
										// gets its arrival time stored as HHmm, e.g. "1432".
										if(!(ss.equals("0"))&&udt_tm2.length()>=12)
										{
				   				   			for(int iii=0;iii<m_ordersno2.size();iii++){
				   				   				final JFeed f=m_ordersno2.get(iii);
				   				   				String stp=f.getSTP_NUM();
				   				   				if(stp.equals(ss))
				   				   				{
				   				   					f.setSTP_ET(udt_tm2.substring(8, 10)+udt_tm2.substring(10, 12));
				   				   				}
				   				   			}
										}				
									}
								}
							}
						}
						if(m_s<10)
						{
							Bitmap b=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_drive);
							driveimage.setImageBitmap(b);
							layline3.setVisibility(View.VISIBLE);
							Log.e("TBS_NUM",busnum);
							// Only the last four characters of the bus number are shown, so a
							// seven-character value keeps characters 4 to 7.
							if(busnum.length()>4)
							{
								busnum=busnum.substring(busnum.length()-4,busnum.length());
							}
							BUS_Sangse.this.busnum.setText(busnum);
				   			// BS_CH values 100, 50 and 0 each pick one crowding label; any other
				   			// value leaves the previous text.
				   			if(bscha.equals("100"))
				   			{
				   				sunum.setText("원활");
				   			}
				   			else if(bscha.equals("50"))
				   			{
				   				sunum.setText("혼잡");
				   			}
				   			else if(bscha.equals("0"))
				   			{
				   				sunum.setText("만차");
				   			}
							Log.e("S_STP_NUM",tstpnum);
							// Stop "0" places the marker between the first two stop rows, so the
							// list needs at least two rows here.
							if(tstpnum.equals("0"))
							{					
					   			JFeed f=m_ordersno2.get(0);
								JFeed f2=m_ordersno2.get(1);
								Location startPoint=new Location("point 0");
								startPoint.setLatitude(Double.parseDouble(M_LC_Y));
								startPoint.setLongitude(Double.parseDouble(M_LC_X));
								Log.e("0Lat",M_LC_Y);
								Log.e("0Long",M_LC_X);
								Location endPoint=new Location("point A");
								endPoint.setLatitude(Double.parseDouble(f.getLC_Y()));
								endPoint.setLongitude(Double.parseDouble(f.getLC_X()));
								Log.e("ALat",f.getLC_Y());
								Log.e("ALong",f.getLC_X());
								Location endPoint2=new Location("point B");
								endPoint2.setLatitude(Double.parseDouble(f2.getLC_Y()));
								endPoint2.setLongitude(Double.parseDouble(f2.getLC_X()));
								Log.e("BLat",f2.getLC_Y());
								Log.e("BLong",f2.getLC_X());
								double distancea=startPoint.distanceTo(endPoint);
						   		double distanceb=startPoint.distanceTo(endPoint2);
						   		Log.e("distancea",Double.toString(distancea));
						   		Log.e("distanceb",Double.toString(distanceb));
						   		
						   		// distancea2 is the distance to stop A as a percentage of the two
						   		// distances together: 300 m to A and 700 m to B give p=0.1 and 30.
						   		double p=100/(distancea+distanceb);
						   		double distancea2=p*distancea;
						   		double distanceb2=p*distanceb;
						   		Log.e("0-차",Integer.toString((int)distancea2));
						   		Log.e("차-1",Integer.toString((int) distanceb2));
								int hh=mainlinear.getHeight();
								Log.e("hh",Integer.toString(hh));		
								// The marker area's height is treated as 400 units, so md is
								// pixels per unit; with hh=800, md is 2 and cnt is (22+30)*2=104
								// px.
								double md=hh/400.0;
								int cnt=(int)((22*md)+(distancea2*md));
								Log.e("((distancea*md)+30)",Double.toString(distancea2+30));
								Log.e("(hh/400)",Double.toString(md));
								Log.e("cnt",Integer.toString(cnt));
								LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,cnt);		
								layline31.setOrientation(LinearLayout.VERTICAL);
								layline31.setLayoutParams(params);	
								
								
							}
							else
							{
								// For stop n the marker sits between list rows n-1 and n
								// (0-based), which assumes STP_NUM counts rows from 1 in list
								// order.
								int stpnum=0;	
								stpnum=Integer.parseInt(tstpnum);
								
								// When the highest stop is the last row or beyond, there is no
								// next stop, so the trip is shown as finished and the marker
								// hidden.
								if(stpnum<m_ordersno2.size())
								{
						   			JFeed f=m_ordersno2.get(stpnum-1);
									JFeed f2=m_ordersno2.get(stpnum);
									Location startPoint=new Location("point 0");
									startPoint.setLatitude(Double.parseDouble(M_LC_Y));
									startPoint.setLongitude(Double.parseDouble(M_LC_X));
									Location endPoint=new Location("point A");
									endPoint.setLatitude(Double.parseDouble(f.getLC_Y()));
									endPoint.setLongitude(Double.parseDouble(f.getLC_X()));
									Location endPoint2=new Location("point B");
									endPoint2.setLatitude(Double.parseDouble(f2.getLC_Y()));
									endPoint2.setLongitude(Double.parseDouble(f2.getLC_X()));
									double distancea=startPoint.distanceTo(endPoint);
							   		double distanceb=startPoint.distanceTo(endPoint2);
							   		double p=100/(distancea+distanceb);
							   		double distancea2=p*distancea;
							   		double distanceb2=p*distanceb;
							   		Log.e("0-차",Integer.toString((int)distancea2));
							   		Log.e("차-1",Integer.toString((int) distanceb2));
									int hh=mainlinear.getHeight();
									Log.e("hh",Integer.toString(hh));		
									double md=hh/400.0;
									// Each passed stop adds 100 units before the 22-unit offset
									// and the share: stop 3 with share 30 and md=2 gives
									// ((2*100)+22+30)*2=504 px.
									LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(((((stpnum-1)*100.0)+22)*md)+(distancea2*md)));		
									layline31.setOrientation(LinearLayout.VERTICAL);
									layline31.setLayoutParams(params);	
								}
								else
								{								
									b=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_drive_done02);
									driveimage.setImageBitmap(b);
									layline3.setVisibility(View.GONE);
								}
							}		
						}
						else
						{							
							// Not running: "2" when the trip was reported today but not within 10
							// minutes, otherwise "1" before its start time and "0" from it on.
							String str="";
							if(m_s<10000)
							{
								str="2";
							}
							else
							{
								int hour1=Integer.parseInt(chour);
								int min1=Integer.parseInt(cmin);
								int timen1=(hour1*60)+min1;			
								int timen2=0;
								// A start time under four characters counts as minute 0, so the
								// clock is never before it and "0" is chosen.
								if(timestr.length()>=4)
								{
									int hour2=Integer.parseInt(timestr.substring(0, 2));
									int min2=Integer.parseInt(timestr.substring(2, 4));
									timen2=(hour2*60)+min2;
								}						
								// Example: start "0930" (570) at 09:15 (555) is still waiting, so
								// "1" is chosen.
								if(timen1<timen2)
								{					
									str="1";
								}
								else
								{
									str="0";
								}
							}
	
							if(str.equals("0"))
							{					
								Bitmap b=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_nondrive);
								driveimage.setImageBitmap(b);
							}
							else if(str.equals("1"))
							{
								Bitmap b=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_drive_wait);
								driveimage.setImageBitmap(b);
							}
							else if(str.equals("2"))
							{
								Bitmap b=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_drive_done02);
								driveimage.setImageBitmap(b);
							}					
							layline3.setVisibility(View.GONE);
						}
					}
				    // The stop list is refreshed after every successful response, so cleared and
				    // newly set arrival times both show.
				    if(m_adapter2!=null) m_adapter2.notifyDataSetChanged();	
	    		}
				catch(JSONException res2)
				{
					Log.e("shin",res2.getMessage());
				}
			}		
		});	
		
	}
	/**
	 * Rebuilds both lists from the local database for RD_NUM. Departures come from bus_becha,
	 * sorted by start time as a number and, in "today" mode, filtered by today's day; the first
	 * becomes the selected one. Each gets an end time of its start plus the route's total travel
	 * minutes. Stops come from bus_nosun_sangse in STP_NUM order, each with a scheduled time from
	 * the selected start plus the travel minutes up to it. The stop count chooses the route line
	 * images.
	 */
	public void listshow()
	{
	    long now = System.currentTimeMillis();
		java.util.Date date = new java.util.Date(now);
		SimpleDateFormat sfrdt = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		String gdate = sfrdt.format(date);
		
		// Today's date is split into year, month (0-based for Calendar) and day only to get the
		// day of the week; str becomes the day character that BC_DT uses.
		int syear=Integer.parseInt(gdate.substring(0, 4));
		int smonth=Integer.parseInt(gdate.substring(4, 6))-1;
		int sday=Integer.parseInt(gdate.substring(6, 8));
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.YEAR, syear);
		ca.set(Calendar.MONTH, smonth);
		ca.set(Calendar.DAY_OF_MONTH, sday);
		
		int nWeek = ca.get(Calendar.DAY_OF_WEEK);
		String str="";
		if(nWeek==Calendar.SUNDAY){
			str="일";
		} else if(nWeek==Calendar.MONDAY){
			str="월";
		} else if(nWeek==Calendar.TUESDAY){
			str="화";
		} else if(nWeek==Calendar.WEDNESDAY){
			str="수";
		} else if(nWeek==Calendar.THURSDAY){
			str="목";
		} else if(nWeek==Calendar.FRIDAY){
			str="금";
		} else if(nWeek==Calendar.SATURDAY){
			str="토";
		}
		String weekadd="";
		if(homecnt.equals("all"))
		{
			weekadd="";
		}
		else
		{
			// Sundays and Saturdays match departures marked as weekend. Other days match
			// weekday ones. Any BC_DT that contains today's day character also matches. The clause
			// is built only from fixed day characters.
			if(nWeek==Calendar.SUNDAY||nWeek==Calendar.SATURDAY)
			{
				weekadd=" and ( BC_DT ='주말' or BC_DT like '%"+str+"%' ) ";
			}
			else
			{
				weekadd=" and ( BC_DT ='평일' or BC_DT like '%"+str+"%' ) ";
			}
		}

		// mstime is cleared so that a route with no departures ends with no selected start time.
		if(m_ordersno!=null) m_ordersno.clear();
		mstime="";
		SQLiteDatabase qdb=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
		String sql="select MV_TM from bus_nosun_sangse where RD_NUM=?  order by CAST(STP_NUM as INTEGER)";
		Cursor cr2=qdb.rawQuery(sql, new String[]{String.valueOf(RD_NUM)});
		cr2.moveToFirst();
		int temptime=0;
		// temptime is the route's total travel time: the first two characters of each
		// four-character MV_TM are added as minutes, so "0500" and "0700" give 12; other lengths
		// add nothing.
		for(int i=0;i<cr2.getCount();i++){
			String str2=cr2.getString(0);
			if(str2.length()==4)temptime=temptime+Integer.parseInt(str2.substring(0, 2));	
			cr2.moveToNext();
		}
		cr2.close();
		sql="select * from bus_becha where RD_NUM=? "+weekadd+" order by CAST(BC_ST as INTEGER)";
		Cursor cr=qdb.rawQuery(sql, new String[]{String.valueOf(RD_NUM)});
		cr.moveToFirst(); 		
		Log.e("su",Integer.toString(cr.getCount()));
		for(int i=0;i<cr.getCount();i++){
			// Column 10 is the start time HHmm, and the end time is it plus temptime, e.g. "0930"
			// plus 12 minutes gives "0942". A start not four characters long counts as 0, giving
			// "0012". Hours are not wrapped, so a sum past midnight gives values such as "2405".
			String sttime=cr.getString(10);
			int stt=0;
			if(sttime.length()==4)
			{
				int h=Integer.parseInt(cr.getString(10).substring(0, 2))*60;
				int m=Integer.parseInt(cr.getString(10).substring(2, 4));
				stt=h+m;
			}
			stt=stt+temptime;
			int stthour=stt/60;
			int sttminute=stt%60;
			String stha=Integer.toString(stthour);
			String stma=Integer.toString(sttminute);
			if(stha.length()==1)stha="0"+stha;
			if(stma.length()==1)stma="0"+stma;
			sttime=stha+stma;		
			// Constructor order is BC_NUM, BC_DT, BC_ST, BC_MM, BC_NT, BC_END, BC_GUBUN, so the
			// computed time goes into BC_END and every row starts unselected.
			BChaFeed re=new BChaFeed(cr.getString(1),cr.getString(9),cr.getString(10),cr.getString(11),cr.getString(12),sttime,"0");	
			// The earliest departure is selected on each rebuild, replacing any earlier tap.
			if(i==0)
			{
				re.setBC_GUBUN("1");
				mstime=re.getBC_ST();
				M_BC_NUM=re.getBC_NUM();
			}
			m_ordersno.add(re);	
			cr.moveToNext();
		}
		// With no departures, one placeholder row is shown through NoFeedAdapter, and m_adapter is
		// cleared so that taps on it are ignored.
		if(cr.getCount()==0)
		{			
			m_adapter=null;
			m_ordersno=new ArrayList<BChaFeed>(1);   
			m_ordersno.clear();
			BChaFeed re=new BChaFeed("1","1","1","1","1","1","1");
			m_ordersno.add(re);
			m_adapterno=new NoFeedAdapter(getApplicationContext(), R.layout.bus_sangse_nofeeditem, m_ordersno);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapterno);
			m_adapterno.notifyDataSetChanged();	
		}
		else
		{
			m_adapter=new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_ordersno);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();	
		}
		cr.close();		
		// Stop rows are rebuilt, and their running total starts from the selected start time in
		// minutes, or 0 when there is none.
		if(m_ordersno2!=null) m_ordersno2.clear();
		sql="select * from bus_nosun_sangse where RD_NUM=?  order by CAST(STP_NUM as INTEGER)";
		Cursor cr3=qdb.rawQuery(sql, new String[]{String.valueOf(RD_NUM)});
		cr3.moveToFirst(); 
		int mj=cr3.getCount();
		int timesum=0;	
		
		int cmpsl=0;
		if(mstime.length()==4)
		{
			int h=Integer.parseInt(mstime.substring(0, 2))*60;
			int m=Integer.parseInt(mstime.substring(2, 4));
			cmpsl=h+m;
		}
		timesum=cmpsl;
		// Each stop adds the first two characters of its MV_TM (a value not four characters long
		// is parsed whole) and stores the total as HHmm, e.g. start 570 plus "0500" gives "0935";
		// a zero total stores "0".
		for(int i=0;i<cr3.getCount();i++){
			String stptime=cr3.getString(7);
			if(stptime.length()==4)stptime=stptime.substring(0, 2);
			int hour=Integer.parseInt(stptime);
			timesum=timesum+hour;
			String time="";
			if(timesum!=0)
			{
				String timehour=Integer.toString(timesum/60);
				String timemin=Integer.toString(timesum%60);
				if(timehour.length()==1)timehour="0"+timehour;
				if(timemin.length()==1)timemin="0"+timemin;
				time=timehour+timemin;				
			}
			else time="0";
			Log.e("Stpnum",cr3.getString(3));
			// Arguments fill DT_NUM, STP_NUM, STP_NM, LC_X, LC_Y, MV_TM, STP_DT and RD_PC from
			// columns 1 and 3 to 9, then the scheduled time and an arrival time of "0".
			JFeed re=new JFeed(cr3.getString(1),cr3.getString(3),cr3.getString(4),cr3.getString(5),cr3.getString(6),cr3.getString(7),cr3.getString(8),cr3.getString(9),time,"0");	        		
		    m_ordersno2.add(re);		
			cr3.moveToNext();
		}
		// With no stop rows, the previous stop adapter stays on the list view.
		if(cr3.getCount()>0)
		{
			m_adapter2=new FeedAdapter2(getApplicationContext(), R.layout.researchitem, m_ordersno2);
			mylistview2.setDividerHeight(0);
			mylistview2.setAdapter(m_adapter2);
			m_adapter2.notifyDataSetChanged();	
		}
		cr3.close();
		qdb.close();
		Bitmap b1=BitmapFactory.decodeResource(getResources(), R.drawable.bus_back01);
		Bitmap b2=BitmapFactory.decodeResource(getResources(), R.drawable.bus_back02);
		Bitmap b3=BitmapFactory.decodeResource(getResources(), R.drawable.bus_back03);
		// Two to four stops pick first, middle and last line images; any other count leaves the
		// images as they were.
		if(mj==2)
		{
			lineimage1.setImageBitmap(b1);
			lineimage2.setImageBitmap(b3);
			lineimage3.setImageBitmap(null);
			lineimage4.setImageBitmap(null);
		}
		else if(mj==3)
		{
			lineimage1.setImageBitmap(b1);
			lineimage2.setImageBitmap(b2);
			lineimage3.setImageBitmap(b3);
			lineimage4.setImageBitmap(null);
		}
		else if(mj==4)
		{
			lineimage1.setImageBitmap(b1);
			lineimage2.setImageBitmap(b2);
			lineimage3.setImageBitmap(b2);
			lineimage4.setImageBitmap(b3);
		}
	}
	/**
	 * Tapping a departure makes it the only selected row, updates mstime and M_BC_NUM, redraws
	 * both lists so the stop times follow the new start, and fetches live data again.
	 */
	private OnItemClickListener itemClickListener0 = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position,
				long id) {
			// Ignored while the placeholder row is shown.
			if(m_adapter==null) return;	
 		   	for(int i=0;i<m_ordersno.size();i++)
 		   	{
		   		BChaFeed f=m_ordersno.get(i);		   		
		   		if(position==i)
		   		{
		   			f.setBC_GUBUN("1");
		   			mstime=f.getBC_ST();
			   		M_BC_NUM=f.getBC_NUM();
		   		}
		   		else
		   		{
		   			f.setBC_GUBUN("0");
		   		}
		   	}

			m_adapter.notifyDataSetChanged();	 
			m_adapter2.notifyDataSetChanged();	
			getwlist();
		}
	};	
	/**
	 * Opens the stop detail screen with the tapped stop's fields.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position,
				long id) {
 		   	if(m_adapter2==null) return;
 		   	JFeed f=m_ordersno2.get(position);
 		   	Intent i=new Intent(getApplicationContext(),BUS_JSangse.class);
 		   	i.putExtra("DT_NUM",f.getDT_NUM());
 		   	i.putExtra("STP_NUM",f.getSTP_NUM());
 		   	i.putExtra("STP_NM",f.getSTP_NM());
 		   	i.putExtra("LC_X",f.getLC_X());
 		   	i.putExtra("LC_Y",f.getLC_Y());
 		   	i.putExtra("MV_TM",f.getMV_TM());
 		   	i.putExtra("STP_DT",f.getSTP_DT());
 		   	i.putExtra("RD_PC",f.getRD_PC());
			startActivity(i);
		}
	};
	/**
	 * Draws a departure row: day icons from BC_DT, start and computed end time, a highlight for
	 * the selected row and an active road icon for a running trip.
	 */
	private class FeedAdapter extends ArrayAdapter<BChaFeed> {
	  private ArrayList<BChaFeed> items;
	 
	  public FeedAdapter(Context context, int textViewResourceId,ArrayList<BChaFeed> items) {          
		  super(context, textViewResourceId, items);
	        this.items = items;
	  }
	 
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {             
		   View v = convertView;
		   if (v == null) {
		      LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		      v = vi.inflate(R.layout.bus_becha_feeditem, null);		
		   }
		   final BChaFeed o= items.get(position);
		   if(o==null) return v;
		   final TextView starttime=(TextView)v.findViewById(R.id.starttime);
		   final TextView endtime=(TextView)v.findViewById(R.id.endtime);
		   final ImageView gubunimage=(ImageView) v.findViewById(R.id.gubunimage);
		   final LinearLayout gubunline=(LinearLayout)v.findViewById(R.id.mainline);
		   final TextView title=(TextView)v.findViewById(R.id.ntitle1);
		   final TextView title2=(TextView)v.findViewById(R.id.ntitle2);
		   final ImageView yimage1=(ImageView) v.findViewById(R.id.yimage1);
		   final ImageView yimage2=(ImageView) v.findViewById(R.id.yimage2);
		   final ImageView yimage3=(ImageView) v.findViewById(R.id.yimage3);
		   final ImageView yimage4=(ImageView) v.findViewById(R.id.yimage4);
		   final ImageView yimage5=(ImageView) v.findViewById(R.id.yimage5);
		   final ImageView yimage6=(ImageView) v.findViewById(R.id.yimage6);
		   final ImageView yimage7=(ImageView) v.findViewById(R.id.yimage7);
		   // All seven day slots are cleared first, since a recycled view may still show the icons
		   // of another row.
		   if(yimage1!=null)
		   {
			   final Bitmap icon_mon=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_01);		
			   final Bitmap icon_tue=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_02);	
			   final Bitmap icon_wed=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_03);	
			   final Bitmap icon_thu=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_04);	
			   final Bitmap icon_fri=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_05);	
			   final Bitmap icon_sat=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_06);	
			   final Bitmap icon_sun=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_07);		
			   final Bitmap icon_weekdays=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_weekdays);
			   final Bitmap icon_weekend=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_weekend);
			   yimage1.setImageBitmap(null);
			   yimage2.setImageBitmap(null);
			   yimage3.setImageBitmap(null);
			   yimage4.setImageBitmap(null);
			   yimage5.setImageBitmap(null);
			   yimage6.setImageBitmap(null);
			   yimage7.setImageBitmap(null);	
			   String yoa=o.getBC_DT();
			   // A full week shows both the weekday and weekend icons, the weekday or weekend
			   // values show one icon in the last slot, and any other value lights one slot for
			   // each day character it contains.
			   if(yoa.equals("월화수목금토일"))
			   {
				   yimage6.setImageBitmap(icon_weekdays);
				   yimage7.setImageBitmap(icon_weekend);
			   }
			   else if(yoa.equals("월화수목금")||yoa.equals("평일"))
			   {
				   yimage7.setImageBitmap(icon_weekdays);
			   }
			   else
			   {
				   if(yoa.equals("토일")||yoa.equals("주말"))
				   {
					   yimage7.setImageBitmap(icon_weekend);
				   }
				   else
				   {
					   if(yoa.contains("월"))
					   {
						   yimage1.setImageBitmap(icon_mon);
					   }
					   if(yoa.contains("화"))
					   {
						   yimage2.setImageBitmap(icon_tue);
					   }
					   if(yoa.contains("수"))
					   {
						   yimage3.setImageBitmap(icon_wed);
					   }
					   if(yoa.contains("목"))
					   {
						   yimage4.setImageBitmap(icon_thu);
					   }
					   if(yoa.contains("금"))
					   {
						   yimage5.setImageBitmap(icon_fri);
					   }
					   if(yoa.contains("토"))
					   {
						   yimage6.setImageBitmap(icon_sat);
					   }
					   if(yoa.contains("일"))
					   {
						   yimage7.setImageBitmap(icon_sun);
					   }
				   }
			   }
		   }
		   if(starttime!=null)
		   {
			   String ttt=o.getBC_ST();		 		  	
			   // Four-character times are shown with hour and minute units inserted; anything else
			   // shows " - ".
			   if(ttt.length()==4)
			   {
				   ttt=ttt.substring(0, 2)+"시 "+ttt.substring(2, 4)+"분";
				   starttime.setText(ttt);
			   }
			   else
			   {
				   starttime.setText(" - ");
			   }
		   }
		   if(endtime!=null)
		   {
			   String ttt=o.getBC_END();		 		  	
			   if(ttt.length()==4)
			   {
				   ttt=ttt.substring(0, 2)+"시 "+ttt.substring(2, 4)+"분";
				   endtime.setText(ttt);
			   }
			   else
			   {
				   endtime.setText(" - ");
			   }
		   }
		   if(gubunimage!=null)
		   {
			   // BC_GUBUN "1" marks the selected departure, drawn with a tinted background and
			   // dark text; other rows get white and grey.
			   if(o.getBC_GUBUN().equals("1"))	
			   {
				   gubunline.setBackgroundColor(Color.parseColor("#d1dbfa"));
				   title.setTextColor(Color.parseColor("#37384d"));
				   title2.setTextColor(Color.parseColor("#37384d"));
			   }
			   else
			   {
				   gubunline.setBackgroundColor(Color.parseColor("#FFFFFF"));
				   title.setTextColor(Color.parseColor("#bdbdbd"));
				   title2.setTextColor(Color.parseColor("#bdbdbd"));
			   }
		   }
		   if(gubunimage!=null){
			   Bitmap b1=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_road_act);
			   Bitmap b2=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_road);
			   // BC_ING "1" is set by getwlist for a trip with a report under 10 minutes old.
			   if(o.getBC_ING().equals("1"))
			   {
				   gubunimage.setImageBitmap(b1);
			   }
			   else
			   {
				   gubunimage.setImageBitmap(b2);
			   }
		   }
		   return v;
		  }
	 }
	/**
	 * One stop row of the route. STP_ST holds the scheduled time built in listshow, and STP_ET
	 * holds the reported arrival time HHmm written by getwlist, or "0" when there is none.
	 */
	class JFeed{
		private String DT_NUM;	
		private String STP_NUM;
		private String STP_NM;
		private String LC_X;
		private String LC_Y;
		private String MV_TM;
		private String STP_DT;
		private String RD_PC;
		
		private String STP_ST;
		private String STP_ET;
		public JFeed(String dT_NUM, String sTP_NUM, String sTP_NM, String lC_X,
				String lC_Y, String mV_TM, String sTP_DT, String rD_PC,
				String sTP_ST, String sTP_ET) {
			super();
			this.DT_NUM = dT_NUM;
			this.STP_NUM = sTP_NUM;
			this.STP_NM = sTP_NM;
			this.LC_X = lC_X;
			this.LC_Y = lC_Y;
			this.MV_TM = mV_TM;
			this.STP_DT = sTP_DT;
			this.RD_PC = rD_PC;
			this.STP_ST = sTP_ST;
			this.STP_ET = sTP_ET;
		}
		public String getDT_NUM() {
			return DT_NUM;
		}
		public String getSTP_NUM() {
			return STP_NUM;
		}
		public String getSTP_NM() {
			return STP_NM;
		}
		public String getLC_X() {
			return LC_X;
		}
		public String getLC_Y() {
			return LC_Y;
		}
		public String getMV_TM() {
			return MV_TM;
		}
		public String getSTP_DT() {
			return STP_DT;
		}
		public String getRD_PC() {
			return RD_PC;
		}
		public String getSTP_ST() {
			return STP_ST;
		}
		public String getSTP_ET() {
			return STP_ET;
		}
		public void setDT_NUM(String dT_NUM) {
			DT_NUM = dT_NUM;
		}
		public void setSTP_NUM(String sTP_NUM) {
			STP_NUM = sTP_NUM;
		}
		public void setSTP_NM(String sTP_NM) {
			STP_NM = sTP_NM;
		}
		public void setLC_X(String lC_X) {
			LC_X = lC_X;
		}
		public void setLC_Y(String lC_Y) {
			LC_Y = lC_Y;
		}
		public void setMV_TM(String mV_TM) {
			MV_TM = mV_TM;
		}
		public void setSTP_DT(String sTP_DT) {
			STP_DT = sTP_DT;
		}
		public void setRD_PC(String rD_PC) {
			RD_PC = rD_PC;
		}
		public void setSTP_ST(String sTP_ST) {
			STP_ST = sTP_ST;
		}
		public void setSTP_ET(String sTP_ET) {
			STP_ET = sTP_ET;
		}
	}
	/**
	 * Draws a stop row: its name, the fare from RD_PC, the scheduled time and the reported arrival
	 * time.
	 */
	private class FeedAdapter2 extends ArrayAdapter<JFeed> {
	  private ArrayList<JFeed> items;
	  public FeedAdapter2(Context context, int textViewResourceId,ArrayList<JFeed> items) {          
		  super(context, textViewResourceId, items);
	        this.items = items;
	  }	 
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {             
		   View v = convertView;
		   if (v == null) {
		      LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		      v = vi.inflate(R.layout.bus_jlist_feeditem, null);		
		   }
		   JFeed o= items.get(position);
		   if(o==null) return v;
		   final TextView gtitle=(TextView)v.findViewById(R.id.ntitle1);
		   final TextView starttime=(TextView)v.findViewById(R.id.starttime);
		   final TextView gtitle2=(TextView)v.findViewById(R.id.ntitle2);
		   final TextView endtime=(TextView)v.findViewById(R.id.endtime);
		   if(gtitle!=null){
			   gtitle.setText(o.getSTP_NM());
		   }   
		   if(gtitle2!=null){
			   gtitle2.setText("요금: "+o.getRD_PC()+"원");
		   }   
		   if(starttime!=null)
		   {
			   // The scheduled time is recomputed from the current mstime instead of read from
			   // STP_ST, so it follows a newly tapped departure. It adds the travel minutes of
			   // every stop up to and including this one, as listshow does, and shows " - " when
			   // mstime gives 0.
			   int cmpsl=0;
				if(mstime.length()==4)
				{
					int h=Integer.parseInt(mstime.substring(0, 2))*60;
					int m=Integer.parseInt(mstime.substring(2, 4));
					cmpsl=h+m;
				}
				if(cmpsl!=0)
				{
					for(int i=0;i<=position;i++)
					{
						JFeed f=m_ordersno2.get(i);
						String ttt=f.getMV_TM();
						if(ttt.length()==4)ttt=ttt.substring(0,2);
						cmpsl=cmpsl+Integer.parseInt(ttt);
					}
					
					String timehour=Integer.toString(cmpsl/60);
					String timemin=Integer.toString(cmpsl%60);
					if(timehour.length()==1)timehour="0"+timehour;
					if(timemin.length()==1)timemin="0"+timemin;
					starttime.setText(timehour+"시 "+timemin+"분");
				}
				else
				{
					starttime.setText(" - ");
				}
		   }   
		   if(endtime!=null)
		   {
			   String endtimeg=o.getSTP_ET();
				// Only a four-character STP_ET is shown, in parentheses; the reset value "0" shows
				// " - ".
				if(endtimeg.length()==4)
				{
					endtime.setText("("+endtimeg.substring(0, 2)+"시 "+endtimeg.substring(2, 4)+"분)");	
				}
				else
				{
					endtime.setText(" - ");
				}
		   }		   

		   return v;
		  }
	 }
	/**
	 * Adapters, list views and row lists are static, so they are shared by every instance of the
	 * screen and outlive it.
	 */
	static FeedAdapter m_adapter;
	static FeedAdapter2 m_adapter2;
	static NoFeedAdapter m_adapterno;
	static ListView mylistview;
	static ListView mylistview2;
	static ArrayList<BChaFeed> m_ordersno;
	static ArrayList<JFeed> m_ordersno2;
	/**
	 * Returns false, so touches are not consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	/**
	 * One departure of the route. BC_GUBUN "1" marks the selected row and BC_ING "1" a recent
	 * location report; BC_ING always starts as "0", so a rebuild clears it.
	 */
	class BChaFeed{
		private String BC_NUM;	
		private String BC_DT;
		private String BC_ST;
		private String BC_MM;
		private String BC_NT;
		private String BC_END;
		private String BC_GUBUN;
		private String BC_ING;
		public BChaFeed(String bC_NUM, String bC_DT, String bC_ST, String bC_MM,
				String bC_NT, String bC_END, String bC_GUBUN) {
			super();
			this.BC_NUM = bC_NUM;
			this.BC_DT = bC_DT;
			this.BC_ST = bC_ST;
			this.BC_MM = bC_MM;
			this.BC_NT = bC_NT;
			this.BC_END = bC_END;
			this.BC_GUBUN = bC_GUBUN;
			this.BC_ING = "0";
		}
		public String getBC_NUM() {
			return BC_NUM;
		}
		public String getBC_DT() {
			return BC_DT;
		}
		public String getBC_ST() {
			return BC_ST;
		}
		public String getBC_MM() {
			return BC_MM;
		}
		public String getBC_NT() {
			return BC_NT;
		}
		public String getBC_END() {
			return BC_END;
		}
		public String getBC_GUBUN() {
			return BC_GUBUN;
		}
		public String getBC_ING() {
			return BC_ING;
		}
		public void setBC_NUM(String bC_NUM) {
			BC_NUM = bC_NUM;
		}
		public void setBC_DT(String bC_DT) {
			BC_DT = bC_DT;
		}
		public void setBC_ST(String bC_ST) {
			BC_ST = bC_ST;
		}
		public void setBC_MM(String bC_MM) {
			BC_MM = bC_MM;
		}
		public void setBC_NT(String bC_NT) {
			BC_NT = bC_NT;
		}
		public void setBC_END(String bC_END) {
			BC_END = bC_END;
		}
		public void setBC_GUBUN(String bC_GUBUN) {
			BC_GUBUN = bC_GUBUN;
		}
		public void setBC_ING(String bC_ING) {
			BC_ING = bC_ING;
		}
	}
	/**
	 * Created in onCreate; getwlist runs each response body through its sdecrypt.
	 */
	kisa shinc;
    /**
     * Always shows the placeholder layout and ignores the row's data.
     */
    private class NoFeedAdapter extends ArrayAdapter<BChaFeed> {
        private ArrayList<BChaFeed> items;
        public NoFeedAdapter(Context context, int textViewResourceId,ArrayList<BChaFeed> items) {          
      	  super(context, textViewResourceId, items);
            this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {             
      	   View v = convertView;
      	   if (v == null) {
      	      LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      	      v = vi.inflate(R.layout.bus_sangse_nofeeditem, null);	
      	   }
      	   return v;  
      	}
    }
}
