/*
 * Serializable holder for an order's verification, number, section name, doctor name, date and
 * cost, all kept as strings.
 */
package com.zalveno.sdfy.expert.model;

import java.io.Serializable;

public class Order implements Serializable {

	private String verification;
	private String number;
	private String sectionName;
	private String doctorName;
	private String date;
	private String cost;
}
