/*
 * Application class that sets up process-wide state at start. It installs MultiDex, sets a VM
 * policy built with no checks, keeps a static application context, and registers a
 * notification-opened handler through the aj builder. It also opens a private preferences file
 * whose "imgPackage" key is read and written through static methods. When a notification whose
 * link names an installed package is opened, the app's notifications are cleared.
 */
package com.valderia.autophotoeraser;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.onesignal.aa;
import com.onesignal.aj;

public class mApp extends Application {
	public static Context appContext;
	

	static SharedPreferences pref;

	// Editor for Shared preferences
	static SharedPreferences.Editor editor;
	
	public static String getImagePackage() {
		// Returns the empty string when no package has been stored; pref is null until onCreate
		// has run initPreferences.
		return pref.getString("imgPackage", "");
	}
	
	public static void setImagePackage(String image) {
		editor.putString("imgPackage", image);
		editor.commit();
	}
	public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
	 public static void cancelNotification(Context ctx, int notifyId) {
	        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	        nMgr.cancel(notifyId);

	        // Also cancel all other notifications of this app
	        nMgr.cancelAll();
	    }
	 @Override
	 protected void attachBaseContext(Context base) {
		 super.attachBaseContext(base);
		 MultiDex.install( this);
	 }
	@Override
	public void onCreate() {
		super.onCreate();
		// A policy built with no options enables no VM checks and replaces any earlier VM policy.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		MultiDex.install( this);
		appContext = this;

		aj.b(mApp.this)
				.a(new NotificationOpenedHandler())
				.a();

		initPreferences();
	}
	private void initPreferences() {
		// pref and editor are static and shared by the getter and setter, so both need this to
		// have run first.
		pref = getSharedPreferences("store_link", MODE_PRIVATE);
		editor = pref.edit();
		editor.commit();
	}
	@Override
	public void onTerminate() {
		super.onTerminate();

	}
	private class NotificationOpenedHandler implements aj.k{

		@Override
		public void a(aa result) {
			// A notification without a link names no package.
			if (result.d.k == null) {
				return;
			}
			// Strips the store-details prefix so the remaining id is used as a package name; a
			// link without that prefix is kept whole and checked as it is.
			String location = result.d.k.toString().replace("https://play.google.com/store/apps/details?id=","");
			boolean installed = isPackageInstalled(mApp.this, location);
			if (installed){
				// Runs only when that package is already installed; otherwise the notifications
				// stay.
				cancelNotification(mApp.this,result.c);
			}
		}
	}
}
