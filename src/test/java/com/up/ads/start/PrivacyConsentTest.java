/*
 * Covers the privacy side of the SDK: the European Union check and the consent screen. The first
 * two tests ask isEuropeanUnionUser and collect the asynchronous answer in a list. One test has
 * the server flag the user as EU. The other points both AB test hosts at an HTML page, and the
 * answer it expects is no. The third test opens the consent screen before any settings are stored
 * and expects the bundled message. It then loads the server's consent settings and expects
 * notifyAccessPrivacyInfoStatus to start the screen with the server's message. Accepting must
 * reach the callback, store the status and send a gdpr report. A second notify must answer from
 * the stored choice without starting any activity.
 */
package com.up.ads.start;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.report.keys.ConsentConstants;
import com.up.ads.report.util.GdprHelper;
import com.up.ads.strings.StringTable;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    @Test
    public void europeanUnionAnswerFollowsTheServer() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.setEuUser(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        // answers::add receives the answer; waitFor polls until the list holds one, whether it
        // arrived at once or later.
        UPAdsSdk.isEuropeanUnionUser(activity, answers::add);
        Robo.waitFor("the EU answer", () -> !answers.isEmpty());
        assertEquals(true, answers.get(0));
        server.stop();
    }

    @Test
    public void europeanUnionCheckAnswersNoWhenTheNetworkSendsAPage() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        // a network that answers with a sign-in page of its own instead of the server's reply
        server.setResource("/portal", "<html><body>Sign in</body></html>".getBytes("UTF-8"));
        // With primary and alternate host both on the page, the check gets no proper reply to
        // read, and the test expects false rather than an exception.
        StringTable.AB_TEST_HOST = StringTable.AB_TEST_HOST_ALT = server.baseUrl() + "/portal";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        UPAdsSdk.isEuropeanUnionUser(activity, answers::add);
        Robo.waitFor("the EU answer", () -> !answers.isEmpty());
        assertEquals(false, answers.get(0));
        server.stop();
    }

    @Test
    public void consentScreenStoresAndReportsTheChoice() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.setEuUser(true);
        server.setConsentMessage("We use your data for ads.");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // nothing stored yet: the bundled message
        Activity bundled = Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class).setup().get();
        assertEquals(bundled.getString(id(bundled, "string", "ad_gdpr_message")),
                ((TextView) bundled.findViewById(id(bundled, "ad_gdpr_msg"))).getText().toString());
        UPAdsSdk.initAccessPrivacyInfoStatus(activity);
        // Both conditions are awaited, so the screen opened below is expected to show the server's
        // message rather than whatever was stored at the time.
        Robo.waitFor("the consent settings", () -> AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(activity)
                && GdprHelper.hasValue(activity, ConsentConstants.MESSAGE));

        List<String> choices = new ArrayList<>();
        UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callback = new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
            public void onAccessPrivacyInfoAccepted() { choices.add("accepted"); }
            public void onAccessPrivacyInfoDefined() { choices.add("defined"); }
        };
        UPAdsSdk.notifyAccessPrivacyInfoStatus(activity, callback);
        // Robolectric records started activities instead of launching them; getNextStartedActivity
        // removes the intent it returns, so the assertNull below sees only activities started
        // after this point.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(UPAccessPrivacyInfoNotifyActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent so the screen gets whatever extras notify put in it.
        Activity screen = Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class, intent).setup().get();
        TextView message = screen.findViewById(id(screen, "ad_gdpr_msg"));
        assertEquals("We use your data for ads.", message.getText().toString());
        Button accept = screen.findViewById(id(screen, "ad_gdpr_accept_btn"));
        assertEquals("Accept", accept.getText().toString());
        // performClick runs the listener on this thread, so the callback, finish and stored status
        // are checked right after without waiting.
        accept.performClick();

        assertEquals("accepted", choices.get(0));
        assertTrue(screen.isFinishing());
        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted, UPAdsSdk.getAccessPrivacyInfoStatus(activity));
        // The report goes out asynchronously; accepting is expected to send __m_status "1".
        Robo.waitFor("the consent report", () -> !server.received("gdpr").isEmpty());
        assertEquals("1", server.received("gdpr").get(0).form().get("__m_status"));

        // a stored choice answers at once, without the screen
        UPAdsSdk.notifyAccessPrivacyInfoStatus(activity, callback);
        // The count grows from 1 to 2 with no waiting, so the stored choice is expected to reach
        // the callback synchronously.
        assertEquals(2, choices.size());
        assertEquals("accepted", choices.get(1));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        server.stop();
    }

    /**
     * Looks up a view id by name; getIdentifier gives 0 for an unknown name, and findViewById(0)
     * then gives null.
     */
    private static int id(Activity a, String name) {
        return id(a, "id", name);
    }

    private static int id(Activity a, String type, String name) {
        return a.getResources().getIdentifier(name, type, a.getPackageName());
    }
}
