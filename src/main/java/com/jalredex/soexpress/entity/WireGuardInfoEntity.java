package com.jalredex.soexpress.entity;

public class WireGuardInfoEntity {
    private ProfileBean profile;

    public ProfileBean getProfile() {
        return profile;
    }

    /**
     * What a WireGuard config needs, in the text forms of wg-quick files. Lists are
     * comma-separated.
     */
    public static class ProfileBean {
        /** [Interface] PrivateKey, base64. */
        private String privateKey;
        /** [Interface] Address, e.g. "10.8.0.2/32". */
        private String address;
        /** [Interface] DNS, e.g. "1.1.1.1". */
        private String dns;
        /** [Peer] PublicKey, base64. */
        private String publicKey;
        /** [Peer] Endpoint, "host:port". */
        private String endpoint;
        /** [Peer] AllowedIPs, e.g. "0.0.0.0/0, ::/0". */
        private String allowedIPs;

        public String getPrivateKey() {
            return privateKey;
        }

        public String getAddress() {
            return address;
        }

        public String getDns() {
            return dns;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public String getAllowedIPs() {
            return allowedIPs;
        }
    }
}
