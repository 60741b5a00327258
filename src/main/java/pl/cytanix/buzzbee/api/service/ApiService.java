/*
 * Declares the app's REST endpoints for a Retrofit RestAdapter, which builds the implementation at
 * runtime. Each method returns void and takes a callback as its last parameter, so Retrofit runs
 * the request asynchronously and passes the converted response or the error to that callback. URL
 * paths come from ApiUrl constants. Request data travels as query parameters, form fields or a
 * converted body. The job calls share the job_id and job_place_id pair.
 */
package pl.cytanix.buzzbee.api.service;

import java.util.HashMap;
import java.util.List;

import pl.cytanix.buzzbee.api.ApiUrl;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.model.Doer;
import pl.cytanix.buzzbee.api.model.Goal;
import pl.cytanix.buzzbee.api.model.Ranking;
import pl.cytanix.buzzbee.api.model.User;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ApiService {

    @FormUrlEncoded
    @POST(ApiUrl.URL_PAYPAL_PAYOUT)
    void payPalPayoutAction(@Field("email") String email,
                            @Field("password") String password,
                            ApiCallback callback);

    @GET(ApiUrl.URL_WALLET)
    void getWalletOperations(ApiCallback callback);

    /**
     * Uses the same URL_LOGIN path as loginAction; only the DELETE method tells the two requests
     * apart.
     */
    @DELETE(ApiUrl.URL_LOGIN)
    void logoutAction(ApiCallback callback);

    /**
     * The callback is typed here, so the converter turns the response body into a List of Goal
     * before handing it over.
     */
    @GET(ApiUrl.GET_REALIZATION_GOAL)
    void getRealizationGoal(Callback<List<Goal>> callback);

    @GET(ApiUrl.REALIZATION_RANKING)
    void getRealizationRanking(Callback<List<Ranking>> callback);

    @GET(ApiUrl.URL_ACHIEVEMENTS)
    void getAchievements(ApiCallback callback);

    /**
     * The Doer body is serialized by the adapter's converter, and the device details go as query
     * parameters. Retrofit leaves out any query parameter whose value is null.
     */
    @POST(ApiUrl.URL_REGISTER)
    void registerAction(@Body Doer doer,
                        @Query("android_version") String android_version,
                        @Query("device") String device,
                        @Query("device_id") String device_id,
                        ApiCallback<User> callback);

    @POST(ApiUrl.URL_FACEBOOK_LOGIN)
    void registerFacebookAction(@Body Doer doer,
                                @Query("android_version") String android_version,
                                @Query("device") String device,
                                @Query("device_id") String device_id,
                                ApiCallback<User> callback);

    /**
     * The value passed as os is sent under the query key device.
     */
    @POST(ApiUrl.URL_LOGIN)
    void loginAction(@Body Doer doer,
                     @Query("android_version") String android_version,
                     @Query("device") String os,
                     @Query("device_id") String deviceId,
                     ApiCallback<User> callback);

    @POST(ApiUrl.URL_RESET_PASSWORD)
    void resetPasswordAction(@Body Doer doer,
                             ApiCallback callback);

    @FormUrlEncoded
    @POST(ApiUrl.URL_PASSWORD_CHANGE)
    void passwordChange(@Field("current_password") String currentPassword,
                        @Field("password") String newPassword,
                        @Field("password_confirmation") String newPasswordConfirm,
                        ApiCallback callback);

    /**
     * Boxed parameters let callers pass null to omit that query key. Transmission_type and
     * Location_type are sent with their capitals exactly as written.
     */
    @GET(ApiUrl.URL_JOBS_SHOW)
    void showJob(@Query("job_id") Integer jobId,
                 @Query("job_place_id") Integer jobPlaceId,
                 @Query("lat") Double lat,
                 @Query("lng") Double lng,
                 @Query("Transmission_type") String transmissionType,
                 @Query("Location_type") String locationType,
                 ApiCallback callback);

    /**
     * A POST with no body: all data, including fraudPopClick under the key fraud, goes in the
     * query string.
     */
    @POST(ApiUrl.URL_JOBS_START)
    void getJob(@Query("job_id") Integer jobId,
                @Query("noresponse") Integer noresponse,
                @Query("job_place_id") Integer jobPlaceId,
                @Query("lat") Double lat,
                @Query("lng") Double lng,
                @Query("Transmission_type") String transmissionType,
                @Query("Location_type") String locationType,
                @Query("fraud") String fraudPopClick,
                ApiCallback callback);

    @POST(ApiUrl.URL_JOBS_CANCEL)
    void cancelJob(@Query("job_id") Integer jobId,
                   @Query("job_place_id") Integer jobPlaceId,
                   ApiCallback callback);

    /**
     * Takes lng before lat, the reverse of showJob, so callers must match argument positions to
     * this signature.
     */
    @GET(ApiUrl.URL_CONTINUE_JOB)
    void canUserContinueJob(@Query("job_id") Integer jobId,
                            @Query("job_place_id") Integer jobPlaceId,
                            @Query("lng") Double lng,
                            @Query("lat") Double lat,
                            ApiCallback callback);

    /**
     * Primitive doubles mean lng and lat are always sent and cannot be omitted by passing null.
     */
    @GET(ApiUrl.URL_JOBS)
    void getJobs(@Query("lng") double lng,
                 @Query("lat") double lat,
                 @Query("app_version") String app_version,
                 @Query("fraud") String fraudPopClick,
                 ApiCallback callback);

    @POST(ApiUrl.URL_MESSAGES_READ)
    void readMessages(@Query("id") Long id,
                      ApiCallback callback);

    /**
     * The id fills an {id} placeholder that URL_MESSAGES_DELETE must contain; Retrofit rejects a
     * null path value.
     */
    @DELETE(ApiUrl.URL_MESSAGES_DELETE)
    void deleteNotifications(@Path("id") Long id,
                             ApiCallback callback);

    /**
     * The body, a map of String keys to Integer-keyed answer maps, is serialized whole by the
     * converter, while the other values ride in the query.
     */
    @POST(ApiUrl.URL_JOBS_SUBMIT)
    void submitJob(@Query("job_id") Integer jobId,
                   @Query("job_place_id") Integer jobPlaceId,
                   @Query("complete") Integer complete,
                   @Query("lat") Double lat,
                   @Query("lng") Double lng,
                   @Query("fraud") String fraudPopClick,
                   @Body HashMap<String, HashMap<Integer, String>> blockAnswer,
                   ApiCallback callback);

    @GET(ApiUrl.URL_RANK)
    void getRank(ApiCallback callback);

    @GET(ApiUrl.URL_GUIDE)
    void getGuide(ApiCallback callback);

    @GET(ApiUrl.URL_REGULATION)
    void getRegulation(ApiCallback callback);

    @GET(ApiUrl.URL_PRIVACY_REGULATION)
    void getPrivacyRegulation(ApiCallback callback);


    @GET(ApiUrl.URL_MESSAGES)
    void getMessages(ApiCallback callback);

    @GET(ApiUrl.URL_JOBS_DONE)
    void getRealizations(ApiCallback callback);

    /**
     * Posts a flat String-to-String map as the body, so each field the server reads must be a key
     * in it.
     */
    @POST(ApiUrl.URL_USER)
    void saveUser(@Body HashMap<String, String> blockAnswer,
                  ApiCallback callback);

    /**
     * Mirrors unBookJob below: the same two query values and no body.
     */
    @POST(ApiUrl.URL_BOOK_JOB)
    void bookJob(@Query("job_id") Integer jobId,
                 @Query("job_place_id") Integer jobPlaceId,

                 ApiCallback callback);

    @POST(ApiUrl.URL_UNBOOK_JOB)
    void unBookJob(@Query("job_id") Integer jobId,
                   @Query("job_place_id") Integer jobPlaceId,
                   ApiCallback callback);

    @GET(ApiUrl.URL_DOER_SHOW)
    void getDoerShow(ApiCallback callback);

    @POST(ApiUrl.URL_GCM_UPDATE)
    void gcmUpdate(@Query("gcm_id") String gcmId,
                   ApiCallback callback);

    @POST(ApiUrl.URL_DOER_UPDATE)
    void postDoerUpdate(@Body Doer doer,
                        ApiCallback callback);

    @GET(ApiUrl.URL_CONSTANTS)
    void getConstants(ApiCallback callback);

}
