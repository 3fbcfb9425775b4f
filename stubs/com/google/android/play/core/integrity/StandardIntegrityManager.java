/* Stand-in for Google Play's integrity service, which is not to be had here: the members that IntegrityPlugin calls. */
package com.google.android.play.core.integrity;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

/**
 * Prepares token providers, whose tokens claim no verdict of any kind.
 */
public class StandardIntegrityManager {

    /** Prepares a provider for the request's cloud project; fails unless its number is positive. */
    public Task<StandardIntegrityTokenProvider> prepareIntegrityToken(PrepareIntegrityTokenRequest request) {
        // Fails with IllegalArgumentException in an already finished task, where Play's service
        // fails asynchronously with a StandardIntegrityException.
        if (request.cloudProjectNumber <= 0) {
            return Tasks.forException(new IllegalArgumentException("Invalid cloud project number"));
        }
        return Tasks.forResult(new StandardIntegrityTokenProvider(request.cloudProjectNumber));
    }

    /** Asks for a token provider for a cloud project. */
    public static final class PrepareIntegrityTokenRequest {
        private long cloudProjectNumber;

        /**
         * Returns the request itself, where Play's builder() returns a separate Builder.
         */
        public static PrepareIntegrityTokenRequest builder() {
            return new PrepareIntegrityTokenRequest();
        }

        public PrepareIntegrityTokenRequest setCloudProjectNumber(long cloudProjectNumber) {
            this.cloudProjectNumber = cloudProjectNumber;
            return this;
        }

        public PrepareIntegrityTokenRequest build() {
            return this;
        }
    }

    /** Answers token requests for the cloud project that it was prepared for. */
    public static final class StandardIntegrityTokenProvider {
        private final long cloudProjectNumber;

        StandardIntegrityTokenProvider(long cloudProjectNumber) {
            this.cloudProjectNumber = cloudProjectNumber;
        }

        /** Gives a token, Base64 of "number:hash"; fails for a request hash over 500 characters. */
        public Task<StandardIntegrityToken> request(StandardIntegrityTokenRequest request) {
            String hash = request.requestHash != null ? request.requestHash : "";
            if (hash.length() > 500) {
                return Tasks.forException(new IllegalArgumentException("Request hash over 500 characters"));
            }
            // The token is plain Base64 of the project number and hash, where Play's is an
            // encrypted, signed verdict.
            byte[] claims = (cloudProjectNumber + ":" + hash).getBytes(StandardCharsets.UTF_8);
            return Tasks.forResult(new StandardIntegrityToken(Base64.encodeToString(claims, Base64.NO_WRAP)));
        }
    }

    /** Asks a token provider for a token bound to a request hash. */
    public static final class StandardIntegrityTokenRequest {
        private String requestHash;

        public static StandardIntegrityTokenRequest builder() {
            return new StandardIntegrityTokenRequest();
        }

        public StandardIntegrityTokenRequest setRequestHash(String requestHash) {
            this.requestHash = requestHash;
            return this;
        }

        public StandardIntegrityTokenRequest build() {
            return this;
        }
    }

    /** A standard integrity token. */
    public static final class StandardIntegrityToken {
        private final String token;

        StandardIntegrityToken(String token) {
            this.token = token;
        }

        public String token() {
            return token;
        }
    }
}
