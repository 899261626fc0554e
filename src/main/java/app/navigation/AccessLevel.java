/*
 * Two access levels, OPEN and COMMERCIAL, with no fields or behaviour of their own.
 */
package app.navigation;

public enum AccessLevel {
    OPEN,
    COMMERCIAL
}
