/*
 * Declares the example endpoints as Retrofit calls, together with the plain models for the request
 * body, the success response and the error response.
 */
package rs.dalmeria.com.android.java.framework.network.example;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

@SuppressWarnings({"AbstractClassWithoutAbstractMethods", "SuppressionAnnotation", "InterfaceNeverImplemented", "unused", "JavaDoc"})
public interface APIListExample {

    // // // RESPONSES
    class ResponseModel {
        public int id;
    }

    class ErrorResponseModel {
        public String Message;
    }

    // // // REQUESTS
    class RequestModel { public int page; }

    // // // API CALLS
    @GET("news/list") Call<ResponseModel> getNews();
    // With encoded set, the value goes into the path as is, with no percent-encoding; an int needs
    // none anyway.
    @GET("news/details/{newsId}") Call<ResponseModel> getNewsDetails(@Path(value = "newsId", encoded = true) int newsId);
    @POST("contactForm") Call<ResponseModel> postContactForm(@Body RequestModel data);

}
