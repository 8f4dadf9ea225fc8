/*
 * Checks the path from the login module into the app's user manager, with a single test. It takes
 * the handler that the login module holds, ends a login through it, and reads the session back
 * from both the handler and the user manager. It then renames the user and logs out.
 */
package com.brivazo.vwcheaper.login;

import com.brivazo.login.api.LoginCookie;
import com.brivazo.login.api.LoginInfo;
import com.brivazo.login.api.LoginUserHandler;
import com.brivazo.login.coreapi.helper.LoginConfigHolder;
import com.brivazo.user.manager.MGUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The login bridge as the login module reaches it (the config that the app hands it at start):
 * a finished login becomes the app's session, a logout ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBridgeJobsTest {

    @Test
    public void loginModuleSessionBecomesTheAppsSession() {
        // The handler the app's config installed, reached the way the login module reaches it.
        LoginUserHandler handler = LoginConfigHolder.getInstance().getUserInfo();
        handler.loginComplete(new LoginInfo() {
            public String getUid() { return "u42"; }
            public String getUname() { return "summer girl"; }
            public String getSign() { return "sign"; }
            public String getAvatar() { return "http://img.shop.example/a.jpg"; }
            public String getToken() { return "token-42"; }
            public List<? extends LoginCookie> getCookies() { return Collections.emptyList(); }
        }, 0);
        // The finished login has to show up in the app's user manager, not just in the handler.
        assertTrue(MGUserManager.getInstance().isLogin());
        assertEquals("u42", handler.getUid());
        assertEquals("summer girl", handler.getUname());
        assertEquals("token-42", handler.getToken());
        // A rename through the handler must reach the user manager's copy of the name.
        handler.setUname("winter girl");
        assertEquals("winter girl", MGUserManager.getInstance().getUname());
        handler.logoutComplete();
        assertFalse(MGUserManager.getInstance().isLogin());
    }
}
