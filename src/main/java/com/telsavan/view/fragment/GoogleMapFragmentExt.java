/*
 * Declares an empty class with no fields or methods.
 */
package com.telsavan.view.fragment;

public class GoogleMapFragmentExt {

}
