/*
 * Robolectric test of GetConfigActivity against a local MockWebServer. Each tap on the getconfig
 * button must send the translation GET, and the text view must then show the answer's out text
 * with its language pair. A 500 answer must show its status line instead. Answers arrive on the
 * main looper, so awaitText keeps idling it until the expected text appears.
 */
package io.agora.tutorials1v1vcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.agora.tutorials1v1vcall.utils.Config;

@RunWith(RobolectricTestRunner.class)
public class GetConfigActivityTest {

    @Test
    public void eachTapFetchesAndShowsTheTranslation() throws Exception {
        // Two different answers are queued in order, so each tap must show its own text and a
        // stale result cannot pass.
        String[] outs = {"你好世界", "Hello world"};
        MockWebServer server = new MockWebServer();
        for (String out : outs) {
            server.enqueue(new MockResponse().setBody("{\"status\":1,\"content\":{\"from\":\"en-EU\",\"to\":\"zh-CN\","
                    + "\"vendor\":\"ciba\",\"out\":\"" + out + "\",\"err_no\":0}}"));
        }
        server.start();
        // Set before the activity is built, so the screen's requests go to the mock server.
        Config.configBaseUrl = server.url("/").toString();
        GetConfigActivity activity = Robolectric.buildActivity(GetConfigActivity.class).setup().get();
        TextView textView = activity.findViewById(R.id.textView);
        // As on a device: Retrofit reads this when its Platform loads and then calls back on the main looper.
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            for (String out : outs) {
                activity.findViewById(R.id.getconfig).performClick();
                // Waits up to 10 s for the request that the tap sent.
                RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
                assertEquals("GET", request.getMethod());
                // Only the query prefix is checked, so however the word is encoded does not
                // matter.
                assertTrue(request.getPath().startsWith("/ajax.php?a=fy&f=auto&t=auto&w="));
                awaitText(textView, out);
                assertEquals(out + " (en-EU -> zh-CN)", textView.getText().toString());
            }
            // A failed answer has no body: the screen shows its status instead of crashing.
            server.enqueue(new MockResponse().setResponseCode(500));
            activity.findViewById(R.id.getconfig).performClick();
            server.takeRequest(10, TimeUnit.SECONDS);
            awaitText(textView, "500");
            assertEquals("500 Server Error", textView.getText().toString());
        } finally {
            // Restores the VM name and stops the server even when an assertion failed, so later
            // tests see the JVM unchanged.
            System.setProperty("java.vm.name", vmName);
            server.shutdown();
        }
    }

    /** Runs the main looper until the answer's callback has put text starting with prefix, or 10 s pass. */
    private static void awaitText(TextView textView, String prefix) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Polls in 10 ms steps. If the deadline passes the loop just ends, and the caller's
        // assertEquals then reports the wrong text.
        while (!textView.getText().toString().startsWith(prefix) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
