/*
 * Plays the Firebase side by calling the app's messaging and instance-id services directly, then
 * checks what they produce. A data message becomes a notification whose title, text, subtext,
 * large icon and optional big picture are read from its extras. Its tap intent is the saved
 * PendingIntent intent, which must open SplashScreen with the message's target. Pictures are
 * fetched from the GameServer that AppTestBase starts, and a token refresh must reach both the
 * preferences and that server.
 */
package com.drasadex.puzzleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.drasadex.puzzleplay.ExtraFiles.MyFirebaseInstanceIDService;
import com.drasadex.puzzleplay.ExtraFiles.MyFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

// Job 12: the test plays the Firebase host, delivering a data message to the messaging service
// and a token refresh to the instance-id service; pictures and tokens go to the game-server stand-in.
public class NotificationTest extends AppTestBase {
    /**
     * Centre-pixel colours expected of the two pictures the server serves, used to tell which
     * picture a bitmap came from.
     */
    private static final int LOGO_COLOR = 0xffe67e22; // stubs/server/files/logo.png
    private static final int INFO_COLOR = 0xff2980b9; // stubs/server/files/info.png

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's NotificationManager shadow records posted notifications, so the tests can read
     * them back.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    private Notification deliver(String target, String image) {
        // The keys mirror the data payload the messaging service reads. "image" is added only when
        // given, to test both the plain and the big-picture forms.
        Map<String, String> data = new HashMap<>();
        data.put("message", "New stages");
        data.put("uppertext", "Play now");
        data.put("lowertext", "Earn coins");
        data.put("AnotherActivity", target);
        if (image != null) {
            data.put("image", image);
        }
        // The service is created through Robolectric and onMessageReceived is called directly. Any
        // picture download therefore completes before the notification is read.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        // This also holds after a second deliver in the same test, because each message posts
        // under the same id and replaces the earlier one.
        assertEquals("one notification, id 0 replacing the last", 1, notifications.size());
        return notifications.getNotification(0);
    }

    private static int color(Bitmap bitmap) {
        // Only the centre pixel is sampled, which is enough to tell the logo from the info
        // picture.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void dataMessageShowsNotificationThatOpensSplashScreenWithTheTarget() {
        Notification n = deliver("Refer_friend", null);

        Bundle extras = n.extras;
        assertEquals("New stages", extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Play now", extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Earn coins", extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // Without an image no style is set, so the template extra is absent.
        assertNull("no picture without an image", extras.getString(Notification.EXTRA_TEMPLATE));
        Bitmap logo = ((BitmapDrawable) n.getLargeIcon().loadDrawable(app)).getBitmap();
        assertEquals("large icon is the server's logo", LOGO_COLOR, color(logo));

        // getSavedIntent gives the intent stored in the PendingIntent, which is what a tap would
        // send.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals("Refer_friend", tap.getStringExtra("AnotherActivity"));
    }

    @Test
    public void secondMessageBeforeTheTapOpensItsOwnScreen() {
        deliver("Refer_friend", null);
        Notification shown = deliver("Stage9", null);
        // The replacing notification carries the second target, so a tap opens Stage9, not the
        // first message's screen.
        assertEquals("Stage9", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("AnotherActivity"));
    }

    @Test
    public void imageMessageCarriesThePictureAndFallsBackWithoutIt() {
        Notification n = deliver("Refer_friend", "http://app.example/puzzle/info.png");
        // With an image the notification uses BigPictureStyle, recorded by class name in
        // EXTRA_TEMPLATE. The picture itself sits in EXTRA_PICTURE.
        assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("big picture is the image", INFO_COLOR,
                color((Bitmap) n.extras.getParcelable(Notification.EXTRA_PICTURE)));
        assertEquals("large icon stays the logo", LOGO_COLOR,
                color(((BitmapDrawable) n.getLargeIcon().loadDrawable(app)).getBitmap()));

        // A picture the server does not have still gives the notification, without picture.
        n = deliver("Refer_friend", "http://app.example/puzzle/missing.png");
        // A failed download still posts the notification, with its text and without a big picture.
        assertEquals("New stages", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void tokenRefreshStoresTheTokenAndSendsItToTheServer() {
        Robolectric.buildActivity(SplashScreen.class, new Intent(app, SplashScreen.class)).setup();
        // SplashScreen signs up on a background thread. A non-empty U_ID marks that the sign-up
        // answer was stored.
        idleUntil("signed up", () -> !pref("U_ID").isEmpty());
        String uid = pref("U_ID");
        String token = FirebaseInstanceId.a().d();
        assertNotNull(server.user(uid));

        // onTokenRefresh is called directly. The next line checks the preference with no waiting,
        // so the token is stored before the call returns, while the server update is waited for.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();

        assertEquals(token, pref("DEVICE_TOKEN"));
        idleUntil("server got the token", () -> token.equals(server.user(uid).token));
    }
}
