/*
 * Keeps the GCM registration id in private SharedPreferences, together with the app version code
 * it was saved under. A stored id is only handed back while that version still matches, so an app
 * update makes getRegistrationId return "" and forces a new registration.
 */
package br.com.cyvivio.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class RegistrationStore {
	
	public static SharedPreferences getPreferences(Context context) {
	    return context.getSharedPreferences("GCM_iBulas", Context.MODE_PRIVATE);
	}
	 
	public static void saveRegistration(Context context, String registration) {
	    SharedPreferences prefs = getPreferences(context);
	    int version = getAppVersion(context);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString("registration_id", registration);
	    editor.putInt("app_version", version);
	    // commit writes synchronously, so the id is on disk before this returns.
	    editor.commit();
	}
	 
	public static int getAppVersion(Context context) {
	    // Stays 0 if the package cannot be found.
	    int version = 0;
	    try {
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        version = packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	    	
	    }
	    return version;
	}
	 
	public static String getRegistrationId(Context context) {
		String registrationId;
		
		try {
			SharedPreferences prefs = getPreferences(context);
		    registrationId = prefs.getString("registration_id", "");
		    
		    // Returns "" for a missing or blank id. Callers test for "" rather than null.
		    if (registrationId == null || registrationId.trim().length() == 0)
		        return "";
		 
		    // The default Integer.MIN_VALUE keeps an id saved without a version from matching any
		    // real version code.
		    if (prefs.getInt("app_version", Integer.MIN_VALUE) != getAppVersion(context))
		        return "";
		    
		    return registrationId;
		} catch (Exception e) {
			return "";
		}
	}
}
