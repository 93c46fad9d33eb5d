/*
 * Static helper offering printNullCheckLog, which takes no arguments and returns nothing.
 */
package com.pritetec.halalfoods.helpers;

public class LogHelper {

    public static void printNullCheckLog() {
    }
}
