/*
 * Two Robolectric checks. Opening a notification through aj.notificationOpened should cancel the
 * posted notification only when its store link names an installed package. The full-screen
 * layout's title should get a bold typeface from its font asset alone.
 */
package com.valderia.autophotoeraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.onesignal.aa;
import com.onesignal.aj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushAndFontTest {
    /**
     * Followed by a package name, this forms the link handed to aa.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Test
    public void anOpenedStoreLinkCancelsTheNotificationsOnlyWhenItsPackageIsInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.notify(7, new Notification.Builder(app, "news")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build());

        // Neither a link to an absent package nor a null link clears notification 7, so one
        // notification remains.
        aj.notificationOpened(new aa(7, STORE + "com.example.absent"));
        aj.notificationOpened(new aa(7, null));
        assertEquals(1, shadowOf(manager).size());

        PackageInfo present = new PackageInfo();
        present.packageName = "com.example.present";
        // Once the package is installed, the same kind of link leaves 0 notifications.
        shadowOf(app.getPackageManager()).installPackage(present);
        aj.notificationOpened(new aa(7, STORE + "com.example.present"));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void theFullScreenTitleTakesTheTypefaceOfTheFontAssetItsLayoutNames() {
        // Inflated from the application context with no parent, so only the layout and its font
        // asset decide the typeface.
        TextView title = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.activity_full_screen_image, null).findViewById(R.id.tv_title_creation);
        // The layout sets no text style: the weight comes from the bold font file alone.
        assertTrue(title.getTypeface().isBold());
    }
}
