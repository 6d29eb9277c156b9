/*
 * Declares an empty class with no fields or methods.
 */
package com.mirero.android.business.account;

public class CheckOrderData
{

}
