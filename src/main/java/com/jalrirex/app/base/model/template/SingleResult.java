package com.jalrirex.app.base.model.template;

/**
 * Envelope of a single-object answer: {"code":0,"message":"","data":{...},"result":1,"timestamp":...}.
 * code 0 means success; some endpoints report through result instead (1, 6). timestamp is the
 * server time in seconds, where the endpoint sends it.
 */
public class SingleResult<T> extends ObjResult {

	private static final long serialVersionUID = 1L;

	private T data;
	private int result;
	public long timestamp;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
