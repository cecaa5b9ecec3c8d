/*
 * Keeps app-wide lookup lists for car listings in static fields, and turns server JSON into model
 * objects with Gson. Each list is filled in one of two ways. The synchronous getters load it from
 * MainApplication's repository when the field is null or empty. The callers that take a
 * ChoiceListener request it from the API through ApiClient, store the parsed result in the field,
 * then call onPositive, or onNegative on failure. Those callers answer onPositive at once when the
 * field already has items, and the public parse methods only convert a string and store nothing.
 * clearData resets most fields, so the next getter or caller loads them again.
 */
package net.miravik.banxehoi.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.AppSettings;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.request.PlaceholderRequest;
import net.miravik.banxehoi.model.request.CarBranchRequest;
import net.miravik.banxehoi.model.response.CheckUserBlockedResponse;
import net.miravik.banxehoi.model.response.UpdateCacheResponse;
import net.miravik.banxehoi.model.response.CarPageResponse;
import net.miravik.banxehoi.model.response.NewsletterPageResponse;
import net.miravik.banxehoi.model.response.ItemPageResponse;
import net.miravik.banxehoi.model.response.CarReviewPageResponse;
import net.miravik.banxehoi.model.response.RechargePaymentResponse;
import net.miravik.banxehoi.model.response.SalonPageResponse;
import net.miravik.banxehoi.model.response.PromotionCodeResponse;
import net.miravik.banxehoi.model.response.PaymentOrderResponse;
import net.miravik.banxehoi.model.response.VipSubscriptionPageResponse;
import net.miravik.banxehoi.model.response.HistoryPageResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.ArticlePageResponse;
import net.miravik.banxehoi.model.response.VipInfoResponse;
import net.miravik.banxehoi.model.vo.CarBranchListItem;
import net.miravik.banxehoi.model.vo.NewsletterListData;
import net.miravik.banxehoi.model.vo.VipPackage;
import net.miravik.banxehoi.model.vo.VehicleFees;
import net.miravik.banxehoi.model.vo.CarModelItem;
import net.miravik.banxehoi.model.vo.CarModel;
import net.miravik.banxehoi.model.vo.SearchOption;
import net.miravik.banxehoi.model.vo.CarListing;
import net.miravik.banxehoi.model.vo.ModelArticle;
import net.miravik.banxehoi.model.vo.City;
import net.miravik.banxehoi.model.vo.Salon;
import net.miravik.banxehoi.model.vo.VipPackageInfo;
import net.miravik.banxehoi.model.vo.CarPost;
import net.miravik.banxehoi.model.vo.CarListing2;
import net.miravik.banxehoi.model.vo.NewsArticle2;
import net.miravik.banxehoi.model.vo.PaymentInfo;
import net.miravik.banxehoi.model.vo.TestDriveStatus;
import net.miravik.banxehoi.model.vo.ListItem;
import net.miravik.banxehoi.model.vo.VipType;
import net.miravik.banxehoi.model.vo.TimeInfo;
import net.miravik.banxehoi.model.vo.BuyPackageNewsVo;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.TypedItemList;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.callback.ChoiceListener;

public class CarDataCache {
    /**
     * Only the network callback in getCities fills this, and no getter falls back to the
     * repository for it, so getCityVos returns null until that request has succeeded with data.
     */
    private static ArrayList<City> sCityVos;
    /**
     * Written by getAllCarBranches (the sorted request) and reset by clearData; getListCarMakes
     * reads it without ever loading it.
     */
    private static ArrayList<CarBranchListItem> listCarMakes;
    /**
     * Filled from the same getCarBranches endpoint as listCarMakes but without the sort option;
     * clearData does not reset it, so it stays until a refresh call replaces it.
     */
    private static ArrayList<CarBranchListItem> sInterestingCarBranches;
    /**
     * Shared by getListClasses (repository) and getAllCarClasses (API); whichever fills it first
     * is kept, since each loads only while the field is null or empty.
     */
    private static ArrayList<CarModelItem> listClasses;
    /**
     * This and the other TypedItemList fields below follow one rule: their getter fills them
     * lazily from the repository, their caller fills them from the API, and clearData sets them
     * back to null.
     */
    private static TypedItemList<ListItem> sColorVos;
    private static TypedItemList<ListItem> sFuelTypeVos;
    private static TypedItemList<ListItem> sNumOfDoorVos;
    private static TypedItemList<ListItem> sNumOfSeatVos;
    private static TypedItemList<ListItem> sCylinderVos;
    private static TypedItemList<ListItem> listDriverTrain;
    private static ArrayList<ListItem> listCozy;
    private static ArrayList<ListItem> listSafe;
    /**
     * Loaded lazily like the other lists, but clearData leaves it untouched, so VIP types survive
     * a reset for as long as the process lives.
     */
    private static ArrayList<VipType> listVipTypes;

    /* Static Getters */
    public static ArrayList<City> getCityVos() {
        // Returns the field as it is, with no loading, so it stays null until getCities has stored
        // a non-null result.
        return sCityVos;
    }

    public static ArrayList<CarBranchListItem> getListCarMakes() {
        return listCarMakes;
    }

    public static ArrayList<CarBranchListItem> getInterestingCarBranches() {
        return sInterestingCarBranches;
    }

    public static ArrayList<CarModelItem> getListClasses() {
        // An empty list counts as missing, so if the repository returns an empty list it is read
        // again on every call instead of being kept.
        if (listClasses == null || listClasses.isEmpty()) {
            listClasses = MainApplication.getRepository().getClassifications();
        }

        return listClasses;
    }

    public static ArrayList<ListItem> getListCozy() {
        if (listCozy == null || listCozy.isEmpty()) {
            listCozy = MainApplication.getRepository().getListCozies();
        }

        return listCozy;
    }

    public static ArrayList<ListItem> getListSafe() {
        if (listSafe == null || listSafe.isEmpty()) {
            listSafe = MainApplication.getRepository().getListSafes();
        }

        return listSafe;
    }

    public static TypedItemList<ListItem> getListDriverTrain() {
        // The TypedItemList getters treat null and empty alike, exactly as the ArrayList getters
        // above do.
        if (listDriverTrain == null || listDriverTrain.isEmpty()) {
            listDriverTrain = MainApplication.getRepository().getListDriverTrains();
        }

        return listDriverTrain;
    }

    public static TypedItemList<ListItem> getColorVos() {
        if (sColorVos == null || sColorVos.isEmpty()) {
            sColorVos = MainApplication.getRepository().getColors();
        }

        return sColorVos;
    }

    public static TypedItemList<ListItem> getFuelTypeVos() {
        if (sFuelTypeVos == null || sFuelTypeVos.isEmpty()) {
            sFuelTypeVos = MainApplication.getRepository().getFuelTypes();
        }

        return sFuelTypeVos;
    }

    public static ArrayList<VipType> getListVipTypes() {
        if (listVipTypes == null || listVipTypes.isEmpty()) {
            listVipTypes = MainApplication.getRepository().getVipTypes();
        }

        return listVipTypes;
    }

    public static TypedItemList<ListItem> getCylinderVos() {
        if (sCylinderVos == null || sCylinderVos.isEmpty()) {
            sCylinderVos = MainApplication.getRepository().getCylinders();
        }

        return sCylinderVos;
    }

    public static TypedItemList<ListItem> getNumOfSeatVos() {
        if (sNumOfSeatVos == null || sNumOfSeatVos.isEmpty()) {
            sNumOfSeatVos = MainApplication.getRepository().getNumOfSeats();
        }

        return sNumOfSeatVos;
    }

    public static TypedItemList<ListItem> getNumOfDoorVos() {
        if (sNumOfDoorVos == null || sNumOfDoorVos.isEmpty()) {
            sNumOfDoorVos = MainApplication.getRepository().getNumOfDoors();
        }

        return sNumOfDoorVos;
    }
    /* End Static Getters */

    /* Static Callers */

    /**
     * Call API get list provinces
     *
     * @param activity callings
     */
    public static void getCities(BaseActivity activity, final ChoiceListener modelManagerListener) {
        // A non-empty cache skips the request and answers positive at once; there is no refresh
        // flag here, so only clearData forces a reload.
        if (sCityVos != null && sCityVos.size() > 0) {
            // cached data
            modelManagerListener.onPositive();
        } else {
            // request data
            ApiClient apiClient = ApiClient.getInstance();
            // A fresh PlaceholderRequest is sent with nothing set on it.
            PlaceholderRequest request = new PlaceholderRequest();

            // success and failure each end in exactly one listener call, so the listener hears
            // back once per request.
            ProgressCallback callback = new ProgressCallback<DataResponse>(activity,
                    false) {
                @Override
                public final void success(DataResponse response) {
                    // A null response or null data still reports positive and leaves sCityVos as
                    // it was, so a caller must still check getCityVos for null afterwards.
                    if (response != null && response.getData() != null) {
                        // Resolves to the private String overload of getCities, not the enclosing
                        // method, because the argument is a String.
                        sCityVos = getCities(response.getData());
                    }
                    modelManagerListener.onPositive();
                }

                @Override
                public final void failure() {
                    // onNegative leaves any earlier cached value in place.
                    modelManagerListener.onNegative();
                }
            };

            apiClient.api.getCity(request, callback);
        }
    }

    /**
     * Call API get list carBranches
     *
     * @param activity  callings
     * @param isRefresh flag
     */
    public static void getAllCarBranches(BaseActivity activity, boolean isRefresh, final ChoiceListener modelManagerListener) {
        // isRefresh true skips the cache check and always calls the API, while false reuses a
        // non-empty list. For example, with 30 makes cached, false gives onPositive with no
        // request, and true fetches the list again and replaces it on success.
        if (!isRefresh && listCarMakes != null && listCarMakes.size() > 0) {
            modelManagerListener.onPositive();
        } else {
            ApiClient apiClient = ApiClient.getInstance();
            ProgressCallback callback = new ProgressCallback<DataResponse>(activity,
                    false) {
                @Override
                public final void success(DataResponse response) {
                    if (response != null && response.getData() != null) {
                        // The parsed list replaces the whole field; a failed refresh keeps the old
                        // list.
                        listCarMakes = getCarBranches(response.getData());
                    }
                    modelManagerListener.onPositive();
                }

                @Override
                public final void failure() {
                    modelManagerListener.onNegative();
                }
            };

            CarBranchRequest request = new CarBranchRequest();
            // Sort option 1 is the only difference in the request from getInterestingCarBranches,
            // which calls the same endpoint unsorted and writes a different field.
            request.setSortBy(1);
            // A stored user id of -1 is skipped, so the request then carries no user id; any other
            // value, including 0, is sent.
            long userId = MainApplication.getPreferences().getUserId();
            if (userId != -1) {
                request.setUserid(userId);
            }
            apiClient.api.getCarBranches(request, callback);
        }
    }

    /**
     * Call API get list carBranches
     *
     * @param activity  callings
     * @param isRefresh flag
     */
    public static void getInterestingCarBranches(BaseActivity activity, boolean isRefresh, final ChoiceListener modelManagerListener) {
        // Same cache and refresh rule as getAllCarBranches, applied to sInterestingCarBranches
        // instead.
        if (!isRefresh && sInterestingCarBranches != null && sInterestingCarBranches.size() > 0) {
            modelManagerListener.onPositive();
        } else {
            ApiClient apiClient = ApiClient.getInstance();
            ProgressCallback callback = new ProgressCallback<DataResponse>(activity,
                    false) {
                @Override
                public final void success(DataResponse response) {
                    if (response != null && response.getData() != null) {
                        sInterestingCarBranches = getCarBranches(response.getData());
                    }

                    modelManagerListener.onPositive();
                }

                @Override
                public final void failure() {
                    modelManagerListener.onNegative();
                }
            };

            // No sort order is set here; the user id rule is the same as in getAllCarBranches.
            CarBranchRequest request = new CarBranchRequest();
            long userId = MainApplication.getPreferences().getUserId();
            if (userId != -1) {
                request.setUserid(userId);
            }

            apiClient.api.getCarBranches(request, callback);
        }
    }

    /**
     * Call API get car classification
     *
     * @param activity callings
     */
    public static void getAllCarClasses(BaseActivity activity, final ChoiceListener modelManagerListener) {
        // Shares listClasses with getListClasses, so a list already loaded from the repository
        // satisfies this call without a request.
        if (listClasses != null && listClasses.size() > 0) {
            modelManagerListener.onPositive();
        } else {
            ApiClient apiClient = ApiClient.getInstance();
            ProgressCallback callback = new ProgressCallback<DataResponse>(activity,
                    false) {
                @Override
                public final void success(DataResponse response) {
                    if (response != null && response.getData() != null) {
                        listClasses = getClassifications(response.getData());
                    }
                    modelManagerListener.onPositive();
                }

                @Override
                public final void failure() {
                    modelManagerListener.onNegative();
                }
            };

            // This endpoint takes only the callback and no request object.
            apiClient.api.getClassification(callback);
        }
    }

    public static void getColors(BaseActivity activity, final ChoiceListener modelManagerListener) {
        if (sColorVos != null && sColorVos.size() > 0) {
            modelManagerListener.onPositive();
        } else {
            ApiClient apiClient = ApiClient.getInstance();
            ProgressCallback callback = new ProgressCallback<DataResponse>(activity,
                    false) {
                @Override
                public final void success(DataResponse response) {
                    if (response != null && response.getData() != null) {
                        // Calls the private String overload of getColors, which parses into a
                        // TypedItemList.
                        sColorVos = getColors(response.getData());
                    }

                    modelManagerListener.onPositive();
                }

                @Override
                public final void failure() {
                    modelManagerListener.onNegative();
                }
            };

            apiClient.api.getColor(callback);
        }
    }

    public static void getFuelTypes(BaseActivity activity, final ChoiceListener modelManagerListener) {
        if (sFuelTypeVos != null && sFuelTypeVos.size() > 0) {
            modelManagerListener.onPositive();
        } else {
            ApiClient apiClient = ApiClient.getInstance();
            ProgressCallback callback = new ProgressCallback<DataResponse>(activity,
                    false) {
                @Override
                public final void success(DataResponse response) {
                    if (response != null && response.getData() != null) {
                        // Fuel types, cylinders, doors and seats all pass through
                        // getSearchingOptionsList, so they share one JSON shape.
                        sFuelTypeVos = getSearchingOptionsList(response.getData());
                    }
                    modelManagerListener.onPositive();
                }

                @Override
                public final void failure() {
                    modelManagerListener.onNegative();
                }
            };

            apiClient.api.getFuelType(callback);
        }
    }

    public static void getCylinder(BaseActivity activity, final ChoiceListener modelManagerListener) {
        if (sCylinderVos != null && sCylinderVos.size() > 0) {
            modelManagerListener.onPositive();
        } else {
            ApiClient apiClient = ApiClient.getInstance();
            ProgressCallback callback = new ProgressCallback<DataResponse>(activity,
                    false) {
                @Override
                public final void success(DataResponse response) {
                    if (response != null && response.getData() != null) {
                        sCylinderVos = getSearchingOptionsList(response.getData());
                    }
                    modelManagerListener.onPositive();
                }

                @Override
                public final void failure() {
                    modelManagerListener.onNegative();
                }
            };

            apiClient.api.getCylinder(callback);
        }
    }

    public static void getNumOfDoor(BaseActivity activity, final ChoiceListener modelManagerListener) {
        if (sNumOfDoorVos != null && sNumOfDoorVos.size() > 0) {
            modelManagerListener.onPositive();
        } else {
            ApiClient apiClient = ApiClient.getInstance();
            ProgressCallback callback = new ProgressCallback<DataResponse>(activity,
                    false) {
                @Override
                public final void success(DataResponse response) {
                    if (response != null && response.getData() != null) {
                        sNumOfDoorVos = getSearchingOptionsList(response.getData());
                    }
                    modelManagerListener.onPositive();
                }

                @Override
                public final void failure() {
                    modelManagerListener.onNegative();
                }
            };

            apiClient.api.getNumOfDoor(callback);
        }
    }

    public static void getNumOfSeat(BaseActivity activity, final ChoiceListener modelManagerListener) {
        if (sNumOfSeatVos != null && sNumOfSeatVos.size() > 0) {
            modelManagerListener.onPositive();
        } else {
            ApiClient apiClient = ApiClient.getInstance();
            ProgressCallback callback = new ProgressCallback<DataResponse>(activity,
                    false) {
                @Override
                public final void success(DataResponse response) {
                    if (response != null && response.getData() != null) {
                        sNumOfSeatVos = getSearchingOptionsList(response.getData());
                    }
                    modelManagerListener.onPositive();
                }

                @Override
                public final void failure() {
                    modelManagerListener.onNegative();
                }
            };

            apiClient.api.getNumOfSeat(callback);
        }
    }

    public static void getListCozy(BaseActivity activity, final ChoiceListener modelManagerListener) {
        if (listCozy != null && listCozy.size() > 0) {
            modelManagerListener.onPositive();
        } else {
            ApiClient apiClient = ApiClient.getInstance();
            ProgressCallback callback = new ProgressCallback<DataResponse>(activity,
                    false) {
                @Override
                public final void success(DataResponse response) {
                    if (response != null && response.getData() != null) {
                        // Comfort and safety options parse through getListSpecs into plain
                        // ArrayLists of ListItem, unlike the TypedItemList lists above.
                        listCozy = getListSpecs(response.getData());
                    }
                    modelManagerListener.onPositive();
                }

                @Override
                public final void failure() {
                    modelManagerListener.onNegative();
                }
            };

            apiClient.api.getListCozy(callback);
        }
    }

    public static void getListSafe(BaseActivity activity, final ChoiceListener modelManagerListener) {
        if (listSafe != null && listSafe.size() > 0) {
            modelManagerListener.onPositive();
        } else {
            ApiClient apiClient = ApiClient.getInstance();
            ProgressCallback callback = new ProgressCallback<DataResponse>(activity,
                    false) {
                @Override
                public final void success(DataResponse response) {
                    if (response != null && response.getData() != null) {
                        listSafe = getListSpecs(response.getData());
                    }
                    modelManagerListener.onPositive();
                }

                @Override
                public final void failure() {
                    modelManagerListener.onNegative();
                }
            };

            apiClient.api.getListSafe(callback);
        }
    }

    public static void getListDriverTrain(BaseActivity activity, final ChoiceListener modelManagerListener) {
        if (listDriverTrain != null && listDriverTrain.size() > 0) {
            modelManagerListener.onPositive();
        } else {
            ApiClient apiClient = ApiClient.getInstance();
            ProgressCallback callback = new ProgressCallback<DataResponse>(activity,
                    false) {
                @Override
                public final void success(DataResponse response) {
                    if (response != null && response.getData() != null) {
                        // getDriverTrain parses with the same raw TypedItemList token as
                        // getColors.
                        listDriverTrain = getDriverTrain(response.getData());
                    }
                    modelManagerListener.onPositive();
                }

                @Override
                public final void failure() {
                    modelManagerListener.onNegative();
                }
            };
            apiClient.api.getListDriverTrain(callback);
        }
    }

    public static void getListVipTypes(BaseActivity activity, final ChoiceListener modelManagerListener) {
        if (listVipTypes != null && listVipTypes.size() > 0) {
            modelManagerListener.onPositive();
        } else {
            ApiClient apiClient = ApiClient.getInstance();
            ProgressCallback callback = new ProgressCallback<DataResponse>(activity,
                    false) {
                @Override
                public final void success(DataResponse response) {
                    if (response != null && response.getData() != null) {
                        // Once stored, these VIP types are kept even across clearData.
                        listVipTypes = getListVipType(response.getData());
                    }
                    modelManagerListener.onPositive();
                }

                @Override
                public final void failure() {
                    modelManagerListener.onNegative();
                }
            };

            apiClient.api.getVipType(callback);
        }
    }

    /**
     * Fire-and-forget request with no listener. The result is written straight into
     * AppSettings.PostDurations, and nothing is cached in this class.
     */
    public static void getDurationDisplay(BaseActivity activity) {
        // There is no cache check here, so each call sends a new request and overwrites whichever
        // durations the reply contains.
        ApiClient apiClient = ApiClient.getInstance();
        // A bare Object is passed as the request argument, with nothing set on it.
        Object timeInfo = new Object();

        // Uses the one-argument ProgressCallback constructor, while the list callers pass an extra
        // false.
        ProgressCallback callback = new ProgressCallback<DataResponse>(activity) {
            @Override
            public final void success(DataResponse response) {
                // Gson returns null for null JSON input, and the size test below then turns that
                // case into a no-op.
                ArrayList<VipInfoResponse> list = getListDurationDisplay(response.getData());
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // Each entry is matched by its VIP type against four account types, and
                        // entries of any other VIP type are skipped. Later entries for the same
                        // account type and kind overwrite earlier ones, so if two NORMAL entries
                        // both have type 21, the value of the last one becomes minDaysNormal.
                        if (list.get(i).getVipType() == Constants.AccountType.NORMAL.value) {
                            // An entry with type 21 sets the minimum days, and any other type
                            // the maximum. For example, a VIP2 entry with type 21 sets minDaysVip2,
                            // and a VIP2 entry with any other type sets maxDaysVip2.
                            if (list.get(i).getType() == 21) {
                                AppSettings.PostDurations.minDaysNormal = list.get(i).getValue();
                            } else {
                                AppSettings.PostDurations.maxDaysNormal = list.get(i).getValue();
                            }
                        } else if (list.get(i).getVipType() == Constants.AccountType.VIP2.value) {
                            if (list.get(i).getType() == 21) {
                                AppSettings.PostDurations.minDaysVip2 = list.get(i).getValue();
                            } else {
                                AppSettings.PostDurations.maxDaysVip2 = list.get(i).getValue();
                            }
                        } else if (list.get(i).getVipType() == Constants.AccountType.VIP1.value) {
                            if (list.get(i).getType() == 21) {
                                AppSettings.PostDurations.minDaysVip1 = list.get(i).getValue();
                            } else {
                                AppSettings.PostDurations.maxDaysVip1 = list.get(i).getValue();
                            }
                        } else if (list.get(i).getVipType() == Constants.AccountType.VIP_PRO.value) {
                            if (list.get(i).getType() == 21) {
                                AppSettings.PostDurations.minDaysVipPro = list.get(i).getValue();
                            } else {
                                AppSettings.PostDurations.maxDaysVipPro = list.get(i).getValue();
                            }
                        }
                    }
                }
            }

            // Failure is ignored, so the AppSettings durations keep whatever values they already had.
            @Override
            public final void failure() {
            }
        };

        // The reply is applied only inside success, and no listener is told when it arrives.
        apiClient.api.getDurationDisplay(timeInfo, callback);
    }

    /* End Static Callers */

    private static ArrayList<CarBranchListItem> getCarBranches(String jsonString) {
        // The TypeToken subclass captures the full generic type ArrayList<CarBranchListItem>, so
        // Gson builds CarBranchListItem elements instead of generic maps, which it would do if
        // given ArrayList.class alone.
        Type type = new TypeToken<ArrayList<CarBranchListItem>>() {
        }.getType();

        // Gson returns null for null or empty input and throws on malformed JSON; both callers
        // reach this only after checking getData for null.
        return (new Gson().<ArrayList<CarBranchListItem>>fromJson(jsonString, type));
    }

    /**
     * From here on, each public parser converts one response string and writes nothing to the
     * static fields; Gson exceptions propagate unless a parser catches them.
     */
    public static NewsletterListData getNewsletters(String jsonString) {
        Type type = new TypeToken<NewsletterListData>() {
        }.getType();
        return (new Gson().<NewsletterListData>fromJson(jsonString, type));
    }

    public static SalonPageResponse getSalons(String jsonString) {
        Type type = new TypeToken<SalonPageResponse>() {
        }.getType();
        return (new Gson().<SalonPageResponse>fromJson(jsonString, type));
    }

    public static NewsletterPageResponse getSavedNewsLetter(String jsonString) {
        Type type = new TypeToken<NewsletterPageResponse>() {
        }.getType();
        return (new Gson().<NewsletterPageResponse>fromJson(jsonString, type));
    }

    public static Salon getSalonDetail(String jsonString) {
        // Salon is not generic, so its Class is enough and no TypeToken is needed.
        return (new Gson().fromJson(jsonString, Salon.class));
    }

    public static CarPost getNewsletterDetails(String jsonString) {
        // This is the only parser that catches exceptions: malformed JSON prints a stack trace and
        // returns null, so callers get null for both bad and null input.
        try {
            Type type = new TypeToken<CarPost>() {
            }.getType();
            return (new Gson().<CarPost>fromJson(jsonString, type));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A private overload of getCities, chosen by its String parameter; only the network callback
     * above calls it.
     */
    private static ArrayList<City> getCities(String jsonString) {
        Type type = new TypeToken<ArrayList<City>>() {
        }.getType();
        return (new Gson().<ArrayList<City>>fromJson(jsonString, type));
    }

    public static CarReviewPageResponse getListReviews(String jsonString) {
        Type type = new TypeToken<CarReviewPageResponse>() {
        }.getType();
        // Parsed into a local first, then returned, with the same null and exception behaviour as
        // the other single-object parsers.
        CarReviewPageResponse response = new Gson().fromJson(jsonString, type);
        return response;
    }

    public static ArrayList<CarModel> getCarModels(String jsonString) {
        Type type = new TypeToken<ArrayList<CarModel>>() {
        }.getType();
        return (new Gson().<ArrayList<CarModel>>fromJson(jsonString, type));
    }

    /**
     * Used only by the callback in getAllCarClasses; getListClasses takes its data from the
     * repository instead.
     */
    private static ArrayList<CarModelItem> getClassifications(String jsonString) {
        Type type = new TypeToken<ArrayList<CarModelItem>>() {
        }.getType();
        return (new Gson().<ArrayList<CarModelItem>>fromJson(jsonString, type));
    }

    public static ModelArticle getCarReviewDetails(String jsonString) {
        Type type = new TypeToken<ModelArticle>() {
        }.getType();
        return (new Gson().<ModelArticle>fromJson(jsonString, type));
    }

    private static TypedItemList<ListItem> getColors(String jsonString) {
        // The TypeToken uses the raw TypedItemList type, so the ListItem element type given on
        // fromJson plays no part in how Gson builds the elements.
        Type type = new TypeToken<TypedItemList>() {
        }.getType();

        return (new Gson().<TypedItemList<ListItem>>fromJson(jsonString, type));
    }

    /**
     * Uses the same raw TypedItemList token as getColors, so fuel types, cylinders, doors and
     * seats come out in the same shape as colors.
     */
    private static TypedItemList<ListItem> getSearchingOptionsList(String jsonString) {
        Type type = new TypeToken<TypedItemList>() {
        }.getType();

        return (new Gson().<TypedItemList<ListItem>>fromJson(jsonString, type));
    }

    public static VehicleFees getRunBudget(String json) {
        Type type = new TypeToken<VehicleFees>() {
        }.getType();
        return (new Gson().<VehicleFees>fromJson(json, type));
    }

    /**
     * Used only by the callback in getListVipTypes; the generic token keeps VipType as the element
     * type.
     */
    private static ArrayList<VipType> getListVipType(String jsonString) {
        Type type = new TypeToken<ArrayList<VipType>>() {
        }.getType();

        return (new Gson().<ArrayList<VipType>>fromJson(jsonString, type));
    }

    /**
     * Builds a plain ArrayList<ListItem> with the element type kept, for the comfort and safety
     * lists.
     */
    private static ArrayList<ListItem> getListSpecs(String jsonString) {
        Type type = new TypeToken<ArrayList<ListItem>>() {
        }.getType();

        return (new Gson().<ArrayList<ListItem>>fromJson(jsonString, type));
    }

    /**
     * Same raw-token parsing as getColors and getSearchingOptionsList, used for the drivetrain
     * list.
     */
    private static TypedItemList<ListItem> getDriverTrain(String jsonString) {
        Type type = new TypeToken<TypedItemList>() {
        }.getType();

        return (new Gson().<TypedItemList<ListItem>>fromJson(jsonString, type));
    }

    public static ArrayList<VipPackage> getNewsPackages(String jsonString) {
        Type type = new TypeToken<ArrayList<VipPackage>>() {
        }.getType();

        return (new Gson().<ArrayList<VipPackage>>fromJson(jsonString, type));
    }

    public static VipPackageInfo getPostNewsResult(String jsonString) {
        Type type = new TypeToken<VipPackageInfo>() {
        }.getType();

        return (new Gson().<VipPackageInfo>fromJson(jsonString, type));
    }

    public static HistoryPageResponse getTransactionsHistory(String jsonString) {
        Type type = new TypeToken<HistoryPageResponse>() {
        }.getType();

        return (new Gson().<HistoryPageResponse>fromJson(jsonString, type));
    }


    public static RechargePaymentResponse getPaymentResponse(String jsonString) {
        // The target is not generic, so the Class overload of fromJson is used directly.
        return (new Gson().fromJson(jsonString, RechargePaymentResponse.class));
    }

    public static VipSubscriptionPageResponse getListManageNews(String jsonString) {
        Type type = new TypeToken<VipSubscriptionPageResponse>() {
        }.getType();

        return (new Gson().<VipSubscriptionPageResponse>fromJson(jsonString, type));
    }

    public static PaymentInfo getPaymentChecker(String jsonString) {
        Type type = new TypeToken<PaymentInfo>() {
        }.getType();

        return (new Gson().<PaymentInfo>fromJson(jsonString, type));
    }

    public static CarListing2 getEditAutoVo(String jsonString) {
        Type type = new TypeToken<CarListing2>() {
        }.getType();

        return (new Gson().<CarListing2>fromJson(jsonString, type));
    }

    public static PaymentOrderResponse getBuyingInfo(String jsonString) {
        Type type = new TypeToken<PaymentOrderResponse>() {
        }.getType();

        return (new Gson().<PaymentOrderResponse>fromJson(jsonString, type));
    }

    public static ArrayList<SearchOption> getTextSearch(String jsonString) {
        Type type = new TypeToken<ArrayList<SearchOption>>() {
        }.getType();
        return (new Gson().<ArrayList<SearchOption>>fromJson(jsonString, type));
    }

    public static CarPageResponse getListPromotion(String jsonString) {
        Type type = new TypeToken<CarPageResponse>() {
        }.getType();
        return (new Gson().<CarPageResponse>fromJson(jsonString, type));
    }

    public static PromotionCodeResponse getDetailPromotion(String jsonString) {
        Type type = new TypeToken<PromotionCodeResponse>() {
        }.getType();
        return (new Gson().<PromotionCodeResponse>fromJson(jsonString, type));
    }

    /**
     * Parses into the same PromotionCodeResponse type as getDetailPromotion, with identical code.
     */
    public static PromotionCodeResponse getPromotionSent(String jsonString) {
        Type type = new TypeToken<PromotionCodeResponse>() {
        }.getType();
        return (new Gson().<PromotionCodeResponse>fromJson(jsonString, type));
    }

    public static ArticlePageResponse getListArticle(String jsonString) {
        Type type = new TypeToken<ArticlePageResponse>() {
        }.getType();
        return (new Gson().<ArticlePageResponse>fromJson(jsonString, type));
    }

    public static NewsArticle2 getDetailArticle(String jsonString) {
        Type type = new TypeToken<NewsArticle2>() {
        }.getType();
        return (new Gson().<NewsArticle2>fromJson(jsonString, type));
    }

    public static TestDriveStatus getCheckUserTestDrive(String jsonString) {
        Type type = new TypeToken<TestDriveStatus>() {
        }.getType();
        return (new Gson().<TestDriveStatus>fromJson(jsonString, type));
    }

    public static ArrayList<CarListing> getListCarTestDrive(String jsonString) {
        Type type = new TypeToken<ArrayList<CarListing>>() {
        }.getType();
        return (new Gson().<ArrayList<CarListing>>fromJson(jsonString, type));
    }

    public static ItemPageResponse getListTestDriveManage(String jsonString) {
        Type type = new TypeToken<ItemPageResponse>() {
        }.getType();

        return (new Gson().<ItemPageResponse>fromJson(jsonString, type));
    }

    /**
     * Feeds getDurationDisplay, which reads the VIP type, type and value from each
     * VipInfoResponse.
     */
    public static ArrayList<VipInfoResponse> getListDurationDisplay(String jsonString) {
        Type type = new TypeToken<ArrayList<VipInfoResponse>>() {
        }.getType();

        return (new Gson().<ArrayList<VipInfoResponse>>fromJson(jsonString, type));
    }

    /**
     * Never returns null. A null result from Gson is replaced with a new default TimeInfo, while a
     * parse exception still propagates.
     */
    public static TimeInfo getTimeVo(String jsonString) {
        TimeInfo timeVo = new Gson().fromJson(jsonString, TimeInfo.class);
        if (timeVo != null) {
            return timeVo;
        } else {
            return new TimeInfo();
        }
    }

    /**
     * Returns null for null or empty input, so callers must check before reading fields.
     */
    public static UpdateCacheResponse getUpdateCacheResponse(String jsonString) {
        Type type = new TypeToken<UpdateCacheResponse>() {
        }.getType();
        return (new Gson().<UpdateCacheResponse>fromJson(jsonString, type));
    }

    public static CheckUserBlockedResponse checkUserBlockedResponse(String jsonString) {
        Type type = new TypeToken<CheckUserBlockedResponse>() {
        }.getType();
        return (new Gson().<CheckUserBlockedResponse>fromJson(jsonString, type));
    }

    public static ArrayList<BuyPackageNewsVo> getListBuyPackages(String jsonString) {
        Type type = new TypeToken<ArrayList<BuyPackageNewsVo>>() {
        }.getType();
        return (new Gson().<ArrayList<BuyPackageNewsVo>>fromJson(jsonString, type));
    }

    /**
     * Sets the cached lists back to null, so each getter reloads from the repository and each
     * caller requests the API again on next use. sInterestingCarBranches and listVipTypes are not
     * reset, and the AppSettings durations written by getDurationDisplay keep their values.
     */
    public static void clearData() {
        sCityVos = null;
        listCarMakes = null;
        listClasses = null;
        sColorVos = null;
        sFuelTypeVos = null;
        sNumOfDoorVos = null;
        sNumOfSeatVos = null;
        sCylinderVos = null;
        listDriverTrain = null;
        listCozy = null;
        listSafe = null;
    }
}
