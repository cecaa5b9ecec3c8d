/*
 * Shows a small anchored menu with a share item and an optional save item, whose labels the
 * constructor's texts can replace. Share opens a ShareOptionsDialog with the stored content, save
 * runs the SaveCallback, and either tap dismisses the popup.
 */
package net.miravik.banxehoi.view.filter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.dialog.ShareOptionsDialog;

/**
 * Popup menu with save and share actions for a newsletter
 *
 */
public final class NewsletterMenuPopup
        extends AnchoredPopup
        implements View.OnClickListener {
    private TextView menuShare;
    private TextView menuSave;

    private boolean hideSave = false;
    private Activity activity;
    private String saveLabel;
    private String shareText;
    private String shareContent;

    /**
     * Runs when the save item is tapped; if it is null, tapping save only closes the menu.
     */
    public interface SaveCallback {
        void onSave();
    }

    private SaveCallback callback;


    public NewsletterMenuPopup(Activity activity,
                               String saveLabel,
                               String shareText,
                               boolean hideSave,
                               SaveCallback callback,
                               String shareContent) {
        super(activity);
        this.activity = activity;
        // The activity is kept in its own field because ShareOptionsDialog takes an Activity. It
        // is also stored as the base context that showPopup uses for inflation.
        this.context = activity;
        this.hideSave = hideSave;
        this.callback = callback;
        this.saveLabel = saveLabel;
        this.shareText = shareText;
        this.shareContent = shareContent;

        setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(android.R.style.Animation_InputMethod);
    }

    /**
     * Inflates the menu content and shows it near the specified anchor view
     *
     * @param anchor The view that the popup is shown near
     */
    public void showPopup(View anchor) {
        popupView = LayoutInflater.from(context).inflate(
                R.layout.popup_menu_newsletter_details, null);

        menuSave = popupView.findViewById(R.id.tvMenuSave);
        menuShare = popupView.findViewById(R.id.tvMenuShare);

        // A hidden save item is set to GONE so it takes no space; a null or empty label keeps the
        // layout's own text.
        if (hideSave) {
            menuSave.setVisibility(View.GONE);
        } else {
            menuSave.setVisibility(View.VISIBLE);

            if (!StringHelper.isEmptyString(saveLabel))
                menuSave.setText(saveLabel);

        }

        if (!StringHelper.isEmptyString(shareText))
            menuShare.setText(shareText);

        setBackgroundDrawable(new BitmapDrawable());
        setContentView(popupView);

        menuShare.setOnClickListener(this);
        menuSave.setOnClickListener(this);

        showNear(anchor);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity because only these two items use this listener; the popup
        // closes after either action.
        if (view == menuShare) {
            new ShareOptionsDialog(activity, shareContent).show();
        } else if (view == menuSave) {
            if (callback != null)
                callback.onSave();
        }
        dismiss();
    }
}
