/*
 * Static text helpers for the app's screens: emptiness checks, number and price formatting,
 * comma-list joining and splitting, input validators, HTML escaping, WebView setup and a one-line
 * summary of a saved car search. Several public methods are aliases that forward to a single
 * implementation: joinWithComma, splitMultiValue, escapeHtml, formatBillionMillion and
 * fromHtmlOrEmpty. isEmptyString is the shared emptiness rule used by the parsers and by
 * buildSearchTitle. buildSearchTitle combines SearchAutoEntity fields with string resources and
 * then shortens the result to its first three comma parts. isValidTitleForCarMake checks a title
 * against the make list cached in CarDataCache.
 */
package net.miravik.banxehoi.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.entity.SearchAutoEntity;
import net.miravik.banxehoi.model.vo.CarBranchListItem;
import net.miravik.banxehoi.model.vo.StringBooleanPairVo;

public final class StringHelper {

    /**
     * Unlike isBlank, this also counts the literal text "null" as empty, but does not trim, so " "
     * is not empty.
     */
    public static boolean isEmptyString(String string) {
        return (string == null || "".equals(string) || "null".equals(string));
    }

    /**
     * Whitespace-only text counts as blank here. The text "null" does not, unlike isEmptyString.
     */
    public static boolean isBlank(String string) {
        return string == null || string.trim().isEmpty();
    }

    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isEmptyText(final CharSequence cs) {
        return isEmpty(cs);
    }

    /**
     * A negative value renders with a leading '-', which fails isDigitsOnly and returns "".
     * Otherwise the grouping separator is set to '.', so 1234567 becomes "1.234.567" and 0 becomes
     * "0".
     */
    public static String formatWithDots(long value) {
        if (!TextUtils.isDigitsOnly(String.valueOf(value))) {
            return "";
        }
        DecimalFormat myFormatter = new DecimalFormat("#,###,###");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator(',');
        dfs.setGroupingSeparator('.');
        myFormatter.setDecimalFormatSymbols(dfs);
        return myFormatter.format(value);
    }

    /**
     * Wraps the description in HTML with image, heading and table styles and loads it with no base
     * URL. Table width is the screen width minus 20 px, and link taps are routed to
     * AppUtils.openUrl. For example, a screen 1080 px wide gives width 1060, which is at least
     * 1060, so columnsWidth is 1060 / 3 - 10 = 343. On a 720 px screen, columnsWidth stays 700.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(19)
    public static void setupHtmlWebView(final Activity activity, WebView webview, String description,
                                        String bgColor, String textColor) {
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
        // Returning true only for ACTION_MOVE consumes drag events, so the WebView does not scroll
        // itself. Taps and other events still reach it.
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
        webview.setScrollContainer(false);
        int width = AppUtils.getScreenWidth(activity);
        width = width - 20;

        webview.setBackgroundColor(Color.parseColor(bgColor));
        description ="<style>img{display: block;height: auto;max-width: 100%;min-width: 100%;margin-left: auto;margin-right: auto;margin-top: 5px;}</style>" + "<style>h2{font-size: 14px;font-weight: normal;}</style>" + "<html><body style=\"text-align:justify\"><font color=\"" + textColor + "\">" + description + "</font></body></html>";
        description = description + "<style>tbody,td{border: 1px solid black;display:table}</style>";
        description = description + "<style>table {" + "width:"+width+"px;" + "height: auto;" + "align: center;" + "border-collapse: collapse;" + "table-layout: fixed;" + "box-sizing: border-box;" + "}</style>";

        int columnsWidth;
        if ( width >= 1060 ) {
            columnsWidth = width / 3 - 10;
        } else {
            columnsWidth = width;
        }

        String finalDescription;
        // From KitKat up, td tags are rewritten to th so the th border rule styles every cell.
        // Only bare "<td>" and "</td>" are replaced; a td carrying attributes keeps its tag.
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            description = description + "<style>tbody{width:"+columnsWidth+"px;height: auto;}</style>";

            description = description + "<style>th{border: 1px solid black;font-weight: normal;}</style>";
            description = description.replaceAll("<td>", "<th>");
            description = description.replaceAll("</td>", "</th>");
            finalDescription = description;
        } else {
            // Below KitKat, tbody width is chosen by range. Up to 320 px the width is used as is.
            // From 321 to 460 it shrinks by 160, so 400 becomes 240. Above 460 it uses
            // device-width.
            if (columnsWidth > 320) {
                if (columnsWidth <= 460) {
                    columnsWidth = columnsWidth - 160;
                    description = description + "<style>tbody{width:"+columnsWidth+"px;max-width:"+columnsWidth+"px;height: auto;}</style>";
                } else {
                    description = description + "<style>tbody{width: device-width;max-width: device-width;height: auto;}</style>";
                }
            } else {
                description = description + "<style>tbody{width:"+columnsWidth+"px;max-width:"+columnsWidth+"px;height: auto;}</style>";
            }
            description = description + "<style>td{text-align:center;font-size:12px;}</style>";
            finalDescription = description;
        }

        webview.loadDataWithBaseURL(null, finalDescription, "text/html", "UTF-8", null);
        // Returning true after handing the URL to AppUtils.openUrl stops the WebView from
        // navigating away from the loaded description.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppUtils.openUrl(activity, url);
                return true;
            }
        });
    }

    /**
     * If Html.fromHtml throws a RuntimeException, the raw string is returned as an unformatted
     * span, tags included.
     */
    public static Spanned toSpannedHtml(String html) {
        try {
            return Html.fromHtml("<html><body style=\"text-align:justify\">" + html + "</body></html>");
        } catch (final RuntimeException e) {
            return new SpannableString(html);
        }
    }

    /**
     * Null stays null and blank input becomes "". Otherwise the path is trimmed and given a slash
     * only if it lacks one, so " a/b " becomes "/a/b".
     */
    public static String ensureLeadingSlash(String path) {
        if (path == null) return null;
        path = path.trim();
        if (path.length() > 0 && path.charAt(0) != '/') {
            path = "/" + path;
        }
        return path;
    }

    /**
     * The amount is taken in millions. Below 1000 it prints as "n" plus the milion resource, and a
     * negative value also lands here. Above 2000 it prints the fixed upper text followed by 2 and
     * the bilion resource. Otherwise it prints billions, plus the million remainder when that is
     * non-zero. For example, 1500 gives billion 1 and remainder 500, and 2000 gives "2" plus the
     * bilion resource.
     */
    public static String formatBillionMillion(Context context, long money) {
        long realMoney = money;
        long billion = realMoney /1000;
        if (billion < 1){
            long value = realMoney / 1;
            return value + " " + context.getResources().getString(R.string.milion);
        }
        if (realMoney > 2000){
            return context.getResources().getString(R.string.upper) +
                    " 2 " + context.getResources().getString(R.string.bilion);
        }
        long milion = realMoney % 1000/1;
        if (milion > 0){
            return billion +" " + context.getResources().getString(R.string.bilion) +
                    " " + milion + " " + context.getResources().getString(R.string.milion);
        }
        return billion +" " + context.getResources().getString(R.string.bilion) ;
    }

    public static String formatPrice(Context context, long money) {
        return formatBillionMillion(context, money);
    }

    /**
     * Null input gives "". Elements are concatenated with their string form and no spaces, so a
     * null element appears as "null".
     */
    public static String joinWithComma(Object[] listOfElements) {
        String itemsString = "";
        if (listOfElements != null) {
            for (int i = 0; i < listOfElements.length; i++) {
                if (i != 0) {
                    itemsString += ",";
                }
                itemsString += listOfElements[i];
            }
        }
        return itemsString;
    }

    public static String joinArray(String[] listOfElements) {
        return joinWithComma(listOfElements);
    }

    public static String toCommaSeparated(String[] listOfElements) {
        return joinWithComma(listOfElements);
    }

    /**
     * Same join as joinWithComma for an Integer list. A null element becomes "null".
     */
    public static String joinIntegersWithComma(ArrayList<Integer> colorId) {
        String itemsString = "";
        if (colorId != null) {
            for (int i = 0; i < colorId.size(); i++) {
                if (i != 0) {
                    itemsString += ",";
                }
                itemsString += String.valueOf(colorId.get(i));
            }
        }
        return itemsString;
    }

    /**
     * Null or empty input gives an empty array. Any part that is not a plain integer, such as " 2"
     * in "1, 2", makes Integer.parseInt throw NumberFormatException. String.split drops trailing
     * empty parts, so "1,2," gives [1, 2], but a leading comma produces an empty part that throws.
     */
    public static Integer[] parseIntegerList(String integerListString) {
        if ((integerListString == null) || (integerListString.length() == 0)) {
            return new Integer[0];
        } else {
            Integer[] integerArray;
            if (integerListString.contains(",")) {
                String[] idArray = integerListString.split("\\,");
                integerArray = new Integer[idArray.length];
                for (int i = 0; i < idArray.length; i++) {
                    integerArray[i] = Integer.parseInt(idArray[i]);
                }
            } else {
                integerArray = new Integer[1];
                integerArray[0] = Integer.parseInt(integerListString);
            }
            return integerArray;
        }
    }

    /**
     * Commas take priority over hyphens. A hyphenated value that names a .jpg, .png or .jpeg file
     * has no comma at this point, so the comma split returns it whole. For example, "my-car.jpg"
     * stays one element, while "a-b" gives ["a", "b"]. A value with neither separator is returned
     * as a single element.
     */
    public static String[] splitMultiValue(String value) {
        if ((value == null) || (value.length() == 0)) {
            return new String[0];
        } else {
            String[] stringArray;
            if (value.contains(",")) {
                String[] idArray = value.split("\\,");
                stringArray = new String[idArray.length];
                System.arraycopy(idArray, 0, stringArray, 0, idArray.length);
            } else if (value.contains("-")) {
                String[] idArray;
                if (value.contains(".jpg") || value.contains(".png") || value.contains(".jpeg")) {
                    idArray = value.split("\\,");
                } else {
                    idArray = value.split("-");
                }
                stringArray = new String[idArray.length];
                System.arraycopy(idArray, 0, stringArray, 0, idArray.length);
            } else {
                stringArray = new String[1];
                stringArray[0] = value;
            }
            return stringArray;
        }
    }

    public static String[] splitToArray(String value) {
        return splitMultiValue(value);
    }

    /**
     * Expects "name-flag" entries separated by ';', where only the flag "1" means true. For
     * example, "x-1;y-0" gives (x, true) and (y, false). An entry without '-' throws
     * ArrayIndexOutOfBoundsException, and a name containing '-' keeps only its first piece.
     */
    public static ArrayList<StringBooleanPairVo> parseBooleanPairs(String text) {
        ArrayList<StringBooleanPairVo> pairList = new ArrayList<>();
        if (!isEmptyString(text)) {
            String[] listObj = text.split(";");
            for (String str : listObj) {
                String[] pairs = str.split("-");
                StringBooleanPairVo pair = new StringBooleanPairVo(pairs[0], pairs[1].equals("1"));
                pairList.add(pair);
            }
        }
        return pairList;
    }

    /**
     * Every non-digit is removed before parsing, so "-12" gives 12 and "1.500" gives 1500. Input
     * with no digits, or digits past the int range, makes parseInt throw, which is caught and
     * returns 0.
     */
    public static int parseDigitsToInt(String str) {
        if (!isEmptyString(str)) {
            String digitStr = str.replaceAll("[^0-9]", "");
            try {
                return Integer.parseInt(digitStr);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public static String trimOrEmpty(String value) {
        return (value == null ? "" : value.trim());
    }

    /**
     * Requires a full match of Android's Patterns.EMAIL_ADDRESS. Null or empty input is false.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Both patterns must match the whole string. The first accepts 0, one or more 2s, then nine
     * digits, for example "02412345678". The second accepts leading zeros, one of the listed
     * digits, then eight digits, for example "0912345678". A null target throws inside matcher().
     */
    public static boolean isValidVietnamPhone(CharSequence target) {
        Pattern pattern1 = Pattern.compile("02+[0-9]{9}");
        Pattern pattern2 = Pattern.compile("0+[3,5,7,8,9]{1}[0-9]{8}");
        return pattern1.matcher(target).matches() || pattern2.matcher(target).matches();
    }

    /**
     * Counts UTF-16 units and throws on null.
     */
    public static boolean hasMinSixChars(CharSequence target) {
        return target.length() >= 6;
    }

    public static String extractYoutubeId(String url) {
        String retVal = "";
        if (url != null && url.trim().length() > 0 && url.startsWith("http")) {

            String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            CharSequence input = url;
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);
            if (matcher.matches()) {
                String groupIndex1 = matcher.group(7);
                if (groupIndex1 != null && groupIndex1.length() == 11) {
                    retVal = groupIndex1;
                }
            }
        }
        return retVal;
    }

    /**
     * A non-empty keyword is used as the whole title. Otherwise brand, model and city are joined
     * with ", ", followed by the status. The result is wrapped in the newsletter_long_title
     * format; if brand, model and city are all empty, the nationwide text is used instead and the
     * status is dropped. Each remaining filter is then appended as ", label value". A null context
     * or entity returns null.
     */
    public static String buildSearchTitle(Context context, SearchAutoEntity searchSettingsEntity) {
        String longTitle = null;
        if (context != null && searchSettingsEntity != null) {
            if (!StringHelper.isEmptyString(searchSettingsEntity.getKeyword())) {
                // Nếu dạng tìm kiếm là "Từ khóa" thì lấy
                longTitle = searchSettingsEntity.getKeyword();
            } else {
                // A name equal to the "all" resource means no filter, so it becomes "" and is left
                // out of the title.
                String brand =  context.getString(R.string.all).equals(
                        searchSettingsEntity.getCarBranchName()) ? "" : searchSettingsEntity.getCarBranchName();
                String model =  context.getString(R.string.all).equals(
                        searchSettingsEntity.getModelName()) ? "" : searchSettingsEntity.getModelName();
                String address = context.getString(R.string.all).equals(
                        searchSettingsEntity.getCityName()) ? "" : searchSettingsEntity.getCityName();
                String statusName = "";
                // Only OLD and NEW produce a status label. Any other StatusType leaves statusName
                // empty.
                if ( searchSettingsEntity != null && searchSettingsEntity.getSecondHand() != null ) {
                    Constants.StatusType statusType =
                            Constants.StatusType.fromValue(searchSettingsEntity.getSecondHand());
                    switch (statusType) {
                        case OLD:
                            statusName = (context.getString(R.string.status_old));
                            break;
                        case NEW:
                            statusName = (context.getString(R.string.status_new));
                            break;
                    }
                }
                String outdoorColor = (StringHelper.isEmptyString(searchSettingsEntity.getOutdoorColorsName())) ?
                        "" : searchSettingsEntity.getOutdoorColorsName();
                String indoorColor = (StringHelper.isEmptyString(searchSettingsEntity.getIndoorColorsName())) ?
                        "" : searchSettingsEntity.getIndoorColorsName();
                String cylinder = (StringHelper.isEmptyString(searchSettingsEntity.getCylindersName())) ?
                        "" : searchSettingsEntity.getCylindersName();
                String fuelType = (StringHelper.isEmptyString(searchSettingsEntity.getFuelTypesName())) ?
                        "" : searchSettingsEntity.getFuelTypesName();
                String nums_door = (StringHelper.isEmptyString(searchSettingsEntity.getNumOfDoorsName())) ?
                        "" : searchSettingsEntity.getNumOfDoorsName();
                String nums_seat = (StringHelper.isEmptyString(searchSettingsEntity.getNumOfSeatsName())) ?
                        "" : searchSettingsEntity.getNumOfSeatsName();
                Long minPrice = searchSettingsEntity.getMinPrice();
                Long maxPrice = searchSettingsEntity.getMaxPrice();
                // The price range is omitted when both bounds fail
                // BitFlagUtils.isNullOrNonPositive, or when they are exactly 0 and 99000. For
                // example, a range of 500 to 1500 renders as formatBillionMillion(500), then " -
                // ", then formatBillionMillion(1500).
                boolean isDefaultRange = (((BitFlagUtils.isNullOrNonPositive(minPrice)) && (BitFlagUtils.isNullOrNonPositive(maxPrice)))
                        || ((minPrice == 0) && (maxPrice == 99000)));
                String priceRange = isDefaultRange ? "" : StringHelper.formatBillionMillion(context, searchSettingsEntity.getMinPrice())
                        + " - " + StringHelper.formatBillionMillion(context, searchSettingsEntity.getMaxPrice());
                // Year ranges print as "min - max" unless BitFlagUtils.isInvalidRange rejects the
                // pair.
                String production_year = BitFlagUtils.isInvalidRange(
                        searchSettingsEntity.getMinYear(),
                        searchSettingsEntity.getMaxYear()) ? "" : searchSettingsEntity.getMinYear()
                        + " - " + searchSettingsEntity.getMaxYear();
                String model_year = BitFlagUtils.isInvalidRange(
                        searchSettingsEntity.getMinModelYear(),
                        searchSettingsEntity.getMaxModelYear()) ? "" : searchSettingsEntity.getMinModelYear()
                        + " - " + searchSettingsEntity.getMaxModelYear();

                // A null brand is mapped to "" so the joins below do not print "null" for it.
                brand = (brand == null ? "" : brand);
                longTitle = ((!"".equals(brand) && !"".equals(model)) ? brand + ", " + model :
                                (brand + model)
                );
                longTitle = ((!"".equals(longTitle) && !"".equals(address)) ? longTitle + ", " + address :
                                (longTitle + address)
                );
                if (!"".equals(longTitle)) {
                    longTitle = !"".equals(statusName) ? longTitle + ", " + statusName : longTitle + statusName;
                    // The resource string is used as the String.format pattern, with the joined
                    // location text as its argument.
                    longTitle = String.format(context.getString(R.string.newsletter_long_title), longTitle);
                } else {
                    longTitle = context.getString(R.string.buy_car_news_nationally);
                }

                longTitle = ((!"".equals(longTitle) && !"".equals(outdoorColor)) ? longTitle + ", " + context.getString(R.string.outdoor_color) + " " + outdoorColor :
                                (longTitle + outdoorColor)
                );
                longTitle = ((!"".equals(longTitle) && !"".equals(indoorColor)) ? longTitle + ", " + context.getString(R.string.indoor_color) + " " + indoorColor :
                                (longTitle + indoorColor)
                );
                longTitle = ((!"".equals(longTitle) && !"".equals(cylinder)) ? longTitle + ", " + context.getString(R.string.cylinder) + " " + cylinder :
                                (longTitle + cylinder)
                );
                longTitle = ((!"".equals(longTitle) && !"".equals(fuelType)) ? longTitle + ", " + context.getString(R.string.fuel_type) + " " + fuelType :
                                (longTitle + fuelType)
                );
                longTitle = ((!"".equals(longTitle) && !"".equals(nums_door)) ? longTitle + ", " + context.getString(R.string.nums_door) + " " + nums_door :
                                (longTitle + nums_door)
                );
                longTitle = ((!"".equals(longTitle) && !"".equals(nums_seat)) ? longTitle + ", " + context.getString(R.string.nums_seat) + " " + nums_seat :
                                (longTitle + nums_seat)
                );
                longTitle = ((!"".equals(longTitle) && !"".equals(priceRange)) ? longTitle + ", " + context.getString(R.string.price_range_not_dot) + " " + priceRange :
                                (longTitle + priceRange)
                );
                longTitle = ((!"".equals(longTitle) && !"".equals(production_year)) ? longTitle + ", " + context.getString(R.string.production_year) + " " + production_year :
                                (longTitle + production_year)
                );
                longTitle = ((!"".equals(longTitle) && !"".equals(model_year)) ? longTitle + ", " + context.getString(R.string.model_year_) + " " + model_year :
                                (longTitle + model_year)
                );
            }
        }
        if (isEmptyString(longTitle)) {
            return longTitle;
        }
        // Commas inside values, such as several colors in one name, also count as parts. For
        // example, "A, B, C, D, E" becomes "A, B, C... (2)", with the number giving how many parts
        // were cut.
        if (longTitle.contains(",")) {
            String[] strings = longTitle.split(",");
            if (strings.length > 3) {
                longTitle = strings[0] + "," + strings[1] + "," + strings[2] + "... (" + String.valueOf(strings.length - 3) + ")";
            }
        }
        return longTitle;
    }

    /**
     * The price string is in millions and must parse as a long, or NumberFormatException is
     * thrown. For example, "750" gives "750" plus the vnd_text resource. "1500" becomes
     * 1,500,000,000, which splits into 1 billion and 500 million. The million part is always
     * printed at or above one billion, so "2000" shows a 0. Inputs above Long.MAX_VALUE / 1000000
     * overflow in the multiplication.
     */
    public static String formatVndPrice(Context context, String price) {
        long realMoney = (long)Long.parseLong(price) * 1000000;
        if (realMoney < 1000000000) {
            long value = realMoney / 1000000;
            return value + " " + context.getString(R.string.vnd_text);
        } else {
            long billion = realMoney / 1000000000;
            long milion = realMoney % 1000000000 / 1000000;
            return billion + " " + context.getString(R.string.bilion) + " "
                                + milion + " " + context.getString(R.string.vnd_text);
        }
    }

    /**
     * The result is false if context, title or the cached make list is null, or if the list is
     * empty. The first loop rejects a title that contains either invalid phrase or any make name,
     * compared after lowercasing. In edit mode an unchanged title is always accepted. A changed
     * title is re-checked by the second loop, whose result replaces the first.
     */
    public static boolean isValidTitleForCarMake(Context context, String title, boolean isEditPopup,
                                                 String currentTitle) {
        boolean isValid = false;
        ArrayList<CarBranchListItem> carMakeList = CarDataCache.getListCarMakes();
        if (context != null && title != null) {
            if (carMakeList != null) {
                String invalidPart1 = context.getString(R.string.invalid_full_name_1);
                String invalidPart2 = context.getString(R.string.invalid_full_name_2);
                String curTitle = title.toLowerCase().trim();
                String oldTitle = ((!StringHelper.isEmptyString(currentTitle)) ? currentTitle.toLowerCase().trim() :
                                "");
                for (int i = 0; i < carMakeList.size(); i++) {
                    if ((curTitle.contains(invalidPart1)) ||
                            (curTitle.contains(invalidPart2)) ||
                            (curTitle.contains(carMakeList.get(i).getName().toLowerCase()))) {
                        isValid = false;
                        break;
                    }
                    isValid = true;
                }
                if (isEditPopup) {
                    if (!curTitle.equals(oldTitle)) {
                        for (int i = 0; i < carMakeList.size(); i++) {
                            // For each make, a new title containing that make or an invalid phrase
                            // is rejected unless one of two cases holds. Either both titles
                            // contain the same make, or both titles contain both invalid phrases
                            // while only the old title has the make.
                            if (!((curTitle.contains(carMakeList.get(i).getName().toLowerCase())) &&
                                        (oldTitle.contains(carMakeList.get(i).getName().toLowerCase()))) &&
                                    !((!curTitle.contains(carMakeList.get(i).getName().toLowerCase())) &&
                                            (oldTitle.contains(carMakeList.get(i).getName().toLowerCase())) &&
                                            (curTitle.contains(invalidPart1)) &&
                                            (curTitle.contains(invalidPart2)) &&
                                            (oldTitle.contains(invalidPart1)) &&
                                            (oldTitle.contains(invalidPart2))) &&
                                    !((StringHelper.isEmptyString(oldTitle)) &&
                                            (!curTitle.contains(invalidPart1)) &&
                                            (!curTitle.contains(invalidPart2)) &&
                                            (!curTitle.contains(carMakeList.get(i).getName().toLowerCase()))) &&
                                    ((curTitle.contains(carMakeList.get(i).getName().toLowerCase())) ||
                                            (curTitle.contains(invalidPart1)) ||
                                            (curTitle.contains(invalidPart2)))) {
                                isValid = false;
                                break;
                            }
                            isValid = true;
                        }
                    } else {
                        isValid = true;
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Null, empty or "null" gives "". Only '<', '>' and '&' get named entities; quotes pass
     * through unchanged.
     */
    public static String escapeHtml(String str) {
        StringBuilder out = new StringBuilder();
        if (StringHelper.isEmptyString(str)) {
            return out.toString();
        }
        final int length = str.length();
        for (int i = 0; i < length; i++) {
            final char c = str.charAt(i);
            if(c == '<') {
                out.append("&lt;");
            } else if(c == '>') {
                out.append("&gt;");
            } else if (c == '&') {
                out.append("&amp;");
            } else if (c >= 0xD800 && c <= 0xDFFF) {
                // A valid surrogate pair becomes one numeric reference; a lone surrogate is dropped
                if (c < 0xDC00 && i + 1 < length) {
                    final char d = str.charAt(i + 1);
                    if (d >= 0xDC00 && d <= 0xDFFF) {
                      i++;
                      // For example, the pair D83D DE00 gives 0x10000 + (0x3D << 10) + 0x200 =
                      // 0x1F600, written as "&#128512;".
                      final int codepoint = 0x010000 + (((int) c - 0xD800) << 10)
                                         + ((int) d - 0xDC00);
                      out.append("&#").append(codepoint).append(";");
                    }
                }
            } else if ((c > 0x7e) || (c < ' ')) {
                // Control characters and anything above '~' become decimal references. For
                // example, 'é' becomes "&#233;".
                out.append("&#").append((int) c).append(";");
            } else if (c == ' ') {
                // In a run of spaces, every space but the last becomes &nbsp; and the last stays a
                // plain space, so three spaces give "&nbsp;&nbsp; ".
                while (i + 1 < length && str.charAt(i + 1) == ' ') {
                    out.append("&nbsp;");
                    i++;
                }
                out.append(' ');
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static String escapeSpecialChars(String str) {
        return escapeHtml(str);
    }

    public static String encodeText(String str) {
        return escapeHtml(str);
    }

    /**
     * monthOfYear is zero-based and shifted up by one, while day and month are zero-padded to two
     * digits. For example, day 5 with month 0 gives "05/01/" followed by the year, which is
     * printed unpadded.
     */
    public static String formatDate(int dayOfMonth, int monthOfYear, int year){
        String textDay = "";
        String textMonth = "";
        if (dayOfMonth < 10){
            textDay = "0" + dayOfMonth;
        }else {
            textDay = Integer.toString(dayOfMonth);
        }
        if ((monthOfYear) < 9){
            textMonth = "0" + (monthOfYear + 1);
        }else {
            textMonth = Integer.toString(monthOfYear+1);
        }
        String textDate = textDay + "/" + textMonth + "/" + year;
        return textDate;
    }

    /**
     * Null or whitespace-only text yields an empty Spanned. The text "null" is not blank, so it is
     * rendered literally.
     */
    public static Spanned fromHtmlOrEmpty(String text) {
        return Html.fromHtml(isBlank(text) ? "" : text);
    }

    public static Spanned formatForDisplay(String text) {
        return fromHtmlOrEmpty(text);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }


}
