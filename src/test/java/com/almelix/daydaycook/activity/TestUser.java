package com.almelix.daydaycook.activity;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.AccountModel;

/** The account side of the job tests: login as NewLoginActivity's success branch does it. */
final class TestUser {

    static final String ACCOUNT = "{\"id\":7100,\"userName\":\"13800000000\",\"password\":\"pw-hash\",\"nickName\":\"Tester\"}";

    private TestUser() {
    }

    /** What NewLoginActivity does with the login reply: the current account, saved as userInfo. */
    static AccountModel logIn() {
        return AppStart.logInAs(ACCOUNT);
    }

    /**
     * Only the global current account is cleared; nothing else that logIn may have stored is
     * touched.
     */
    static void logOut() {
        Global.currentAccountModel = null;
    }
}
