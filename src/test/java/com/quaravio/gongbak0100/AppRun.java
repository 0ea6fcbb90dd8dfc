/*
 * Prints results instead of asserting them: it opens the notice the way NotifyActivityTest does,
 * waits for its image, and reports the stored adsid, the image size and the button text.
 */
package com.quaravio.gongbak0100;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app from its start, MainActivity, under Robolectric against the ad server that the
 * JVM's http.proxyHost and http.proxyPort point at, and prints what its notice shows (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        NotifyActivity notice = NotifyActivityTest.openNotice();
        Drawable image = NotifyActivityTest.image(notice);
        Button button = notice.findViewById(R.id.customFontbtn);
        // A null adsid means no ad was stored, and "none" means the image did not arrive within
        // image()'s wait of about five seconds.
        System.out.println("Notice: adsid " + notice.getSharedPreferences("gongbak_prfs", Context.MODE_PRIVATE).getString("adsid", null)
                + ", image " + (image == null ? "none" : image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight())
                + ", button \"" + button.getText() + "\"");
        // Clears Glide's singleton so it does not outlive this Robolectric application.
        Glide.tearDown();
    }
}
