// Stand-in for the access-management admin API's object collections (not served here).
package sirrus.api.client;

import java.util.List;

/**
 * Objects looked up by name or by index range.
 */
public class ObjectList {

    private final List objects;

    ObjectList(List objects) {
        this.objects = objects;
    }

    public IAPIObject getByName(String name) throws APIException {
        for (int i = 0; i < objects.size(); i++) {
            if (((IAPIObject) objects.get(i)).getName().equals(name)) {
                return (IAPIObject) objects.get(i);
            }
        }
        throw new ObjectNotFoundException(name);
    }

    /** Objects from index first to last (inclusive), clipped to the list. */
    public IAPIObject[] getByRange(int first, int last) {
        List range = objects.subList(Math.min(first, objects.size()), (int) Math.min((long) last + 1, objects.size()));
        return (IAPIObject[]) range.toArray(new IAPIObject[range.size()]);
    }
}
