package codec;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** An email as avatar URLs name it: the MD5 hex of its trimmed, lower-case form (as Gravatar does). */
public final class UrlEncoder {

    public static String encode(String email) {
        try {
            // String.valueOf turns null into "null", which is then hashed like any email.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(email).trim().toLowerCase().getBytes(StandardCharsets.UTF_8));
            // %032x keeps the leading zeros, so the result is always 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
