/*
 * Lets the user edit a free-text note tied to a list position and hands the edited text back
 * through NoteDialogListener. The caller must set the public listener field before Save is tapped.
 * The position given to the constructor is returned unchanged, so the caller can tell which item
 * the note belongs to. The soft keyboard is asked to be visible when the window appears.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.StringHelper;

public final class NoteDialog extends BaseDialog implements View.OnClickListener {
    private int position;
    private String note;
    private EditText noteInput;

    public NoteDialogListener listener;

    public NoteDialog(Context context, int position, String note) {
        super(context, R.style.styleDialog);
        // A null context returns early, skipping the stored position, note and keyboard mode.
        // Position then stays 0 and note stays null.
        if (context == null) {
            return;
        }

        this.position = position;
        this.note = note;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_register_test_drive_note);

        noteInput = findViewById(R.id.edtNote);
        findViewById(R.id.tvSave).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);

        if (!StringHelper.isEmptyString(note)) {
            // An empty note is skipped and the field starts blank. Otherwise the stored text is
            // placed into the freshly inflated input.
            noteInput.append(note);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;

            // Save reports the raw text, which may be empty. The dialog is dismissed whether or
            // not a listener is set.
            case R.id.tvSave:
                if (listener != null) {
                    listener.onSave(position, noteInput.getText().toString());
                }

                dismiss();
                break;

            default:
                break;
        }
    }

    public interface NoteDialogListener {
        void onSave(int position, String note);
    }
}
