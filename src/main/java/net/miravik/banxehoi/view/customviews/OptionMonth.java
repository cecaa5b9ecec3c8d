/*
 * Builds a package card showing the first two duration and price options of a BuyPackageNewsVo,
 * each with its own buy button. The constructor fills the texts once. onClick reports the chosen
 * option's price, duration and the package type to the OnPackageSelectedListener.
 */
package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.vo.BuyPackageNewsVo;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.payment.BuyPackageNewsFragment.OnPackageSelectedListener;

public class OptionMonth extends LinearLayout implements View.OnClickListener {
    private TextView packNameText;
    private TextView monthText1;
    private TextView moneyText1;
    private TextView descText1;
    private View divider1;
    private TextView monthText2;
    private TextView moneyText2;
    private TextView descText2;
    private View divider2;
    private BuyPackageNewsVo packageInfo;
    private OnPackageSelectedListener listener;

    public OptionMonth(Context context, BuyPackageNewsVo packageInfo, OnPackageSelectedListener listener) {
        super(context);
        this.packageInfo = packageInfo;
        this.listener = listener;

        inflate(getContext(), R.layout.layout_option_month, this);

        packNameText = findViewById(R.id.tvPackName);
        monthText1 = findViewById(R.id.tvMonth1);
        moneyText1 = findViewById(R.id.tvMoney1);
        findViewById(R.id.tvBuyNow1).setOnClickListener(this);
        divider1 = findViewById(R.id.v1);
        descText1 = findViewById(R.id.tvDes1);
        monthText2 = findViewById(R.id.tvMonth2);
        moneyText2 = findViewById(R.id.tvMoney2);
        findViewById(R.id.tvBuyNow2).setOnClickListener(this);
        divider2 = findViewById(R.id.v2);
        descText2 = findViewById(R.id.tvDes2);

        Context viewContext = getContext();
        // Both options are filled only when the list holds at least two entries. With fewer, every
        // text keeps its layout default.
        if (this.packageInfo != null && this.packageInfo.getList() != null && this.packageInfo.getList().size() > 1
                && viewContext != null) {
            packNameText.setText(this.packageInfo.getName());

            BuyPackageNewsVo.PackageDetail detail1 = this.packageInfo.getList().get(0);
            BuyPackageNewsVo.PackageDetail detail2 = this.packageInfo.getList().get(1);

            if (detail1 != null) {
                monthText1.setText(String.format(viewContext.getString(R.string.num_of_month), detail1.getDuration()));
                moneyText1.setText(String.format(viewContext.getString(R.string.vnd_value), StringHelper.formatWithDots(detail1.getPrice())));
                // When discount, promotion and benefit are all empty, the divider and description
                // are hidden instead of leaving a blank block.
                if (StringHelper.isEmptyString(detail1.getDiscount()) && StringHelper.isEmptyString(detail1.getPromotion())
                        && StringHelper.isEmptyString(detail1.getBenefit())) {
                    divider1.setVisibility(GONE);
                    descText1.setVisibility(GONE);
                } else {
                    // Each non-empty part gets a coloured marker in front. Discount and promotion
                    // end with a line break; benefit does not. For example, a discount and a
                    // benefit with no promotion give two lines.
                    descText1.setText(StringHelper.toSpannedHtml((!StringHelper.isEmptyString(detail1.getDiscount()) ? "<font color=\"#0a5896\">&#9642;</font> "
                            + detail1.getDiscount() + "<br></br>" : "")
                            + (!StringHelper.isEmptyString(detail1.getPromotion()) ? "<font color=\"#0a5896\">&#9642;</font> "
                            + detail1.getPromotion() + "<br></br>" : "")
                            + (!StringHelper.isEmptyString(detail1.getBenefit()) ? "<font color=\"#0a5896\">&#9642;</font> "
                            + detail1.getBenefit() : "")));


                }
            }

            // Same layout rules as the first option, applied to the second entry.
            if (detail2 != null) {
                monthText2.setText(String.format(viewContext.getString(R.string.num_of_month), detail2.getDuration()));
                moneyText2.setText(String.format(viewContext.getString(R.string.vnd_value), StringHelper.formatWithDots(detail2.getPrice())));
                if (StringHelper.isEmptyString(detail2.getDiscount()) && StringHelper.isEmptyString(detail2.getPromotion())
                        && StringHelper.isEmptyString(detail2.getBenefit())) {
                    divider2.setVisibility(GONE);
                    descText2.setVisibility(GONE);
                } else {
                    descText2.setText(StringHelper.toSpannedHtml((!StringHelper.isEmptyString(detail2.getDiscount()) ? "<font color=\"#0a5896\">&#9642;</font> "
                            + detail2.getDiscount() + "<br></br>" : "")
                            + (!StringHelper.isEmptyString(detail2.getPromotion()) ? "<font color=\"#0a5896\">&#9642;</font> "
                            + detail2.getPromotion() + "<br></br>" : "")
                            + (!StringHelper.isEmptyString(detail2.getBenefit()) ? "<font color=\"#0a5896\">&#9642;</font> "
                            + detail2.getBenefit() : "")));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The size and null checks are repeated because the constructor accepts short or null
        // lists. Button 1 needs one entry and button 2 needs two. With exactly one entry, button 1
        // still fires even though its texts were never filled.
        switch (v.getId()) {
            case R.id.tvBuyNow1:
                if (packageInfo != null && packageInfo.getList() != null && packageInfo.getList().size() > 0 && listener != null) {
                    BuyPackageNewsVo.PackageDetail detail = packageInfo.getList().get(0);
                    if (detail != null)
                        listener.onPackageSelected(detail.getPrice(), detail.getDuration(), packageInfo.getType());
                }
                break;
            case R.id.tvBuyNow2:
                if (packageInfo != null && packageInfo.getList() != null && packageInfo.getList().size() > 1 && listener != null) {
                    BuyPackageNewsVo.PackageDetail detail = packageInfo.getList().get(1);
                    if (detail != null)
                        listener.onPackageSelected(detail.getPrice(), detail.getDuration(), packageInfo.getType());
                }
                break;
        }
    }
}
