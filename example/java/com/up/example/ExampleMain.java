/*
 * Runs the example app end to end in a JUnit test under Robolectric. The StandInServer is pointed
 * to by the SDK and serves example-config.json with its address filled in, plus both app icons,
 * singly and zipped. Console output is copied into the printed buffer. Each step then waits in
 * turn for a line the example prints. A back press starts the exit ad activity, which is built
 * from its captured intent and cancelled. The console is restored and the server stopped at the
 * end.
 */
package com.up.example;

import android.app.Activity;
import android.content.Intent;

import com.up.ads.R;
import com.up.ads.Robo;
import com.up.ads.UPExitAd;
import com.up.ads.adapter.exit.inner.list.UPInnerListExitAdActivity;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Runs ExampleActivity under Robolectric against the stand-in server, with example/example-config.json. */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    /**
     * Written by the console hook and read by waitFor conditions, which may run on different
     * threads, so both sides lock on it.
     */
    final StringBuilder printed = new StringBuilder();

    /**
     * A line counts only if the printed text has it ending right before a newline, e.g. "icon:
     * click" does not match "icon: clicked".
     */
    boolean printed(String line) {
        synchronized (printed) {
            return printed.indexOf(line + "\n") >= 0;
        }
    }

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        String config = new String(Files.readAllBytes(Paths.get("example", "example-config.json")), "UTF-8");
        // Every SERVER in the config becomes the server's base URL, so the SDK fetches everything
        // from it.
        server.setConfig(config.replace("SERVER", server.baseUrl()));
        // the icon of each app the config names: example/app1.gif and app2.gif
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The same icons are also served as one archive at /res/inner.zip, under res/<name>
        // entries.
        ZipOutputStream out = new ZipOutputStream(zip);
        for (String name : new String[]{"app1.gif", "app2.gif"}) {
            byte[] icon = Files.readAllBytes(Paths.get("example", name));
            server.setResource("/res/" + name, icon);
            out.putNextEntry(new ZipEntry("res/" + name));
            out.write(icon);
        }
        out.close();
        server.setResource("/res/inner.zip", zip.toByteArray());

        // keep a copy of what the example prints
        final PrintStream console = System.out;
        // Only println(String) is copied; the wrapper still writes to the real console, with
        // autoflush on.
        System.setOut(new PrintStream(console, true) {
            @Override
            public void println(String line) {
                super.println(line);
                synchronized (printed) {
                    printed.append(line).append('\n');
                }
            }
        });

        Activity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        Robo.waitFor("interstitial", () -> printed("interstitial: closed"));
        Robo.waitFor("reward video", () -> printed("reward video: closed"));
        Robo.waitFor("banner", () -> printed("banner: displayed"));
        Robo.waitFor("icon", () -> printed("icon: displayed"));
        activity.findViewById(R.id.iconButton).performClick();
        Robo.waitFor("icon click", () -> printed("icon: clicked"));

        // the user presses back once the exit ad is ready, then answers "no"
        Robo.waitFor("exit ad ready", () -> UPExitAd.getInstance(activity).isReady());
        activity.onBackPressed();
        // Lets scheduled work run so the back press can start the exit activity.
        Robo.run(200);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        // Started intents are drained until the exit ad activity's one, skipping any started
        // earlier.
        while (intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(UPInnerListExitAdActivity.class.getName())) {
            intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        // Robolectric does not launch started activities itself, so the exit activity is built
        // from the captured intent.
        Activity exit = Robolectric.buildActivity(UPInnerListExitAdActivity.class, intent).setup().get();
        Robo.waitFor("exit ad", () -> printed("exit: displayed"));
        exit.findViewById(R.id.ad_inner_exit_list_button_cancel).performClick();
        Robo.waitFor("exit cancel", () -> printed("exit: cancel"));

        System.setOut(console);
        server.stop();
    }
}
