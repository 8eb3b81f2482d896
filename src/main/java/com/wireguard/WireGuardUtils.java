package com.wireguard;

import android.text.TextUtils;

import com.jalredex.soexpress.entity.WireGuardInfoEntity;
import com.wireguard.config.BadConfigException;
import com.wireguard.config.Config;
import com.wireguard.config.Interface;
import com.wireguard.config.Peer;

/**
 * Turns the WireGuard profile sent by the backend into a tunnel config: one interface and one
 * peer. Empty address, DNS, endpoint and allowed-IPs fields are left out; a bad or missing key
 * throws BadConfigException.
 */
public class WireGuardUtils {

    public static Config createConfig(WireGuardInfoEntity.ProfileBean bean) throws BadConfigException {
        Interface.Builder interfaceBuilder = new Interface.Builder();
        interfaceBuilder.parsePrivateKey(bean.getPrivateKey());
        if (!TextUtils.isEmpty(bean.getAddress())) {
            interfaceBuilder.parseAddresses(bean.getAddress());
        }
        if (!TextUtils.isEmpty(bean.getDns())) {
            interfaceBuilder.parseDnsServers(bean.getDns());
        }

        Peer.Builder peerBuilder = new Peer.Builder();
        peerBuilder.parsePublicKey(bean.getPublicKey());
        if (!TextUtils.isEmpty(bean.getEndpoint())) {
            peerBuilder.parseEndpoint(bean.getEndpoint());
        }
        if (!TextUtils.isEmpty(bean.getAllowedIPs())) {
            peerBuilder.parseAllowedIPs(bean.getAllowedIPs());
        }

        return new Config.Builder()
                .setInterface(interfaceBuilder.build())
                .addPeer(peerBuilder.build())
                .build();
    }
}
