/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package wdf.service;

public interface BUObject_Service {
}
