/*
 * Declares an empty class with no fields or methods.
 */
package com.lannedor.mult.ads;

public class AdsUtil {
}
