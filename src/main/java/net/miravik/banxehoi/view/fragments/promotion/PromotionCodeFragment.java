/*
 * onViewReady binds the code field and fills it from the arguments; onClick then trims the text,
 * pairs it with the stored user id and sends it. The callbacks run after the call returns, so each
 * one checks isAdded before touching views or resources. The field is emptied only when the
 * response yields a promotion, so a rejected code stays there to be edited.
 */
package net.miravik.banxehoi.view.fragments.promotion;

import android.view.View;
import android.widget.EditText;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.PromotionCodeRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.PromotionCodeResponse;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.fragment.BaseFragment;

/**
 * Sends a promotion code typed by the signed-in user, starting from the code passed under "CODE".
 * The promotion it unlocks is reported by its title; otherwise the server's message is shown.
 */
public class PromotionCodeFragment extends BaseFragment implements View.OnClickListener {

    EditText codeInput;

    @Override
    protected final String getScreenName() {
        return getString(R.string.type_promotion_code);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_promotion_code;
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        codeInput = findView(R.id.etCode);
        if (getArguments() != null) {
            // A missing "CODE" key gives null, which leaves the field empty.
            codeInput.setText(getArguments().getString("CODE"));
        }
        findView(R.id.tvSend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes "  ABC " send as "ABC", and a field of only spaces counts as empty.
        String code = codeInput.getText().toString().trim();
        // An empty code sends nothing.
        if (StringHelper.isEmptyString(code)) {
            return;
        }
        PromotionCodeRequest request = new PromotionCodeRequest(MainApplication.getPreferences().getUserId(), code);
        ApiClient.getInstance().api.sendPromotionCode(request, new ProgressCallback(getMainActivity()) {
            @Override
            public final void success(BaseResponse baseResponse) {
                DataResponse response = (DataResponse) baseResponse;
                // The user may have left the screen by the time the answer comes, so nothing is
                // shown then.
                if (response == null || !isAdded()) {
                    return;
                }
                // When the data is null, the cache is not consulted and the server's message is
                // shown instead.
                PromotionCodeResponse promotion = response.getData() == null ? null : CarDataCache.getPromotionSent(response.getData());
                if (promotion != null) {
                    codeInput.setText("");
                    showMessage(promotion.getTitle());
                } else {
                    showMessage(response.getMessage());
                }
            }

            @Override
            public final void failure() {
                if (isAdded()) {
                    showMessageRes(R.string.error_occurred);
                }
            }
        });
    }
}
