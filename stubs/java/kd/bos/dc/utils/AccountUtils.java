// Stand-in of the platform: looks up a data-centre account.
package kd.bos.dc.utils;

import kd.bos.dc.api.model.Account;

public class AccountUtils {

    public static Account getCorrectAccount(String accountId, String tenantCode) {
        return new Account(accountId, tenantCode);
    }
}
