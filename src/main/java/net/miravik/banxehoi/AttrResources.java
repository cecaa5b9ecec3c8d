package net.miravik.banxehoi;

/**
 * Attribute resources of the app's custom views, as aapt generates them from
 * res/values/attrs.xml.
 */
public final class AttrResources {

    public static final class Styleable {

        /**
         * customMaxLength: CustomEditText reads it as index 0.
         */
        public static final int[] CustomEditText = R.styleable.CustomEditText;

        private Styleable() {
        }
    }

    private AttrResources() {
    }
}
