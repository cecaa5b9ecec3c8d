/*
 * Defines lookup data for listings: string arrays and enum labels read from app resources, plus
 * enums that pair constants with integer codes. All resource reads happen during class or enum
 * initialization through MainApplication.getInstance(), so the application instance must exist
 * first. The loaded text stays fixed in the language active at that moment. Most enums offer
 * fromValue to turn a code back into a constant; unmatched codes give null for some and NONE for
 * others.
 */
package net.miravik.banxehoi.common;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;

public final class Constants {

    /**
     * Each array is read once, when Constants is first touched, so later resource or locale
     * changes are not reflected.
     */
    public static final String[] oldCarPrefixTitles = MainApplication.getInstance().getResources().getStringArray(R.array.old_car_prefix_title);
    public static final String[] oldCarAdditionTitles = MainApplication.getInstance().getResources().getStringArray(R.array.old_car_addition_title);
    public static final String[] oldCarYearTitles = MainApplication.getInstance().getResources().getStringArray(R.array.old_car_year_title);
    public static final String[] oldCarPriceTitles = MainApplication.getInstance().getResources().getStringArray(R.array.old_car_price_title);

    public static final String[] newCarPrefixTitles = MainApplication.getInstance().getResources().getStringArray(R.array.new_car_prefix_title);
    public static final String[] newCarOriginTitles = MainApplication.getInstance().getResources().getStringArray(R.array.new_car_origin_title);
    public static final String[] newCarYearTitles = MainApplication.getInstance().getResources().getStringArray(R.array.new_car_year_title);
    public static final String[] newCarPriceTitles = MainApplication.getInstance().getResources().getStringArray(R.array.new_car_price_title);

    public static final String[] priceCurrencies = MainApplication.getInstance().getResources().getStringArray(R.array.price_currency);

    public enum RightMenuType {
        NONE(0), MORE(1), VIEW_TYPE(2), FILTER(3), DONE(4), EDIT(5), SORT(6);

        public int value;

        RightMenuType(int value) {
            this.value = value;
        };
        /**
         * Does a linear scan over the constants. An unmatched code returns null, so callers must
         * check the result before using it.
         */
        public static RightMenuType fromValue(int value) {
            for (RightMenuType type : RightMenuType.values()) {
                if (value == type.value) {
                    return type;
                }
            }

            return null;
        }
    };

    /**
     * Declaration order does not follow sortValue. SORT_NEW has code 5 but sits second, so
     * position and code differ for every constant except SORT_NORMAL.
     */
    public enum SortOption {
        SORT_NORMAL(0, MainApplication.getInstance().getString(R.string.sort_normal)),
        SORT_NEW(5, MainApplication.getInstance().getString(R.string.sort_new)),
        SORT_PRICE_ASC(1, MainApplication.getInstance().getString(R.string.sort_price_asc)),
        SORT_PRICE_DES(2, MainApplication.getInstance().getString(R.string.sort_price_des)),
        SORT_MODEL_ASC(3, MainApplication.getInstance().getString(R.string.sort_model_asc)),
        SORT_MODEL_DES(4, MainApplication.getInstance().getString(R.string.sort_model_des));

        private int sortValue;
        public String label;

        SortOption(int sort, String text) {
            this.sortValue = sort;
            this.label = text;
        }

        /**
         * Matches by exact label text. An unknown label falls back to code 0, and a null argument
         * throws NullPointerException at text.equals.
         */
        public static int getValueByLabel(String text) {
            for (SortOption option : SortOption.values()) {
                if (text.equals(option.label)) {
                    return option.sortValue;
                }
            }

            return SORT_NORMAL.sortValue;
        }

        /**
         * Null and unknown codes both map to the SORT_NORMAL label.
         */
        public static String getLabelByValue(Integer value) {
            if (value == null) {
                return SORT_NORMAL.label;
            }

            for (SortOption option : SortOption.values()) {
                // value is unboxed here, so this compares numbers and not Integer identities.
                if (value == option.sortValue) {
                    return option.label;
                }
            }
            return SORT_NORMAL.label;
        }

        /**
         * Returns the position in declaration order. For example, code 5 gives index 1 and code 1
         * gives index 2. Null or unknown codes give 0, which is SORT_NORMAL's position.
         */
        public static int getIndexByValue(Integer value) {
            if (value == null) {
                return 0;
            }

            for (int i = 0; i < SortOption.values().length; i++) {
                if (value == SortOption.values()[i].sortValue) {
                    return i;
                }
            }

            return 0;
        }
    };

    public enum CurrencyType {
        VND(1), USD(2);

        public int value;
        private String label;

        CurrencyType(int value) {
            this.value = value;

            // Each of the two constants matches a case, so label is always set from resources
            // during initialization.
            switch (value) {
                case 1:
                    this.label = MainApplication.getInstance().getString(R.string.vnd_normal);
                    break;
                case 2:
                    this.label = MainApplication.getInstance().getString(R.string.usd_normal);
                    break;
            }
        }
    };

    public enum AccountType {
        NORMAL(0), VIP2(1), VIP1(2), VIP_PRO(3);

        public int value;

        private AccountType(int value) {
            this.value = value;
        }

        /**
         * Codes run from 0 to 3 in tier order; any other value returns null.
         */
        public static AccountType fromValue(int value) {
            for (AccountType accountType : AccountType.values()) {
                if (value == accountType.value) {
                    return accountType;
                }
            }

            return null;
        }

    };

    public enum StatusType {
        NONE(0), OLD(1), NEW(2);

        public int value;
        public String label;

        /**
         * Code 0 (NONE) gets an empty label instead of a resource string.
         */
        private StatusType(int value) {
            this.value = value;
            switch (value) {
                case 1:
                    label = MainApplication.getInstance().getString(R.string.status_old);
                    break;
                case 2:
                    label = MainApplication.getInstance().getString(R.string.status_new);
                    break;
                default:
                    label = "";
            }
        }

        /**
         * Unlike AccountType.fromValue, this falls back to NONE for an unknown code instead of
         * returning null.
         */
        public static StatusType fromValue(int value) {
            for (StatusType st : StatusType.values()) {
                if (value == st.value) {
                    return st;
                }
            }

            return NONE;
        }
    };

    public enum OriginType {

        NONE(0), DOMESTIC(1), IMPORT(2);

        public int value;
        private String label;

        private OriginType(int value) {
            this.value = value;
            switch (value) {
                case 1:
                    label = MainApplication.getInstance().getString(R.string.origin_domestic);
                    break;
                case 2:
                    label = MainApplication.getInstance().getString(R.string.origin_import);
                    break;
                default:
                    label = "";
            }
        }

        /**
         * Uses the same fallback, so unknown codes become NONE.
         */
        public static OriginType fromValue(int value) {
            for (OriginType ot : OriginType.values()) {
                if (value == ot.value) {
                    return ot;
                }
            }

            return NONE;
        }
    };

    public enum ImageSelectMode {
        SINGLE_SELECT(0), MULTI_SELECT(1);

        public int value;

        private ImageSelectMode(int value) {
            this.value = value;
        }

        /**
         * Only 0 and 1 map to a mode; other codes return null.
         */
        public static ImageSelectMode fromValue(int value) {
            for (ImageSelectMode mode : ImageSelectMode.values()) {
                if (value == mode.value) {
                    return mode;
                }
            }

            return null;
        }
    };

    public enum PaymentMethod {
        /**
         * Declaration order differs from the codes: SCRATCH_CARD comes first but has code 3.
         * Exchange value, not ordinal(), when codes leave the app.
         */
        SCRATCH_CARD(3), TRANSFER_FUND(0), AT_HOME(1), AT_COMPANY(2);

        public int value;

        private PaymentMethod(int value) {
            this.value = value;
        }

        /**
         * Unknown codes return null.
         */
        public static PaymentMethod fromValue(int value) {
            for (PaymentMethod mode : PaymentMethod.values()) {
                if (value == mode.value) {
                    return mode;
                }
            }

            return null;
        }
    };

    public enum SpecsType {
        COLOR_INDOOR(0), COLOR_OUTDOOR(1), FUEL_TYPE(2), CYLINDER(3), NUM_OF_DOOR(4), NUM_OF_SEAT(5), CAR_BRANCH(6), CAR_MODEL(7), CITY(8), DRIVER_TRAIN(9);

        /**
         * value is private, so code outside Constants can map a code to a constant through
         * fromValue but cannot read a constant's code.
         */
        private int value;

        private SpecsType(int value) {
            this.value = value;
        }

        public static SpecsType fromValue(int value) {
            for (SpecsType mode : SpecsType.values()) {
                if (value == mode.value) {
                    return mode;
                }
            }

            return null;
        }
    };

}
