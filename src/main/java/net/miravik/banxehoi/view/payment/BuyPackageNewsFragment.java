/*
 * Shows the news packages the server offers for purchase and hands the chosen one on to the
 * payment screen. When the view is ready, the fragment requests the package list and appends one
 * OptionMonth row per package to the options layout, each given the same selection listener. When
 * a package is picked, its amount, month count and pack id go into a Bundle under the keys that
 * PaymentFragment reads, and PaymentFragment is opened.
 */
package net.miravik.banxehoi.view.payment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.BuyPackageNewsVo;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.customviews.OptionMonth;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class BuyPackageNewsFragment extends BaseFragment {

    /**
     * Handed to every OptionMonth row so that a row can report the package the user picked.
     */
    public interface OnPackageSelectedListener {
        void onPackageSelected(int transactionMoney, int month, int packId);
    }

    private TextView noteView;
    LinearLayout optionsLayout;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_buy_news_package_v2;
    }

    @Override
    protected final String getScreenName() {
        return getString(R.string.buy_news_package_fragment);
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();

        optionsLayout = findView(R.id.layoutOptions);
        noteView = findView(R.id.txtNote);

        TextView txtNoteContent = findView(R.id.txtNoteContent);
        txtNoteContent.setText(StringHelper.toSpannedHtml(getString(R.string.note_content)));

        // The three Bundle keys must match the ones PaymentFragment checks, and it reads them only
        // when all three are present. The amount is put as a long because PaymentFragment reads it
        // with getLong.
        final OnPackageSelectedListener listener = new OnPackageSelectedListener() {
            @Override
            public void onPackageSelected(int transactionMoney, int month, int packId) {
                Bundle args = new Bundle();
                args.putLong("TRANSACTION_MONEY", transactionMoney);
                args.putInt("MONTH", month);
                args.putInt("PACK_ID", packId);
                openScreen(PaymentFragment.class, args);
            }
        };

        // The request sends an empty Object as its body, and the ProgressCallback is bound to the
        // main activity.
        ApiClient.getInstance().service.getListBuyPackage(new Object(), new ProgressCallback(getMainActivity()) {
            @Override
            public void failure() {

            }

            @Override
            public void success(BaseResponse response) {
                DataResponse dataResponse = (DataResponse) response;

                // The list comes from CarDataCache parsing the response data string, and a null or
                // empty result adds no rows.
                ArrayList<BuyPackageNewsVo> listPackages = CarDataCache.getListBuyPackages(dataResponse.getData());
                if (listPackages != null && listPackages.size() > 0) {
                    MainActivity mainActivity = getMainActivity();
                    // OptionMonth needs the activity as its context, so when the fragment is no
                    // longer attached to an activity no rows are built.
                    if (mainActivity != null) {

                        for (int index = 0; index < listPackages.size(); index++) {
                            BuyPackageNewsVo packageNewsVo = listPackages.get(index);
                            // Null entries are skipped. The other rows are appended in list order,
                            // so the screen shows packages in the order the server sent them.
                            if (packageNewsVo != null) {
                                OptionMonth optionMonthPackage = new OptionMonth(mainActivity, packageNewsVo, listener);
                                optionsLayout.addView(optionMonthPackage);
                            }

                        }
                    }
                }
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bold italic style is applied only when the note view has been found and the fragment
        // is still attached.
        if (noteView != null && isAdded()) {
            noteView.setTypeface(null, Typeface.BOLD_ITALIC);
        }
    }

}
