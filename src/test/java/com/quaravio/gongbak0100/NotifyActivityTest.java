/*
 * Tests NotifyActivity under Robolectric against a local AdServer. Each test starts the server on
 * a folder of ad JSON (SAMPLE, or a temporary folder that folderWith fills) and opens the notice
 * through MainActivity, so the notice gets the intent that MainActivity sends. It then checks the
 * stored preferences, view colours and visibility, and the VIEW intents fired by taps. @Before
 * makes AsyncTask work run inline, so open() returns with the ad already applied. @After expects
 * server to be set, so every test must call serve.
 */
package com.quaravio.gongbak0100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {

    /**
     * This is a relative path resolved against the test JVM's working directory, so the tests must
     * run from the folder that holds stubs/.
     */
    private static final Path SAMPLE = Paths.get("stubs/adserver/sample");

    private HttpServer server;
    private NotifyActivity notice;

    @Before
    public void runTasksInPlace() {
        // Any AsyncTask runs at once on the calling thread, so its result is in place when setup()
        // returns. The tests read preferences straight after open() and rely on this.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stop() {
        // Drops Glide's singleton so the next test builds a fresh one for its own Robolectric
        // application.
        Glide.tearDown();
        server.stop(0);
    }

    /** Starts the ad server on the folder, then the app from MainActivity, and opens its notice. */
    private void open(Path folder) throws Exception {
        serve(folder);
        notice = openNotice();
    }

    private void serve(Path folder) throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back below.
        server = AdServer.start(folder, 0);
        // These JVM-wide proxy settings send plain-http requests to the local server while the app
        // keeps its own URLs. They are never reset, so later tests inherit them until serve sets
        // them again.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Starts the app from MainActivity and opens the notice that it asks for. */
    static NotifyActivity openNotice() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Building the notice with MainActivity's intent gives NotifyActivity exactly what the app
        // would pass it.
        return Robolectric.buildActivity(NotifyActivity.class, intent).setup().get();
    }

    /** Lets Glide's fetch finish and hands back the image that it set. */
    static Drawable image(NotifyActivity notice) throws InterruptedException {
        ImageView imageView = notice.findViewById(R.id.notifyImg);
        // Glide delivers its result through the main looper, so each pass sleeps 50 ms and then
        // idles that looper. After 100 passes, about five seconds, the method gives up and returns
        // null.
        for (int i = 0; i < 100 && imageView.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return imageView.getDrawable();
    }

    private SharedPreferences prefs() {
        return notice.getSharedPreferences("gongbak_prfs", Context.MODE_PRIVATE);
    }

    private Button button(int id) {
        return notice.findViewById(id);
    }

    /**
     * AdServer answers a POST with FOLDER/<appname>.json, so this file name must match the appname
     * that the notice posts.
     */
    private Path folderWith(String ads) throws Exception {
        Path folder = Files.createTempDirectory("ads");
        Files.writeString(folder.resolve("0100_A.json"), ads);
        return folder;
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanNoticeShowsTheKoreanAd() throws Exception {
        open(SAMPLE);
        // SAMPLE's ad has adsid 7, and the notice stores it as soon as the ad is applied.
        assertEquals("7", prefs().getString("adsid", null));
        Drawable image = image(notice);
        // The Korean ad's image is wider than it is tall, while the English test expects a taller
        // one, which shows that the language picks the image.
        assertTrue(image.getIntrinsicWidth() > image.getIntrinsicHeight());
        Button title = button(R.id.customFontbtn);
        assertEquals("자세히 보기", title.getText().toString());
        assertEquals(Color.rgb(255, 255, 255), title.getCurrentTextColor());
        // A fresh Button carries the default typeface, so a difference means btn_tit_font was
        // applied.
        assertNotEquals(new Button(notice).getTypeface(), title.getTypeface());
        View fancy = notice.findViewById(R.id.NotifyCustomBtn);
        assertEquals(View.VISIBLE, fancy.getVisibility());
        // The cast holds because the FancyButton background is its GradientDrawable.
        assertEquals(Color.rgb(0, 102, 204), ((GradientDrawable) fancy.getBackground()).getColor().getDefaultColor());
        assertEquals(Color.rgb(0, 102, 204), button(R.id.btnClose).getCurrentTextColor());
        View imageView = notice.findViewById(R.id.notifyImg);
        assertEquals(Color.rgb(255, 204, 0), ((ColorDrawable) imageView.getBackground()).getColor());
        // The status bar takes the same colour as the ad background.
        assertEquals(Color.rgb(255, 204, 0), notice.getWindow().getStatusBarColor());
    }

    @Test
    @Config(qualifiers = "en")
    public void englishNoticeShowsTheEnglishAd() throws Exception {
        open(SAMPLE);
        Drawable image = image(notice);
        assertTrue(image.getIntrinsicHeight() > image.getIntrinsicWidth());
        assertEquals("Learn more", button(R.id.customFontbtn).getText().toString());
    }

    @Test
    public void unsetButtonColoursAndHiddenButton() throws Exception {
        // The string "null" and the empty string both stand for unset colours, and btn_show "N"
        // hides the fancy button.
        open(folderWith("[{\"adsid\":\"8\",\"link\":\"http://x/\",\"ads_bgColor\":\"null\",\"btn_show\":\"N\","
                + "\"btn_tit\":\"T\",\"btn_tit_en\":\"T\",\"btn_titColor\":\"10,20,30\",\"btn_bgColor\":\"null\","
                + "\"btn_borderColor\":\"\",\"btn_tit_font\":\"\"}]"));
        assertEquals("8", prefs().getString("adsid", null));
        assertEquals(View.GONE, notice.findViewById(R.id.NotifyCustomBtn).getVisibility());
        // The close button takes the ad's btn_titColor, so "10,20,30" becomes Color.rgb(10, 20,
        // 30).
        assertEquals(Color.rgb(10, 20, 30), button(R.id.btnClose).getCurrentTextColor());
        // An ads_bgColor of "null" leaves the image background transparent.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) notice.findViewById(R.id.notifyImg).getBackground()).getColor());
    }

    @Test
    public void tapsSaveTheClickAndOpenTheLink() throws Exception {
        open(SAMPLE);
        for (int id : new int[] {R.id.notifyImg, R.id.customFontbtn, R.id.NotifyCustomBtn}) {
            // Clearing the preferences before each tap ensures that adsid_click comes from this
            // tap and not the last one. commit() writes synchronously.
            prefs().edit().clear().commit();
            notice.findViewById(id).performClick();
            assertEquals("7", prefs().getString("adsid_click", null));
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // tap's intent.
            Intent view = shadowOf(notice).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://www.adserver.example/sale", view.getDataString());
        }
    }

    @Test
    public void theFirstAdIsShownAndTappedEvenWithAMalformedColour() throws Exception {
        String ad = "\"btn_show\":\"N\",\"btn_tit\":\"T\",\"btn_tit_en\":\"T\",\"btn_titColor\":\"\","
                + "\"btn_bgColor\":\"\",\"btn_borderColor\":\"\",\"btn_tit_font\":\"\"}";
        // The first ad's colour has spaces after its commas, while the second ad's colour has only
        // two parts. The first ad must still be the one shown and tapped.
        open(folderWith("[{\"adsid\":\"1\",\"link\":\"http://first/\",\"ads_bgColor\":\"255, 204, 0\"," + ad
                + ",{\"adsid\":\"2\",\"link\":\"http://second/\",\"ads_bgColor\":\"255,204\"," + ad + "]"));
        notice.findViewById(R.id.notifyImg).performClick();
        assertEquals("1", prefs().getString("adsid_click", null));
        assertEquals("http://first/", shadowOf(notice).getNextStartedActivity().getDataString());
    }

    @Test
    public void closingBeforeTheAdArrivesDoesNotLoadIntoTheClosedNotice() throws Exception {
        List<Runnable> later = new ArrayList<>();
        // Tasks are queued instead of run, so the ad arrives only after the notice has been
        // closed.
        ShadowPausedAsyncTask.overrideExecutor(later::add);
        serve(SAMPLE);
        // This activity is built without MainActivity's intent.
        ActivityController<NotifyActivity> controller = Robolectric.buildActivity(NotifyActivity.class).setup();
        controller.get().findViewById(R.id.btnClose).performClick();
        controller.pause().stop().destroy();
        // The test has no assertion: it passes if running the delayed fetch and idling the looper
        // on a destroyed activity throws nothing.
        later.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closeFinishesTheNotice() throws Exception {
        open(SAMPLE);
        button(R.id.btnClose).performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void noAdShowsNothingAndCloseStillWorks() throws Exception {
        // An empty folder makes AdServer answer 404, and "[]" is a reply with no ads; both must
        // leave the preferences empty and the image unset.
        for (Path folder : new Path[] {Files.createTempDirectory("none"), folderWith("[]")}) {
            open(folder);
            assertTrue(prefs().getAll().isEmpty());
            assertEquals(View.GONE, notice.findViewById(R.id.NotifyCustomBtn).getVisibility());
            assertNull(((ImageView) notice.findViewById(R.id.notifyImg)).getDrawable());
            button(R.id.btnClose).performClick();
            assertTrue(notice.isFinishing());
            // Each pass stops its server because the next open starts another one. @After then
            // stops the last server a second time.
            server.stop(0);
        }
    }
}
