// Stand-in for PlusShare of play-services-plus (not served): builds a plain share intent for the Google+ app.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    public static class Builder {

        private String type;
        private CharSequence text;
        private Uri contentUrl;

        public Builder(Context context) {
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Intent getIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);
            intent.setPackage("com.google.android.apps.plus");
            // the link goes along as the text when no text of its own was given
            intent.putExtra(Intent.EXTRA_TEXT, text != null || contentUrl == null ? text : contentUrl.toString());
            return intent;
        }
    }
}
