/*
 * Retrofit endpoint posting one serialized string as a multipart part to the batch path, with an
 * asynchronous callback.
 */
package com.ixvatro.efa.profile;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;

public interface BatchAPI
{
	@Multipart
	@POST("/Personalization/Data/$batch")
	public void postBatch(@Part("") String serializedBody, Callback<Response> callback);

}
