/*
 * Shows HTML text with a see-more button that toggles the text between a fixed collapsed height
 * and a weighted full height. setTextContent decides from a test measurement whether the button is
 * needed, and onClick flips the layout params, label and arrow icon on each run. The hosting
 * context must be an Activity, since both constructors cast it; in the layout editor they stop
 * before inflating.
 */
package net.miravik.banxehoi.view.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.StringHelper;

public class ExpandTextView extends LinearLayout implements View.OnClickListener {

    private TextView contentView;
    private TextView seeMoreLabel;
    private LinearLayout seeMoreButton;
    /**
     * False at start, so the first click takes the expand branch.
     */
    private boolean expanded;
    private Activity activity;

    public ExpandTextView(Context context) {
        super(context);

        if (this.isInEditMode()) return;

        activity = (Activity) context;
        initView();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (this.isInEditMode()) return;

        activity = (Activity) context;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_expand_text_view, this);

        contentView = findViewById(R.id.tvContent);
        seeMoreButton = findViewById(R.id.btnSeeMore);
        seeMoreLabel = findViewById(R.id.txtSeeMore);

        seeMoreButton.setOnClickListener(this);
    }

	public void setTextContent(String content) {
        // Empty content leaves the current text and button state unchanged.
        if (!StringHelper.isEmptyString(content)) {
            contentView.setText(StringHelper.toSpannedHtml(content));
            // Measure against the screen width to find out how many lines the text needs
            final int width = MeasureSpec.makeMeasureSpec(AppUtils.getScreenWidth(activity), MeasureSpec.AT_MOST);
            final int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentView.measure(width, height);
            // More than five lines shows the button and enables the text view; five or fewer hides
            // the button and disables it.
            if (contentView.getLineCount() > 5) {
            	seeMoreButton.setVisibility(View.VISIBLE);
            	contentView.setEnabled(true);
            } else {
            	seeMoreButton.setVisibility(View.GONE);
            	contentView.setEnabled(false);
            }
        }
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onClick(View v) {
        if (expanded) {						
			// Collapsed height is 94 dp turned into pixels by densityDpi / 160: at 480 dpi that is
			// 3 * 94 = 282 px; with no activity it is 0.
			contentView.setLayoutParams(new LinearLayout.LayoutParams(
        									LayoutParams.FILL_PARENT, 
        									(int) (activity == null ? 0 : (activity.getResources().getDisplayMetrics().densityDpi / 160f) * 94)
        									));
            seeMoreLabel.setText(R.string.see_more);
            seeMoreLabel.setCompoundDrawablesWithIntrinsicBounds(
            		0,
            		0,
            		R.mipmap.ic_arrow_down_gray, 0);
        } else {			
			// Height 0 with weight 1 lets the text take the space its LinearLayout parent hands
			// out by weight.
			LinearLayout.LayoutParams paramsContentView = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
			paramsContentView.weight = 1.0f;
			contentView.setLayoutParams(paramsContentView);
            seeMoreLabel.setText(R.string.see_less);
            seeMoreLabel.setCompoundDrawablesWithIntrinsicBounds(
            		0,
            		0,
            		R.mipmap.ic_arrow_up_gray, 0);
        }
        expanded = !expanded;
    }
}
