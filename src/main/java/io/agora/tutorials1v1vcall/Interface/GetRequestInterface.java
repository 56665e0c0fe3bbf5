package io.agora.tutorials1v1vcall.Interface;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The translation service's GET: translates "hello world" from and to the languages it detects.
 */
public interface GetRequestInterface {

    @GET("ajax.php?a=fy&f=auto&t=auto&w=hello%20world")
    Call<Translation> getCall();
}
