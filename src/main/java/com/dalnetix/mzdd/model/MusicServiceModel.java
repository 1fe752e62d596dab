/*
 * Empty class with no fields or methods.
 */
package com.dalnetix.mzdd.model;

public class MusicServiceModel{
}
