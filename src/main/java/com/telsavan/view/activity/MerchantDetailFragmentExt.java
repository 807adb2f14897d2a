/*
 * Declares an empty public class with no fields or methods.
 */
package com.telsavan.view.activity;

public class MerchantDetailFragmentExt  {

}
