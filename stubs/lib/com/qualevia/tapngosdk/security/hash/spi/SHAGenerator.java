// Stand-in for the my.t money SDK's SHA hasher (billing SDK, not served): hashes for real with MessageDigest.
package com.qualevia.tapngosdk.security.hash.spi;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Hashes UTF-8 text with SHA-256 or SHA-512, giving lowercase hex, two digits per byte.
 */
public class SHAGenerator {
    public enum SHAAlgorithm {
        SHA256("SHA-256"), SHA512("SHA-512");
        final String name;
        SHAAlgorithm(String name) { this.name = name; }
    }

    private final SHAAlgorithm algorithm;

    public SHAGenerator(SHAAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public String hashStr(String content) throws Exception {
        return hex(MessageDigest.getInstance(algorithm.name).digest(content.getBytes(StandardCharsets.UTF_8)));
    }

    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b));
        return out.toString();
    }
}
