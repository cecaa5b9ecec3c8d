/*
 * Shows the confirmation after a news post: the post time, news id, VIP type, duration, auto-up
 * choice and costs, all read from a VipPackageInfo passed in the arguments. Without arguments or
 * that object, the views keep their layout defaults. The register link opens the registration
 * screen, and refresh stores a new bundle that asks for a default payment.
 */
package net.miravik.banxehoi.view.postnews;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.vo.VipPackageInfo;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.account2.RegisterFragment;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class PostNewsFinishFragment extends BaseFragment implements
        View.OnClickListener {
    private TextView successTimeView;

    private TextView newsIdView;

    private TextView vipTypeView;

    private TextView durationView;

    private TextView autoUpView;

    private LinearLayout costAutoUpLayout;

    private TextView costAutoUpView;

    private LinearLayout costPerDayLayout;

    private TextView costPerDayView;

    private LinearLayout totalMoneyLayout;

    private TextView totalMoneyView;

    private TextView introView;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_post_news_finish;
    }

    @Override
    protected final String getScreenName() {
        return this.getString(R.string.post_news_finish_fragment);
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        successTimeView = findView(R.id.tvSuccessTime);
        newsIdView = findView(R.id.tvNewsId);
        vipTypeView = findView(R.id.tvVipType);

        durationView = findView(R.id.tvDurationDisplay);
        autoUpView = findView(R.id.tvAutoUp);

        costAutoUpLayout = findView(R.id.layoutCostAutoUp);
        costAutoUpView = findView(R.id.tvCostAutoUp);

        costPerDayLayout = findView(R.id.layoutCostPerDay);
        costPerDayView = findView(R.id.tvCostPerDay);

        totalMoneyLayout = findView(R.id.layoutTotalMoney);
        totalMoneyView = findView(R.id.tvTotalMoney);

        introView = findView(R.id.tvPostNewsIntro);

        TextView txtPostNewsIntro = findView(R.id.txtPostNewsIntro);
        // Html.fromHtml renders the markup in the string resource instead of showing the tags.
        txtPostNewsIntro.setText(Html
            .fromHtml(getString(R.string.post_news_intro)));

        View tvRegister = findView(R.id.tvRegister);
        // Only this view is registered, so onClick needs no check of which view was tapped.
        tvRegister.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            VipPackageInfo packageInfo =
                    bundle.getParcelable("POST_NEWS_VO");
            if (packageInfo != null) {
                // The post time comes from the device clock when the screen is built, not from the
                // package info.
                Calendar c = Calendar.getInstance();

                // The hour is not padded but the minutes are; for example, hour 9 and minute 5
                // give "9:05".
                String time = c.get(Calendar.HOUR_OF_DAY) + ":" +
                        String.format(Locale.US, "%02d", c.get(Calendar.MINUTE));
                // Calendar.MONTH is zero-based, hence the +1; day and month are not padded.
                String date = c.get(Calendar.DATE) + "/" +
                        (c.get(Calendar.MONTH) + 1) + "/" +
                        c.get(Calendar.YEAR);
                successTimeView.setText(String.format(
                    getString(R.string.post_news_success_time),
                    packageInfo.getAutoID(), time, date));
                newsIdView.setText(packageInfo.getAutoID() + " ");

                // An empty VIP type name falls back to the normal-type label.
                vipTypeView.setText((StringHelper.isEmptyString(
                    packageInfo.getVipTypeName()) ?
                        getString(R.string.vip_type_normal) :
                        packageInfo.getVipTypeName()) + " ");

                durationView.setText(Html.fromHtml(String.format(
                    getString(R.string.duration_display),
                    packageInfo.getDurationDisplay())));

                autoUpView.setText((packageInfo.isAutoUp() ?
                        getString(R.string.yes) : getString(R.string.no)) + " ");

                // With auto-up, the row reads as the per-day cost, then " x ", then the auto-up
                // count formatted through an HTML string; without auto-up, the row is hidden.
                if (packageInfo.isAutoUp()) {
                    costAutoUpView.setText(packageInfo.getCostAutoUpPerDayFomat() +
                            " x " +
                            Html.fromHtml(String.format(
                                getString(R.string.auto_up_amt),
                                packageInfo.getNumOfAutoUp())));
                    costAutoUpLayout.setVisibility(View.VISIBLE);
                } else {
                    costAutoUpLayout.setVisibility(View.GONE);
                }

                // The per-day cost row is shown for types other than VIP2 and NORMAL; for those
                // two, its visibility is not touched and stays as the layout sets it.
                if (packageInfo.getVipType() != Constants.AccountType.VIP2.value &&
                        packageInfo.getVipType() != Constants.AccountType.NORMAL.value) {
                    costPerDayLayout.setVisibility(View.VISIBLE);
                    costPerDayView
                        .setText(packageInfo.getCostPerDayFomat() + " ");
                }

                // The intro text and the total row are set the same way for every package type.
                introView.setText(R.string.post_news_intro_not_login_vip_type);

                totalMoneyLayout.setVisibility(View.VISIBLE);
                totalMoneyView.setText(packageInfo.getMoneyFomat() + " ");
            }
        }
    }

    @Override
    public void onClick(View v) {
        openScreen(RegisterFragment.class);
    }

    @Override
    public final synchronized void refresh() {
        super.refresh();
        Bundle bundle = new Bundle();
        bundle.putBoolean("SET_DEFAULT_PAYMENT", true);
        this.bundle = bundle;
    }
}
