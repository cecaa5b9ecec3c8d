/*
 * Shows a bottom-anchored, full-width grid of share targets. Tapping a cell shares the text given
 * to the constructor through the matching service, then notifies an optional ResultListener with
 * the tapped position and closes. Labels and icons come from two resource arrays, and the grid
 * position selects a case in the click handler, so the array order and the case numbers must
 * agree. Facebook and Twitter go through their SDK helpers; the other targets use intents, an SMS
 * helper or the clipboard.
 */
package net.miravik.banxehoi.view.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.FontUtils;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.view.adapter.ShareAdapter;
import net.miravik.banxehoi.view.callback.ResultListener;

public final class ShareOptionsDialog extends BaseDialog {

    public ShareOptionsDialog(Activity activity, String content) {
        super(activity, R.style.styleDialog);

        this.activity = activity;
        this.listener = null;
        shareText = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_options_grid_bottom_style);

        // Full width, wrap-content height and bottom gravity make the dialog sit as a sheet along
        // the bottom of the screen.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);

        gridView = findViewById(R.id.gvOptions);
        gridView.setNumColumns(3);

        FontUtils.applyFonts(activity, getWindow().getDecorView());

        String[] labels = activity.getResources().getStringArray(R.array.share_names);
        TypedArray icons = activity.getResources().obtainTypedArray(R.array.share_icons);

        ShareAdapter shareAdapter = new ShareAdapter(activity, labels, icons);
        gridView.setAdapter(shareAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sharing runs only while the dialog is showing, but the listener call and dismiss
                // below run for every tap.
                if (isShowing()) {
                    switch (position) {
                        case 0://fb
                            shareFacebook(shareText);
                            break;
                        case 1: //twitter
                            shareTwitter(shareText);
                            break;
                        case 2: {//google plus
                            Context context = activity;
                            if (context != null) {
                                if (!IntentUtils.isGooglePlusInstalled(context)) {
                                    Toast.makeText(context, R.string.please_install_google_plus, Toast.LENGTH_LONG).show();
                                    // This break, like the others inside the cases, leaves only
                                    // the switch, so after a missing-app toast the listener is
                                    // still called and the dialog still dismissed.
                                    break;
                                }
                                // The shared text is also parsed as the content URL, so a link
                                // passed as the text becomes the post's URL.
                                context.startActivity(new PlusShare.Builder(context).setType("text/plain").setText(shareText)
                                        .setContentUrl(Uri.parse(shareText)).getIntent());
                            }
                            break;
                        }
                        case 3: {//gmail
                            Context context = activity;
                            if (context != null) {
                                if (!IntentUtils.isGmailInstalled(context)) {
                                    Toast.makeText(context, R.string.please_install_gmail, Toast.LENGTH_LONG).show();
                                    break;
                                }
                                // A mailto: URI with ACTION_SENDTO targets apps that handle email;
                                // the text goes in the body and the subject is left blank.
                                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                                context.startActivity(intent);
                            }
                            break;
                        }
                        case 4: //sms
                            IntentUtils.sendSms(activity, null, shareText);
                            break;
                        case 5: {//col_message
                            Context context = activity;
                            // Copying is skipped when the text is empty.
                            if (context != null && !StringHelper.isEmptyString(shareText)) {
                                // Older platforms only offer the legacy text clipboard
                                if (!AppUtils.hasHoneycomb()) {
                                    ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(shareText);
                                    break;
                                }
                                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("Copied Text", shareText);
                                // Newer platforms store a labelled plain-text ClipData as the
                                // primary clip and show a copied toast.
                                Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();
                                clipboard.setPrimaryClip(clip);
                            }
                            break;
                        }
                    }
                }

                // The constructor sets no listener, so this call happens only if the
                // package-visible field is assigned elsewhere.
                if (null != listener){
                    listener.onResult(position);
                }
                dismiss();
            }
        });
    }

    private void shareFacebook(String url) {
        // The SDK is initialised on every call, before the share dialog is built.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        CallbackManagerImpl callbackManager = new CallbackManagerImpl();
        ShareDialog shareDialog = new ShareDialog(activity);
        // The share result is not used
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
        // The URL comes from the shared text; if the Facebook share dialog cannot show link
        // content, nothing appears and the tap only closes this dialog.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            builder.setContentUrl(Uri.parse(url));
            shareDialog.show(builder.build());
        }
    }

    private void shareTwitter(String text) {
        // Opens the Twitter composer prefilled with the text; the user finishes or abandons the
        // tweet there.
        new TweetComposer.Builder(activity).text(text).show();
    }

    /**
     * The activity serves as the context for launching each share intent and the SDK dialogs.
     */
    Activity activity;
    ResultListener listener;
    private GridView gridView;
    /**
     * Defaults to empty, but the constructor always overwrites it with the given content.
     */
    String shareText = "";
}
