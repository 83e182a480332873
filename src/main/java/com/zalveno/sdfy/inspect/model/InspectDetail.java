/*
 * Wraps the list of Content rows, exposed through a single getter.
 */
package com.zalveno.sdfy.inspect.model;

import java.util.List;

public class InspectDetail {
	private List<Content> content;

	public List<Content> getContent() {
		return content;
	}
}
