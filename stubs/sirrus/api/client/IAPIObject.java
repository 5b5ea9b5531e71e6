// Stand-in for the access-management admin API's base object type (not served here).
package sirrus.api.client;

/**
 * An object of the admin directory: a user or a group.
 */
public interface IAPIObject {

    String getName();
}
