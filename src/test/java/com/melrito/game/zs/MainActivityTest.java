/*
 * Boots MainActivity through the Page rule. Checks that the bridge finds both plugins under their
 * page-facing ids and that each one answers a message posted the way the page posts it.
 */
package com.melrito.game.zs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's start under Robolectric: MainActivity with both plugins answering the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.RecordingWebView.class)
public class MainActivityTest {

    @Rule
    public final Page page = new Page();

    @Test
    public void bothPluginsAnswerThePage() throws Exception {
        for (String plugin : new String[] {"TapTapAccess", "TosinAds"}) {
            assertNotNull(plugin, page.controller.get().getBridge().getPlugin(plugin));
            System.out.println("Registered with the bridge: " + plugin);
        }
        JSONObject status = page.call("TapTapAccess", "getStatus");
        assertTrue(status.getBoolean("configured"));
        // initialize has not been called in this test, so the plugin reports that it is not yet
        // initialized.
        assertFalse(status.getBoolean("initialized"));
        System.out.println("TapTapAccess.getStatus answered the page: " + status);
        // Page.before clears the plugin's static journal field, and Robolectric starts each test
        // with empty preferences, so no receipts are listed.
        JSONObject rewards = page.call("TosinAds", "listVerifiedRewards");
        System.out.println("TosinAds.listVerifiedRewards answered the page: " + rewards);
        assertTrue(rewards.getBoolean("success"));
        assertEquals(0, rewards.getJSONArray("receipts").length());
    }
}
