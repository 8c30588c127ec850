package com.example.travelguide.model;

/**
 * A picture chosen for upload; an empty path is the "add" slot.
 */
public class Photo {
	private String filePath;
	private boolean original;// true: keep up to 2048 pixels, else 1024

	/**
	 * An empty path makes the add slot; original starts false.
	 */
	public Photo(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public boolean isOriginal() {
		return original;
	}
}
