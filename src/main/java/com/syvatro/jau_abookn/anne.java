/*
 * Shows a screen with two buttons. homebutton closes the screen. backbutton opens the system's
 * details page for this app, and if no activity handles that intent it opens the system's app
 * management list.
 */
package com.syvatro.jau_abookn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class anne extends Activity{
	/**
	 * Static, so each onCreate reassigns these to the newest instance's views.
	 */
	static Button homebutton;
	static Button backbutton;
public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anne);
		backbutton=(Button)findViewById(R.id.backbutton);
		homebutton=(Button)findViewById(R.id.homebutton);
		homebutton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				finish();
				return;
			}
		});	
		backbutton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				PackageInfo pi = null;
				// If the package's own info can't be read, pi stays null and the click does
				// nothing.
				try {
					pi = getApplicationContext().getPackageManager().getPackageInfo(
							getApplicationContext().getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e1) {
					pi = null;
				}
				
				if (pi != null) {
					String pkgName = pi.packageName;
				
					try {
						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// The details-settings action needs a "package:" URI naming the app to
						// show.
						intent.setData(Uri.parse("package:" + pkgName));				
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// This fallback list is not tied to one package, so it needs no data URI.
						Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
						startActivity(intent);
					}
					
				}	

			}
		});	
	}
	
protected void onDestroy() {
	
	super.onDestroy();
	
}
public void finish() {
	super.finish();
}
public void onResume(){
	super.onResume();
	
	

}
}
