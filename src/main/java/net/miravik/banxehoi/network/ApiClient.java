package net.miravik.banxehoi.network;

import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.miravik.banxehoi.common.AppSettings;
import net.miravik.banxehoi.model.request.AdPackageRequest;
import net.miravik.banxehoi.model.request.AutoEditRequest;
import net.miravik.banxehoi.model.request.BasePaymentRequest;
import net.miravik.banxehoi.model.request.CarSearchRequest3;
import net.miravik.banxehoi.model.request.MakeIdWrapper;
import net.miravik.banxehoi.model.request.UserIdWrapper;
import net.miravik.banxehoi.model.request.UserVipTypeRequest;
import net.miravik.banxehoi.model.request.base.BaseRequest;
import net.miravik.banxehoi.model.request.testdrive.TestDriveUserRequest;
import net.miravik.banxehoi.util.RsaEncryptor;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;

import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.client.UrlConnectionClient;

/**
 * One shared RestApi on AppSettings.baseUrl, built on the first getInstance call. api, apiService
 * and service are the same instance. The wrapper methods below send their request to one RestApi
 * path each.
 */
public final class ApiClient {

    /**
     * Read by ProgressCallback when it starts a request; set when the waiting dialog is cancelled.
     */
    public static boolean requestCancelled;

    /**
     * Serializes request objects before they are encrypted into a BaseRequest.
     */
    public static Gson gson = new Gson();

    private static ApiClient instance;

    public RestApi api;
    public RestApi apiService;
    public RestApi service;
    private ExecutorService executor;

    private ApiClient() {
        // Requests run on this pool; MainThreadExecutor delivers callbacks on the main thread.
        executor = Executors.newCachedThreadPool();
        RestAdapter adapter = new RestAdapter.Builder()
                .setClient(new UrlConnectionClient())
                .setEndpoint(AppSettings.baseUrl)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setExecutors(executor, new MainThreadExecutor())
                .build();
        api = adapter.create(RestApi.class);
        apiService = api;
        service = api;
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Drops the queued requests and interrupts the running ones. The next getInstance call builds
     * a fresh client.
     */
    public static void cancelAllRequest() {
        if (instance != null) {
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    /* Server time (/GetTime) */
    public void getServerTime(Object request, ProgressCallback callback) {
        api.getTime(request, callback);
    }

    public void getTime(Object request, ProgressCallback callback) {
        api.getTime(request, callback);
    }

    public void requestServerTime(Object request, ProgressCallback callback) {
        api.getTime(request, callback);
    }

    /* Upload key (/KeyUpload) */
    public void prepareUpload(Object request, ProgressCallback callback) {
        api.keyUpload(request, callback);
    }

    public void getUploadKey(Object request, ProgressCallback callback) {
        api.keyUpload(request, callback);
    }

    public void getUploadToken(Object request, ProgressCallback callback) {
        api.keyUpload(request, callback);
    }

    /* Test drive of a user (/CheckUserTestDriver, /TestDriverAutoOfSalon) */
    public void checkUserTestDrive(long userId, ProgressCallback callback) {
        api.checkUserTestDrive(new TestDriveUserRequest(userId), callback);
    }

    public void getTestDriveStatus(long userId, ProgressCallback callback) {
        api.checkUserTestDrive(new TestDriveUserRequest(userId), callback);
    }

    public void getTestDriveCars(long userId, ProgressCallback callback) {
        api.getTestDriveListCar(new TestDriveUserRequest(userId), callback);
    }

    public void getCarTestDrives(long userId, ProgressCallback callback) {
        api.getTestDriveListCar(new TestDriveUserRequest(userId), callback);
    }

    /* Models of a make (/GetModelByMake) */
    public void getCarModels(int makeId, ProgressCallback callback) {
        api.getModelByMake(new MakeIdWrapper(makeId), callback);
    }

    public void getCarModelsByMake(int makeId, ProgressCallback callback) {
        api.getModelByMake(new MakeIdWrapper(makeId), callback);
    }

    public void loadCarModels(int makeId, ProgressCallback callback) {
        api.getModelByMake(new MakeIdWrapper(makeId), callback);
    }

    /**
     * The listing to edit (/GetEditAuto). The request carries the session fields, so it is sent
     * encrypted like the other session calls.
     */
    public void getEditAutoInfo(AutoEditRequest request, ProgressCallback callback) {
        api.getEditAuto(encrypt(request), callback);
    }

    /* Packages of a user (/GoiTin) */
    public void getNewsPackages(UserVipTypeRequest request, ProgressCallback callback) {
        api.getNewsPackage(request, callback);
    }

    public void getUserVipType(UserVipTypeRequest request, ProgressCallback callback) {
        api.getNewsPackage(request, callback);
    }

    /* Profiles, read as SalonInfo (/UserProfileInfo, /SalonInfo) */
    public void getUserInfo(UserIdWrapper request, ProgressCallback callback) {
        api.getUserProfileInfo(request, callback);
    }

    public void getSocialUserInfo(UserIdWrapper request, ProgressCallback callback) {
        api.getUserProfileInfo(request, callback);
    }

    public void getUserProfile(UserIdWrapper request, ProgressCallback callback) {
        api.getUserProfileInfo(request, callback);
    }

    public void getPaymentInfo(UserIdWrapper request, ProgressCallback callback) {
        api.getUserProfileInfo(request, callback);
    }

    public void getSalonInfo(UserIdWrapper request, ProgressCallback callback) {
        api.getSalonProfileInfo(request, callback);
    }

    public void getSalonProfile(UserIdWrapper request, ProgressCallback callback) {
        api.getSalonProfileInfo(request, callback);
    }

    /**
     * Price of a package for a number of months (/MuaGoiTinV2).
     */
    public void request(AdPackageRequest request, ProgressCallback callback) {
        api.buyNewsletterPackage(request, callback);
    }

    /**
     * Sends a payment, encrypted, to the path of its method: 1 scratch card, 2 bank transfer,
     * 3 at home, 4 at the company.
     */
    public void requestPayment(BaseActivity activity, BasePaymentRequest request, ProgressCallback callback) {
        BaseRequest body = encrypt(request);
        switch (request.getMethod()) {
            case 1:
                api.paymentByMobiCard(body, callback);
                break;
            case 2:
                api.paymentByTransferFund(body, callback);
                break;
            case 3:
                api.paymentAtHome(body, callback);
                break;
            default:
                api.paymentAtCompany(body, callback);
                break;
        }
    }

    public void searchNewsletters(CarSearchRequest3 request, ProgressCallback callback) {
        api.searchCar(request, callback);
    }

    private static BaseRequest encrypt(Object request) {
        BaseRequest body = new BaseRequest();
        body.setData(RsaEncryptor.encrypt(gson.toJson(request)));
        return body;
    }
}
