package com.renmevik.buraqvoip.main.requestHandler;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The sign-up server's calls. Every call is a form POST; a null value leaves its field out.
 */
public interface APIService {

    /**
     * Registers the number (country code plus phone) or finds it, and sends a new confirmation
     * code by SMS.
     */
    @FormUrlEncoded
    @POST("api/createUser")
    Observable<SignUpResponse> createUser(@Field("api_key") String apiKey,
                                          @Field("country_code") String countryCode,
                                          @Field("phone") String phone);

    /**
     * Answers "Sip user available" when user and password match an account.
     */
    @FormUrlEncoded
    @POST("api/checkUser")
    Flowable<ServerResponse> checkUser(@Field("user") String user,
                                       @Field("password") String password,
                                       @Field("key") String key,
                                       @Field("api_key") String apiKey);

    /**
     * Answers "pin already set" when the account has a PIN.
     */
    @FormUrlEncoded
    @POST("api/checkPin")
    Observable<ServerResponse> checkPin(@Field("user") String user,
                                        @Field("password") String password,
                                        @Field("key") String key,
                                        @Field("api_key") String apiKey);

    /**
     * Checks the confirmation code of the account with this id; answers "success" when it
     * matches.
     */
    @FormUrlEncoded
    @POST("api/verifyOtp")
    Observable<ServerResponse> verifyOtp(@Field("user_id") String userId,
                                         @Field("api_key") String apiKey,
                                         @Field("otp") String otp);

    /**
     * Stores the PIN of the account; answers "success".
     */
    @FormUrlEncoded
    @POST("api/setPin")
    Observable<ServerResponse> setPin(@Field("user") String user,
                                      @Field("pin") String pin,
                                      @Field("api_key") String apiKey);
}
