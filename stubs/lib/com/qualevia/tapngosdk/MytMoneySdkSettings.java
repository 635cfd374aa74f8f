// Stand-in for the my.t money SDK's settings (billing SDK, not served): there is no sandbox to
// switch, since every payment answers UNPAID.
package com.qualevia.tapngosdk;

public final class MytMoneySdkSettings {
    private MytMoneySdkSettings() {}

    public static void setSandboxMode(boolean sandbox) {}
}
