package com.db.tradingplus.common.login;

import java.io.Serializable;

/**
 * The result of a login, as the trading server returns it.
 */
public class LoginResult implements Serializable {

    /**
     * Pinned so both ends read the same class version when a result is sent.
     */
    private static final long serialVersionUID = 1L;
}
