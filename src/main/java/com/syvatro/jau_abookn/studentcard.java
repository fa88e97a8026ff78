/*
 * Shows an identity card for the signed-in user. Each time the screen resumes, it reads the saved
 * login row from the local SQLite database "xid_menu" into shared static fields on Xidstory_main.
 * It then draws the name, affiliation, number, date, profile photo, a Code 39 barcode and a QR
 * code from those fields. Three Handlers run self-rescheduling loops: one redraws the QR code
 * every 2 seconds, and one of two frame animators cycles 27 drawables on the title image. onResume
 * starts the loops and onPause and onDestroy remove their pending messages. Two network methods
 * post requests with AsyncHttpClient and decrypt the replies through the kisa helper.
 */
package com.syvatro.jau_abookn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class studentcard extends Activity {
	TextView usertext; // 성명 정보
	TextView so1text; // 소속1 정보
	TextView netext; // 학번 정보
	TextView datetext; // 날짜 정보
	TextView sosoktext1;
	TextView snumtext1;
	static TextView maintext;
	ImageView profileImage; // 프로필 이미지
	ImageView qrImage; // qrcode
	ImageView barcodeImage; // 바코드 이미지
	static TextView toptext1;
	static TextView toptext2;
	static ImageView id_title; // 상단 바
	static TextView gtext;
	TextView jsno;
	TextView tttext;
	kisa shinc;
	static String wcfnum;
	/**
	 * Built in onCreate from the application context rather than the activity.
	 */
	public static ImageLoader imageLoader;
	/**
	 * Shared by every instance of this screen; its mode is set to CORRECT before each download.
	 */
	private static final ImageDownloader imageDownloader = new ImageDownloader();
	static String xidd = "";
	/**
	 * Static, so one Toast object is reused across calls and instances; a new message replaces the
	 * old text instead of queuing another toast.
	 */
	static android.widget.Toast toast = null;

	static Button backbutton;
	// 에니메이션 관련
	Handler anihandlera;
	Handler anihandlerb;
	/**
	 * Frame index shared by both animation handlers and kept between pauses and instances, so an
	 * animation resumes where it stopped; it stays in 0..26.
	 */
	static int anicount = 0;

	/**
	 * Drives the repeating QR redraw; created in onCreate but only started from onResume.
	 */
	Handler realtimehandler;

	/**
	 * Creates the Toast on the first call with this activity as context; later calls only change
	 * its text and show it again.
	 */
	public void toastshow(String str)
	{
		if (toast == null) {
			toast = android.widget.Toast.makeText(this, str, android.widget.Toast.LENGTH_SHORT);
		}
		else {
			toast.setText(str);
		}

		toast.show();
	}

	/**
	 * Binds the views and builds the three loop handlers without starting any of them; onResume,
	 * onPause and onDestroy all rely on these handler fields being set here first.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studentcard2);

		usertext = (TextView) findViewById(R.id.nametext);
		so1text = (TextView) findViewById(R.id.sosoktext);
		netext = (TextView) findViewById(R.id.snumtext);
		maintext = (TextView)findViewById(R.id.maintext);
		datetext = (TextView) findViewById(R.id.maintext2);
		profileImage = (ImageView) findViewById(R.id.profileimage);
		barcodeImage = (ImageView) findViewById(R.id.barcode);
		id_title = (ImageView) findViewById(R.id.comimage);
		sosoktext1 = (TextView) findViewById(R.id.sosoktext1);
		snumtext1 = (TextView) findViewById(R.id.snumtext1);

		qrImage = (ImageView) findViewById(R.id.qrimage);
		imageLoader = new ImageLoader(getApplicationContext());


		// 프로필 이미지에 대한 클릭 이벤트
		profileImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String url = getResources().getString(R.string.imageurl) + Xidstory_main.xidid + ".jpg";
				imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
				imageDownloader.download(url, profileImage);
			}
		});


		// Each message re-encodes the current user ID as a QR code, then schedules the next
		// message, so the loop runs until a removeMessages call stops it.
		realtimehandler = new Handler() { // 실시간 qr코드 생성 무한루프
			@Override
			public void handleMessage(Message msg) {
				Log.e("er","QRCode");
				QRCodeWriter writer = new QRCodeWriter();

				// 현재 시간 불러오기
				long mNow;
				Date mReDate;
				mNow = System.currentTimeMillis();
				mReDate = new Date(mNow);
				SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
				String today = mFormat.format(mReDate);

				String text = Xidstory_main.xidid;

				Log.e("text",text);
				try {
					// Decoding the UTF-8 bytes as ISO-8859-1 maps each byte to one char, so the
					// writer, which encodes ISO-8859-1 by default, puts the UTF-8 bytes into the
					// code unchanged; for example "é" becomes two chars (bytes C3 A9) and is
					// stored as those two bytes.
					String finaldata = new String(text.getBytes("UTF-8"), "ISO-8859-1");
					BitMatrix bitMatrix = writer.encode( finaldata, BarcodeFormat.QR_CODE, 300, 300);

					int width = bitMatrix.getWidth();
					int height = bitMatrix.getHeight();
					// Row-major pixel buffer: module (x, y) goes to index y * width + x, so with
					// width 300 the point (5, 2) lands at 605.
					int[] pixels = new int[width * height];
					for (int y = 0; y < height; y++) {
						int offset = y * width;
						for (int x = 0; x < width; x++)
							pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
					}

					Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

					// Forces the displayed image to exactly 300 by 300 even if the writer returned
					// a larger matrix.
					Bitmap resizing = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
					qrImage.setImageBitmap(resizing);
				} catch (UnsupportedEncodingException ex) {
					Log.e("test", ex.getMessage());
				} catch (WriterException ex) {
					Log.e("test", ex.getMessage());
				}

				// Clearing queued messages before posting keeps a single chain alive; without it,
				// an extra message posted by onResume would start a second chain that also
				// reschedules itself.
				realtimehandler.removeMessages(0); // 남아있는 모든 메세지 삭제
				realtimehandler.sendEmptyMessageDelayed(0,2000); // 2초 대기 후 메세지 발송
			}
		};



		// Frame animator that shows drawables a2_00000 to a2_00026 on the title image, one every
		// 100 ms, so a full cycle of 27 frames takes 2.7 seconds.
		anihandlera = new Handler() { // 에니메이션 출력, 핸들러 타입 변수 생성 및 값 입력
			@Override
			public void handleMessage(Message msg) {
				Bitmap bitmap = null;
				switch (anicount) {
					case 0:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00000);
						break;
					case 1:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00001);
						break;
					case 2:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00002);
						break;
					case 3:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00003);
						break;
					case 4:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00004);
						break;
					case 5:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00005);
						break;
					case 6:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00006);
						break;
					case 7:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00007);
						break;
					case 8:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00008);
						break;
					case 9:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00009);
						break;
					case 10:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00010);
						break;
					case 11:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00011);
						break;
					case 12:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00012);
						break;
					case 13:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00013);
						break;
					case 14:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00014);
						break;
					case 15:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00015);
						break;
					case 16:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00016);
						break;
					case 17:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00017);
						break;
					case 18:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00018);
						break;
					case 19:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00019);
						break;
					case 20:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00020);
						break;
					case 21:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00021);
						break;
					case 22:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00022);
						break;
					case 23:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00023);
						break;
					case 24:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00024);
						break;
					case 25:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00025);
						break;
					case 26:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a2_00026);
						break;
				}

				anicount++;

				// Wraps the index; after frame 26 the counter becomes 27, which resets it to 0 so
				// the next message shows frame 0 again.
				if(anicount > 26){
					anicount = 0;
				}

				id_title.setImageBitmap(bitmap);
				// Unlike the QR loop, this does not clear pending messages, so only one chain
				// should be started per resume; onPause removes it.
				anihandlera.sendEmptyMessageDelayed(0, 100); // 메시지 실행, 딜레이 값 표시 100 == 0.1초


			}
		};

		// Same 27-frame loop as anihandlera but with the b2 drawables; onResume picks this one
		// when studentgubun is 1.
		anihandlerb = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bitmap bitmap = null;
				switch (anicount) {
					case 0:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00000);
						break;
					case 1:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00001);
						break;
					case 2:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00002);
						break;
					case 3:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00003);
						break;
					case 4:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00004);
						break;
					case 5:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00005);
						break;
					case 6:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00006);
						break;
					case 7:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00007);
						break;
					case 8:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00008);
						break;
					case 9:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00009);
						break;
					case 10:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00010);
						break;
					case 11:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00011);
						break;
					case 12:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00012);
						break;
					case 13:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00013);
						break;
					case 14:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00014);
						break;
					case 15:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00015);
						break;
					case 16:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00016);
						break;
					case 17:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00017);
						break;
					case 18:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00018);
						break;
					case 19:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00019);
						break;
					case 20:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00020);
						break;
					case 21:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00021);
						break;
					case 22:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00022);
						break;
					case 23:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00023);
						break;
					case 24:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00024);
						break;
					case 25:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00025);
						break;
					case 26:
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2_00026);
						break;
				}

				anicount++;

				if(anicount > 26){
					anicount = 0;
				}

				id_title.setImageBitmap(bitmap);
				anihandlerb.sendEmptyMessageDelayed(0, 100); // 메시지 실행, 딜레이 값 표시 100 == 0.1초


			}
		};


		// Cipher helper used by getjs to encrypt the request and by both network methods to
		// decrypt responses.
		shinc = new kisa();


		// Also blanks the window in the recent-apps preview.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // Preventing Screen Capture
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		realtimehandler.removeMessages(0);
		anihandlera.removeMessages(0);
		anihandlerb.removeMessages(0); // 남아있는 모든 메세지 삭제
		Xidstory_main.cardchk = 0;

	}

	@Override
	public void onResume() {
		super.onResume();

		SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
		Cursor c1 = db1.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
		c1.moveToFirst();

		// Only the first row is read; on an empty table the static fields on Xidstory_main keep
		// whatever values they already had.
		if (c1.getCount() > 0) {
			Xidstory_main.xidid = c1.getString(0);
			Xidstory_main.xidpass = c1.getString(1);
			Xidstory_main.xidname = c1.getString(2);
			Xidstory_main.did = c1.getString(3);

			// Column 5 is xid_sgubun; a missing or non-numeric value throws, is caught here, and
			// leaves studentgubun at its previous value.
			try {
				Xidstory_main.studentgubun = Integer.parseInt(c1.getString(5));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		c1.close();
		db1.close();

		// 현재 시간 불러오기
		long mNow;
		Date mReDate;
		mNow = System.currentTimeMillis();
		mReDate = new Date(mNow);
		// Produces the date as year, then zero-padded month and day, each followed by its Korean
		// unit.
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
		String today = mFormat.format(mReDate);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.id_title);
		Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.id_title2);

		// Value 1 gets the id_title image and the student sentence, 2 gets id_title2 and the
		// faculty sentence, and any other value gets id_title2 and the staff sentence.
		if(Xidstory_main.studentgubun == 1) {
			id_title.setImageBitmap(bitmap); // 상단 타이틀 제어
			maintext.setText("위 사람은 예시대학교 학생임을 증명합니다.");
		} else if(Xidstory_main.studentgubun == 2) {
			id_title.setImageBitmap(bitmap2); // 상단 타이틀 제어
			maintext.setText("위 사람은 예시대학교 교원임을 증명합니다.");
		} else {
			id_title.setImageBitmap(bitmap2); // 상단 타이틀 제어
			maintext.setText("위 사람은 예시대학교 직원임을 증명합니다.");
		}

		datetext.setText(today);



		String url = getResources().getString(R.string.imageurl) + Xidstory_main.xidid + ".jpg";
		imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
		imageDownloader.download(url, profileImage);

		// Draws the first QR code at once, because the loop below only redraws it after 2 seconds.
		sublistshow();

		// No removeMessages is needed here because onPause already cleared the queue, so each
		// resume starts one chain.
		realtimehandler.sendEmptyMessageDelayed(0,2000); // qr코드 실시간 변환 메시지 실행

		// After 50 ms the chosen animation starts replacing the static title image set above: b
		// frames for studentgubun 1, a frames for every other value.
		if(Xidstory_main.studentgubun == 1) {
			anihandlerb.sendEmptyMessageDelayed(0, 50); // 메시지 실행, 딜레이 값 표시 100 == 0.1초
		}else{
			anihandlera.sendEmptyMessageDelayed(0, 50); // 메시지 실행, 딜레이 값 표시 100 == 0.1초
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		realtimehandler.removeMessages(0); // 남아있는 모든 메세지 삭제
		anihandlera.removeMessages(0);
		anihandlerb.removeMessages(0);
	}



	// 교수님 학생 값 가져오기
	public void getjs() {
		if(get_internet()) { // 요청 보내기전 인터넷 연결 체크

			return;
		}
		String url = getResources().getString(R.string.psurl)+"alogin";
		final String pno = Xidstory_main.xidid;
		final String ppw = Xidstory_main.xidpass;

		// AsyncHttpClient를 이용한 서버정보 받아 오는 작업
		JSONObject xidps = new JSONObject();
		JSONObject xidps1 = new JSONObject();

		try {
			xidps.put("user_id",pno);
			xidps.put("user_pass",ppw);
			xidps1.put("xidps",xidps);
		} catch (JSONException e) {
			Log.e("error17",e.getMessage());
		}

		String sobj;

		try {
			sobj = shinc.sencrypt(xidps1.toString());
		} catch (UnsupportedEncodingException ex) {
			Log.e("error18",ex.getMessage());
			// If encryption fails, the request is still sent, with an empty param.
			sobj = "";
		}
		RequestParams params = new RequestParams();
		params.put("param",sobj);

		AsyncHttpClient client = new AsyncHttpClient();

		client.post(url, params, new AsyncHttpResponseHandler() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onSuccess(int stateCode, cz.msebera.android.httpclient.Header[] header, byte[] response) {
				String rs = "", resultstr = "";
				JSONObject json;
				String aesj = "";

				// On a null body aesj stays empty, so the JSONObject constructor below throws and
				// the error is only logged.
				if (response != null) {
					try {
						rs = new String(response);
						aesj = shinc.sdecrypt(rs);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				Log.e("js",aesj);
				JSONObject obj;

				try {
					json = new JSONObject(aesj);
					obj = json.getJSONObject("xidps");
					resultstr = obj.getString("status").toString();


					// Only status "200" updates the screen; any other status is ignored without
					// notice.
					if (resultstr.equals("200")) {
						json = obj.getJSONObject("resultObject");
						// Removes every "null" substring, so a value of "null" shows as blank and
						// "A null B" shows as "A  B".
						String jwaseok = json.getString("jwaseok").replaceAll("null", "");
						jsno.setText(jwaseok);
					}

				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
				toastshow(getText(R.string.all_message1).toString());
				finish();

			} // <- public void onFailure 선언부

		});
	}

	// 입학연도 받아오기
	public void getadmissiondays() {

		if(get_internet()) { // 요청 보내기전 인터넷 연결 체크

			return;
		}

		String url = Xidstory_main.MainURL(getApplicationContext(),"")+"pcuadmissiondays";

		AsyncHttpClient client = new AsyncHttpClient();


		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);

		client.post(url, null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int stateCode,
			                      cz.msebera.android.httpclient.Header[] header, byte[] response) {
				String rs="", resultstr="";
				JSONObject json = null;
				String aesj = "";
				if (response != null) {
					try {
						rs = new String(response);
						aesj = shinc.sdecrypt(rs);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// An empty decrypted body shows the error toast, but parsing still runs below,
				// throws and is logged.
				if(aesj.equals("")) {

					toastshow(getText(R.string.all_message1).toString());
				}

				try {
					json = new JSONObject(aesj);
					JSONObject obj = json.getJSONObject("xidedu");
					String obj_status = obj.getString("xmsg");



					if (obj_status.toString().equals("NoLogin")) {
						// The shared logouttime limits redirects to one per 10 seconds; a second
						// NoLogin reply 4000 ms after the last redirect is ignored because 4000 is
						// not above 10000.
						if (System.currentTimeMillis() - Xidstory_main.logouttime > 10 * 1000) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(
									getApplicationContext(),
									loginActivity.class);
							intent.putExtra("mode", "prelogin");
							startActivity(intent);

						}

					}


					// On "Ok" the server date replaces today's date set in onResume and is saved
					// to the admissiondays table, which is created on first use.
					if (obj_status.toString().equals("Ok")) {
						json = obj.getJSONObject("rollbooksang");
						String sun = json.getString("ID");
						String syear = json.getString("year");
						String smonth = json.getString("month");
						String sday = json.getString("day");

						datetext.setText(syear+"년 "+smonth+"월 "+sday+"일");


						SQLiteDatabase db = openOrCreateDatabase("xid_menu",Activity.MODE_PRIVATE, null);
						db.execSQL("create table if not exists " + "admissiondays"
								+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "sid TEXT,"
								+ "syear TEXT,"
								+ "smonth TEXT,"
								+ "sday TEXT);");


						// 학사일정 정보 업데이트
						db.execSQL("insert into admissiondays(sid ,syear,smonth,sday) values(?,?,?,?);",
								new Object[] { sun, syear, smonth, sday });

						db.close();



					}
				}  catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
			                      byte[] response, Throwable error) {

				toastshow(getText(R.string.all_message1).toString());
				finish();

			}
		});


	}

	/**
	 * Reads only the static fields on Xidstory_main, so it must run after onResume has loaded
	 * them.
	 */
	public void sublistshow() { // 사용자 학번, 학과명, 프로필 사진, QR코드, 바코드 표시

		// The pattern needs at least one digit and nothing else, so an empty ID or one with
		// letters gets no barcode.
		boolean result = Pattern.matches("^[0-9]+$", Xidstory_main.xidid);

		Log.e("소속3", Xidstory_main.xiddeptnm);

		// 바코드 생성
		if (result){ // check 숫자
			Code39Writer writer = new Code39Writer();

			String help = Xidstory_main.xidid;

			try {
				String finaldata = new String(help.getBytes("UTF-8"), "ISO-8859-1"); // 문자열 전체 바코드 설정
				// Encodes the full digit string as Code 39 in a 900 by 200 matrix, then copies it
				// to pixels the same way as the QR loop.
				BitMatrix bitMatrix = writer.encode(finaldata, BarcodeFormat.CODE_39, 900, 200);

				int width = bitMatrix.getWidth();
				int height = bitMatrix.getHeight();
				int[] pixels = new int[width * height];
				for (int y = 0; y < height; y++) {
					int offset = y * width;
					for (int x = 0; x < width; x++)
						pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}

				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

				Bitmap resizing = Bitmap.createScaledBitmap(bitmap, 900, 200, true);

				barcodeImage.setImageBitmap(resizing);


			} catch (UnsupportedEncodingException ex) {
				Log.e("test", ex.getMessage());
			} catch (WriterException ex) {
				Log.e("test", ex.getMessage());
			}

		}
		else{

			// For non-numeric IDs, only the barcode view's background is cleared and no barcode is
			// drawn.
			barcodeImage.setBackground(null);

		}


		// QR코드 생성
		QRCodeWriter writer = new QRCodeWriter();

		String text = Xidstory_main.xidid;

		try {
			String finaldata = new String(text.getBytes("UTF-8"), "ISO-8859-1");
			BitMatrix bitMatrix = writer.encode( finaldata, BarcodeFormat.QR_CODE, 300, 300);

			int width = bitMatrix.getWidth();
			int height = bitMatrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++)
					pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}

			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

			Bitmap resizing = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
			qrImage.setImageBitmap(resizing);
		} catch (UnsupportedEncodingException ex) {
			Log.e("test", ex.getMessage());
		} catch (WriterException ex) {
			Log.e("test", ex.getMessage());
		}


		String sum = Xidstory_main.xidname;

		// 여기서 gubun 컬럼에 따라 텍스트 표시 제어 1이면 학과 이하면 소속
		String sso1 = Xidstory_main.studentgubun==1?Xidstory_main.xiddeptnm:Xidstory_main.xiddeptnm;
		String snum = Xidstory_main.studentgubun==1?Xidstory_main.xidid:Xidstory_main.xidid;
		String ssos;
		String snu;

		// Students (value 1) get department and student-number labels; every other value gets
		// affiliation and employee-number labels.
		if(Xidstory_main.studentgubun == 1) {
			ssos = "학과";
			snu = "학번";
		}else{
			ssos = "소속";
			snu = "사번";
		}

		sosoktext1.setText(ssos);
		snumtext1.setText(snu);

		usertext.setText(sum);
		so1text.setText(sso1);
		netext.setText(snum);

	}

	/**
	 * The return value is inverted: true means no usable connection, after showing a toast, and
	 * false means connected. If the mobile network info or its state is null, as on a device
	 * without a mobile radio, only Wi-Fi is checked. For example, mobile disconnected with Wi-Fi
	 * connected returns false.
	 */
	public boolean get_internet() { // 인터넷 연결 상태 체크, boolean 값 반환

		boolean networkchk = true;

		try {
			final ConnectivityManager manager2 = (ConnectivityManager)this.getSystemService(this.CONNECTIVITY_SERVICE);
			if ((manager2.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) && (manager2.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) ) {
				if ((manager2.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)||(manager2.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
					networkchk = false;
				}
				else {
					toastshow(getText(R.string.chmsg_str4).toString());
					networkchk = true;
				}
			}
			else {
				if (manager2.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					networkchk = false;
				}
				else {
					toastshow(getText(R.string.chmsg_str4).toString());
					networkchk = true;
				}
			}
		} catch(Exception ex ) {
			// Any failure during the check, such as missing Wi-Fi info, is treated as connected,
			// so the caller goes on to send its request.
			networkchk = false;
		}


		return networkchk;

	}
}
