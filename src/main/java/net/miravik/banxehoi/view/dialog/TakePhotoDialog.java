/*
 * Presents a full-width dialog at the bottom of the screen offering to select a photo or take one.
 * Each choice calls the matching PhotoOptionListener method and then closes the dialog. Window
 * layout and gravity are set in onCreate after the content view.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import net.miravik.banxehoi.R;

public final class TakePhotoDialog extends BaseDialog {
    private Context context;
    private PhotoOptionListener listener;

    public TakePhotoDialog(Context context, PhotoOptionListener listener) {
        super(context, R.style.styleDialog);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_option_take_photo);

        // full width, height wraps the content
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Back press and outside taps close the dialog without calling either listener method, so
        // the caller gets no event for that case.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // show at the bottom of the screen
        getWindow().setGravity(Gravity.BOTTOM);

        // event
        findViewById(R.id.tv_select_photo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null listener is allowed, and the dialog still closes.
                if(listener != null){
                    listener.onSelectPhoto();
                }
                dismiss();
            }
        });
        findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onTakePhoto();
                }
                dismiss();
            }
        });

    }


    /**
     * Has only two methods, one per choice. Closing without a choice is not reported.
     */
    public interface PhotoOptionListener{
        void onSelectPhoto();
        void onTakePhoto();
    }
}
