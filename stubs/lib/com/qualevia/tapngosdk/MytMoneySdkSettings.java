// Stand-in for the my.t money SDK's settings (billing SDK, not served). Every payment answers
// UNPAID unless a test's own call to setTestResult sets a result.
package com.qualevia.tapngosdk;

public final class MytMoneySdkSettings {
    private static boolean sandboxMode;
    private static MytMoneyPayResult testResult;

    private MytMoneySdkSettings() {}

    public static void setSandboxMode(boolean sandbox) { sandboxMode = sandbox; }

    /** For tests only: the result the next payments get (null: UNPAID). */
    public static void setTestResult(MytMoneyPayResult result) { testResult = result; }

    static MytMoneyPayResult getTestResult() { return testResult; }
}
