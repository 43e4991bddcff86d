/*
 * Handles pushed GCM messages on the IntentService worker thread and turns those of kind "dica"
 * into a notification that opens VisualizaDica. onHandleIntent sorts each message by its GCM type
 * and only logs send-error and deleted notices. For other messages it reads kind, title and value
 * from the extras, vibrates and calls showDicaNotification. It then calls
 * GCMReceiver.completeWakefulIntent. showDicaNotification packs the same three values into the
 * extras that VisualizaDica is started with.
 */
package br.com.cyvivio.classes;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import br.com.cyvivio.www.ibulas.R;
import br.com.cyvivio.www.ibulas.VisualizaDica;

public class GCMIntentService extends IntentService {

	public GCMIntentService() {
		super("GCMIntentService");
	}

	@SuppressLint("NewApi")
	public void showDicaNotification(String title, String tipo, String id) {
		int icon = R.mipmap.ic_launcher;

		NotificationCompat.Builder mBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(
				this).setSmallIcon(icon)
						.setContentTitle("iBulas Medicamentos")
						.setContentText(title);
                
		// The extra keys "titulo", "tipo" and "valor" are what the opened screen receives, filled
		// from the message's title, kind and value.
		Intent resultIntent = new Intent(this, VisualizaDica.class);
		
		Bundle parametro = new Bundle();
		parametro.putString("titulo", title);
		parametro.putString("tipo", tipo);
		parametro.putString("valor", id);
		resultIntent.putExtras(parametro);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the parent activities declared for VisualizaDica, so Back from the opened screen
		// goes to its parent instead of leaving the app.
		stackBuilder.addParentStack(VisualizaDica.class);
		stackBuilder.addNextIntent(resultIntent);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every dica and
		// replaces its extras with the newest message's values.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Notification id 0 is fixed, so each new dica replaces the one already shown.
		mNotificationManager.notify(0, mBuilder.build());
	}

	@Override
	public void onHandleIntent(Intent intent) {
		// Message Received!
		Log.i("Recebido", "Informação recebida");
		
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging
				.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// With no extras the message is neither logged nor shown, but the completion call below
		// still runs.
		if (extras != null) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				Log.e("LOG CAT SERVICO", "ERROR RECEBIMENTO GCM: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				Log.e("LOG CAT SERVICO", "DELETED GCM: " + extras.toString());
			} 
			else 
			{
				String kind = extras.getString("kind");
				String title = extras.getString("title");
				String value = extras.getString("value");
				
				// The kind is trimmed but compared case-sensitively, so " dica " matches and
				// "Dica" does not.
				if (kind != null && kind.trim().equals("dica")) {
					((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(800);
					// Html.fromHtml strips markup from the pushed title, e.g. "<b>Dica</b>"
					// becomes "Dica".
					showDicaNotification(Html.fromHtml(title).toString(), kind, value);					
				}				
			}
		} 
		// Reached on every path, whatever the message type.
		GCMReceiver.completeWakefulIntent(intent);
	}
}
