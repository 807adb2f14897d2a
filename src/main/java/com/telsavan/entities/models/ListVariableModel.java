/*
 * Wraps a list of VariableModel entries and answers two yes/no flags by scanning the list for a
 * named variable whose value reads "true".
 */
package com.telsavan.entities.models;

import java.util.ArrayList;
import java.util.List;

public class ListVariableModel extends BaseFiModel {

	private static final long serialVersionUID = 8374204694779031428L;
	private List<VariableModel> listVariable;

	private static final String varAccountEnable = "accountEnable";
	private static final String varAgreement = "agreement";

	public boolean isAccountEnable() {

		if (listVariable == null || listVariable.size() == 0) {
			return false;
		}

		// Both comparisons ignore case. For example, an entry named "ACCOUNTENABLE" with the value
		// "True" returns true, and an earlier "false" entry does not block a later matching one. A
		// null or empty list gives false.
		for (int i = 0; i < listVariable.size(); i++) {
			if (listVariable.get(i).getVarName().equalsIgnoreCase(varAccountEnable)
					&& listVariable.get(i).getValue().equalsIgnoreCase(String.valueOf(true))) {
				return true;
			}
		}

		return false;
	}

	public boolean isAgreement() {

		if (listVariable == null || listVariable.size() == 0) {
			return false;
		}

		for (int i = 0; i < listVariable.size(); i++) {
			if (listVariable.get(i).getVarName().equalsIgnoreCase(varAgreement)
					&& listVariable.get(i).getValue().equalsIgnoreCase(String.valueOf(true))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Creates and stores an empty list on the first call, so callers can add to the result
	 * directly.
	 */
	public List<VariableModel> getListVariable() {
		if (listVariable == null) {
			listVariable = new ArrayList<VariableModel>();
		}
		return listVariable;
	}

	public void setListVariable(List<VariableModel> listVariable) {
		this.listVariable = listVariable;
	}

}
