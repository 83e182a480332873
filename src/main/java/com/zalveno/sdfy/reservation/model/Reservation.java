/*
 * Holds a doctor name, date and status; only the status can be set.
 */
package com.zalveno.sdfy.reservation.model;

public class Reservation {

	private String doctorName;
	private String date;
	private String status;

	public void setStatus(String status) {
		this.status = status;
	}
}
