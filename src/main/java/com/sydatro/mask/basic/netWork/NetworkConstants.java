/*
 * Declares a public class with no fields or methods.
 */
package com.sydatro.mask.basic.netWork;

public class NetworkConstants {

}
