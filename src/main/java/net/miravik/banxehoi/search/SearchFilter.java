/*
 * Holds the current search criteria, paging state and lookup maps as public mutable fields.
 * getInstance lazily creates one shared filter. getEditor lazily creates one shared
 * SearchFilterEditor whose outer object is a separate new SearchFilter, not the shared one, so the
 * two field sets are independent and nothing here copies values between them. reset clears both
 * sets back to their defaults and creates the editor if needed. The lazy getters check and assign
 * without locking.
 */
package net.miravik.banxehoi.search;

import android.support.v4.util.LongSparseArray;

import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.entity.SearchAutoEntity;
import net.miravik.banxehoi.model.vo.NewsletterItem2;

public final class SearchFilter {

    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static SearchFilter instance;
    /**
     * Bound to its own separate outer SearchFilter, not to instance.
     */
    private static SearchFilterEditor editorInstance;
    public String searchText;
    public boolean sponsored;

    public String title;
    /**
     * After reset, status and categoryId hold -1 to mean none chosen, while most other numbers go
     * to 0.
     */
    public int status;
    public String subtitle;
    public int categoryId;
    public String categoryName;
    public int pageIndex;
    public int pageSize;
    public String description;
    public boolean hasNext;
    /**
     * Private, so outside code cannot read it; reset is the only code here that sets it.
     */
    private boolean loading;
    public int total;
    public int count;
    public String thumbnail;
    public int rating;
    public String imageUrl;
    public int distance;

    public String locale;
    public long timestamp;
    public int currency;
    public String region;
    public String query;
    /**
     * Boxed, so it is null until the first reset sets it to false.
     */
    public Boolean favorite;
    public int rank;
    public int minPrice;
    public int maxPrice;
    public String brand;
    public int brandId;
    public String model;
    public int modelId;
    public String color;
    public double latitude;
    public double longitude;
    public String address;
    public String district;
    public int provinceId;
    public String province;
    public String fuelType;
    public String transmission;
    public String bodyStyle;
    public String origin;
    public String tyre;
    public String rim;
    public String year;
    public String sortOrder;
    public long postedTime;
    public String keyword;
    public String contact;
    public int page;
    public String phone;
    public String email;
    public String website;
    public boolean hasPhotos;
    /**
     * Maps keyed by long id, which LongSparseArray stores without boxing. reset leaves both maps
     * and selected as they are.
     */
    public LongSparseArray<NewsletterItem2> vehicleById;
    public LongSparseArray<SearchAutoEntity> autoSearchById;
    public boolean selected;

    public static SearchFilter getInstance() {
        if (instance == null) {
            instance = new SearchFilter();
        }
        return instance;
    }

    public static SearchFilterEditor getEditor() {
        if (editorInstance == null) {
            // SearchFilterEditor is an inner class and needs an outer instance, so a fresh
            // SearchFilter is made for it.
            editorInstance = (new SearchFilter()).new SearchFilterEditor();
        }
        return editorInstance;
    }

    public final void putAutoSearch(SearchAutoEntity autoSearch) {
        // Does nothing for a null entity or while autoSearchById has not been assigned.
        if (autoSearch == null || autoSearchById == null) {
            return;
        }
        // An entity whose id is already present replaces the stored one.
        autoSearchById.put(autoSearch.getId(), autoSearch);
    }

    public final void reset() {
        searchText = null;
        sponsored = false;
        title = null;
        status = -1;
        subtitle = null;
        categoryId = -1;
        categoryName = null;
        pageIndex = 0;
        pageSize = 0;
        description = null;
        hasNext = false;
        loading = false;
        total = 0;
        count = 0;
        thumbnail = null;
        rating = 0;
        imageUrl = null;
        distance = 0;
        locale = null;
        timestamp = 0;
        // Currency resets to the VND constant's value, not to 0.
        currency = Constants.CurrencyType.VND.value;
        region = null;
        // query becomes an empty string here but null on the editor, so null checks and empty
        // checks give different answers for the two.
        query = "";
        favorite = false;
        rank = 0;
        minPrice = 0;
        maxPrice = 0;
        brand = null;
        brandId = 0;
        model = null;
        modelId = 0;
        color = null;
        latitude = 0;
        longitude = 0;
        address = null;
        district = null;
        provinceId = 0;
        province = null;
        fuelType = null;
        transmission = null;
        bodyStyle = null;
        origin = null;
        tyre = null;
        rim = null;
        year = null;
        sortOrder = null;
        postedTime = 0;
        keyword = null;
        contact = null;
        page = 0;
        phone = null;
        email = null;
        website = null;
        hasPhotos = false;

        // Reset editor
        SearchFilterEditor editor = getEditor();
        editor.keyword = null;
        editor.sponsored = false;
        editor.searchText = null;
        editor.status = -1;
        editor.title = null;
        editor.categoryId = -1;
        editor.subtitle = null;
        editor.pageIndex = 0;
        editor.pageSize = 0;
        editor.description = null;
        editor.hasNext = false;
        editor.loading = false;
        editor.total = 0;
        editor.count = 0;
        editor.thumbnail = null;
        editor.rating = 0;
        editor.imageUrl = null;
        editor.distance = 0;
        editor.locale = null;
        editor.timestamp = 0;
        editor.currency = Constants.CurrencyType.VND.value;
        editor.region = null;
        // sortBy exists only on the editor and resets to an empty string.
        editor.sortBy = "";
        editor.favorite = false;
        editor.visible = false;
        editor.rank = 0;
        editor.priceMin = 0;
        editor.priceMax = 0;
        editor.brand = null;
        editor.brandId = 0;
        editor.model = null;
        editor.modelId = 0;
        editor.color = null;
        editor.latitude = 0;
        editor.longitude = 0;
        editor.address = null;
        editor.district = null;
        editor.provinceId = 0;
        editor.province = null;
        editor.fuelType = null;
        editor.transmission = null;
        editor.bodyStyle = null;
        editor.origin = null;
        // condition is editor-only, and the filter's tyre, cleared above, has no editor field.
        editor.condition = null;
        editor.rim = null;
        editor.year = null;
        editor.sortOrder = null;
        editor.postedTime = 0;
        // visible, archived and featured exist only on the editor.
        editor.hasPhotos = false;
        editor.query = null;
        editor.contact = null;
        editor.page = 0;
        editor.phone = null;
        editor.email = null;
        editor.website = null;
        editor.archived = false;
        // The editor's selected flag, like the filter's, is left unchanged by reset.
        editor.featured = false;
    }

    /**
     * Holds a parallel set of filter fields. Fields that share a name with the outer class are
     * separate storage, and some fields have their own names, such as priceMin and priceMax.
     */
    public final class SearchFilterEditor {

        public int priceMax;
        public long postedTime;
        public double latitude;
        public double longitude;
        public String description;
        public String query;

        public String title;
        public int categoryId;
        public String color;
        public String searchText;
        public boolean sponsored;

        public Boolean favorite;
        public String brand;
        public String transmission;
        public String sortOrder;
        public String locale;
        /**
         * Package-private, unlike the other fields, so code outside this package cannot set it.
         */
        boolean loading;
        public boolean visible;
        public int priceMin;
        public int pageIndex;
        public int pageSize;
        public boolean hasNext;
        public int total;
        public int count;
        public int rank;
        public String condition;
        public boolean hasPhotos;
        public String keyword;
        public int status;
        public String subtitle;
        public String thumbnail;
        public int rating;
        public String imageUrl;
        public int distance;
        public long timestamp;
        public int currency;
        public String region;
        public String sortBy;
        public int brandId;
        public String model;
        public int modelId;
        public String address;
        public String district;
        public int provinceId;
        public String province;
        public String fuelType;
        public String bodyStyle;
        public String origin;
        public String rim;
        public String year;
        public String contact;
        public int page;
        public String phone;
        public String email;
        public String website;
        public boolean selected;
        public boolean archived;
        public boolean featured;
    }

}
