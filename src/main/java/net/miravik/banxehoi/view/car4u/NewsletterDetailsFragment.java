/*
 * Shows one car listing. It reads the listing id from the fragment arguments, waits 500 ms,
 * fetches the listing from either the public or the manage-news endpoint, converts the reply
 * through CarDataCache and fills each section of the screen in bindNewsletter. The loaded CarPost
 * is kept in newsletter, and the handlers that use it check it for null, so they do nothing before
 * the load finishes. A separate request records in isSaved whether the signed-in user saved this
 * listing. Scrolling past the image pager swaps the header title to the listing title, and
 * SaveNewsletterCallback and SaveNewsletterListener report save results through this fragment.
 */
package net.miravik.banxehoi.view.car4u;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.ConfigUtil;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.entity.SearchAutoEntity;
import net.miravik.banxehoi.model.request.CarSearchRequest;
import net.miravik.banxehoi.model.request.LongIdRequest;
import net.miravik.banxehoi.model.request.SavedNewsletterRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.CarListing;
import net.miravik.banxehoi.model.vo.CarPost;
import net.miravik.banxehoi.model.vo.SafetyFeatures;
import net.miravik.banxehoi.model.vo.VehicleFeatures;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.prefs.AppPreferences;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.activities.ImageFullScreenActivity;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.adapter.ImagePagerAdapter;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.carreviews.ReviewDetailFragment;
import net.miravik.banxehoi.view.carreviews.ReviewListFragment;
import net.miravik.banxehoi.view.customviews.LinkSpan;
import net.miravik.banxehoi.view.customviews.ExtendedViewPager;
import net.miravik.banxehoi.view.customviews.ItemPhone;
import net.miravik.banxehoi.view.customviews.NewsletterItem;
import net.miravik.banxehoi.view.dialog.MessageDialog;
import net.miravik.banxehoi.view.dialog.NotifyDialog;
import net.miravik.banxehoi.view.dialog.TestDriveRegisterDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.salon.SalonDetailFragment;

/**
 * Acts as the click listener for its buttons and as the image pager's tap listener, so onClick
 * dispatches on the clicked view's id.
 */
public class NewsletterDetailsFragment extends BaseFragment implements View.OnClickListener,
		ImagePagerAdapter.OnImageTapListener {
	/**
	 * Listing shown on screen; null until the details request succeeds, and replaced on each
	 * successful load.
	 */
	public CarPost newsletter;
	/**
	 * isExpired comes from the arguments on the manage-news screen and from the listing otherwise;
	 * hasSafeConvenientItems decides whether the safety and comfort toggle button is shown.
	 */
	boolean isExpired, hasSafeConvenientItems = false;
	/**
	 * isFromManageNews selects the details endpoint and skips recording browsing preferences;
	 * isSaved becomes true only after the server answers status 200 to the saved-check or to a
	 * save.
	 */
	public boolean isFromManageNews, isSaved;
	/**
	 * Signed-in user id from preferences; -1 skips the saved-check request.
	 */
	public long userId;
	ScrollView scrollView;
	ExtendedViewPager imagePager;
	CirclePageIndicator imageIndicator;
	LinearLayout expiredLayout, basicInfoLayout, mobileLayout, safeConvenientLayout, techParamLayout;
	TextView carInfoText, priceText, placeText, expiredText, carStatusText, originText, designText, prodYearText,
			modelYearText, postDateText, newsIdText, descriptionText, viewPostButton, testDriveButton, supportLoanButton, basicInfoTitle, safeComfortButton, sellerInfoText, sellerNameText, addressText, emailText, similarSellerButton, noticeViolateText, techParamTitle;
	ImageView salonImage;
	/**
	 * Trimmed listing title, used as the header title once the user scrolls past the images and
	 * inside the violation notice.
	 */
	String title;
	/**
	 * Kept so onDestroyView can remove this same listener from the scroll view's tree observer.
	 */
	private ViewTreeObserver.OnScrollChangedListener scrollListener;

	@Override
	protected final String getScreenName() {
		return getString(R.string.news_letter_details_fragment);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_newsletter_details;
	}

	@Override
	protected final void onViewReady() {
		super.onViewReady();
		// Registers the loading view as contentView before showContent and hideContent are called
		// around the request below.
		contentView = findView(R.id.v_loading);
		scrollView = findView(R.id.scrollView);
		imagePager = findView(R.id.viewPager);
		imageIndicator = findView(R.id.indicator);
		expiredLayout = findView(R.id.layoutExpired);
		carInfoText = findView(R.id.tvCarInfo);
		priceText = findView(R.id.tvPrice);
		placeText = findView(R.id.tvPlace);
		expiredText = findView(R.id.tvExpired);
		carStatusText = findView(R.id.tvCarStats);
		originText = findView(R.id.tvOrigin);
		designText = findView(R.id.tvDesign);
		prodYearText = findView(R.id.tvProdYear);
		modelYearText = findView(R.id.tvModelYear);
		postDateText = findView(R.id.tvPostDate);
		newsIdText = findView(R.id.tvNewsId);
		descriptionText = findView(R.id.tvDescInfo);
		viewPostButton = findView(R.id.btnViewPost);
		testDriveButton = findView(R.id.btnTestDrive);
		basicInfoTitle = findView(R.id.tvBasicInfo);
		basicInfoLayout = findView(R.id.layoutBasicInfo);
		safeComfortButton = findView(R.id.btnSafeComfort);
		sellerInfoText = findView(R.id.txtSellerInfo);
		sellerNameText = findView(R.id.tvSellerName);
		salonImage = findView(R.id.ivSalon);
		mobileLayout = findView(R.id.layoutMobile);
		addressText = findView(R.id.tvAddress);
		emailText = findView(R.id.tvEmail);
		similarSellerButton = findView(R.id.btnSimilarSeller);
		noticeViolateText = findView(R.id.tvNoticeViolate);
		safeConvenientLayout = findView(R.id.layoutSafeConvenient);
		techParamTitle = findView(R.id.tvTechParam);
		techParamLayout = findView(R.id.layoutTechParam);
		findView(R.id.btnRunningBudget).setOnClickListener(this);
		viewPostButton.setOnClickListener(this);
		testDriveButton.setOnClickListener(this);
		supportLoanButton = findView(R.id.btnSupportLoan);
		supportLoanButton.setOnClickListener(this);
		findView(R.id.btnSimilarModel).setOnClickListener(this);
		findView(R.id.btnSimilarPrice).setOnClickListener(this);
		similarSellerButton.setOnClickListener(this);
		safeComfortButton.setOnClickListener(this);
		// Captured as final for use inside the scroll listener, which still checks isAdded before
		// touching it.
		final MainActivity activity = getMainActivity();
		// Waits for the first layout pass, because imagePager's measured height is zero before it
		// is measured, then unregisters itself so the scroll listener is added only once.
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewTreeObserver obs = scrollView.getViewTreeObserver();
				// removeOnGlobalLayoutListener exists from API 16; older versions only have the
				// deprecated removeGlobalOnLayoutListener.
				if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
					obs.removeOnGlobalLayoutListener(this);
				} else {
					obs.removeGlobalOnLayoutListener(this);
				}
				scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						// getString throws once the fragment is detached, so scroll events
						// arriving after that are ignored.
						if (isAdded()) {
							// Example: with a 600 px pager, a scrollY of 600 or more shows the
							// listing title, and anything less shows the generic details title.
							if (scrollView.getScrollY() >= imagePager.getMeasuredHeight()) {
								activity.setHeaderTitle(title, false);
							} else {
								activity.setHeaderTitle(getString(R.string.newsletter_details_title), false);
							}
						}
					}
				};
				obs.addOnScrollChangedListener(scrollListener);
			}
		});
		Bundle arguments = getArguments();
		userId = MainApplication.getPreferences().getUserId();
		if (arguments != null) {
			// OBJECT_ID is passed as a string; a missing or non-numeric value makes Long.parseLong
			// throw NumberFormatException.
			final long newsletterId = Long.parseLong(arguments.getString("OBJECT_ID"));
			// IsExpired is only read together with IS_FROM_MANAGE_NEWS; for other callers
			// isExpired is later taken from the loaded listing.
			if (arguments.containsKey("IS_FROM_MANAGE_NEWS")) {
				isFromManageNews = arguments.getBoolean("IS_FROM_MANAGE_NEWS");
				isExpired = arguments.getBoolean("IsExpired");
			}
			showContent();
			if (!isFromManageNews) {
				// Both branches post the request 500 ms later on this thread's looper and differ
				// only in the endpoint. On status 200 the reply is parsed and bound and the
				// loading state is cleared, while any other status or a transport failure shows
				// the error dialog.
				new Handler().postDelayed(new Runnable() {
	                public void run() {
	                	ApiClient.getInstance().service.getNewsletterDetails(new LongIdRequest(newsletterId),
	                			new ProgressCallback(getMainActivity(), false) {
	        				@Override
	        				public void success(BaseResponse response) {
	        					DataResponse jsonResponse = (DataResponse) response;
	        					if (jsonResponse.getStatus() == 200) {
	        						// CarDataCache turns the raw data into a CarPost, which
	        						// replaces any earlier listing before binding.
	        						newsletter = CarDataCache.getNewsletterDetails(jsonResponse.getData());
	        						bindNewsletter();
	        						hideContent();
								} else {
	        						showLoadError();
	        					}
	        				}
	        				@Override
	        				public void failure() {
	        					showLoadError();
	        				}
	        			});
	                }
				}, 500);
			} else {
				new Handler().postDelayed(new Runnable() {
	                public void run() {
						ApiClient.getInstance().service.getNewsManageDetails(new LongIdRequest(newsletterId),
								new ProgressCallback(getMainActivity(), false) {
							@Override
							public void success(BaseResponse response) {
								DataResponse jsonResponse = (DataResponse) response;
								if (jsonResponse.getStatus() == 200) {
									newsletter = CarDataCache.getNewsletterDetails(jsonResponse.getData());
									bindNewsletter();
									hideContent();
								} else {
									showLoadError();
								}
							}
							@Override
							public void failure() {
								showLoadError();
							}
						});
	                }
				}, 500);
			}
			// Runs immediately, alongside the delayed details request, so isSaved may be set
			// before or after the listing arrives; a failure leaves isSaved as it was.
			if (userId != -1) {
				SavedNewsletterRequest req = new SavedNewsletterRequest(userId);
				req.setId(newsletterId);
				ApiClient.getInstance().service.checkSavedNews(req, new ProgressCallback(getMainActivity(), false) {
					@Override
					public void success(BaseResponse response) {
						DataResponse jsonResponse = (DataResponse) response;
						// Any status other than 200 counts as not saved.
						isSaved = jsonResponse.getStatus() == 200;
					}
					@Override
					public void failure() {}
				});
			}

		}
	}

	/**
	 * Sends one screen view and does nothing before the listing loads, so the first hit comes from
	 * bindNewsletter and later ones from each onResume.
	 */
	final void trackScreen() {
		if (newsletter == null) {
			return;
		}
		Tracker tracker = MainApplication.getInstance().getTracker(MainApplication.TrackerName.GLOBAL_TRACKER);
		// The screen name is the newsletter_detail format string filled with the listing link.
		tracker.setScreenName(String.format(getString(R.string.newsletter_detail), newsletter.getLink()));
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onResume() {
		super.onResume();
		trackScreen();
		// The keyboard is hidden on every resume, whether or not the listing has loaded.
		IntentUtils.hideKeyboard(getMainActivity());
	}

	@Override
	public void onDestroyView() {
		// Removes the scroll listener before the views go away, so the header is no longer updated
		// from this view tree.
		removeScrollListener(scrollView, scrollListener);
		scrollListener = null;
		super.onDestroyView();
	}

	/**
	 * Replaces the phone rows with one ItemPhone per '-'-separated piece of arr, each labelled
	 * with contactName; for example "a-b" gives two rows.
	 */
	private void addPhones(String arr, String contactName) {
		String[] phones = arr.split("-");
		// Cleared first so a repeated bind does not stack duplicate rows.
		mobileLayout.removeAllViews();
		// String.split drops trailing empty pieces, so an input made only of dashes yields an
		// empty array and no rows.
		if (phones.length > 0) {
			MainActivity activity = getMainActivity();
			// Skipped when the fragment has no activity, since ItemPhone needs it as its context.
			if (activity != null) {
				for (int i = 0; i < phones.length; i++) {
					ItemPhone itemPhone = new ItemPhone(activity);
					itemPhone.bind(phones[i], contactName);
					mobileLayout.addView(itemPhone);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnViewPost:
			// Each listing-dependent button does nothing until the details request has filled
			// newsletter.
			if (newsletter != null) {
				Bundle bundle = new Bundle();
				String linkAutoAnalysis = newsletter.getLinkAutoAnalysis();
				// A link containing "-aaid" followed by a digit opens the review detail for this
				// make, model and production year; otherwise a review list search by make, model
				// and class opens. A null link makes matcher throw.
				if (Pattern.compile("(.*)(-aaid)(\\d)").matcher(linkAutoAnalysis).find()) {
					bundle.putInt("MAKE_ID", newsletter.getMakeID());
					bundle.putInt("MODEL_ID", newsletter.getModelID());
					bundle.putString("MODEL_DETAIL", newsletter.getModelDetail());
					// yearProduction is a string here and must be numeric, or parseInt throws.
					bundle.putInt("YEAR", Integer.parseInt(newsletter.getYearProduction()));
					openScreen(ReviewDetailFragment.class, bundle);
				} else {
					CarSearchRequest request = new CarSearchRequest();
					request.setKeyword(null);
					request.setMakeID(newsletter.getMakeID());
					request.setModelID(newsletter.getModelID());
					request.setClassificationID(newsletter.getClassificationID());
					// The search uses a fixed price range from 0 to 99000 with no keyword,
					// starting at page 1.
					request.setMinPrice(0L);
					request.setMaxPrice(99000L);
					request.setPageIndex(1);
					request.setMakeName(newsletter.getCarMaker());
					request.setModelName(newsletter.getCarType());
					request.setClassName(newsletter.getCarStyle());
					request.setPriceName("");
					// The list screen reads this request from REVIEW_LIST_REQUEST.
					bundle.putParcelable("REVIEW_LIST_REQUEST", request);
					openScreen(ReviewListFragment.class, bundle);
				}
			}
			break;
		case R.id.btnRunningBudget:
			if (newsletter != null) {
				Bundle bundle = new Bundle();
				bundle.putLong("ID", newsletter.getId());
				bundle.putString("OBJECT_ID", String.valueOf(newsletter.getTitle()));
				bundle.putLong("PRICE", newsletter.getPrice());
				bundle.putInt("NUM_OF_SEAT",
						StringHelper.parseDigitsToInt(newsletter.getCarBasicObject().getNumOfSeat()));
				// CAR_STATUS is true only when the status string equals the NEW constant's value
				// written as text.
				bundle.putBoolean("CAR_STATUS", newsletter.getCarStatus().equals(
						Integer.toString(Constants.StatusType.NEW.value)));
				bundle.putString("LINK_SHARE", newsletter.getLink());
				bundle.putBoolean("IS_FROM_MANAGE_NEWS", isFromManageNews);
				// True when the classification id is 14 or the seat count string is exactly "16";
				// a value such as "16 " would not match.
				bundle.putBoolean(
						"IS_BAN_TAI_OR_16_SEATS",
						newsletter.getClassificationID() == 14
								|| "16".equals(newsletter.getCarBasicObject().getNumOfSeat()));
				bundle.putString("MAKE_NAME", newsletter.getCarMaker());
				bundle.putString("MODEL_NAME", newsletter.getCarType());
				bundle.putString("CLASSIFICATION_NAME", newsletter.getCarStyle());
				openScreen(RunBudgetFragment.class, bundle);
			}
			break;
		case R.id.btnTestDrive:
			if (newsletter != null) {
				// The id is copied before the asynchronous call, so the dialog registers against
				// the listing shown when the button was pressed.
				final long id = newsletter.getId();
				ApiClient.getInstance().getTestDriveCars(newsletter.getCreateUserId(),
						new ProgressCallback(getMainActivity()) {
							@Override
							public void success(BaseResponse response) {
								DataResponse jsonResponse = (DataResponse) response;
								// The reply can arrive after the user left the screen, so a
								// missing activity, a null reply or a detached fragment ends the
								// handling here.
								if (getMainActivity() == null || jsonResponse == null || !isAdded()) {
									return;
								}
								ArrayList<CarListing> carTestDrives = CarDataCache
										.getListCarTestDrive(jsonResponse.getData());
								// A non-empty list opens the registration dialog; an empty or null
								// list shows a notice dialog instead.
								if (carTestDrives != null && carTestDrives.size() > 0) {
									TestDriveRegisterDialog dialog = new TestDriveRegisterDialog(getMainActivity(),
											id, carTestDrives);
									dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											// Hides the keyboard 500 ms after the dialog closes.
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													AppUtils.hideKeyboard(getMainActivity());
												}
											}, 500);
										}
									});
									dialog.show();
								} else {
									new NotifyDialog(getMainActivity(),
											getString(R.string.register_car_trial_car_popup_title),
											getString(R.string.register_car_trial_car_salon_no_car)).show();
								}
							}
							// Failures are ignored and no message is shown.
							@Override
							public void failure() {}
						});
			}
			break;
		case R.id.btnSupportLoan:
			if (newsletter != null) {
				Bundle bundle = new Bundle();
				// The five values fill the url_support_loan format in this order: price, make id,
				// model id, production year, listing id. The resource's placeholders must follow
				// the same order.
				bundle.putString("URL",
						String.format(getString(R.string.url_support_loan), String.valueOf(newsletter.getPrice()),
								String.valueOf(newsletter.getMakeID()), String.valueOf(newsletter.getModelID()),
								newsletter.getYearProduction(), String.valueOf(newsletter.getId())));
				bundle.putInt("FRAGMENT_TITLE", R.string.loan_support_title);
				openScreen(WebContentFragment.class, bundle);
			}
			break;
		case R.id.btnSimilarModel:
			if (newsletter != null) {
				SearchAutoEntity request = new SearchAutoEntity();
				request.setMakeID(newsletter.getMakeID());
				request.setModelID(newsletter.getModelID());
				request.setCityID(newsletter.getCityID());
				Bundle bundle = new Bundle();
				bundle.putInt("FRAGMENT_TITLE", R.string.similar_model_car);
				bundle.putParcelable("SEARCH_CAR_REQUEST", request);
				// The list screen receives 1 for this same-model search and 2 for the price search
				// below.
				bundle.putInt("TYPE_SIMILAR_CAR_LIST", 1);
				openScreen(net.miravik.banxehoi.view.search.NewsletterFragment.class, bundle);
			}
			break;
		case R.id.btnSimilarPrice:
			if (newsletter != null) {
				SearchAutoEntity request = new SearchAutoEntity();
				// Price band of plus or minus a tenth, converted to millions and rounded down to a
				// multiple of ten. For a price of 123,000,000 the tenth is 12,300,000, so min is
				// 110,700,000 → 110 → 110 and max is 135,300,000 → 135 → 130.
				long minPriceNum = (newsletter.getPrice() - newsletter.getPrice() / 10) / 1000000;
				long maxPriceNum = (newsletter.getPrice() + newsletter.getPrice() / 10) / 1000000;
				// Both ends round down, so for prices under 10,000,000 both bounds become 0.
				minPriceNum = minPriceNum - minPriceNum % 10;
				maxPriceNum = maxPriceNum - maxPriceNum % 10;
				request.setMinPrice(minPriceNum);
				request.setMaxPrice(maxPriceNum);
				request.setCityID(newsletter.getCityID());
				request.setClassificationID(newsletter.getClassificationID());
				Bundle bundle = new Bundle();
				bundle.putInt("FRAGMENT_TITLE", R.string.similar_price_car);
				bundle.putParcelable("SEARCH_CAR_REQUEST", request);
				bundle.putInt("TYPE_SIMILAR_CAR_LIST", 2);
				openScreen(net.miravik.banxehoi.view.search.NewsletterFragment.class, bundle);
			}
			break;
		case R.id.btnSimilarSeller:
			if (newsletter != null) {
				Bundle bundle = new Bundle();
				// The seller name is only added when contact info exists; otherwise the list
				// screen gets just the user id.
				bundle.putInt("CREATE_USER_ID", newsletter.getCreateUserId());
				bundle.putInt("FRAGMENT_TITLE", R.string.similar_seller_title);
				if (newsletter.getCarContactObject() != null) {
					bundle.putString("CREATE_USER_NAME", newsletter.getCarContactObject().getFullName());
				}
				openScreen(NewsletterFragment.class, bundle);
			}
			break;
		case R.id.btnSafeComfort:
			// isShown is false while the layout or any ancestor is hidden, so each click flips the
			// section and swaps the arrow icon to match.
			if (safeConvenientLayout.isShown()) {
				safeComfortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down_gray, 0);
				safeConvenientLayout.setVisibility(View.GONE);
			} else {
				safeComfortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up_gray, 0);
				safeConvenientLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ivSalon:
			// ivSalon only gets this listener in bindNewsletter for salon sellers with a name; a
			// salon id of 0 or less still opens nothing.
			if (newsletter != null && newsletter.getSalonId() > 0) {
				Bundle bundle = new Bundle();
				bundle.putString("OBJECT_ID", String.valueOf(newsletter.getSalonId()));
				openScreen(SalonDetailFragment.class, bundle);
			}
			break;
		}
	}

	@Override
	public final void onImageTap() {
		if (newsletter != null) {
			Intent intent = new Intent(getMainActivity(), ImageFullScreenActivity.class);
			// The full-screen activity gets all image urls and the current page; request code 143
			// is matched in onActivityResult.
			intent.putExtra("LIST_IMAGES", newsletter.getImagesUrl());
			intent.putExtra("POSITION", imagePager.getCurrentItem());
			startActivityForResult(intent, 143);
		}
	}

	/**
	 * Returns the empty string before the listing loads; otherwise prefixes the listing link with
	 * the value ConfigUtil.decryptKey(3) returns.
	 */
	public final String getShareLink() {
		if (newsletter == null) {
			return "";
		}
		return ConfigUtil.decryptKey(3) + newsletter.getLink();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data moves the pager, to the IMAGE_POSITION extra, or to page 0
		// when that extra is absent.
		if (requestCode == 143) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					if (imagePager != null) {
						imagePager.setCurrentItem(data.getIntExtra("IMAGE_POSITION", 0));
					}
				}
			}
		}
	}

	@Override
	public final void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
	}

	/**
	 * Fills the screen from newsletter. It runs from the network callback, so it does nothing once
	 * the fragment is detached, and row containers are cleared before rows are added, so a
	 * repeated call does not duplicate them.
	 */
	private void bindNewsletter() {
		if (isAdded()) {
			trackScreen();
			if (newsletter != null) {
				// Browsing preferences (body type and recent prices) are only recorded for
				// listings opened outside manage news.
				if (!isFromManageNews) {
					AppPreferences preferences = MainApplication.getPreferences();
					preferences.editor.putInt("CAR4U_BODY_TYPE_ID", newsletter.getClassificationID());
					preferences.editor.putString("KEY_CAR4U_BODY_TYPE_NAME", newsletter.getCarStyle());
					// With no saved prices, the list starts with just this price.
					if (StringHelper.isEmptyString(preferences.getCar4uPrices())) {
						preferences.editor.putString("CAR4U_PRICES", String.valueOf(newsletter.getPrice()));
					} else {
						// Newest price first, followed by the earlier ones, at most three in total
						String[] savedPrices = StringHelper.splitToArray(preferences.getCar4uPrices());
						List<String> priceList = new ArrayList<>(Arrays.asList(savedPrices));
						// Example: saved p1,p2,p3 gives count 3 and stores new,p1,p2, dropping p3;
						// saved p1 gives count 2 and stores new,p1. A repeated price is stored
						// again, not merged.
						int count = 3;
						if (priceList.size() + 1 <= 3) {
							count = priceList.size() + 1;
						}
						String[] prices = new String[count];
						prices[0] = String.valueOf(newsletter.getPrice());
						for (int k = 1; k < count; k++) {
							prices[k] = priceList.get(k - 1);
						}
						preferences.editor.putString("CAR4U_PRICES", StringHelper.joinArray(prices));
					}
					// commit writes the edits above at once.
					preferences.editor.commit();
				}
				// With images, the pager gets an adapter that reports taps to onImageTap, and the
				// indicator gets RelativeLayout params aligned to the bottom right; with no
				// images, the whole cover area is hidden.
				if (newsletter.getImagesUrl().length > 0) {
					ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getMainActivity(),
							R.layout.item_list_image_pager, newsletter.getImagesUrl());
					imagePagerAdapter.listener = this;
					imagePager.setAdapter(imagePagerAdapter);
					imageIndicator.setViewPager(imagePager);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					imageIndicator.setLayoutParams(params);
				} else {
					findView(R.id.layoutCover).setVisibility(View.GONE);
				}
				// Listings without test drive get a grey, disabled button with a failure text
				// instead of being hidden.
				if (!newsletter.isTestDriver()) {
					testDriveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_stroke_gray));
					testDriveButton.setTextColor(getResources().getColor(R.color.gray));
					testDriveButton.setText(R.string.register_car_trial_news_details_fail);
					testDriveButton.setEnabled(false);
				}
				// The loan button is hidden only for used cars produced in 2010 or earlier; the
				// year string must parse as an int here.
				if (newsletter.getCarStatus().equals(Integer.toString(Constants.StatusType.OLD.value))) {
					if (Integer.parseInt(newsletter.getYearProduction()) <= 2010) {
						supportLoanButton.setVisibility(View.GONE);
					}
				}
				// Stored in title for the scroll header and the violation notice, and rendered as
				// HTML.
				title = newsletter.getTitle().trim();
				carInfoText.setText(Html.fromHtml(title));
				// getPrices supplies the display price text; a sold listing also gets the sold
				// icon to its right.
				priceText.setText(newsletter.getPrices());
				if (newsletter.isSaled()) {
					priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_sold, 0);
				}
				placeText.setText(newsletter.getCity());
				// For manage news, the expiry comes from the arguments read in onViewReady and is
				// not overwritten.
				if (!isFromManageNews) {
					isExpired = newsletter.isExpired();
				}
				if (isExpired) {
					expiredText.setText(StringHelper.toSpannedHtml(getString(R.string.news_expired_message)));
					expiredLayout.setVisibility(View.VISIBLE);
				}
				// Any status other than NEW's value, including unknown ones, shows the used-car
				// label.
				carStatusText.setText(getString(newsletter.getCarStatus().equals(
						Integer.toString(Constants.StatusType.NEW.value)) ? R.string.status_new : R.string.status_old));
				originText.setText(newsletter.getCarOrigin());
				// An empty style or version falls back to the undefined label.
				designText.setText(StringHelper.isEmptyString(newsletter.getCarStyle()) ? getString(R.string.undefined)
						: newsletter.getCarStyle());
				prodYearText.setText(newsletter.getYearProduction());
				modelYearText
						.setText(StringHelper.isEmptyString(newsletter.getVersion()) ? getString(R.string.undefined)
								: newsletter.getVersion());
				postDateText.setText(newsletter.getLastUpTime());
				newsIdText.setText(String.valueOf(newsletter.getId()));
				if (newsletter.isHaveAutoAnalysis()) {
					viewPostButton.setVisibility(View.VISIBLE);
				} else {
					viewPostButton.setVisibility(View.GONE);
				}
				// Line breaks become <br /> because HTML rendering would otherwise collapse them
				// into spaces.
				descriptionText.setText(StringHelper.toSpannedHtml(newsletter.getContent().replaceAll("\\n", "<br />")));
				basicInfoLayout.removeAllViews();
				MainActivity activity = getMainActivity();
				// i counts the rows added so far and is passed to each NewsletterItem, so skipped
				// empty fields leave no gap; for example, with no km value the door row gets 0.
				int i = 0;
				if (!StringHelper.isEmptyString(newsletter.getCarGone())) {
					NewsletterItem item = new NewsletterItem(activity, 0);
					item.setLeftText(R.string.km_gone);
					item.setRightText(newsletter.getCarGone());
					basicInfoLayout.addView(item);
					i++;
				}
				if (!StringHelper.isEmptyString(newsletter.getCarBasicObject().getNumOfDoor())) {
					NewsletterItem item = new NewsletterItem(activity, i);
					item.setLeftText(R.string.door_amount);
					item.setRightText(newsletter.getCarBasicObject().getNumOfDoor());
					basicInfoLayout.addView(item);
					i++;
				}
				if (!StringHelper.isEmptyString(newsletter.getCarBasicObject().getNumOfSeat())) {
					NewsletterItem item = new NewsletterItem(activity, i);
					item.setLeftText(R.string.seat_amount);
					item.setRightText(newsletter.getCarBasicObject().getNumOfSeat());
					basicInfoLayout.addView(item);
					i++;
				}
				if (!StringHelper.isEmptyString(newsletter.getCarBasicObject().getTransmission())) {
					NewsletterItem item = new NewsletterItem(activity, i);
					item.setLeftText(R.string.cylinder);
					item.setRightText(newsletter.getCarBasicObject().getTransmission());
					basicInfoLayout.addView(item);
					i++;
				}
				if (!StringHelper.isEmptyString(newsletter.getCarBasicObject().getDrivetrain())) {
					NewsletterItem item = new NewsletterItem(activity, i);
					item.setLeftText(R.string.driving);
					item.setRightText(newsletter.getCarBasicObject().getDrivetrain());
					basicInfoLayout.addView(item);
					i++;
				}
				if (!StringHelper.isEmptyString(newsletter.getCarBasicObject().getFuelType())) {
					NewsletterItem item = new NewsletterItem(activity, i);
					item.setLeftText(R.string.fuel_type);
					item.setRightText(newsletter.getCarBasicObject().getFuelType());
					basicInfoLayout.addView(item);
					i++;
				}
				if (!StringHelper.isEmptyString(newsletter.getCarBasicObject().getFuelEconomy())) {
					NewsletterItem item = new NewsletterItem(activity, i);
					item.setLeftText(R.string.fuel_economy_short);
					item.setRightText(newsletter.getCarBasicObject().getFuelEconomy());
					basicInfoLayout.addView(item);
					i++;
				}
				if (!StringHelper.isEmptyString(newsletter.getCarBasicObject().getFuelEconomyInCity())) {
					NewsletterItem item = new NewsletterItem(activity, i);
					item.setLeftText(R.string.fuel_economy_in_city_short);
					item.setRightText(newsletter.getCarBasicObject().getFuelEconomyInCity());
					basicInfoLayout.addView(item);
					i++;
				}
				// The exterior colour row is last, so i is not advanced after it.
				if (!StringHelper.isEmptyString(newsletter.getCarColorExterior())) {
					NewsletterItem item = new NewsletterItem(activity, i);
					item.setLeftText(R.string.outdoor_color);
					item.setRightText(newsletter.getCarColorExterior());
					basicInfoLayout.addView(item);
				}
				// The basic info heading disappears when every field was empty.
				if (basicInfoLayout.getChildCount() == 0) {
					basicInfoTitle.setVisibility(View.GONE);
				}
				// The section is built only when both the safety and the convenience objects exist
				// and at least one flag is set. If either object is null, hasSafeConvenientItems
				// keeps its previous value, false on the first bind.
				if (newsletter.getCarSafeObject() != null && newsletter.getCarConvenientObject() != null) {
					SafetyFeatures safet = newsletter.getCarSafeObject();
					VehicleFeatures conven = newsletter.getCarConvenientObject();
					if (safet.isTuiKhiChoNguoiLai() || safet.isTuiKhiChoHanhKhachPhiaTruoc()
							|| safet.isTuiKhiChoHanhKhachPhiaSau() || safet.isAbs() || safet.isEba()
							|| safet.isChotCuaAnToan() || safet.isKhoaDongCo() || safet.isHeThongBaoTromNgoaiVi()
							|| conven.isCuaSoNoc() || conven.isKinhChinhDien() || conven.isTayLaiTroLuc()
							|| conven.isManHinhLcd() || conven.isHoTroCanhBaoLui() || conven.isDieuHoaTruoc()
							|| conven.isGuongChinhDien() || conven.isDenSuongMu()) {
						safeConvenientLayout.removeAllViews();
						// j numbers the rows in the order added, across both safety and
						// convenience flags; each set flag gets a row with the yes text.
						int j = 0;
						if (newsletter.getCarSafeObject().isTuiKhiChoNguoiLai()) {
							NewsletterItem item = new NewsletterItem(activity, j++);
							item.setLeftText(R.string.airbag_driver);
							item.setRightText(getString(R.string.yes));
							safeConvenientLayout.addView(item);
						}
						if (newsletter.getCarSafeObject().isTuiKhiChoHanhKhachPhiaTruoc()) {
							NewsletterItem item = new NewsletterItem(activity, j++);
							item.setLeftText(R.string.airbag_front_passenger);
							item.setRightText(getString(R.string.yes));
							safeConvenientLayout.addView(item);
						}
						if (newsletter.getCarSafeObject().isTuiKhiChoHanhKhachPhiaSau()) {
							NewsletterItem item = new NewsletterItem(activity, j++);
							item.setLeftText(R.string.airbag_back_passenger);
							item.setRightText(getString(R.string.yes));
							safeConvenientLayout.addView(item);
						}
						if (newsletter.getCarSafeObject().isAbs()) {
							NewsletterItem item = new NewsletterItem(activity, j++);
							item.setLeftText(R.string.abs);
							item.setRightText(getString(R.string.yes));
							safeConvenientLayout.addView(item);
						}
						if (newsletter.getCarSafeObject().isEba()) {
							NewsletterItem item = new NewsletterItem(activity, j++);
							item.setLeftText(R.string.eba);
							item.setRightText(getString(R.string.yes));
							safeConvenientLayout.addView(item);
						}
						if (newsletter.getCarSafeObject().isChotCuaAnToan()) {
							NewsletterItem item = new NewsletterItem(activity, j++);
							item.setLeftText(R.string.safe_latch);
							item.setRightText(getString(R.string.yes));
							safeConvenientLayout.addView(item);
						}
						if (newsletter.getCarSafeObject().isKhoaDongCo()) {
							NewsletterItem item = new NewsletterItem(activity, j++);
							item.setLeftText(R.string.lock_motor);
							item.setRightText(getString(R.string.yes));
							safeConvenientLayout.addView(item);
						}
						if (newsletter.getCarSafeObject().isHeThongBaoTromNgoaiVi()) {
							NewsletterItem item = new NewsletterItem(activity, j++);
							item.setLeftText(R.string.thief_warning_outside_system);
							item.setRightText(getString(R.string.yes));
							safeConvenientLayout.addView(item);
						}
						if (newsletter.getCarConvenientObject().isCuaSoNoc()) {
							NewsletterItem item = new NewsletterItem(activity, j++);
							item.setLeftText(R.string.roof_window);
							item.setRightText(getString(R.string.yes));
							safeConvenientLayout.addView(item);
						}
						if (newsletter.getCarConvenientObject().isKinhChinhDien()) {
							NewsletterItem item = new NewsletterItem(activity, j++);
							item.setLeftText(R.string.front_glass);
							item.setRightText(getString(R.string.yes));
							safeConvenientLayout.addView(item);
						}
						if (newsletter.getCarConvenientObject().isTayLaiTroLuc()) {
							NewsletterItem item = new NewsletterItem(activity, j++);
							item.setLeftText(R.string.handlebar_support);
							item.setRightText(getString(R.string.yes));
							safeConvenientLayout.addView(item);
						}
						if (newsletter.getCarConvenientObject().isManHinhLcd()) {
							NewsletterItem item = new NewsletterItem(activity, j++);
							item.setLeftText(R.string.lcd_screen);
							item.setRightText(getString(R.string.yes));
							safeConvenientLayout.addView(item);
						}
						if (newsletter.getCarConvenientObject().isHoTroCanhBaoLui()) {
							NewsletterItem item = new NewsletterItem(activity, j++);
							item.setLeftText(R.string.backward_warning_support);
							item.setRightText(getString(R.string.yes));
							safeConvenientLayout.addView(item);
						}
						if (newsletter.getCarConvenientObject().isDieuHoaTruoc()) {
							NewsletterItem item = new NewsletterItem(activity, j++);
							item.setLeftText(R.string.front_air_condition);
							item.setRightText(getString(R.string.yes));
							safeConvenientLayout.addView(item);
						}
						if (newsletter.getCarConvenientObject().isGuongChinhDien()) {
							NewsletterItem item = new NewsletterItem(activity, j++);
							item.setLeftText(R.string.front_mirror);
							item.setRightText(getString(R.string.yes));
							safeConvenientLayout.addView(item);
						}
						if (newsletter.getCarConvenientObject().isDenSuongMu()) {
							NewsletterItem item = new NewsletterItem(activity, j++);
							item.setLeftText(R.string.fog_light);
							item.setRightText(getString(R.string.yes));
							safeConvenientLayout.addView(item);
						}
						hasSafeConvenientItems = true;
					} else {
						hasSafeConvenientItems = false;
					}
				}
				// The toggle button is shown only when rows were built; the section's own
				// visibility is left to the layout and the toggle.
				safeComfortButton.setVisibility(hasSafeConvenientItems ? View.VISIBLE : View.GONE);
				// Length, weight, cylinder capacity and fuel capacity equal to "0" are skipped
				// like empty ones; engine, brake and absorber are trimmed, and tyre and rim are
				// HTML-decoded to plain text.
				if (newsletter.getCarTechObject() != null) {
					techParamLayout.removeAllViews();
					int j = 0;
					if (!StringHelper.isEmptyString(newsletter.getCarTechObject().getSize())) {
						NewsletterItem item = new NewsletterItem(activity, j++);
						item.setLeftText(R.string.size);
						item.setRightText(newsletter.getCarTechObject().getSize());
						techParamLayout.addView(item);
					}
					if (!StringHelper.isEmptyString(newsletter.getCarTechObject().getBasicLength())
							&& !newsletter.getCarTechObject().getBasicLength().equals("0")) {
						NewsletterItem item = new NewsletterItem(activity, j++);
						item.setLeftText(R.string.basic_length);
						item.setRightText(newsletter.getCarTechObject().getBasicLength());
						techParamLayout.addView(item);
					}
					if (!StringHelper.isEmptyString(newsletter.getCarTechObject().getWeight())
							&& !newsletter.getCarTechObject().getWeight().equals("0")) {
						NewsletterItem item = new NewsletterItem(activity, j++);
						item.setLeftText(R.string.weight);
						item.setRightText(newsletter.getCarTechObject().getWeight());
						techParamLayout.addView(item);
					}
					if (!StringHelper.isEmptyString(newsletter.getCarTechObject().getEngine())) {
						NewsletterItem item = new NewsletterItem(activity, j++);
						item.setLeftText(R.string.engine);
						item.setRightText(newsletter.getCarTechObject().getEngine().trim());
						techParamLayout.addView(item);
					}
					if (!StringHelper.isEmptyString(newsletter.getCarTechObject().getCylinderCapacity())
							&& !newsletter.getCarTechObject().getCylinderCapacity().equals("0")) {
						NewsletterItem item = new NewsletterItem(activity, j++);
						item.setLeftText(R.string.cylinder_capacity);
						item.setRightText(newsletter.getCarTechObject().getCylinderCapacity());
						techParamLayout.addView(item);
					}
					if (!StringHelper.isEmptyString(newsletter.getCarTechObject().getFuelCapacity())
							&& !newsletter.getCarTechObject().getFuelCapacity().equals("0")) {
						NewsletterItem item = new NewsletterItem(activity, j++);
						item.setLeftText(R.string.fuel_capacity);
						item.setRightText(newsletter.getCarTechObject().getFuelCapacity());
						techParamLayout.addView(item);
					}
					if (!StringHelper.isEmptyString(newsletter.getCarTechObject().getBrake())) {
						NewsletterItem item = new NewsletterItem(activity, j++);
						item.setLeftText(R.string.brake);
						item.setRightText(newsletter.getCarTechObject().getBrake().trim());
						techParamLayout.addView(item);
					}
					if (!StringHelper.isEmptyString(newsletter.getCarTechObject().getAbsorber())) {
						NewsletterItem item = new NewsletterItem(activity, j++);
						item.setLeftText(R.string.absorber);
						item.setRightText(newsletter.getCarTechObject().getAbsorber().trim());
						techParamLayout.addView(item);
					}
					if (!StringHelper.isEmptyString(newsletter.getCarTechObject().getTyre())) {
						NewsletterItem item = new NewsletterItem(activity, j++);
						item.setLeftText(R.string.tyre);
						item.setRightText(String.valueOf(Html.fromHtml(newsletter.getCarTechObject().getTyre().trim())));
						techParamLayout.addView(item);
					}
					if (!StringHelper.isEmptyString(newsletter.getCarTechObject().getRim())) {
						NewsletterItem item = new NewsletterItem(activity, j++);
						item.setLeftText(R.string.rim);
						item.setRightText(String.valueOf(Html.fromHtml(newsletter.getCarTechObject().getRim().trim())));
						techParamLayout.addView(item);
					}
				}
				// Checked outside the null check, so the heading also hides when no tech object
				// came back and the layout holds no rows.
				if (techParamLayout.getChildCount() == 0) {
					techParamTitle.setVisibility(View.GONE);
				}
				// The seller rows, the similar-seller button and the violation notice are set only
				// when contact info exists.
				if (newsletter.getCarContactObject() != null) {
					sellerInfoText.setVisibility(View.VISIBLE);
					if (!StringHelper.isEmptyString(newsletter.getCarContactObject().getFullName())) {
						sellerNameText.setText(Html.fromHtml(newsletter.getCarContactObject().getFullName()
								.toUpperCase().trim()));
						// The salon image is shown and clickable only for salon sellers that have
						// a name.
						if (newsletter.isSalon()) {
							salonImage.setVisibility(View.VISIBLE);
							salonImage.setOnClickListener(this);
						}
					} else {
						sellerNameText.setVisibility(View.GONE);
					}
					if (!StringHelper.isEmptyString(newsletter.getCarContactObject().getPhone())) {
						// A null contact name is passed as an empty string.
						addPhones(newsletter.getCarContactObject().getPhone(), newsletter.getCarContactObject()
								.getFullName() == null ? "" : newsletter.getCarContactObject().getFullName().trim());
						findView(R.id.v7).setVisibility(View.VISIBLE);
						mobileLayout.setVisibility(View.VISIBLE);
					} else {
						mobileLayout.setVisibility(View.GONE);
					}
					if (!StringHelper.isEmptyString(newsletter.getCarContactObject().getAddress())) {
						addressText.setText(Html.fromHtml(newsletter.getCarContactObject().getAddress().trim()));
						findView(R.id.v8).setVisibility(View.VISIBLE);
					} else {
						addressText.setVisibility(View.GONE);
					}
					StringHelper.isEmptyString(newsletter.getCarContactObject().getEmail());
					// The email row is hidden in every case.
					emailText.setVisibility(View.GONE);
					// The similar-seller button stays visible only when getAutoSameUserCount is
					// above 1 and the create user id is above 5.
					if (newsletter.getAutoSameUserCount() > 1) {
						if (newsletter.getCreateUserId() <= 5) {
							similarSellerButton.setVisibility(View.GONE);
						}
					} else {
						similarSellerButton.setVisibility(View.GONE);
					}
					// The notice is formatted with the title, and the R.string.here text inside it
					// becomes a link that opens the violation report with the listing id and share
					// link.
					noticeViolateText.setText(StringHelper.toSpannedHtml(getString(R.string.news_violate, title)));
					UiHelper.linkifyText(noticeViolateText, getString(R.string.here), new LinkSpan.OnLinkClickListener() {
						@Override
						public void onLinkClick() {
							if (newsletter != null) {
								Bundle bundle = new Bundle();
								bundle.putLong("ID", newsletter.getId());
								bundle.putString("LINK_SHARE", getShareLink());
								openScreen(NoticeViolateFragment.class, bundle);
							}
						}
					});
				}
			}

		}
	}

	/**
	 * Used for a non-200 reply or a transport failure: the dialog's button goes back to the
	 * previous screen, and hideContent is still called behind it. Nothing happens if the fragment
	 * is detached.
	 */
	private void showLoadError() {
		if (isAdded()) {
			UiHelper.showMessageDialog(getMainActivity(), getString(R.string.notify),
					getString(R.string.error_occurred), getString(R.string.cancel), new MessageDialog.OkListener() {
						@Override
						public void onOk() {
							goBack();
						}
					});
			hideContent();
		}
	}

	/**
	 * Empty when detached, because getString needs an attached fragment; SaveNewsletterCallback
	 * and SaveNewsletterListener call it from asynchronous completions.
	 */
	final String getSaveSuccessMessage() {
		if (isAdded()) {
			return getString(R.string.save_successfully);
		}
		return "";
	}

}
