package com.belletro.weather.network.config;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing: the HTTP date format and the HMAC-SHA1 / MD5 signatures the interceptors and
 * the share page send.
 */
public class SignatureUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** RFC 1123 date in GMT, as sent in the Date header. */
    public static String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    /**
     * Base64 HMAC-SHA1 with secretKey over method, uri, body digest, date and the parameters
     * sorted by name, one per line.
     */
    public static String getSignature1(String secretKey, String method, String uri, String bodyMd5,
                                       String date, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(method).append('\n')
                .append(uri).append('\n')
                .append(bodyMd5 == null ? "" : bodyMd5).append('\n')
                .append(date).append('\n')
                .append(joinSorted(params));
        return Base64.encodeToString(hmacSha1(secretKey, sb.toString()), Base64.NO_WRAP);
    }

    /** Lower-case hex MD5 of the sorted parameters, the access key, the time and the secret key. */
    public static String getSignature(String accessKey, String secretKey, Map<String, String> params,
                                      long timestamp) {
        String text = joinSorted(params) + accessKey + timestamp + secretKey;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String joinSorted(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }

    private static byte[] hmacSha1(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA1"));
            return mac.doFinal(text.getBytes(UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
