/*
 * Declares two no-argument operations, saveUserEnable and getVariable, both returning void.
 */
package com.telsavan.apis;

public interface IVariableApi {
	
	void saveUserEnable();
	
	void getVariable();
}
