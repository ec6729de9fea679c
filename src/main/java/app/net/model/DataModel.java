/*
 * Empty Gson target type for tracking responses; it maps no fields.
 */
package app.net.model;

public class DataModel {
}
