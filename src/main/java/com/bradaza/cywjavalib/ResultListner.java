/*
 * Callback interface that receives a single result message string.
 */
package com.bradaza.cywjavalib;

public interface ResultListner{
	void onResultsSucceeded(String msg);
}
