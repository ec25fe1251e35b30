/*
 * Checks that PolyProxy holds back reward video events while the game has no focus. After a load,
 * focus is dropped and the video shown. For 2 s only the load and willshow events may reach the
 * game. Once focus returns, didshow, the reward, and didclose must follow in that order.
 */
package com.up.ads.unity;

import com.up.ads.Robo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PolyProxyFocusTest {

    @Test
    public void aRewardVideoShownWhileTheGameHasNoFocusReachesTheGameWhenFocusReturns() throws Exception {
        PolyProxyTest.startGame();
        PolyProxy.loadRewardVideo();
        Robo.waitFor("reward loaded", () -> PolyProxyTest.heard().contains("reward_didloadsuccess "));

        PolyProxy.onApplicationFocus(false);
        PolyProxy.showRewardVideo("unity_rd");
        // Gives queued work 2000 ms, so the equality below shows the later events are held, not
        // just slow.
        Robo.run(2000);
        assertEquals(Arrays.asList("reward_didloadsuccess ", "reward_willshow unity_rd"), PolyProxyTest.heard());

        PolyProxy.onApplicationFocus(true);
        Robo.waitFor("reward closed", () -> PolyProxyTest.heard().contains("reward_didclose unity_rd"));
        // The exact list also pins the order: display, then reward, then close.
        assertEquals(Arrays.asList("reward_didloadsuccess ", "reward_willshow unity_rd", "reward_didshow unity_rd",
                "reward_didgivien unity_rd", "reward_didclose unity_rd"), PolyProxyTest.heard());
    }
}
