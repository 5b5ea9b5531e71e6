// Stand-in for the access-management admin API's connection settings (not served here).
package sirrus.connect;

/**
 * Server host, port and connection mode; the stand-in keeps them only for toString().
 */
public class ConnectionDescriptor {

    private final String host;
    private final int port;
    private final int mode;

    public ConnectionDescriptor(String host, int port, int mode) {
        this.host = host;
        this.port = port;
        this.mode = mode;
    }

    public String toString() {
        return host + ":" + port + "/" + mode;
    }
}
