/*
 * A TourGuideBase whose getTour returns the first tour of its list, or null if there is none.
 */
package com.example.travelguide.model;

import java.util.List;

public class TourGuide extends TourGuideBase {
	private List<TourDataBase> tour;

	public TourDataBase getTour() {
		if (tour != null && tour.size() > 0)
			return tour.get(0);
		return null;
	}

	public void setTour(List<TourDataBase> tour) {
		this.tour = tour;
	}
}
