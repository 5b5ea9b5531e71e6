package com.db.tradingplus.common.command.login;

import com.db.tradingplus.common.command.AbstractServerCommand;
import com.db.tradingplus.common.enum_.GuiType;
import com.db.tradingplus.common.login.LoginResult;

/**
 * Login request sent to the server; the server answer is carried back in the result field on the
 * same object.
 */
public class LoginCommand
extends AbstractServerCommand {

	private static final long serialVersionUID = 1L;

    private LoginResult result;

    private String clientVersion;
    private String clientSystemInfo;
    private String cleartrustToken;

    /**
     * Defaults to UNKNOWN so formatArguments never prints null for the GUI type unless a caller
     * sets null.
     */
    private GuiType guiType = GuiType.UNKNOWN;

    private String password;
    /**
     * Kept separate from the password itself; getPassword requires both a non-null password and
     * this flag.
     */
    private boolean passwordSpecified;

    /**
     * True unless the caller opts out, so a new login may take over this session by default.
     */
    private boolean replaceableSession = true;

    private String realmUrl = null;

    public String getCleartrustToken() {
        return cleartrustToken;
    }

    public void setCleartrustToken(String ctToken) {
        cleartrustToken = ctToken;
    }

    public LoginCommand() {
      }

    public GuiType getGuiType() {
        return guiType;
    }

    public void setGuiType(GuiType guiType) {
        this.guiType = guiType;
    }

    public void setResult(LoginResult result) {
        this.result = result;
    }

    public LoginResult getResult() {
        return result;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getClientSystemInfo() {
        return clientSystemInfo;
    }

    public void setClientSystemInfo(String clientSystemInfo) {
        this.clientSystemInfo = clientSystemInfo;
    }

    /**
     * Sets the password to use for this command.
     * <p>
     * This method SHOULD NOT be called. The password is sensitive information and therefore should
     * not be transmitted across the network.
     * <p>
     * This method is required to be public to support serialization.
     * 
     * @param password The password to use.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Retrieves the password set using {@link #setPassword}.
     * <p>
     * This method SHOULD NOT be called. The password is sensitive information and therefore should
     * not be transmitted across the network.
     * 
     * @return Returns the password.
     * @throws IllegalStateException If no password has been set using
     *             {@link #setPassword(String)} or the password-specified flag is not set
     */
    public String getPassword() {
        // Both checks throw rather than return null, so callers must check isPasswordSpecified
        // first or be ready for IllegalStateException.
        if (password == null) {
            throw new IllegalStateException("password == null");
        }
        if (!passwordSpecified) {
            throw new IllegalStateException("password has not been specified");
        }
        return password;
    }

    /**
     * This method is required to be public to support serialization.
     * 
     * @return Returns whether password has been specified or not.
     */
    public boolean isPasswordSpecified() {
        return passwordSpecified;
    }

    public void setPasswordSpecified(boolean specified) {
        this.passwordSpecified = specified;
    }

    /**
     * @return whether this session can be replaced by another newly created session
     */
    public boolean isReplaceableSession() {
        return replaceableSession;
    }

    /**
     * @param replaceableSession whether this session can be replaced by another newly created session
     */
    public void setReplaceableSession(boolean replaceableSession) {
        this.replaceableSession = replaceableSession;
    }

    public String getRealmUrl() {
        return realmUrl;
    }

    public void setRealmUrl(String realmUrl) {
        this.realmUrl = realmUrl;
    }

    /**
     * Logs only whether a password was given, never the password, and masks the cleartrust token;
     * realmUrl is printed only when set, with its own trailing separator.
     */
    public String formatArguments() {
        return new StringBuffer()
                .append((realmUrl != null ? "realmUrl: " + realmUrl + ", " : ""))
                .append("guiType: ")
                .append(guiType)
                .append(", clientVersion: ")
                .append(clientVersion)
                .append(", passwordSpecified:")
                .append(passwordSpecified)
                .append(", clientSystemInfo: ")
                .append(clientSystemInfo)
                .append(", cleartrustToken: ")
                .append(cleartrustToken != null ? "***" : null)
                .append(", replaceableSession: ")
                .append(replaceableSession)
                .toString();
    }
}
