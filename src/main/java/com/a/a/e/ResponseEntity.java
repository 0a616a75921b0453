/*
 * Carries one server response: a result code with error number and message, a data payload, and
 * cookie, source and ext values. Callers check the result code, then read data directly or through
 * the list and count helpers, which expect a Map payload.
 */
package com.a.a.e;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResponseEntity implements Serializable {
	private String cookie;
	private Object data;
	private String errmsg;
	private String errno;
	private Object ext;
	private int result;
	private String source;

	public ResponseEntity() {
	}

	public ResponseEntity(int result, String errno, String errmsg) {
		this.result = result;
		this.errno = errno;
		this.errmsg = errmsg;
	}

	public String getCookie() {
		return this.cookie;
	}

	public Object getData() {
		return this.data;
	}

	public int getDataCount() {
		int count = 0;
		// For a Map payload, the map must hold an Integer under dataCount, because the cast
		// unboxes it into count.
		if (!(this.data == null || !(this.data instanceof Map))) {
			count = (Integer) ((Map) this.data).get("dataCount");
		}
		return count;
	}

	public List getDataList() {
		// A null or non-Map payload yields a new empty list.
		return (this.data == null || !(this.data instanceof Map)) ? new ArrayList() : (List) ((Map) this.data).get("datalist");
	}

	public String getErrmsg() {
		return this.errmsg;
	}

	public String getErrno() {
		return this.errno;
	}

	public Object getExt() {
		return this.ext;
	}

	public int getResult() {
		return this.result;
	}

	public String getSource() {
		return this.source;
	}

	/**
	 * result is 0 after the no-arg constructor, so isFail holds until it is set; values other than
	 * 0 or 1 make both checks false.
	 */
	public boolean isFail() {
		return this.result == 0;
	}

	public boolean isSuccess() {
		return this.result == 1;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public void setErrno(String errno) {
		this.errno = errno;
	}

	public void setExt(Object ext) {
		this.ext = ext;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
