/*
 * Lists bus routes from a local SQLite database and filters them live as the user types. onCreate
 * wires the buttons, the text watcher and the row click listener, and creates the four tables if
 * they are absent. onResume and every text change call listshow, which rebuilds the shared static
 * list m_ordersno: first from routes whose name matches, then from routes passing a stop whose
 * name matches, adding each route number once. listshow then installs FeedAdapter over the
 * results, or NoBmarkFeedAdapter over one placeholder row when nothing matched. The click listener
 * tells the two apart by m_adapter being null, and a real row opens BUS_Sangse with that route's
 * six fields.
 */
package com.syvatro.jau_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class BUS_Search_Main extends Activity implements View.OnTouchListener {
	
	 ///// 사용자 정의 함수처리 /////
    static Toast t;
	/**
	 * Reuses one static Toast, so rapid calls replace the visible text instead of queuing new
	 * toasts; the first call creates it with this activity as context.
	 */
	public void toastshow(String str){
      	if(t==null) t = Toast.makeText(BUS_Search_Main.this,str,Toast.LENGTH_SHORT);
		else t.setText(str);
		t.show();
	}
	
	/**
	 * Rows currently shown. listshow clears and refills it, or replaces it with a new one-element
	 * list when there are no results; the click listener indexes it by row position.
	 */
	static ArrayList<LineFeed> m_ordersno;
	static FeedAdapter m_adapter;
	static NoBmarkFeedAdapter m_adapterno;
	EditText searchedit;
	Button searchbtn,backbutton,jsearchbtn;
	TextView text23;
	static ListView mylistview;
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	     setContentView(R.layout.bus_search_main);

		backbutton=(Button)findViewById(R.id.backbutton);
		jsearchbtn=(Button)findViewById(R.id.jsearchbtn);
		text23 = (TextView)findViewById(R.id.text23);
	     searchbtn=(Button)findViewById(R.id.searchbtn);
	     searchedit=(EditText)findViewById(R.id.searchedit);
	     mylistview=(ListView)findViewById(R.id.mlist);
    	 // Must exist before onResume runs listshow, which adds to it without a null check.
    	 m_ordersno = new ArrayList<LineFeed>(1);
	     
	     //리스트뷰 아이템 클릭 시 이벤트 처리
	     mylistview.setOnItemClickListener(itemClickListener);
	     
	     //텍스트창에 변화가 생기면 실시간으로 반응..입력창 감시
	     searchedit.addTextChangedListener(new TextWatcher() {
	         public void afterTextChanged(Editable s) {
	         }

	         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	         }

	         public void onTextChanged(CharSequence s, int start, int before, int count) {
	         	// Re-runs both searches on every keystroke using the field's full current text, so
	         	// clearing the field gives "" and the full route list.
	         	listshow(searchedit.getText().toString());
	         }
	     });
	     
	     //뒤로가기버튼 누르면 화면 나감..
	     backbutton.setOnClickListener(new View.OnClickListener(){
	       	    @Override
	       	    public void onClick(View v) {
		       	   finish();
		       	 }
		         });
	    
	     //jsearch 버튼 누르면 BUS_JSearch 화면으로 이동..
	     jsearchbtn.setOnClickListener(new View.OnClickListener(){
	       	    @Override
	       	    public void onClick(View v) {
		       	 Intent intent = new Intent(getApplicationContext(), BUS_JSearch.class );
		     	 startActivity(intent);
		       	 }
		         });
	     
	     text23.setOnClickListener(new View.OnClickListener(){
	    	 @Override
	       	    public void onClick(View v) {
		    	 Intent intent = new Intent(getApplicationContext(), BUS_JSearch.class );
		     	 startActivity(intent); }
	     });
	   
	   //SQLITE 생성..
	   	  SQLiteDatabase book; //SQLite DB가 존재할경우 DB 열며 없을경우 새로 생성
	   	  // CREATE TABLE IF NOT EXISTS does nothing when a table is already there, so existing
	   	  // rows survive each launch. listshow reads bus_nosun and bus_nosun_sangse, linked by
	   	  // RD_NUM.
	   	  book = openOrCreateDatabase("xid_menu", 0, null);
	   	  book.execSQL("CREATE TABLE if not exists bus_nosun_bookmark(sun INTEGER PRIMARY KEY AUTOINCREMENT,RD_NUM TEXT,RD_NM TEXT,RD_GB TEXT,RD_PC TEXT,RD_GR TEXT,RD_JNAME TEXT)"); //테이블 생성
	   	  book.execSQL("CREATE TABLE if not exists bus_nosun(sun INTEGER PRIMARY KEY AUTOINCREMENT,RD_NUM TEXT,RD_NM TEXT,RD_GB TEXT,RD_PC TEXT,RD_GR TEXT,RD_JNAME TEXT)"); //테이블 생성
	   	  book.execSQL("CREATE TABLE if not exists bus_nosun_sangse(sun INTEGER PRIMARY KEY AUTOINCREMENT,DT_NUM TEXT,RD_NUM TEXT,STP_NUM TEXT,STP_NM TEXT,LC_X TEXT,LC_Y TEXT,MV_TM TEXT,STP_DT TEXT,RD_PC TEXT)"); //테이블 생성
	   	  book.execSQL("CREATE TABLE if not exists bus_becha(sun INTEGER PRIMARY KEY AUTOINCREMENT,BC_NUM TEXT,RD_NUM TEXT,BS_NUM TEXT,D_NUM TEXT,BC_NM TEXT,BC_DT TEXT,BC_ST TEXT,BC_MM TEXT,BC_NT TEXT,BC_END TEXT,BC_GUBUN TEXT)"); //테이블 생성
	   	  book.close(); 
	     
		 }	 
	 
	 //onResume() 부분
	 @Override                                                      
	 public void onResume() {
	  super.onResume(); 
	  // Uses an empty filter on each return to this screen, so every route is listed whatever the
	  // search field still holds.
	  listshow("");	 
	  }	 
	 
	 //버스번호부분 리스트 표시 부분
	 public void listshow(String str) {
		  // Opens the database per call and closes it at the end; every cursor opened here is
		  // closed before that.
		  SQLiteDatabase book; 
		  book = openOrCreateDatabase("xid_menu", 0, null);
		  String querystr ;
		  if (m_ordersno != null) { 
		  m_ordersno.clear();
		  }
	        int id = 0;
	        // CAST sorts route numbers numerically, so "2", "10" and "9" come out 2, 9, 10 instead
	        // of the text order 10, 2, 9; %str% matches the name anywhere.
	        if (!str.equals("")) querystr = "select * from bus_nosun where RD_NM like ? " + " order by CAST(RD_NUM as INTEGER)";
	        else querystr = "select * from bus_nosun " + " order by CAST(RD_NUM as INTEGER)";
        	// The unfiltered query has no placeholder, so no arguments are bound for an empty
        	// filter.
        	Cursor query = book.rawQuery(querystr, str.equals("") ? null : new String[]{"%" + str + "%"});
        	query.moveToFirst();
        	// id starts as the name-match count and grows by one per route added from stop
        	// matches, so it is zero only when both searches found nothing.
        	id = query.getCount(); 
        	 for (int i = 0; i < query.getCount(); i++) {
        		 // Column 1 is RD_NUM, since column 0 is the sun key. The label joins the first
        		 // and last stop by numeric STP_NUM: stops A, B, C give "A > C", a single stop A
        		 // gives "A > A", and no stops give "".
        		 querystr = "select STP_NM from bus_nosun_sangse where RD_NUM='" + query.getString(1)+ "'  order by CAST(STP_NUM as INTEGER)";
        		 Cursor querysub = book.rawQuery(querystr, null);
        		 querysub.moveToFirst();
        		 String temppointstart="";
        		 if(querysub.getCount()>0) temppointstart=querysub.getString(0);
        		 querysub.moveToLast();
        		 if(querysub.getCount()>0) temppointstart=temppointstart + " > " +querysub.getString(0);
        		 querysub.close();
        		 // Columns 1 to 5 are RD_NUM, RD_NM, RD_GB, RD_PC and RD_GR; the stored RD_JNAME
        		 // column is not read, and the computed stop label takes its place.
        		 LineFeed _ao =new LineFeed(query.getString(1),query.getString(2),query.getString(3),query.getString(4),query.getString(5),temppointstart);
        		 m_ordersno.add(_ao);
        		 query.moveToNext();
        	 }
        	query.close(); 
        	 
        	//경유지 명칭으로 검색하기
        	if (!str.equals(""))	 { 
              	 // Second pass, by stop name. A route with several matching stops appears once per
              	 // matching stop in this cursor.
              	 querystr = "select RD_NUM from bus_nosun_sangse where STP_NM like ?"; 
              	 query = book.rawQuery(querystr, new String[]{"%" + str + "%"});
              	 query.moveToFirst();
              	 for (int i = 0; i < query.getCount(); i++) {
              		querystr = "select * from bus_nosun where RD_NUM='" + query.getString(0)+ "'";
              		Cursor query2 = book.rawQuery(querystr, null);
	               	 query2.moveToFirst();
	
	               	 if(query2.getCount()>0) {
	               		 int status=0;
	               		 // status counts list entries with the same route number. The list grows
	               		 // inside this loop, so a route already added by name or by an earlier
	               		 // stop match is skipped; for example, route 5 found by name and again by
	               		 // a stop gives status 1 and is not added twice.
	               		 for (int j = 0; j < m_ordersno.size(); j++) {
	                   		 LineFeed _ao1 = m_ordersno.get(j);  
	                   		 if (query2.getString(1).equals(_ao1.getRD_NUM()))  status+=1;
	               		 }
	               		 if(status==0) { 
		               		 id+=1;
		               		 String temppointstart="";
		               		 // Builds the same first-to-last stop label as the first pass; query's
		               		 // RD_NUM here equals query2's.
		               		 querystr = "select STP_NM from bus_nosun_sangse where RD_NUM='" + query.getString(0)+ "'  order by CAST(STP_NUM as INTEGER)";
		              		 Cursor querysub = book.rawQuery(querystr, null);
		              		 querysub.moveToFirst();
		              		 if(querysub.getCount()>0) temppointstart=querysub.getString(0);
		              		 querysub.moveToLast();
		              		 if(querysub.getCount()>0) temppointstart=temppointstart + " > " +querysub.getString(0);
		              		 querysub.close();
		    				 LineFeed _ao =new LineFeed(query2.getString(1),query2.getString(2),query2.getString(3),query2.getString(4),query2.getString(5), temppointstart);
			    			 m_ordersno.add(_ao);
	               		 } //if(status==0) { if(no mark) end
	              	 	} //if(query2.getCount()>0) end
	           		query2.close();
	           		query.moveToNext();
	              	 } //for (int i = 0; i < query.getCount(); i++) end
	         		query.close();
        	 } //if (!str.equals("")) end
         	
         	// With no results, shows a single placeholder row whose values are never displayed.
         	// m_adapter is set to null so the click listener ignores taps.
         	if(id==0){
         		//검색 결과 없음
         		m_ordersno = new ArrayList<LineFeed>(1);
		        m_ordersno.clear();
		    	LineFeed _ao =new LineFeed("1","1","1","1","1","1");
		    	m_ordersno.add(_ao);
		    	m_adapter = null;
		    	m_adapterno  = new NoBmarkFeedAdapter(getApplicationContext(), R.layout.nofeeditem, m_ordersno);
		    	mylistview.setDividerHeight(0);
		    	mylistview.setAdapter(m_adapterno);
		    	m_adapterno.notifyDataSetChanged();
         	}
         	else{
        	  // A new adapter is built on every call over the same m_ordersno, so row positions
        	  // match list indexes.
        	  m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_ordersno);
        	  mylistview.setDividerHeight(0);
	   		  mylistview.setAdapter(m_adapter);
	   		  m_adapter.notifyDataSetChanged();
         	}
		    book.close(); 
		    }
	 

	 /**
	  * Holds one route row. Constructor arguments are taken in the order RD_NUM, RD_NM, RD_GB,
	  * RD_PC, RD_GR, RD_JNAME, whatever the parameter names say.
	  */
	 class LineFeed {
		 private String RD_NUM;
		 private String RD_NM;
		 private String RD_GB;
		 private String RD_PC;
		 private String RD_GR;
		 private String RD_JNAME;
		    public LineFeed(String title,String contents,String hll,String red,String blue,String fjname){
		        RD_NUM = title;
		        RD_NM = contents;
		        RD_GB=hll;
		        RD_PC=red;
		        RD_GR=blue;
		        RD_JNAME=fjname;
		        }
		    public String getRD_NUM(){
		        return RD_NUM;
		    	}
		    public String getRD_NM(){
		        return RD_NM;
		    	}
		    public String getRD_GB(){
		        return RD_GB;
		    	}
		    public String getRD_PC(){
		        return RD_PC;
		    	}
		    public String getRD_GR(){
		        return RD_GR;
		    	}
		    public String getRD_JNAME(){
		        return RD_JNAME;
		    	}
		    public void setRD_NUM(String title){
		        RD_NUM = title;
		    	}
		    public void setRD_NM(String contents){
		        RD_NM = contents;
		    	}
		    public void setRD_GB(String hll){
		        RD_GB = hll;
		    	}
		    public void setRD_PC(String red){
		        RD_PC = red;
		    	}
		    public void setRD_GR(String blue){
		        RD_GR = blue;
		    	}
		    public void setRD_JNAME(String fjname){
		        RD_JNAME = fjname;
		    	}
		}	
	
	//검색 결과가 없을 경우 보여주는 리스트 형태 ArrayAdapter 상속
	private class NoBmarkFeedAdapter extends ArrayAdapter<LineFeed> {
		private ArrayList<LineFeed> items;
		public NoBmarkFeedAdapter(Context context, int textViewResourceId, ArrayList<LineFeed> objects) {
		            super(context, textViewResourceId, objects);
		            this.items = objects;
		        }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		            // Every row is the same fixed layout, whatever its position or item; the
		            // resource id given to the constructor is not what is displayed.
		            View listView = convertView;
		            if (listView == null) {
		            	LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            	listView = vi.inflate(R.layout.bus_search_nofeeditem, null);
		            }
		            return listView;
		}
	}

	//노선 리스트 항목을 보여주는 ArrayAdapter 상속
	private class FeedAdapter extends ArrayAdapter<LineFeed> {
	     private ArrayList<LineFeed> items;
	     public FeedAdapter(Context context, int textViewResourceId, ArrayList<LineFeed> objects) {
	             super(context, textViewResourceId, objects);
	             this.items = objects;
	         }
	     @Override
	     public View getView(int position, View convertView, ViewGroup parent) {
	             View listView = convertView;
	             if (listView == null) {
	                 LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                 // A recycled convertView is reused and only filled in again; inflation
	                 // happens only when none is supplied.
	                 listView = vi.inflate(R.layout.bus_nosun_feeditem, null);
	             }
		         // items is the list passed at construction, m_ordersno at that time.
		         LineFeed feed = items.get(position);
		         if (feed != null) {
		             TextView nosunname = (TextView) listView.findViewById(R.id.nosunname);
		             TextView jname = (TextView) listView.findViewById(R.id.jname);
		             ImageView imgGdn = (ImageView) listView.findViewById(R.id.gubunimage);
		             if (nosunname != null) {
		            	 nosunname.setText(feed.getRD_NM());
		             	 }
		             if (jname != null) {
		            	 jname.setText(feed.getRD_JNAME());
		             	 }
		             if (imgGdn != null) {
		             	// Made visible first because a recycled row may have been hidden by a
		             	// previous item with a different RD_GB.
		             	imgGdn.setVisibility(View.VISIBLE);
	       	 			   Bitmap resImgbgdn01=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_school_01);
		      			   Bitmap resImgbgdn02=BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon_school_02);
		             	// RD_GB picks the icon: one label selects school icon 01, the other
		             	// selects 02, and any other value hides the image.
		             	if(feed.getRD_GB().equals("등교")) imgGdn.setImageBitmap(resImgbgdn01);
		      			else if(feed.getRD_GB().equals("하교")) imgGdn.setImageBitmap(resImgbgdn02);
	      				else imgGdn.setVisibility(View.GONE);
		             }
		         }
	        return listView;
     }
	}	
	 
	 //리스트뷰 아이템 클릭 시 이벤트 정의 부분
	 private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		 public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			 	// m_adapter is null while the "no result" row is shown, so taps on it are ignored.
			 	if(m_adapter==null) return;
			    // The position indexes m_ordersno directly, because FeedAdapter was built over
			    // that list.
			    LineFeed ao = m_ordersno.get(position);
			    Intent intent = new Intent( getApplicationContext(), BUS_Sangse.class );
		    	// Sends all six fields of the row, including the computed first-to-last stop label
		    	// under RD_JNAME.
		    	intent.putExtra("RD_NUM",ao.getRD_NUM());
		    	intent.putExtra("RD_NM",ao.getRD_NM());
		    	intent.putExtra("RD_GB",ao.getRD_GB());
		    	intent.putExtra("RD_PC",ao.getRD_PC());
		    	intent.putExtra("RD_GR",ao.getRD_GR());
		    	intent.putExtra("RD_JNAME",ao.getRD_JNAME());
		    	startActivity(intent);
		 }
	 	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch event unconsumed.
		return false;
	}	  
}
