/*
 * Builds channel path strings from the segment constants declared here plus caller-supplied server
 * or node ids, client ids, sgId values and product types. Most builders start from a prefix
 * constant, append segments in a fixed order and lowercase the whole result; a few return fixed
 * paths with no argument. Client ids and sgId values pass through toNirvanaCompatibleFormat before
 * appending, while server and node ids go in unencoded. The class holds no mutable state, and its
 * only outside lookup is the user cache that createUserSynchChannel uses to turn a user id into a
 * client id.
 */
package com.db.tradingplus.common.comms.realm;

import com.db.tradingplus.common.entity.TPlusUser;
import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.server.entity.EntityException;
import com.db.tradingplus.server.services.entity.UserEntityService;

public class ChannelNameFactory {

    /**
     * Ends in a slash so the server or node id appended next becomes its own path segment, e.g.
     * server "LDN1" starts "/tplus/servers/ldn1/".
     */
    public static final String TPLUS_CHANNEL_PREFIX = "/tplus/servers/";
    public static final String TPLUS_USER = "/user/";
    public static final String TPLUS_USER_P2P = "/p2p";
    public static final String TPLUS_WEB = "/web";
    public static final String TPLUS_WEB_SYNC = "/synch";
    public static final String TPLUS_WEB_UDPATE = "/update";
    /**
     * Same value as TPLUS_WEB_SYNC. These constants are single segments with a leading slash, so
     * several names share one value.
     */
    public static final String TPLUS_USER_SYNC = "/synch";
    public static final String TPLUS_COMMAND = "/command/";
    /**
     * TPLUS_AUTH holds "/authserver" and TPLUS_AUTHSERVER holds "/auth". createAuthserverChannel
     * appends them in that order, giving "/tplus/servers/<server>/authserver/auth".
     */
    public static final String TPLUS_AUTH = "/authserver";
    public static final String TPLUS_AUTHSERVER = "/auth";

    /**
     * Root for server-scoped fxplus channels. Like the tplus prefix, it ends in a slash ahead of
     * the server id.
     */
    public static final String FXPLUS_CHANNEL_PREFIX = "/fxplus/servers/";
    public static final String FXPLUS_PREFIX = "/fxplus";
    public static final String FXPLUSOPTIONS_PREFIX = "/fxplusoptions";
    public static final String FXPLUS_CLIENT = "/client/";
    public static final String FXPLUS_REFLEX_CHANNEL_PREFIX = "/fxplus/reflex";
    public static final String FXPLUS_GFXOB_BRIDGE_CHANNEL_PREFIX = "/fxplus/gfxob";
    public static final String FXPLUS_RMS_BRIDGE_CHANNEL_PREFIX = "/fxplus/rms";
    public static final String FXPLUS_RMS_BRIDGE_OUT = "/out";
    public static final String FXPLUS_RMS_BRIDGE_IN = "/in";
    public static final String FXPLUS_SPOT = "/spot";
    public static final String FXPLUS_FWD = "/fwd";
    public static final String FXPLUS_INT = "/int";
    public static final String FXPLUS_TRADE = "/trade";
    public static final String FXPLUS_HEARTBEAT = "/heartbeat";
    public static final String FXPLUS_ADMIN = "/admin";
    public static final String FXPLUS_ALERT = "/alert";
    public static final String FXPLUS_DEBUG = "/debugchannel";
    public static final String FXPLUS_ERROR = "/errorchannel";
    public static final String FXPLUS_FATAL = "/fatalchannel";
    public static final String FXPLUS_INFO = "/infochannel";
    public static final String FXPLUS_WARN = "/warnchannel";
    public static final String FXPLUS_ISG = "/isgalert";
    public static final String FXPLUS_MANAGEMENT = "/management";
    public static final String FXPLUS_SCHEDULER = "/scheduler";
    public static final String FXPLUS_STATIC = "/static";
    public static final String FXPLUS_DEBUG_PATH = "/debug";
    public static final String FXPLUS_WEB = "/web";
    public static final String FXPLUS_LOGIN = "/login";
    public static final String FXPLUS_MIS = "/mis";
    public static final String FXPLUS_USER = "/user";
    public static final String FXPLUS_LIQUIDITY = "/liquidity";
    public static final String FXPLUS_ORDERS = "/orders";
    public static final String FXPLUS_TRADES = "/trades";
    public static final String TPLUS_CLIENT_COMMANDS = "/commands";
    public static final String TPLUS_CLIENT_COMMANDS_RESPONSE = "/response";
    public static final String TPLUS_CLIENT_COMMANDS_REQUEST = "/request";
    public static final String TPLUS_CLIENT_SPOT = "/spot";
    public static final String TPLUS_CLIENT_MESSAGES= "/messages";
    public static final String TPLUS_COMMON_MESSAGES = "/commonmessages";
    public static final String TPLUS_LOGIN = "/login";
    /**
     * Has slashes on both sides, so the encoded sgId sits directly between "/sg/" and the trailing
     * segment.
     */
    public static final String FXPLUS_SG = "/sg/";
    public static final String FXPLUS_FWD_UPD = "/fwdupdates";
    public static final String FXPLUS_SPOT_UPD = "/spotupdates";
    public static final String FXPLUS_LOCAL_SPOT_PI = "/spotpi";
    public static final String FXPLUS_LOCAL_FWD_PI = "/fwdpi";
    public static final String FXPLUS_MESSAGES = "/messages";
    public static final String FXPLUS_FIXING_RATES = "/fixingrates";
    public static final String FXPLUS_VOLS = "/vols";
    public static final String FXPLUS_POSITION = "/position";
    public static final String FXPLUS_DBMP_DATA = "/dbmpmd";
    public static final String ROUNDTRIP_CHANNEL = "/roundtrip/test";
    /**
     * Root for product heartbeat channels; the server follows, then a product segment such as
     * FXPLUS_CHANNEL.
     */
    public static final String PRODUCT_HEARTBEATS_PREFIX = "/heartbeats/";
    public static final String FXPLUS_CHANNEL = "/fxplus";
    public static final String DBMP_CHANNEL = "/dbmp";
    public static final String FXOPTIONS_CHANNEL = "/fxoptions";
    public static final String GTB_TRADES_CHANNEL = "/gtb/trades";
    /**
     * Private, so these segments reach callers only through createStpNotificationChannel and
     * createInvalidateCacheChannel.
     */
    private static final String STP_NOTIFICATION_CHANNEL = "/stp";
    private static final String INVALIDATE_CACHE_CHANNEL = "/cache";    
    
    /**
     * Resolves userId through the user cache registered under "TplusUserCache". An EntityException
     * from the lookup is wrapped, and a missing user is also turned into a RuntimeException.
     * Callers therefore get either the user's client id or an unchecked failure, never a null
     * user.
     */
    private static String getClientIdbyUserId(String userId) {
        UserEntityService userManager = (UserEntityService) Registry.getInstance().lookup("TplusUserCache");
        TPlusUser user = null;
        try {
            user = (TPlusUser) userManager.lookup(userId);
        } catch (EntityException e) {
            throw new RuntimeException("Could not lookup user id: " + userId, e);
        }
        if (user == null) {
            throw new RuntimeException("Could not lookup user id: " + userId);
        }
        return user.getClientId();
    }

    /**
     * Resolves the user to a client id and returns that client's commands channel, the same string
     * createClientCommandsChannel builds. An unknown user surfaces as RuntimeException.
     */
    public static String createUserSynchChannel(String server, String userId) {
        return createClientCommandsChannel(server, getClientIdbyUserId(userId));
    }

    /**
     * Example: server "LDN1" and clientId "AB_0c", which encodes to "ab000c", yield
     * "/tplus/servers/ldn1/client/ab000c/commands". Only clientId is encoded, so server characters
     * such as '_' are kept and only lowercased. A null server appends "null", while a null
     * clientId fails inside toNirvanaCompatibleFormat.
     */
    public static String createClientCommandsChannel(String server, String clientId) {
        StringBuffer buffer = new StringBuffer(TPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_CLIENT).append(toNirvanaCompatibleFormat(clientId)).append(TPLUS_CLIENT_COMMANDS);
        return buffer.toString().toLowerCase();
    }

    /**
     * Same path as createClientCommandsChannel except the last segment is "/response".
     */
    public static String createClientCommandsResponseChannel(String server, String clientId) {
        StringBuffer buffer = new StringBuffer(TPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_CLIENT).append(toNirvanaCompatibleFormat(clientId)).append(TPLUS_CLIENT_COMMANDS_RESPONSE);
        return buffer.toString().toLowerCase();
    }

    /**
     * Not client-scoped: nodeId and productType are appended raw, productType through its string
     * form, so a null one appends "null". E.g. node "N1" and a type printing "SPOT" give
     * "/tplus/servers/n1/request/spot".
     */
    public static String createClientCommandsRequestChannel(String nodeId, ProductType productType) {
        return new StringBuffer().append(TPLUS_CHANNEL_PREFIX).append(nodeId).append(TPLUS_CLIENT_COMMANDS_REQUEST).append("/").append(productType).toString().toLowerCase();
    }

    /**
     * Client messages channel under the tplus root: "/tplus/servers/<server>/client/<encoded
     * id>/messages".
     */
    public static String createClientMessagesChannel(String server, String clientId) {
        StringBuffer buffer = new StringBuffer(TPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_CLIENT).append(toNirvanaCompatibleFormat(clientId)).append(TPLUS_CLIENT_MESSAGES);
        return buffer.toString().toLowerCase();
    }

    /**
     * Uses the fxplus root rather than tplus, so for the same server and client it differs from
     * the commands channel in both root and tail: "/fxplus/servers/<server>/client/<encoded
     * id>/trades".
     */
    public static String createClientTradeChannel(String server, String clientId) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_CLIENT).append(toNirvanaCompatibleFormat(clientId)).append(FXPLUS_TRADES);
        return buffer.toString().toLowerCase();
    }

    /**
     * Server-wide, with no client segment: "/tplus/servers/<server>/web/synch". The update builder
     * below differs only in ending "/update".
     */
    public static String createWebSynchChannel(String server) {
        StringBuffer buffer = new StringBuffer(TPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(TPLUS_WEB).append(TPLUS_WEB_SYNC);
        return buffer.toString().toLowerCase();
    }

    public static String createWebUpdateChannel(String server) {
        StringBuffer buffer = new StringBuffer(TPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(TPLUS_WEB).append(TPLUS_WEB_UDPATE);
        return buffer.toString().toLowerCase();
    }

    /**
     * Calls productType.toString() explicitly, so a null productType throws NullPointerException
     * here, unlike createClientCommandsRequestChannel. TPLUS_COMMAND carries both slashes, e.g.
     * "/tplus/servers/ldn1/command/spot" for a type printing "SPOT".
     */
    public static String createProductCommandChannel(String server, ProductType productType) {
        StringBuffer buffer = new StringBuffer(TPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(TPLUS_COMMAND).append(productType.toString());
        return buffer.toString().toLowerCase();
    }

    public static String createAuthserverChannel(String server) {
        StringBuffer buffer = new StringBuffer(TPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(TPLUS_AUTH).append(TPLUS_AUTHSERVER);
        return buffer.toString().toLowerCase();
    }

    /**
     * The bridge and reflex builders take no server, so every caller gets the same name, here
     * "/fxplus/gfxob/orders".
     */
    public static String createGfxobBridgeChannel() {
        String name = (new StringBuffer()).append(FXPLUS_GFXOB_BRIDGE_CHANNEL_PREFIX)
                .append(FXPLUS_ORDERS).toString();

        return name.toLowerCase();
    }

    /**
     * The out and in channels share the "/fxplus/rms" root and differ only in the final segment.
     */
    public static String createRmsBridgeOutChannel() {
        String name = (new StringBuffer()).append(FXPLUS_RMS_BRIDGE_CHANNEL_PREFIX)
                .append(FXPLUS_RMS_BRIDGE_OUT).toString();
        return name.toLowerCase();
    }

    public static String createRmsBridgeInChannel() {
        String name = (new StringBuffer()).append(FXPLUS_RMS_BRIDGE_CHANNEL_PREFIX)
                .append(FXPLUS_RMS_BRIDGE_IN).toString();
        return name.toLowerCase();
    }

    /**
     * The reflex builders all hang off "/fxplus/reflex"; spot, fwd, int, trade and heartbeat
     * differ only in their last segment.
     */
    public static String createReflexSpotChannel() {
        String name = (new StringBuffer()).append(FXPLUS_REFLEX_CHANNEL_PREFIX)
                .append(FXPLUS_SPOT).toString();
        return name.toLowerCase();
    }

    public static String createReflexFwdChannel() {
        String name = (new StringBuffer()).append(FXPLUS_REFLEX_CHANNEL_PREFIX)
                .append(FXPLUS_FWD).toString();
        return name.toLowerCase();
    }

    public static String createReflexIntChannel() {
        String name = (new StringBuffer()).append(FXPLUS_REFLEX_CHANNEL_PREFIX)
                .append(FXPLUS_INT).toString();
        return name.toLowerCase();
    }

    public static String createReflexTradeChannel() {
        String name = (new StringBuffer()).append(FXPLUS_REFLEX_CHANNEL_PREFIX)
                .append(FXPLUS_TRADE).toString();
        return name.toLowerCase();
    }

    /**
     * Distinct from createHeartbeatChannel's server-scoped "/fxplus/servers/<server>/heartbeat"
     * and from the product heartbeats under "/heartbeats/".
     */
    public static String createReflexHeartbeatChannel() {
        String name = (new StringBuffer()).append(FXPLUS_REFLEX_CHANNEL_PREFIX)
                .append(FXPLUS_HEARTBEAT).toString();

        return name.toLowerCase();
    }

    /**
     * Server-scoped with no encoding: "/fxplus/servers/<server>/spotpi". The forward builder below
     * ends in "/fwdpi" instead.
     */
    public static String createSpotLocalPriceInterventionChannel(String server) {
        String name = (new StringBuffer()).append(FXPLUS_CHANNEL_PREFIX).append(server).append(FXPLUS_LOCAL_SPOT_PI).toString();
        return name.toLowerCase();
    }
    
    public static String createFwdLocalPriceInterventionChannel(String server) {
        String name = (new StringBuffer()).append(FXPLUS_CHANNEL_PREFIX).append(server).append(FXPLUS_LOCAL_FWD_PI).toString();
        return name.toLowerCase();
    }    

    /**
     * Admin, heartbeat, management, scheduler and static channels share one pattern: the fxplus
     * root, the server, then one fixed segment, e.g. "/fxplus/servers/ldn1/admin".
     */
    public static String createAdminChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_ADMIN);
        return buffer.toString().toLowerCase();
    }

    public static String createHeartbeatChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_HEARTBEAT);
        return buffer.toString().toLowerCase();
    }

    /**
     * Alert channels nest a level segment under "/alert", e.g. server "LDN1" gives
     * "/fxplus/servers/ldn1/alert/debugchannel". The error, fatal, info and warn builders swap
     * only that level segment.
     */
    public static String createAlertDebugChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_ALERT).append(FXPLUS_DEBUG);
        return buffer.toString().toLowerCase();
    }

    public static String createAlertErrorChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_ALERT).append(FXPLUS_ERROR);
        return buffer.toString().toLowerCase();
    }

    public static String createAlertFatalChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_ALERT).append(FXPLUS_FATAL);
        return buffer.toString().toLowerCase();
    }

    public static String createAlertInfoChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_ALERT).append(FXPLUS_INFO);
        return buffer.toString().toLowerCase();
    }

    public static String createAlertWarnChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_ALERT).append(FXPLUS_WARN);
        return buffer.toString().toLowerCase();
    }

    /**
     * Separate from the alert family: this channel is a single "/isgalert" segment after the
     * server, with no level part.
     */
    public static String createISGAlertChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_ISG);
        return buffer.toString().toLowerCase();
    }

    public static String createManagementChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_MANAGEMENT);
        return buffer.toString().toLowerCase();
    }

    public static String createSchedulerChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_SCHEDULER);
        return buffer.toString().toLowerCase();
    }

    public static String createStaticChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_STATIC);
        return buffer.toString().toLowerCase();
    }

    /**
     * A fixed name that does not depend on the server; the constant has no capitals, so
     * lowercasing returns it unchanged.
     */
    public static String createRoundtripChannel() {
        return ROUNDTRIP_CHANNEL.toLowerCase();
    }

    /**
     * The debug family mirrors the alert family with "/debug" in place of "/alert", giving e.g.
     * "/fxplus/servers/ldn1/debug/debugchannel".
     */
    public static String createDebugDebugChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_DEBUG_PATH).append(FXPLUS_DEBUG);
        return buffer.toString().toLowerCase();
    }

    public static String createDebugErrorChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_DEBUG_PATH).append(FXPLUS_ERROR);
        return buffer.toString().toLowerCase();
    }

    public static String createDebugFatalChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_DEBUG_PATH).append(FXPLUS_FATAL);
        return buffer.toString().toLowerCase();
    }

    public static String createDebugInfoChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_DEBUG_PATH).append(FXPLUS_INFO);
        return buffer.toString().toLowerCase();
    }

    public static String createDebugWarnChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_DEBUG_PATH).append(FXPLUS_WARN);
        return buffer.toString().toLowerCase();
    }

    /**
     * Three login names exist. This one is "/fxplus/servers/<server>/web/login",
     * createUserLoginChannel gives ".../user/login", and createTplusLoginChannel uses the tplus
     * root with no middle segment.
     */
    public static String createLoginChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_WEB).append(FXPLUS_LOGIN);
        return buffer.toString().toLowerCase();
    }

    /**
     * The MIS channel sits beside login under the web segment: "/fxplus/servers/<server>/web/mis".
     */
    public static String createMISChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_WEB).append(FXPLUS_MIS);
        return buffer.toString().toLowerCase();
    }

    public static String createUserLoginChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_USER).append(FXPLUS_LOGIN);
        return buffer.toString().toLowerCase();
    }

    /**
     * sgId is encoded like a client id, e.g. "G.1" becomes "g01", giving
     * "/fxplus/servers/<server>/sg/g01/fwd". The other three sg builders change only the last
     * segment, to /fwdupdates, /spot or /spotupdates.
     */
    public static String createSGFwdChannel(String server, String sgId) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_SG).append(toNirvanaCompatibleFormat(sgId)).append(FXPLUS_FWD);
        return buffer.toString().toLowerCase();
    }

    public static String createSGFwdUpdChannel(String server, String sgId) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_SG).append(toNirvanaCompatibleFormat(sgId)).append(FXPLUS_FWD_UPD);
        return buffer.toString().toLowerCase();
    }

    public static String createSGSpotChannel(String server, String sgId) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_SG).append(toNirvanaCompatibleFormat(sgId)).append(FXPLUS_SPOT);
        return buffer.toString().toLowerCase();
    }

    public static String createSGSpotUpdChannel(String server, String sgId) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(FXPLUS_SG).append(toNirvanaCompatibleFormat(sgId)).append(FXPLUS_SPOT_UPD);
        return buffer.toString().toLowerCase();
    }

    // Doubles every '0' and replaces each non-alphanumeric character with a single '0'.
    public static String toNirvanaCompatibleFormat(String token) {
        // Example: "AB_0c" gives A, B, then '0' for '_', "00" for the digit zero, then c. That
        // makes "AB000c", lowercased to "ab000c". Ids that differ only in case map to the same
        // result.
        StringBuffer buffer = new StringBuffer();
        // A null token throws NullPointerException here.
        int length = token.length();
        for (int i = 0; i < length; i++) {
            // Character.isLetterOrDigit is Unicode-aware, so accented or non-Latin letters and
            // digits pass through unchanged; only the ASCII '0' is doubled.
            if (Character.isLetterOrDigit(token.charAt(i))) {
                if (token.charAt(i) == '0') {
                    buffer.append('0');
                }

                buffer.append(token.charAt(i));
            } else {
                buffer.append('0');
            }
        }

        // Because the result is already lowercase, the builders that lowercase it again inside a
        // longer path change nothing in this part.
        return buffer.toString().toLowerCase();
    }

    /**
     * Fixed names built from a product prefix without a server: "/fxplus/messages" here, then
     * "/fxplus/position" and "/fxplus/dbmpmd". The fxo builders use "/fxplusoptions" instead.
     */
    public static String createMessagesChannel() {
        return (FXPLUS_PREFIX + FXPLUS_MESSAGES).toLowerCase();
    }

    public static String createPositionChannel() {
        return (FXPLUS_PREFIX + FXPLUS_POSITION).toLowerCase();
    }

    public static String createDBMPMarketDataChannel() {
        return (FXPLUS_PREFIX + FXPLUS_DBMP_DATA).toLowerCase();
    }

    public static String createFxoMessageChannel() {
    return (FXPLUSOPTIONS_PREFIX + FXPLUS_MESSAGES).toLowerCase();
    }

    public static String createFxoFixingRatesChannel() {
        return (FXPLUSOPTIONS_PREFIX + FXPLUS_FIXING_RATES).toLowerCase();
    }

    public static String createFxoVolsChannel() {
        return (FXPLUSOPTIONS_PREFIX + FXPLUS_VOLS).toLowerCase();
    }

    /**
     * Node-scoped tplus names with nodeId appended raw: "/tplus/servers/<node>/commonmessages"
     * here and "/tplus/servers/<node>/login" in createTplusLoginChannel.
     */
    public static String createCommonMessagesChannel(String nodeId) {
        return new StringBuffer().append(TPLUS_CHANNEL_PREFIX).append(nodeId).append(TPLUS_COMMON_MESSAGES).toString().toLowerCase();
    }

    public final static String createTplusLoginChannel(String nodeId) {
        return new StringBuffer().append(TPLUS_CHANNEL_PREFIX).append(nodeId).append(TPLUS_LOGIN).toString().toLowerCase();
    }

    /**
     * Heartbeat root first, product last: server "LDN1" gives "/heartbeats/ldn1/fxplus". The dbmp
     * and fxoptions builders below change only the final product segment.
     */
    public static String createFxplusHeartbeatChannel(String server) {
        StringBuffer buffer = new StringBuffer(PRODUCT_HEARTBEATS_PREFIX);
        buffer.append(server).append(FXPLUS_CHANNEL);
        return buffer.toString().toLowerCase();
    }

    public static String createDbmpHeartbeatChannel(String server) {
        StringBuffer buffer = new StringBuffer(PRODUCT_HEARTBEATS_PREFIX);
        buffer.append(server).append(DBMP_CHANNEL);
        return buffer.toString().toLowerCase();
    }

    public static String createFxoptionsHeartbeatChannel(String server) {
        StringBuffer buffer = new StringBuffer(PRODUCT_HEARTBEATS_PREFIX);
        buffer.append(server).append(FXOPTIONS_CHANNEL);
        return buffer.toString().toLowerCase();
    }

    /**
     * Uses the private STP segment under the fxplus root: "/fxplus/servers/<server>/stp".
     */
    public static String createStpNotificationChannel(String server) {
        StringBuffer buffer = new StringBuffer(FXPLUS_CHANNEL_PREFIX);
        buffer.append(server).append(STP_NOTIFICATION_CHANNEL);
        return buffer.toString().toLowerCase();
    }
    /**
     * Returned as is, without lowercasing; the constant is already lowercase, so the result
     * matches what toLowerCase would give.
     */
    public static String createGtbTradesChannel() {
        return GTB_TRADES_CHANNEL;
    }    
    
    /**
     * Joins the tplus root, a fixed lowercase node segment and the private cache segment without
     * lowercasing, giving one name shared by all callers.
     */
    public static String createInvalidateCacheChannel() {
        return TPLUS_CHANNEL_PREFIX + "dbag" + INVALIDATE_CACHE_CHANNEL;
    }  
    
    /**
     * Same shape as the client commands channel but ending "/spot":
     * "/tplus/servers/<server>/client/<encoded id>/spot". serverId stays unencoded.
     */
    public static String createClientSpotChannel(String serverId,  final String clientId) {     
        return new StringBuffer().
                   append(TPLUS_CHANNEL_PREFIX).
                   append(serverId).
                   append(FXPLUS_CLIENT).
                   append(toNirvanaCompatibleFormat(clientId)).
                   append(TPLUS_CLIENT_SPOT).toString().toLowerCase();
    }
}
