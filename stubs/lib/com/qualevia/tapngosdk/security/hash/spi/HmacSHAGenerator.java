// Stand-in for the my.t money SDK's HMAC hasher (billing SDK, not served): hashes for real with javax.crypto.
package com.qualevia.tapngosdk.security.hash.spi;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;

public class HmacSHAGenerator {
    public enum HmacSHAAlgorithm { HmacSHA256, HmacSHA512 }

    private final HmacSHAAlgorithm algorithm;
    private final String key;

    public HmacSHAGenerator(HmacSHAAlgorithm algorithm, String key) {
        this.algorithm = algorithm;
        this.key = key;
    }

    public String hashStr(String content) throws Exception {
        Mac mac = Mac.getInstance(algorithm.name());
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm.name()));
        return SHAGenerator.hex(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }
}
