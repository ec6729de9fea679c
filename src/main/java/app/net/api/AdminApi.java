/*
 * Empty Retrofit service interface from which ApiClient builds the service bound to the admin
 * host.
 */
package app.net.api;

public interface AdminApi {
}
