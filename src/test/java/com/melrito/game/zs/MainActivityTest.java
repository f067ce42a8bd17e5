package com.melrito.game.zs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.RecordingWebView.class)
public class MainActivityTest {

    private Page page;

    @Before
    public void launch() throws Exception {
        page = new Page();
    }

    @After
    public void close() {
        page.stop();
    }

    @Test
    public void bothPluginsAnswerThePage() throws Exception {
        JSONObject status = page.call("TapTapAccess", "getStatus");
        assertEquals(true, status.getBoolean("configured"));
        assertFalse(status.getBoolean("initialized"));
        JSONObject rewards = page.call("TosinAds", "listVerifiedRewards");
        assertEquals(true, rewards.getBoolean("success"));
        assertEquals(0, rewards.getJSONArray("receipts").length());
    }
}
