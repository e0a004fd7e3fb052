/*
 * Turns each incoming push data message into a system notification. onMessageReceived reads
 * message, image, uppertext, lowertext and AnotherActivity from the data map. With no image it
 * builds a logo-only notification; otherwise it downloads the image first and adds it to the
 * notification. Both builders fetch a logo from the server, attach a tap intent that opens the
 * splash screen carrying the AnotherActivity value, and post under id 0, so each new notification
 * replaces the previous one.
 */
package com.drasadex.puzzleplay.ExtraFiles;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.aa;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.drasadex.puzzleplay.R;
import com.drasadex.puzzleplay.SplashScreen;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Holds the image downloaded for the latest message and is overwritten on every message that
     * has one.
     */
    Bitmap largeIcon;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Getting the data (message) to display in Push Notification from payload
        remoteMessage.getData().size();
        remoteMessage.b();

        //message displaying (passed from payload)
        String message=remoteMessage.getData().get("message");

        //image displaying (passed from payload)
        String image=remoteMessage.getData().get("image");

        //upper text displaying (passed from payload)
        String  upperText =remoteMessage.getData().get("uppertext");

        //lower text displaying (passed from payload)
        String lowerText=remoteMessage.getData().get("lowertext");

        //activity navigating (passed from payload)
        String anotherActivity=remoteMessage.getData().get("AnotherActivity");

        // A missing key gives null from the data map, so a message with no image entry or an empty
        // one takes the logo-only path.
        if (image==null || image.isEmpty()){
            //no image: notification with the logo only
            showNotificationWithLogo(message,anotherActivity, upperText, lowerText);
        }else {
            //sending bitmap to display as big picture with logo notification
            largeIcon =downloadBitmap(image);
            // downloadBitmap returns null on failure, and this path is still taken with that null
            // image.
            showNotificationWithBitmap(message,largeIcon,
                    anotherActivity, upperText, lowerText);
        }
    }

    private void showNotificationWithBitmap(String message, Bitmap largeIcon,
                                            String anotherActivity, String upperText,String lowerText) {
        Intent i = new Intent(this, SplashScreen.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("AnotherActivity", anotherActivity);
        // Both builders use request code 0 for the same target, so they share one PendingIntent.
        // FLAG_UPDATE_CURRENT swaps in the latest AnotherActivity extra, and FLAG_ONE_SHOT lets it
        // be used only once.
        PendingIntent intent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // If the logo download throws an IOException, logo stays null and is still passed to the
        // builder.
        Bitmap logo = null;
        try{
            URL url=new URL("http://app.example/puzzle/logo.png");
            InputStream in = url.openConnection().getInputStream();
            try {
                logo= BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        }catch(IOException e){
            System.out.println(e);
        }

        // Uses the device's default notification sound.
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        aa.d notificationBuilder = new aa.d(this)
                .a(logo)
                .a(R.mipmap.ic_stat_icon_white)
                .a(message)
                .b(upperText)
                .c(lowerText)
                .a(new aa.b().a(largeIcon))
                .a(true)
                .a(defaultSoundUri)
                .a(intent);

        // Gets an instance of the NotificationManager service

        NotificationManager mNotificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Every notification is posted with id 0, so a new one replaces the one already shown.
        mNotificationManager.notify(0, notificationBuilder.a());

    }
    /**
     * Returns null on any exception, such as a malformed URL or a failed connection, and
     * decodeStream itself returns null for data it cannot decode. The finally block closes the
     * stream and disconnects before returning.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            URL aURL = new URL(url);
            HttpURLConnection conn= (HttpURLConnection)aURL.openConnection();
            InputStream is = null;
            try {
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();

                return BitmapFactory.decodeStream(is);
            } finally {
                if (is != null) {
                    is.close();
                }
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the same notification as the bitmap path but without the large image step.
     */
    private void showNotificationWithLogo(String message, String anotherActivity, String upperText,String lowerText) {

        Intent i = new Intent(this, SplashScreen.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("AnotherActivity", anotherActivity);
        PendingIntent intent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap logo = null;
        try{
            URL url=new URL("http://app.example/puzzle/logo.png");
            InputStream in = url.openConnection().getInputStream();
            try {
                logo= BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        }catch(IOException e){
            System.out.println(e);
        }

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        aa.d notificationBuilder = new aa.d(this)
                .a(logo)
                .a(R.mipmap.ic_stat_icon_white)
                .a(message)
                .b(upperText)
                .c(lowerText)
                .a(true)
                .a(defaultSoundUri)
                .a(intent);

        // Gets an instance of the NotificationManager service

        NotificationManager mNotificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Shares id 0 with the bitmap path, so either kind of notification replaces the other.
        mNotificationManager.notify(0, notificationBuilder.a());

    }
}
