/*
 * Declares an empty class with no fields or methods.
 */
package com.dalnetix.mzdd.bean;

public class QingJingMoShiBean {
}
