/*
 * Registers the device with GCM under a fixed sender id and returns the token. It returns an empty
 * string when the call fails with an IOException.
 */
package br.com.cyvivio.classes;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GcmTokenFetcher {
	
	public static String fetchRegistrationToken(Context context) {
		String token  = "";
		
		try {
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
			String senderId = "YOUR_GCM_SENDER_ID"; //GCM Project ID
		    // register is a blocking network call, so callers must not run this on the main
		    // thread.
		    token = gcm.register(senderId);
		} catch (IOException ex) {
			Log.e("Log", "Erro ao tentar registrar o device no google: " + ex.getMessage());
		}
		
		return token;
	}
}
