/*
 * Maps each server operation to a Retrofit POST path for an adapter configured elsewhere. Every
 * method returns void and takes a ProgressCallback last, so the call runs asynchronously. The
 * callback's type argument decides what the reply is parsed into: DataResponse for every method
 * except getTime. Objects passed with @Body are serialized into the request body by the adapter's
 * converter, and each path begins with a slash and is resolved against the adapter's endpoint.
 */
package net.miravik.banxehoi.network;

import net.miravik.banxehoi.model.request.base.BaseRequest;
import net.miravik.banxehoi.model.request.base.UserIdRequest;
import net.miravik.banxehoi.model.request.ArticleListRequest;
import net.miravik.banxehoi.model.request.TransactionSearchRequest;
import net.miravik.banxehoi.model.request.PlaceholderRequest;
import net.miravik.banxehoi.model.request.CarModelSearchRequest;
import net.miravik.banxehoi.model.request.SocialLoginRequest;
import net.miravik.banxehoi.model.request.SearchListRequest;
import net.miravik.banxehoi.model.request.NotifyRequest;
import net.miravik.banxehoi.model.request.NotifyReadRequest;
import net.miravik.banxehoi.model.request.StringIdWrapper;
import net.miravik.banxehoi.model.request.ClassificationPrices;
import net.miravik.banxehoi.model.request.DeleteSavedNewsRequest;
import net.miravik.banxehoi.model.request.ReportFormRequest;
import net.miravik.banxehoi.model.request.CarSearchRequest2;
import net.miravik.banxehoi.model.request.LossPasswordRequest;
import net.miravik.banxehoi.model.request.testdrive.TestDriveConfirmRequest;
import net.miravik.banxehoi.model.request.testdrive.TestDriveUserRequest;
import net.miravik.banxehoi.model.request.testdrive.UpdateNoteRequest;
import net.miravik.banxehoi.model.request.testdrive.TestDriveManageRequest;
import net.miravik.banxehoi.model.request.testdrive.TestDriveBookingRequest;
import net.miravik.banxehoi.model.request.testdrive.TestDriveActionRequest;
import net.miravik.banxehoi.model.request.SavedNewsletterRequest;
import net.miravik.banxehoi.model.request.UserIdWrapper;
import net.miravik.banxehoi.model.request.DateRangeRequest;
import net.miravik.banxehoi.model.request.TextSearchRequest;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.TimeResponse;
import net.miravik.banxehoi.view.callback.ProgressCallback;

import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface RestApi {

    /**
     * login, register, createPassword and resendActiveAccount all accept the general BaseRequest.
     * The interface does not fix which fields are sent; the object the caller builds decides that.
     */
    @POST("/Login")
    void login(@Body BaseRequest request, ProgressCallback<DataResponse> callback);

    @POST("/RegisterConfirm")
    void register(@Body BaseRequest request, ProgressCallback<DataResponse> callback);

    @POST("/CreatePassword")
    void createPassword(@Body BaseRequest request, ProgressCallback<DataResponse> callback);

    @POST("/ResendActiveAccount")
    void resendActiveAccount(@Body BaseRequest request, ProgressCallback<DataResponse> callback);

    /**
     * Adds a Cache-Control: no-cache header to this request only. Apart from registerSocial, no
     * other method here declares a header.
     */
    @Headers("Cache-Control: no-cache")
    @POST("/LoginSocial")
    void loginSocial(@Body SocialLoginRequest request, ProgressCallback<DataResponse> callback);

    /**
     * Uses the same body type and the same no-cache header as loginSocial, but posts to the social
     * registration path.
     */
    @Headers("Cache-Control: no-cache")
    @POST("/RegisterSocial")
    void registerSocial(@Body SocialLoginRequest request, ProgressCallback<DataResponse> callback);

    /**
     * Sends a full BaseRequest to the update path. getSalonProfileInfo, just below, sends only a
     * UserIdWrapper to a different path.
     */
    @POST("/SalonInfoUpdate")
    void getSalonProfileInfoUpdate(@Body BaseRequest request, ProgressCallback<DataResponse> callback);

    @POST("/SalonInfo")
    void getSalonProfileInfo(@Body UserIdWrapper request, ProgressCallback<DataResponse> callback);

    /**
     * Declared with an Object body, so any object the converter can serialize is accepted. Nothing
     * at compile time checks that it carries the fields the server reads, so callers must build
     * the right shape themselves.
     */
    @POST("/ListSalon")
    void getSalons(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/DetailSalon")
    void getSalonDetail(@Body Object request, ProgressCallback<DataResponse> callback);

    /**
     * getUserProfile and getUserProfileInfo both take a UserIdWrapper but post to different paths.
     * getUserProfileInfoUpdate, between them, takes a BaseRequest instead.
     */
    @POST("/UserProfile")
    void getUserProfile(@Body UserIdWrapper request, ProgressCallback<DataResponse> callback);

    @POST("/UserProfileInfoUpdate")
    void getUserProfileInfoUpdate(@Body BaseRequest request, ProgressCallback<DataResponse> callback);

    @POST("/UserProfileInfo")
    void getUserProfileInfo(@Body UserIdWrapper request, ProgressCallback<DataResponse> callback);

    /**
     * The lookups from getColor through getClassification send no request object. Each takes only
     * the callback, and the reply arrives as a DataResponse.
     */
    @POST("/Color")
    void getColor(ProgressCallback<DataResponse> callback);

    @POST("/FuelType")
    void getFuelType(ProgressCallback<DataResponse> callback);

    @POST("/Transmission")
    void getCylinder(ProgressCallback<DataResponse> callback);

    @POST("/DriveTrain")
    void getListDriverTrain(ProgressCallback<DataResponse> callback);

    @POST("/NumOfSeat")
    void getNumOfSeat(ProgressCallback<DataResponse> callback);

    @POST("/NumOfDoor")
    void getNumOfDoor(ProgressCallback<DataResponse> callback);

    @POST("/Classification")
    void getClassification(ProgressCallback<DataResponse> callback);

    /**
     * Unlike the lookups above, getCity requires a PlaceholderRequest body.
     */
    @POST("/ListCity")
    void getCity(@Body PlaceholderRequest request, ProgressCallback<DataResponse> callback);

    /**
     * searchCar and getNewslettersByCarBranch post to the same /SearchAuto path with untyped
     * bodies. Only the object the caller passes distinguishes the two requests on the wire.
     */
    @POST("/SearchAuto")
    void searchCar(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/ListMake")
    void getCarBranches(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/GetModelByMake")
    void getModelByMake(@Body Object request, ProgressCallback<DataResponse> callback);

    /**
     * getListCozy and getListSafe, like the earlier lookups, take only a callback and send no
     * body.
     */
    @POST("/TienNghi")
    void getListCozy(ProgressCallback<DataResponse> callback);

    @POST("/Antoan")
    void getListSafe(ProgressCallback<DataResponse> callback);

    @POST("/DetailAuto")
    void getNewsletterDetails(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/ListAutoOfSalon")
    void getNewslettersBySalon(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/SearchAuto")
    void getNewslettersByCarBranch(@Body Object request, ProgressCallback<DataResponse> callback);

    /**
     * Takes a UserIdRequest, the same body type used by checkUserIsLock and getListPrimaryPackage.
     */
    @POST("/ListPromotionPackage")
    void getListPromotionPackage(@Body UserIdRequest request, ProgressCallback<DataResponse> callback);

    @POST("/ContactSalon")
    void contactToSalon(@Body Object request, ProgressCallback<DataResponse> callback);

    /**
     * report is one of the few calls here with its own form type, ReportFormRequest, instead of an
     * untyped object.
     */
    @POST("/Report")
    void report(@Body ReportFormRequest request, ProgressCallback<DataResponse> callback);

    @POST("/AutoManage")
    void getListManageNews(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/DetailAutoManage")
    void getNewsManageDetails(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/GetEditAuto")
    void getEditAuto(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/DurationDisplay")
    void getDurationDisplay(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/ChiPhiLanBanh")
    void getRunningBudget(@Body Object request, ProgressCallback<DataResponse> callback);

    /**
     * postNews and editPost both take untyped bodies but go to separate paths, so choosing the
     * method chooses the server operation.
     */
    @POST("/CreateAuto")
    void postNews(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/EditAuto")
    void editPost(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/DeleteProduct")
    void deletePost(@Body Object request, ProgressCallback<DataResponse> callback);

    /**
     * turnOnSaled and turnOffSaled form a pair that differs only in path; both take an untyped
     * body.
     */
    @POST("/TurnOnSaled")
    void turnOnSaled(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/TurnOffSaled")
    void turnOffSaled(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/RenewUpAuto")
    void reUpNews(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/SendPromotionCode")
    void sendPromotionCode(@Body Object request, ProgressCallback<DataResponse> callback);

    /**
     * checkPayment and checkPaymentEditMode both send untyped bodies to different checker paths,
     * and both replies are parsed as DataResponse.
     */
    @POST("/PaymentCheckerV2")
    void checkPayment(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/CheckUserIsLock")
    void checkUserIsLock(@Body UserIdRequest request, ProgressCallback<DataResponse> callback);

    /**
     * Wraps the id in a StringIdWrapper rather than accepting an arbitrary object.
     */
    @POST("/PromotionDetail")
    void getDetailPromotion(@Body StringIdWrapper request, ProgressCallback<DataResponse> callback);

    @POST("/RefundNPaymentCheckerV2")
    void checkPaymentEditMode(@Body Object request, ProgressCallback<DataResponse> callback);

    /**
     * getVipType sends no body and takes only the callback.
     */
    @POST("/VipTypeAuto")
    void getVipType(ProgressCallback<DataResponse> callback);

    @POST("/History")
    void getTransactionHistory(@Body TransactionSearchRequest request, ProgressCallback<DataResponse> callback);

    /**
     * The four payment calls here, from paymentAtCompany to paymentByTransferFund, all take a
     * BaseRequest and differ only in path.
     */
    @POST("/DirectInCompany")
    void paymentAtCompany(@Body BaseRequest request, ProgressCallback<DataResponse> callback);

    @POST("/DirectInCustomer")
    void paymentAtHome(@Body BaseRequest request, ProgressCallback<DataResponse> callback);

    @POST("/MobiCard")
    void paymentByMobiCard(@Body BaseRequest request, ProgressCallback<DataResponse> callback);

    @POST("/BankingTransfer")
    void paymentByTransferFund(@Body BaseRequest request, ProgressCallback<DataResponse> callback);

    @POST("/ListPackage")
    void getListPrimaryPackage(@Body UserIdRequest request, ProgressCallback<DataResponse> callback);

    /**
     * The search calls from getTextSearch to getAutoByKeyWord each use a distinct typed request:
     * TextSearchRequest, CarModelSearchRequest and CarSearchRequest2.
     */
    @POST("/AutoTextSearch")
    void getTextSearch(@Body TextSearchRequest request, ProgressCallback<DataResponse> callback);

    @POST("/AutoSearchModelDetail")
    void getAutoByModel(@Body CarModelSearchRequest request, ProgressCallback<DataResponse> callback);

    @POST("/AutoSearchByKeyword")
    void getAutoByKeyWord(@Body CarSearchRequest2 request, ProgressCallback<DataResponse> callback);

    @POST("/Auto4U")
    void getCar4U(@Body ClassificationPrices request, ProgressCallback<DataResponse> callback);

    /**
     * getListPromotion takes a DateRangeRequest, while getListArticle below takes an
     * ArticleListRequest and getDetailArticle takes an untyped body.
     */
    @POST("/PromotionList")
    void getListPromotion(@Body DateRangeRequest request, ProgressCallback<DataResponse> callback);

    @POST("/ArticlePromotion")
    void getListArticle(@Body ArticleListRequest request, ProgressCallback<DataResponse> callback);

    @POST("/ArticlePromotionDetail")
    void getDetailArticle(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/ListAutoAnalysis")
    void getListReview(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/DetailAutoAnalysis")
    void getDetailsReview(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/AutoAnalysis")
    void getReviewByNews(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/SameAuto")
    void getListSimilarCar(@Body Object request, ProgressCallback<DataResponse> callback);

    /**
     * The test-drive calls from here to updateNoteTestDrive use types from the testdrive package.
     * checkUserTestDrive and getTestDriveListCar share TestDriveUserRequest; registerUserTestDrive
     * and unregisterUserTestDrive share TestDriveConfirmRequest; the turn-on and turn-off pair
     * share TestDriveActionRequest.
     */
    @POST("/CheckUserTestDriver")
    void checkUserTestDrive(@Body TestDriveUserRequest request, ProgressCallback<DataResponse> callback);

    @POST("/TestDriverAutoOfSalon")
    void getTestDriveListCar(@Body TestDriveUserRequest request, ProgressCallback<DataResponse> callback);

    @POST("/TestDriverCustomer")
    void bookCarTestDrive(@Body TestDriveBookingRequest request, ProgressCallback<DataResponse> callback);

    @POST("/RegisterTestDriver")
    void registerUserTestDrive(@Body TestDriveConfirmRequest request, ProgressCallback<DataResponse> callback);

    @POST("/CancelTestDriver")
    void unregisterUserTestDrive(@Body TestDriveConfirmRequest request, ProgressCallback<DataResponse> callback);

    @POST("/TestDriverManage")
    void getListTestDriveManage(@Body TestDriveManageRequest request, ProgressCallback<DataResponse> callback);

    @POST("/TurnOnTestDriver")
    void turnOnTestDrive(@Body TestDriveActionRequest request, ProgressCallback<DataResponse> callback);

    @POST("/TurnOffTestDriver")
    void turnOffTestDrive(@Body TestDriveActionRequest request, ProgressCallback<DataResponse> callback);

    @POST("/TestDriverUpdateNote")
    void updateNoteTestDrive(@Body UpdateNoteRequest request, ProgressCallback<DataResponse> callback);

    /**
     * checkSavedNews, getInsertSavedNews and getSavedNews all send a SavedNewsletterRequest, each
     * to its own path. deleteSavedNews takes a separate DeleteSavedNewsRequest.
     */
    @POST("/GetProductSaved")
    void checkSavedNews(@Body SavedNewsletterRequest request, ProgressCallback<DataResponse> callback);

    @POST("/InsertProductSaved")
    void getInsertSavedNews(@Body SavedNewsletterRequest request, ProgressCallback<DataResponse> callback);

    @POST("/ProductSaved")
    void getSavedNews(@Body SavedNewsletterRequest request, ProgressCallback<DataResponse> callback);

    @POST("/DeleteProductSaved")
    void deleteSavedNews(@Body DeleteSavedNewsRequest request, ProgressCallback<DataResponse> callback);

    @POST("/LostPassword")
    void getLossPassword(@Body LossPasswordRequest request, ProgressCallback<DataResponse> callback);

    /**
     * This is the only call whose callback is typed with TimeResponse, so its reply is parsed into
     * that type rather than DataResponse.
     */
    @POST("/GetTime")
    void getTime(@Body Object request, ProgressCallback<TimeResponse> callback);

    /**
     * setNotifyRead and getNotify use two different request types, NotifyReadRequest and
     * NotifyRequest.
     */
    @POST("/SetNotifyRead")
    void setNotifyRead(@Body NotifyReadRequest request, ProgressCallback<DataResponse> callback);

    @POST("/Notify")
    void getNotify(@Body NotifyRequest request, ProgressCallback<DataResponse> callback);

    /**
     * updateCache posts an untyped body to /VersionApiStatic and receives a DataResponse like the
     * other calls.
     */
    @POST("/VersionApiStatic")
    void updateCache(@Body Object request, ProgressCallback<DataResponse> callback);

    /**
     * getListAutoSameUser takes a SearchListRequest, which no other method here uses.
     */
    @POST("/AutoSameUser")
    void getListAutoSameUser(@Body SearchListRequest request, ProgressCallback<DataResponse> callback);

    @POST("/KeyUpload")
    void keyUpload(@Body Object request, ProgressCallback<DataResponse> callback);

    /**
     * changePassword, like the login and registration calls, takes the general BaseRequest.
     */
    @POST("/ChangePassword")
    void changePassword(@Body BaseRequest request, ProgressCallback<DataResponse> callback);

    /**
     * buyNewsletterPackage, getListBuyPackage and getNewsPackage close the interface; each posts
     * an untyped body to its own path.
     */
    @POST("/MuaGoiTinV2")
    void buyNewsletterPackage(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/Quote")
    void getListBuyPackage(@Body Object request, ProgressCallback<DataResponse> callback);

    @POST("/GoiTin")
    void getNewsPackage(@Body Object request, ProgressCallback<DataResponse> callback);
}
