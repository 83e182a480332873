/*
 * Groups CHildNode entries under a typeName; distinct from the expert package's Expert.
 */
package com.zalveno.sdfy.register.model;

import java.util.List;

public class Expert {

	private String typeName;
	private List<CHildNode> childNode;

	public String getTypeName() {
		return typeName;
	}

	public List<CHildNode> getChildNode() {
		return childNode;
	}
}
