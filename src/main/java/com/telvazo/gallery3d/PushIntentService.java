/*
 * Posts one notification each time an intent is handled. It builds a legacy Notification with the
 * app icon, default sound and auto-cancel, then recovers a builder to add a title, text and a tap
 * intent that opens Act_facebook. The id is always 1, so a later notification replaces the earlier
 * one instead of adding another.
 */
package com.telvazo.gallery3d;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

public class PushIntentService extends IntentService {

    public PushIntentService() 
    {
        super("pushintent");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
		Log.v("pushintent", "onhandleintent");
		final int SIMPLE_NOTIFICATION_ID = 1;

		NotificationManager nm = (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.icon,"reminder", when);
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(this,Act_facebook.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);
		notification = Notification.Builder.recoverBuilder(getApplicationContext(), notification).setContentTitle("Like Gallery3d on facebook.").setContentText("Unlock a new theme!").setContentIntent(contentIntent).build();
		nm.notify(SIMPLE_NOTIFICATION_ID, notification);

  
    }
   
}
