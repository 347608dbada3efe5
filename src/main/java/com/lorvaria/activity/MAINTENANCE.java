/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorvaria.activity;

public class MAINTENANCE {
}
