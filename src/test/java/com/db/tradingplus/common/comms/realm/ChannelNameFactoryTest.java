/*
 * Checks how channel names are built: node and client ids are lower-cased and placed in fixed
 * slash-separated paths under a product root, and client ids are first made safe for the channel
 * namespace.
 */
package com.db.tradingplus.common.comms.realm;

import static org.junit.Assert.assertEquals;

import com.db.tradingplus.common.enum_.ProductType;

import org.junit.Test;

public class ChannelNameFactoryTest {

    @Test
    public void namesAreLowerCasePathsWithClientIdsMadeSafe() {
        // Upper case becomes lower, '.' becomes a single 0 and an existing 0 becomes 00, so A.B0c
        // gives a0b00c; the space in "Acme Ltd" below also becomes 0.
        assertEquals("a0b00c", ChannelNameFactory.toNirvanaCompatibleFormat("A.B0c"));
        assertEquals("/tplus/servers/node1/client/acme0ltd/commands",
                ChannelNameFactory.createClientCommandsChannel("NODE1", "Acme Ltd"));
        assertEquals("/tplus/servers/n1/request/fx", ChannelNameFactory.createClientCommandsRequestChannel("N1",
                ProductType.FX));
        assertEquals("/tplus/servers/n1/login", ChannelNameFactory.createTplusLoginChannel("N1"));
        assertEquals("/fxplus/servers/s1/alert/errorchannel", ChannelNameFactory.createAlertErrorChannel("S1"));
        assertEquals("/heartbeats/s1/fxplus", ChannelNameFactory.createFxplusHeartbeatChannel("S1"));
    }
}
