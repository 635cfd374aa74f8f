/*
 * Turns a parameter map or a raw string into a signature using either SHA-256 or HMAC-SHA512,
 * chosen by the hash type fixed at construction. For maps, getPreSignString first builds a
 * canonical string, which is then hashed just as generateSignatureForString hashes raw content.
 * The key matters only for the HMAC type; the one-argument constructor leaves it null, so HMAC
 * signing then throws.
 */
package com.qualevia.tapngosdk.security;

import com.qualevia.tapngosdk.security.hash.spi.HmacSHAGenerator;
import com.qualevia.tapngosdk.security.hash.spi.SHAGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SignGenerator {

    public enum HashType {
        HashTypeSHA256,
        HashTypeHMACSHA512
    }

    /**
     * Secret for HMAC-SHA512 only; SHA-256 signing never reads it.
     */
    String key;
    HashType hashType;

    public SignGenerator(HashType hashType, String signKey) {
        key = signKey;
        this.hashType = hashType;
    }

    public SignGenerator(HashType hashType) {
        this.hashType = hashType;
    }

    /**
     * Null maps are rejected up front; because keys are sorted, insertion order never changes the
     * result.
     */
    public String generateSignature(HashMap<String, String> hashMap) throws Exception {
        if(hashMap == null){
            throw new RuntimeException();
        }
        String preSignString = getPreSignString(hashMap);
        String result = null;
        switch (hashType) {
            case HashTypeHMACSHA512:
                // A missing or empty key aborts with a RuntimeException instead of producing an
                // unkeyed HMAC.
                if (key == null || key.isEmpty()) {
                    throw new RuntimeException();
                } else {
                    HmacSHAGenerator safeHash = new HmacSHAGenerator(HmacSHAGenerator.HmacSHAAlgorithm.HmacSHA512, this.key);
                    result = safeHash.hashStr(preSignString);
                }
                break;
            case HashTypeSHA256:
                SHAGenerator safeHash1 = new SHAGenerator(SHAGenerator.SHAAlgorithm.SHA256);
                result = safeHash1.hashStr(preSignString);
                break;
            default:
                throw new RuntimeException();
        }
        return result;
    }

    /**
     * Hashes content as given, with no sorting or filtering.
     */
    public String generateSignatureForString(String content) throws Exception {
        String result = null;
        switch (hashType) {
            case HashTypeHMACSHA512:
            if (key == null || key.isEmpty()) {
                throw new RuntimeException();
            } else {
                HmacSHAGenerator safeHash = new HmacSHAGenerator(HmacSHAGenerator.HmacSHAAlgorithm.HmacSHA512, this.key);
                result = safeHash.hashStr(content);
            }
            break;
            case HashTypeSHA256:
                SHAGenerator safeHash1 = new SHAGenerator(SHAGenerator.SHAAlgorithm.SHA256);
                result = safeHash1.hashStr(content);
                break;
            default:
                throw new RuntimeException();
        }
        return result;
    }

    // Builds "k1=v1&k2=v2..." from the keys in sorted order, skipping empty values
    private String getPreSignString(HashMap<String, String> hashMap)  {
        String result = "";
        List<String> keys = new ArrayList<String>(hashMap.keySet());
        keys.size();
        // Natural String order compares character codes, so "B" sorts before "a".
        Collections.sort(keys);
        for (String key:keys) {
            // Example: {b=2, a=1, c=""} gives "a=1&b=2"; c is dropped, and the separator is added
            // only once result is non-empty, so no leading ampersand appears.
            if(!hashMap.get(key).isEmpty()){
                if(!result.isEmpty()){
                    result = result + "&";
                }
                result = result + key + "=" + hashMap.get(key);
            }
        }
        return result;
    }
}
