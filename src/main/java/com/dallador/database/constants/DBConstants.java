/*
 * Holds the database name as one shared static string.
 */
package com.dallador.database.constants;

public class DBConstants {
    public static String DB_NAME = "rent_shutter";
}
