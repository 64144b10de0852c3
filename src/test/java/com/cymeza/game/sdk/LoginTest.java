package com.cymeza.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cymeza.game.sdk.external.GameSdk;

import org.junit.Test;

import java.util.List;

public class LoginTest extends SdkTestBase {

    @Test
    public void oneKeyLoginWithSimLogsIn() {
        initAccepted();
        simReady(true);
        GameSdk.getInstance().login(activity);
        waitForEvent("login 9020");
        assertEquals("***********", user.getName());
        assertFalse(user.getOpenId().isEmpty());
        assertEquals(fastLogin("token"), user.getToken());
        assertEquals(string("game_login_ok"), user.getMsg());
    }

    @Test
    public void oneKeyLoginWithoutSimOpensHome() {
        initAccepted();
        simReady(false);
        GameSdk.getInstance().login(activity);
        assertTrue(waitForDialog("game_home_visitors").isShowing());
        assertEquals(List.of("init 9002"), events);
    }
}
