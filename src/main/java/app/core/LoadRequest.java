/*
 * A request for a downloadable font: the provider's authority and package, the query sent to it,
 * and an id that names the request in cache keys.
 */
package app.core;

public class LoadRequest {
    public final String authority;
    public final String packageName;
    public final String query;
    public final String id;

    public LoadRequest(String authority, String packageName, String query) {
        this.authority = authority;
        this.packageName = packageName;
        this.query = query;
        this.id = authority + "-" + packageName + "-" + query;
    }
}
