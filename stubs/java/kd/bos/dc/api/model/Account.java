// Stand-in of the platform: a data-centre account.
package kd.bos.dc.api.model;

public class Account {
    private final String accountId;
    private final String tenantCode;

    public Account(String accountId, String tenantCode) {
        this.accountId = accountId;
        this.tenantCode = tenantCode;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTenantCode() {
        return tenantCode;
    }
}
