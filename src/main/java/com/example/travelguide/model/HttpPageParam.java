/*
 * Wraps one page of a paged HTTP response for XHttpPagination: the constructor fills the offset
 * cursor and the has-more flag from JSON, and the interface methods report them.
 */
package com.example.travelguide.model;

import com.garbenor.core.XHttpPagination;
import com.garbenor.utils.JsonParseUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPageParam implements XHttpPagination,Serializable{

	private static final long serialVersionUID = 1L;
	private String offset;
	private boolean hasmore;
	
	/**
	 * JsonParseUtils.parse fills this object's fields from the object, and any JSONException
	 * reaches the caller.
	 */
	public HttpPageParam(JSONObject jo) throws JSONException{
		JsonParseUtils.parse(jo, this);
	}
	/**
	 * Totals are not tracked, and both count getters return 0. Paging state lives only in hasMore
	 * and the offset returned by getLast.
	 */
	public int getTotalCount() {
		return 0;
	}

	public int getCurrentCount() {
		return 0;
	}

	@Override
	public boolean hasMore() {
		return hasmore;
	}

	public String getLast() {
		return offset;
	}

}
