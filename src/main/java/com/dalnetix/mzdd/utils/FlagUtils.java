/*
 * Two int flag values, 1 and 2, shared as public constants.
 */
package com.dalnetix.mzdd.utils;

public class FlagUtils {
    public static final int FLAG_TYPE_1 = 1;
    public static final int FLAG_TYPE_2  =2;
}
