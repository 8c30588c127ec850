/*
 * Pairs a single TourGuideBase2 with a tgsid id; unlike TourData it extends no class and holds one
 * guide rather than a list.
 */
package com.example.travelguide.model;

import java.io.Serializable;

public class TourData2 implements Serializable {

	TourGuideBase2 tour_guide;
	private long tgsid;

	public TourGuideBase2 getTour_guide() {
		return tour_guide;
	}

	public long getTgsid() {
		return tgsid;
	}

	public void setTgsid(long tgsid) {
		this.tgsid = tgsid;
	}

	public void setTour_guide(TourGuideBase2 tour_guide) {
		this.tour_guide = tour_guide;
	}
}
