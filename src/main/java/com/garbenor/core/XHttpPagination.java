package com.garbenor.core;

/** A page of a server list, telling whether a further page can be loaded. */
public interface XHttpPagination {

	/**
	 * Returning false means the last page is loaded and no further page should be requested.
	 */
	public boolean hasMore();
}
