/*
 * Shows one day's dining menus, with previous/next-day buttons and three meal tabs, and caches one
 * week of menus in a local SQLite table named hsmenu. onResume selects today and the middle tab
 * and calls gethmenu. gethmenu either renders rows already stored for that date through viewmenu,
 * or calls gethmenu2. gethmenu2 POSTs the week's Monday to a server, cuts the returned HTML table
 * into rows, rewrites the table and then calls viewmenu. viewmenu loads the rows for the date and
 * selected meal into the static m_orders list, which MyExpandableListAdapter reads as one group
 * per menu with one detail child. The date strings ppdate and ppdate1 and the tab code psel are
 * static fields shared by the buttons, the HTTP callback and viewmenu.
 */
package com.syvatro.jau_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class hsmenu extends Activity implements OnTouchListener{

	/**
	 * Views are held in static fields set in onCreate, so the listeners, the HTTP callback and
	 * viewmenu reach them directly.
	 */
	static Button backbutton;
	
	static Button datebtn1;
	static Button datebtn2;
	static TextView datetext;
	
	static Button tebtn1;
	static Button tebtn2;
	static Button tebtn3;
	
	static LinearLayout selline1;
	static LinearLayout selline2;
	static LinearLayout selline3;
	
	static ExpandableListView mylistview;	
	
	/**
	 * Rebuilt as a new list on every viewmenu call; the expandable adapter reads this static field
	 * on each callback, so it must hold the rows of the date and tab currently shown.
	 */
	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;
	static MyExpandableListAdapter m_adapter_sangse;

	/**
	 * ppdate is the selected date as yyyyMMdd and is cut by fixed substring positions in several
	 * methods, so it must keep exactly that 8-digit form; ppdate1 is the same date as yyyy.MM.dd
	 * plus day name, used for display.
	 */
	static String ppdate="";
	static String ppdate1="";

	/**
	 * Selected meal tab: "1", "2" or "3", which viewmenu maps to the meal labels 조식, 중식 and 석식;
	 * onResume resets it to "2".
	 */
	static String psel="2";
	
	static Toast t;
	/**
	 * Reuses one static Toast and only swaps its text, so quick repeated messages replace each
	 * other instead of queueing.
	 */
	public void toastshow(String msg){
		if (t==null)
			t=Toast.makeText(this, msg,Toast.LENGTH_SHORT);
		else
			t.setText(msg);
		t.show();		
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hsmenu);

		backbutton = (Button)findViewById(R.id.backbutton);	
		
		datebtn1 = (Button)findViewById(R.id.datebtn1);
		datebtn2 = (Button)findViewById(R.id.datebtn2);
		datetext = (TextView)findViewById(R.id.datetext);
		
		tebtn1 = (Button)findViewById(R.id.tebtn1);
		tebtn2 = (Button)findViewById(R.id.tebtn2);
		tebtn3 = (Button)findViewById(R.id.tebtn3);
		
		selline1=(LinearLayout)findViewById(R.id.selline1);
		selline2=(LinearLayout)findViewById(R.id.selline2);
		selline3=(LinearLayout)findViewById(R.id.selline3);
		
		mylistview=(ExpandableListView)findViewById(R.id.mlist);
		
		
		backbutton.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				finish();
			}
		});	
		
		datebtn1.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				Calendar calv=Calendar.getInstance(); //시간 초기화
				// Rebuilds a Calendar from ppdate; the month is decremented because Calendar
				// months start at 0.
				calv.set(Calendar.YEAR,Integer.parseInt(ppdate.substring(0,4)));
				calv.set(Calendar.MONTH,Integer.parseInt(ppdate.substring(4,6))-1);
				calv.set(Calendar.DAY_OF_MONTH,Integer.parseInt(ppdate.substring(6,8)));
				
				// add on DAY_OF_YEAR carries into month and year, so stepping back from the first
				// day of a month or year lands on the last day of the previous one.
				calv.add(Calendar.DAY_OF_YEAR, -1);
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd EEE");
				
				ppdate=sdf.format(calv.getTime());
				ppdate1=sdf1.format(calv.getTime());
				datetext.setText(ppdate1);
				// gethmenu is used rather than viewmenu because the new day may belong to a week
				// that is not in the table.
				gethmenu(ppdate,ppdate1);
			}
		});	
		
		datebtn2.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				Calendar calv=Calendar.getInstance(); //시간 초기화
				calv.set(Calendar.YEAR,Integer.parseInt(ppdate.substring(0,4)));
				calv.set(Calendar.MONTH,Integer.parseInt(ppdate.substring(4,6))-1);
				calv.set(Calendar.DAY_OF_MONTH,Integer.parseInt(ppdate.substring(6,8)));
				
				calv.add(Calendar.DAY_OF_YEAR, 1);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd EEE");
				
				ppdate=sdf.format(calv.getTime());
				ppdate1=sdf1.format(calv.getTime());
				datetext.setText(ppdate1);
				gethmenu(ppdate,ppdate1);
			}
		});	
		
		// Each tab button stores its code in psel, marks itself with its _d drawable and the
		// box_01 underline while blanking the other two, then re-reads the table for the current
		// date without any network request.
		tebtn1.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				psel="1";
				tebtn1.setBackgroundResource(R.drawable.menu_01_d);
				tebtn2.setBackgroundResource(R.drawable.menu_02);
				tebtn3.setBackgroundResource(R.drawable.menu_03);
				selline1.setBackgroundResource(R.drawable.box_01);
				selline2.setBackgroundColor(Color.WHITE);
				selline3.setBackgroundColor(Color.WHITE);
				viewmenu(ppdate,ppdate1,psel);
			}
		});
		
		tebtn2.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				psel="2";
				tebtn1.setBackgroundResource(R.drawable.menu_01);
				tebtn2.setBackgroundResource(R.drawable.menu_02_d);
				tebtn3.setBackgroundResource(R.drawable.menu_03);
				selline1.setBackgroundColor(Color.WHITE);
				selline2.setBackgroundResource(R.drawable.box_01);
				selline3.setBackgroundColor(Color.WHITE);
				viewmenu(ppdate,ppdate1,psel);
			}
		});
		
		tebtn3.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				psel="3";
				tebtn1.setBackgroundResource(R.drawable.menu_01);
				tebtn2.setBackgroundResource(R.drawable.menu_02);
				tebtn3.setBackgroundResource(R.drawable.menu_03_d);
				selline1.setBackgroundColor(Color.WHITE);
				selline2.setBackgroundColor(Color.WHITE);
				selline3.setBackgroundResource(R.drawable.box_01);
				viewmenu(ppdate,ppdate1,psel);
			}
		});
		
		
		// Returning true consumes group clicks, so headers cannot be collapsed and the groups
		// expanded by viewmenu stay open.
		mylistview.setOnGroupClickListener(new OnGroupClickListener(){                              										
			public boolean onGroupClick(ExpandableListView arg0, View arg1,	int arg2, long arg3) {
				return true;
			}               		
		});
		
		// Tapping a detail child flips its Feed's openchk between "0" and "1"; getChildView shows
		// or hides the extra layouts from that flag, which is why the adapter is notified.
		mylistview.setOnChildClickListener(new OnChildClickListener(){                              										
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Feed o = m_orders.get(groupPosition);
				if (o.getopenchk().equals("1")) o.setopenchk("0");
				else o.setopenchk("1");
				m_adapter_sangse.notifyDataSetChanged();
				return false;
			}               		
		});
		
		// Dropping and recreating the table on each onCreate empties the cache, so the gethmenu
		// from the following onResume finds no row and goes to the network; later resumes of the
		// same instance can reuse the stored week.
		SQLiteDatabase db=openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
		db.execSQL("drop table if exists hsmenu");
		db.execSQL("create table if not exists hsmenu"+
				"(sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"hdate TEXT,"+
				"tname TEXT,"+
				"mname TEXT,"+
				"menus TEXT,"+
				"wname TEXT"+
				");");
		db.close();
		
		// Must exist before onResume runs, since viewmenu sets it on the list.
		m_adapter_sangse = new MyExpandableListAdapter(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Each resume resets the screen to today and the middle tab, discarding a date or tab
		// chosen before pausing.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf_for=new SimpleDateFormat("yyyy.MM.dd EEE",Locale.KOREA);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.KOREA);
		ppdate=sdf.format(date);
		ppdate1=sdf_for.format(date);
		datetext.setText(ppdate1);
		
		tebtn1.setBackgroundResource(R.drawable.menu_01);
		tebtn2.setBackgroundResource(R.drawable.menu_02_d);
		tebtn3.setBackgroundResource(R.drawable.menu_03);
		selline1.setBackgroundColor(Color.WHITE);
		selline2.setBackgroundResource(R.drawable.box_01);
		selline3.setBackgroundColor(Color.WHITE);
		psel="2";
		
		gethmenu(ppdate,ppdate1);
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	public void gethmenu(String pa,String pa1){
		// Converts yyyyMMdd to yyyy.MM.dd, the form the hdate column is queried in.
		String hdate=pa.substring(0,4)+"."+pa.substring(4,6)+"."+pa.substring(6,8);
		SQLiteDatabase db=openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
		Cursor ctest=db.rawQuery("select * from hsmenu where hdate=?",new String[]{hdate});
		ctest.moveToFirst();
		// Any row for the date counts as cached, whichever meal it belongs to; otherwise the whole
		// week is fetched.
		if (ctest.getCount()>0){
			viewmenu(pa,pa1,psel);
		}else{
			gethmenu2(pa,pa1);
		}
		ctest.close();
		db.close();
		
	}
	
	/**
	 * The psel parameter shadows the static field of the same name.
	 */
	public void viewmenu(String pa,String pa1,String psel){
		String hdate="";
		String tname="중식";
		String mname="";
		String menus="";
		String wname="";
		
		// A code other than "1", "2" or "3" keeps the 중식 label set above.
		if (psel.equals("1")) tname="조식";
		if (psel.equals("2")) tname="중식";
		if (psel.equals("3")) tname="석식";

		
		hdate=pa.substring(0,4)+"."+pa.substring(4,6)+"."+pa.substring(6,8);
		// A fresh list replaces the old one, so rows of a previous date are never shown; with no
		// matching rows the list ends up empty.
		m_orders = new ArrayList<Feed>(1);
		m_orders.clear();
		
		SQLiteDatabase db=openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
		Cursor c=db.rawQuery("select * from hsmenu where hdate=? and tname=?",new String[]{hdate, tname});
		c.moveToFirst();
		if (c.getCount()>0){
			for (int i=0;i<c.getCount();i++){
				// Columns are read by position: 0 is the autoincrement key sun, then hdate, tname,
				// mname, menus and wname in table order.
				hdate=c.getString(1);
				tname=c.getString(2);
				mname=c.getString(3);
				menus=c.getString(4);
				wname=c.getString(5);
				
				Feed o = new Feed(hdate,tname,mname,menus,wname);
				m_orders.add(o);
				c.moveToNext();
			}
		}
		c.close();
		db.close();
			
		// Setting the adapter again makes the list rebuild its groups from the new m_orders, and
		// each group is then expanded so its single detail child is visible.
		mylistview.setAdapter(m_adapter_sangse);
		m_adapter_sangse.notifyDataSetChanged();
		
		for (int j=0;j<m_orders.size();j++){
			mylistview.expandGroup(j);
		}
		
	}

	
	/**
	 * dd is yyyyMMdd and dd2 its display form; dd2 is only passed through to viewmenu.
	 */
	public void gethmenu2(String dd,String dd2){
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR,Integer.parseInt(dd.substring(0,4)));
		cal.set(Calendar.MONTH,Integer.parseInt(dd.substring(4,6))-1);
		cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(dd.substring(6,8)));		
		
		// The server is asked for a whole week keyed by its Monday, so the date is moved back to
		// the Monday on or before it: Tuesday by 1 up to Saturday by 5.
		int nowday = cal.get(Calendar.DAY_OF_WEEK);

		String str_for;//요청한 한주의 첫번째날 얻는다.
		if (nowday==Calendar.MONDAY){
			str_for=dd;

		}else{
		// Sunday goes back 6 days, which makes it the last day of the preceding Monday's week
		// rather than the first of the next.
		if (nowday==Calendar.SUNDAY) {
			cal.add(Calendar.DAY_OF_YEAR, -6);
		}		
		if (nowday==Calendar.TUESDAY) {
			cal.add(Calendar.DAY_OF_YEAR, -1);
		}		
		if (nowday==Calendar.WEDNESDAY) {
			cal.add(Calendar.DAY_OF_YEAR, -2);
		}		
		if (nowday==Calendar.THURSDAY) {
			cal.add(Calendar.DAY_OF_YEAR, -3);
		}		
		if (nowday==Calendar.FRIDAY) {
			cal.add(Calendar.DAY_OF_YEAR, -4);
		}		
		if (nowday==Calendar.SATURDAY) {
			cal.add(Calendar.DAY_OF_YEAR, -5);
		}
		
		SimpleDateFormat sdf_for=new SimpleDateFormat("yyyyMMdd");
		str_for=sdf_for.format(cal.getTime());			
		
		}
		
		// The POST carries the Monday as "monday" plus a fixed "week" field, with a 25-second
		// client timeout, and goes to the URL in the menuurl string resource.
		RequestParams params = new RequestParams();
		params.put("monday",str_for);
		params.put("week","week");
		
	    AsyncHttpClient client = new AsyncHttpClient();
	    
	    client.setTimeout(25000);
	    client.post(getResources().getString(R.string.menuurl), params, new AsyncHttpResponseHandler() {
	        @Override
	        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
	        	// The body is decoded with the platform default charset, which must match the page
	        	// for the Korean labels below to be found.
	        	String str_tot=new String(response);
	        	String str2=str_tot;

	        	String str3="";
	        	String str4="";
	        	String str5="";
	        	String str6="";
	        	String str8="";
				
				// Adding 8 skips the 7 characters of "<tbody>" plus the character after it. A page
				// without the table, such as an error page, is ignored as a failed request is.
				int startidx2=str2.indexOf("<tbody>");
				if (startidx2!=-1) startidx2 = startidx2 + 8;				
				
				int endidx2 = str2.indexOf("</tbody>");
				if (startidx2==-1 || endidx2==-1) return;
				String mstrg=str2.substring(startidx2, endidx2);
				// Tabs are removed because the fixed offsets below assume each label is followed
				// directly by </td>.
				mstrg=mstrg.replaceAll("\t\n","");
				mstrg=mstrg.replaceAll("\t","");

				// Every 교직원중식 becomes "-", so that text no longer matches the 중식 or 교직원 tests
				// below; a "-" that ends up as a name in the 교직원 branch is renamed there.
				mstrg=mstrg.replaceAll("교직원중식","-");
				
				str2=mstrg;
				
				openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null).close();
				SQLiteDatabase db=openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
				// The table is dropped again so it holds only the week just fetched; a date in
				// another week triggers a new request that replaces it.
				db.execSQL("drop table if exists hsmenu");
				db.execSQL("create table if not exists hsmenu"+
						"(sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
						"hdate TEXT,"+
						"tname TEXT,"+
						"mname TEXT,"+
						"menus TEXT,"+
						"wname TEXT"+
						");");

				// menudate is set only by a row containing 조식 and carries over to every following
				// row until the next such row, so each day's rows are stored under the date of the
				// breakfast row above them; rows before any such row get an empty date.
				String menudate="";
				int sunzh=0;
				// each <tr> row: first cell is the menu name, second the menu items, third the extra info
				for (int k=0;k<100;k++){
					if (str2.indexOf("<tr>")!=-1){	
					int hh1=str2.indexOf("<tr>");
					int hh2=str2.indexOf("</tr>");
					
					str3=str2.substring(hh1, hh2);
					// sunzh is the offset in mstrg where the remainder starts: hh2 is relative to
					// the current remainder, and adding 4 lands on the closing > of </tr>, so the
					// next search begins past this row.
					sunzh=sunzh+hh2+4;
					str2= mstrg.substring(sunzh, mstrg.length());
					
					// <br/> becomes " / ", which is why the lunch labels tested below contain " /
					// " and why slashes are later turned into line breaks or removed.
					str3=str3.replaceAll("\n","");
	        		str3=str3.replaceAll("\r","");
	        		str3=str3.replaceAll("<br/>"," / ");
	        		
	        		String mgubun="조식";
	        		
					// The branches are tested in order and the first match wins, so a row
					// containing 조식 anywhere is treated as breakfast even if it also holds a lunch
					// label.
					if (str3.indexOf("조식")!=-1){						
						int hhh1=str3.indexOf(">20");
						// The date is the 10 characters starting at a "20" right after a tag's >;
						// it must be in yyyy.MM.dd form for gethmenu and viewmenu to find it, and
						// hhh1>0 skips rows without such text.
						if (hhh1>0) menudate=str3.substring(hhh1+1, hhh1+11);
	        		
						// Each label offset is the label length plus 5 for the "</td>" after it:
						// 2+5 here, 18+5 for 중식 / INTERNATIONAL, 11+5 for KOREAN, 9+5 for DELI,
						// 14+5 for the 사이드메뉴 label, 2+5 for 석식 and 3+5 for 교직원.
						int hhh2=str3.indexOf("조식")+7;
						str4=str3.substring(hhh2, str3.length());
						
						str5="";
	        			str6="";
	        			str8="";
	        			String str7="";
						// Walks the cells after the label; hhh2 tracks the position in str3 the
						// same way sunzh does for rows, and a missing or misordered <td> pair ends
						// the loop with j=101.
						for (int j=0;j<100;j++){
							int mm1=str4.indexOf("<td>");
							int mm2=str4.indexOf("</td>");
							
							if (mm1!=-1 && mm2>mm1){
								hhh2=hhh2+mm2+4;
								str7=str4.substring(mm1+4,mm2);
								// Each cell's text fills the first of str5, str6 and str8 that is
								// still empty; a cell with empty text leaves its slot open for the
								// next cell, and cells after all three are filled are dropped.
								if (str5.equals("")) str5=str7;
								else if (str6.equals("")) str6=str7;
								else if (str8.equals("")) str8=str7;
							}else j=101;
							str4=str3.substring(hhh2, str3.length());
						}
						mgubun="조식";
					}else {
				
						// In the lunch variants a cell whose text is exactly 중식 is skipped, and
						// the first other cell is not stored: the variant label itself becomes the
						// name in str5, and the following cells fill str6 and str8.
						if (str3.indexOf("중식 / INTERNATIONAL")!=-1){						
							int hhh2=str3.indexOf("중식")+23;
							str4=str3.substring(hhh2, str3.length());
							
							str5="";
		        			str6="";
		        			str8="";
		        			String str7="";
							for (int j=0;j<100;j++){
								int mm1=str4.indexOf("<td>");
								int mm2=str4.indexOf("</td>");
								
								if (mm1!=-1 && mm2>mm1){
									hhh2=hhh2+mm2+4;
									str7=str4.substring(mm1+4,mm2);
									if (!str7.equals("중식")){
										if (str5.equals("")) str5="중식 / INTERNATIONAL";
										else if (str6.equals("")) str6=str7;
										else if (str8.equals("")) str8=str7;
									}
								}else j=101;
								str4=str3.substring(hhh2, str3.length());
							}
							// Every lunch variant is stored under the single 중식 meal, so all of
							// them appear together on the middle tab.
							mgubun="중식";
						}else {
							if (str3.indexOf("중식 / KOREAN")!=-1){						
								int hhh2=str3.indexOf("중식")+16;
								str4=str3.substring(hhh2, str3.length());
								
								str5="";
			        			str6="";
			        			str8="";
			        			String str7="";
								for (int j=0;j<100;j++){
									int mm1=str4.indexOf("<td>");
									int mm2=str4.indexOf("</td>");
									
									if (mm1!=-1 && mm2>mm1){
										hhh2=hhh2+mm2+4;
										str7=str4.substring(mm1+4,mm2);
										if (!str7.equals("중식")){
											if (str5.equals("")) str5="중식 / KOREAN";
											else if (str6.equals("")) str6=str7;
											else if (str8.equals("")) str8=str7;
										}
									}else j=101;
									str4=str3.substring(hhh2, str3.length());
								}
								mgubun="중식";
							}else {
								if (str3.indexOf("중식 / DELI")!=-1){						
									int hhh2=str3.indexOf("중식")+14;
									str4=str3.substring(hhh2, str3.length());
									
									str5="";
				        			str6="";
				        			str8="";
				        			String str7="";
									for (int j=0;j<100;j++){
										int mm1=str4.indexOf("<td>");
										int mm2=str4.indexOf("</td>");
										
										if (mm1!=-1 && mm2>mm1){
											hhh2=hhh2+mm2+4;
											str7=str4.substring(mm1+4,mm2);
											if (!str7.equals("중식")){
												if (str5.equals("")) str5="중식 / DELI";
												else if (str6.equals("")) str6=str7;
												else if (str8.equals("")) str8=str7;
											}
										}else j=101;
										str4=str3.substring(hhh2, str3.length());
									}
									mgubun="중식";
								}else {
									if (str3.indexOf("중식(학생) / 사이드메뉴")!=-1){						
										int hhh2=str3.indexOf("중식")+19;
										str4=str3.substring(hhh2, str3.length());
										
										str5="";
					        			str6="";
					        			str8="";
					        			String str7="";
										for (int j=0;j<100;j++){
											int mm1=str4.indexOf("<td>");
											int mm2=str4.indexOf("</td>");
											
											if (mm1!=-1 && mm2>mm1){
												hhh2=hhh2+mm2+4;
												str7=str4.substring(mm1+4,mm2);
												if (!str7.equals("중식")){
													if (str5.equals("")) str5="중식(학생) / 사이드메뉴";
													else if (str6.equals("")) str6=str7;
													else if (str8.equals("")) str8=str7;
												}
											}else j=101;
											str4=str3.substring(hhh2, str3.length());
										}
										mgubun="중식";
									}else {				
										if (str3.indexOf("석식")!=-1){						
											int hhh2=str3.indexOf("석식")+7;
											str4=str3.substring(hhh2, str3.length());
											
											str5="";
						        			str6="";
						        			str8="";
						        			String str7="";
											for (int j=0;j<100;j++){
												int mm1=str4.indexOf("<td>");
												int mm2=str4.indexOf("</td>");
												
												if (mm1!=-1 && mm2>mm1){
													hhh2=hhh2+mm2+4;
													str7=str4.substring(mm1+4,mm2);
													if (str5.equals("")) str5=str7;
													else if (str6.equals("")) str6=str7;
													else if (str8.equals("")) str8=str7;
												}else j=101;
												str4=str3.substring(hhh2, str3.length());
											}
											mgubun="석식";
										}else {
											if (str3.indexOf("교직원")!=-1){
												int hhh2=str3.indexOf("교직원")+8;
												str4=str3.substring(hhh2, str3.length());
												
												str5="";
												str6="";
												str8="";
												String str7="";
												for (int j=0;j<100;j++){
													int mm1=str4.indexOf("<td>");
													int mm2=str4.indexOf("</td>");
													
													if (mm1!=-1 && mm2>mm1){
														hhh2=hhh2+mm2+4;
														str7=str4.substring(mm1+4,mm2);
														
														if (str5.equals("")) str5=str7;
														else if (str6.equals("")) str6=str7;
														else if (str8.equals("")) str8=str7;
													}else j=101;
													str4=str3.substring(hhh2, str3.length());
												}
												// A name of "-" or "." is replaced by the 중식 / 교직원
												// label.
												if (str5.equals("-") || str5.equals(".")) str5="중식 / 교직원";
												mgubun="중식";
											}else {
												// A row matching no label is parsed from its start,
												// so its first cell becomes the name, and it is
												// filed under 중식.
												int hhh2=0;
												str4=str3.substring(hhh2, str3.length());
												
												str5="";
							        			str6="";
							        			str8="";
							        			String str7="";
												for (int j=0;j<100;j++){
													int mm1=str4.indexOf("<td>");
													int mm2=str4.indexOf("</td>");
													
													if (mm1!=-1 && mm2!=-1 && mm2>mm1){
														hhh2=hhh2+mm2+4;
														str7=str4.substring(mm1+4,mm2);
														if (str5.equals("")) str5=str7;
														else if (str6.equals("")) str6=str7;
														else if (str8.equals("")) str8=str7;
													}else j=101;
													str4=str3.substring(hhh2, str3.length());
													
												}
												mgubun="중식";
											}
										}
									}
								}
							}
						}						
					}
					
					// str8 is the third cell; its " / " separators become " \n " line breaks, and
					// the leading space gives its first line the same indent as the others.
					str8=" "+str8;
					str8=str8.replaceAll("/","\n");
					// If the second-to-last character is "/" (in str8 the newline it became), the
					// last two characters are cut, which removes a trailing " / " left by a final
					// <br/>. The length check keeps the substring in range.
					if (str6.length()>3){
						if ((str6.substring(str6.length()-2,str6.length()-1)).equals("/")) str6=str6.substring(0, str6.length()-2);
					}
					if (str8.length()>3){
						if ((str8.substring(str8.length()-2,str8.length()-1)).equals("\n")) str8=str8.substring(0, str8.length()-2);
					}
					// The menu text loses circled numbers ① to ⑲, commas and all slashes, so each
					// former <br/> is left as a double space.
					str6=str6.replaceAll("①","");
					str6=str6.replaceAll("②","");
					str6=str6.replaceAll("③","");
					str6=str6.replaceAll("④","");
					str6=str6.replaceAll("⑤","");
					str6=str6.replaceAll("⑥","");
					str6=str6.replaceAll("⑦","");
					str6=str6.replaceAll("⑧","");
					str6=str6.replaceAll("⑨","");
					str6=str6.replaceAll("⑩","");
					str6=str6.replaceAll("⑪","");
					str6=str6.replaceAll("⑫","");
					str6=str6.replaceAll("⑬","");
					str6=str6.replaceAll("⑭","");
					str6=str6.replaceAll("⑮","");
					str6=str6.replaceAll("⑯","");
					str6=str6.replaceAll("⑰","");
					str6=str6.replaceAll("⑱","");
					str6=str6.replaceAll("⑲","");
					
					str6=str6.replaceAll(",","");
					
					str6=str6.replaceAll("/","");
					// Double quotes are removed from every stored field.
					menudate=menudate.replaceAll("\"","");
					mgubun=mgubun.replaceAll("\"","");
					str5=str5.replaceAll("\"","");
					str6=str6.replaceAll("\"","");
					str8=str8.replaceAll("\"","");
					
					String sqlstr="";
					// Rows with no name or whose name is 원산지 are not stored; values are bound as
					// parameters rather than spliced into the SQL.
					if (!str5.equals("") && !str5.equals("원산지")){
					sqlstr="insert into hsmenu (hdate,tname,mname,menus,wname) values(?,?,?,?,?);";
					Log.e("sql",sqlstr);
					db.execSQL(sqlstr, new Object[]{menudate, mgubun, str5, str6, str8});
					}
				}else k=101;
				}
				db.close();
				
				// Renders with the static psel read when the response arrives, so a tab chosen
				// while the request was pending is honored.
				viewmenu(dd,dd2,psel);
	        	
			}

	        // Nothing happens on failure: the table keeps what it held and the list keeps its
	        // current rows.
	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
	        }
	    });
		
	}

	class Feed{
		private String hdate;
		private String tname;
		private String mname;
		private String menus;
		private String wname;
		/**
		 * "0" or "1", starting at "0" and toggled by tapping the detail child; it lives only in
		 * memory and is lost when viewmenu rebuilds the list.
		 */
		private String openchk;
	
		public Feed(String s1,String s2,String s3,String s4,String s5){
			hdate=s1;
			tname=s2;
			mname=s3;
			menus=s4;
			wname=s5;	
			openchk="0";
		}
		
		public String gethdate(){
			return hdate;				
		}
		public String gettname(){
			return tname;				
		}
		public String getmname(){
			return mname;				
		}
		public String getmenus(){
			return menus;				
		}
		
		public String getwname(){
			return wname;				
		}
		
		public String getopenchk(){
			return openchk;				
		}
		
		public void sethdate(String s){
			hdate=s;				
		}
		public void settname(String s){
			tname=s;				
		}
		public void setmname(String s){
			mname=s;				
		}		
		public void setmenus(String s){
			menus=s;				
		}
		public void setwname(String s){
			wname=s;				
		}
		public void setopenchk(String s){
			openchk=s;				
		}
	}
	
	/**
	 * Array adapter over Feed rows whose item views come from timetableitem2, inflated only when
	 * no recycled view is passed in.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public FeedAdapter(Context context,  int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		@Override
		public View getView(int pposition, View pconvertView, ViewGroup pparent) {
			View hel = pconvertView;
			
			Feed o = items.get(pposition);
			if (hel == null) {
				LayoutInflater vihel = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				hel = (View)vihel.inflate(R.layout.timetableitem2, null);
			}		

			LinearLayout subline=(LinearLayout)hel.findViewById(R.id.subline);
			
			
			return hel;
		}		
		
	}
	
	/**
	 * Shows m_orders as one group per Feed with exactly one child: the header shows mname, the
	 * child shows menus and wname. All data is read from the static m_orders at call time, so
	 * viewmenu must replace that list before notifying.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter  {
        Context ctx;

        public MyExpandableListAdapter(Context ctx) {
            this.ctx = ctx;
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
        	// Group and child resolve to the same Feed; childPosition is ignored because each
        	// group has one child.
        	Feed o = m_orders.get(groupPosition);
            return o;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition;
        }

        public View getConvertView(View v, int layout) {
            if (v == null) {
                LayoutInflater vi =(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(layout, null);
            }
            return v;
        }
        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            // A passed-in convertView is reused as is, so it must come from hsmenu_child for the
            // lookups below to find their views.
            View v = null;
            if (convertView != null)
                v = convertView;
            else 
            	v = getConvertView(convertView, R.layout.hsmenu_child);
            
            Feed o = m_orders.get(groupPosition);
            if (o != null) {             	
            	TextView tt1 = (TextView) v.findViewById(R.id.nametext);
            	TextView tt2 = (TextView) v.findViewById(R.id.wstext);
            	
            	LinearLayout lineb1 = (LinearLayout) v.findViewById(R.id.lineb);
            	LinearLayout linec1 = (LinearLayout) v.findViewById(R.id.linec);
            	LinearLayout linebz2 = (LinearLayout) v.findViewById(R.id.linebz2);
            	LinearLayout linebz3 = (LinearLayout) v.findViewById(R.id.linebz3);
            	
                // An empty menus string shows the 등록된 식단내용이(가) 없습니다. placeholder instead.
                if (tt1 != null) 
                	if (o.getmenus().equals("")) tt1.setText("등록된 식단내용이(가) 없습니다."); 
                	else tt1.setText(o.getmenus());
                
                if (tt2 != null) 
                	if (o.getwname().equals("")) tt2.setText(""); 
                	else tt2.setText(o.getwname());
                
                // The four layouts are used without null checks, so hsmenu_child must contain
                // lineb, linec, linebz2 and linebz3; they are visible only while openchk is "1".
                if (o.getopenchk().equals("1")){
                	lineb1.setVisibility(View.VISIBLE);
                	linec1.setVisibility(View.VISIBLE);
                	linebz2.setVisibility(View.VISIBLE);
                	linebz3.setVisibility(View.VISIBLE);
                }else{
                	lineb1.setVisibility(View.GONE);
                	linec1.setVisibility(View.GONE);
                	linebz2.setVisibility(View.GONE);
                	linebz3.setVisibility(View.GONE);                	
                }                

            }
            return v;
        }

        @Override
        public int getChildrenCount(int groupPosition) {        	
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {     	
            return m_orders.get(groupPosition);
        }

        @Override
        public int getGroupCount() {        	
            return m_orders.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
        	
        	View v = null;
            if (convertView != null)
                v = convertView;
            else 
            	v = getConvertView(convertView, R.layout.hsmenu_header);

        	Feed o = m_orders.get(groupPosition);
            if (o != null) {             	
            	TextView tt1 = (TextView) v.findViewById(R.id.nametext);            	
                if (tt1 != null) tt1.setText(o.getmname());                
                
            }
            return v;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }
	
	
	/**
	 * Returns false when mobile or Wi-Fi is connected and true, after showing the chmsg_str4
	 * toast, when neither is; a true result means no connection.
	 */
	public boolean get_internet(){
		try{
			boolean b=true;
			ConnectivityManager connManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			// Mobile info is checked for null first because getNetworkInfo returns null for a
			// network type the device lacks; in that case Wi-Fi alone decides.
			if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null
					&& connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null)
	    	{
				if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED 
						|| connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
				b=false;
				else
				{
	 				toastshow(getText(R.string.chmsg_str4).toString());
	 				b=true;
				}
	    	}
	    	else
	    	{		 
				if (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED)
					b=false;
				else
				{
	 				toastshow(getText(R.string.chmsg_str4).toString());
	 				b=true;
				}   	    		
	    	}
	    	return b;
		}catch(Exception e){
			// Any exception, such as a null Wi-Fi entry, yields false, the same result as a
			// connected device.
			return false;
		}

	}
	

	
	
}
