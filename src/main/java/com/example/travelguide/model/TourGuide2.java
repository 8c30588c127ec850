/*
 * A TourGuideBase linked to exactly one TourData through tour.
 */
package com.example.travelguide.model;

public class TourGuide2 extends TourGuideBase {
	private TourData tour;

	public TourData getTour() {
		return tour;
	}

	public void setTour(TourData tour) {
		this.tour = tour;
	}
}
