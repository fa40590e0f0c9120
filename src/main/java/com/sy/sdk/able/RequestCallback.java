package com.sy.sdk.able;

import com.sy.sdk.model.ResultItem;

/**
 * Reply of one SDK backend request, on the main thread. what is the request code the caller
 * passed; onSuccess gets any JSON reply, whatever its status.
 */
public interface RequestCallback {

	void onSuccess(int what, ResultItem resultItem);

	void onError(int what, String msg);
}
