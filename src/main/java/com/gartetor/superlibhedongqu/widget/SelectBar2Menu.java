/*
 * A horizontal tab bar: a RelativeLayout wrapping a full-size LinearLayout container, into which
 * addChild inserts centred TextView tabs. Each insertion splits the screen width evenly across all
 * tabs. A tab click is passed to the caller's SelectedViewOnClickCallBack, and changeSelectedView
 * recolours the tabs so only the given view is green. isStartScroll and selectIndex are public
 * state fields; onScrollTo sets the former.
 */
package com.gartetor.superlibhedongqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.superlibhedongqu.R;
import com.gartetor.util.DisplayUtil;

public class SelectBar2Menu extends RelativeLayout {
    protected static final String TAG = SelectBar2Menu.class.getSimpleName();

    private static final int MP = LayoutParams.MATCH_PARENT;// 配合RelativeLayout
    private static final int WC = LayoutParams.WRAP_CONTENT;// 配合RelativeLayout

    /**
     * Holds the tab TextViews in insertion order; created match-parent in the constructor and
     * filled only through addChild.
     */
    private LinearLayout container;
    private LinearLayout bgContainer;
    public boolean isStartScroll;// set once scrolling starts
    /**
     * Starts at 0; nothing in this class changes it afterwards.
     */
    public int selectIndex;

    public SelectBar2Menu(Context context) {
        this(context, null);
    }

    public SelectBar2Menu(Context context, AttributeSet atts) {
        super(context, atts);
        // ViewGroups skip their own drawing by default; turning that off lets the invalidate() in
        // changeSelectedView reach this view's draw pass.
        setWillNotDraw(false);
        setGravity(Gravity.CENTER_VERTICAL);
        container = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerParams);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container);

        isStartScroll = false;
        selectIndex = 0;
    }

    private void initBackgroudContainer(Context context) {
        bgContainer = new LinearLayout(context);

        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dp2px(getContext(), 2));

        bgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        bgContainer.setLayoutParams(bgParams);
        bgContainer.setGravity(Gravity.CENTER_VERTICAL);
        bgContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(bgContainer);

        {
            ImageView imageView = new ImageView(context);
            imageView
                    .setBackgroundColor(getContext().getResources().getColor(
                            R.color.trans));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // left
            params.weight = 0f;
            bgContainer.addView(imageView, params);

            imageView = new ImageView(context);
            imageView.setBackgroundColor(getContext().getResources().getColor(
                    R.color.green_01b4a0));
            params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            bgContainer.addView(imageView, params);

            imageView = new ImageView(context);
            imageView
                    .setBackgroundColor(getContext().getResources().getColor(
                            R.color.trans));
            params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 4f;
            bgContainer.addView(imageView, params);
        }

    }

    /**
     * Only marks scrolling as started and asks for a new layout pass; position and positionOffset
     * are not read here.
     */
    public void onScrollTo(int position, float positionOffset) {
        isStartScroll = true;
        requestLayout();
    }

    private void setWeight(int childNum, float weight) {
        View childAt = bgContainer.getChildAt(childNum);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt
                .getLayoutParams();
        layoutParams.weight = weight;
        childAt.setLayoutParams(layoutParams);

    }

    /**
     * Inserts a tab at position and re-sizes every tab so all share the screen width equally;
     * position must lie between 0 and the current tab count or addView throws.
     */
    public void addChild(int position, String text,
                         final SelectedViewOnClickCallBack callback) {
        TextView textView = new TextView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, MP);
        // Divides by the tab count after this insertion, e.g. a 1080 px screen with two existing
        // tabs gives 1080 / 3 = 360 px each.
        int width = DisplayUtil.getScreenWidthInPx(getContext())
                / (container.getChildCount() + 1);
        params.width = width;

        // Existing tabs keep their old width unless updated here; the addView below triggers the
        // re-layout that applies the new widths.
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).getLayoutParams().width = width;
        }

        // A tab inserted at index 0 starts in the selected green colour and every other tab starts
        // black, so the first tab reads as selected until changeSelectedView runs.
        if (position == 0) {
            textView.setTextColor(getResources().getColor(R.color.green_1fbba6));
        } else {
            textView.setTextColor(getResources()
                    .getColor(R.color.normal_black));
        }

        textView.setText(text);
        // The plain setTextSize(float) overload takes scaled pixels, so this is 17 sp.
        textView.setTextSize(17);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // callback must not be null, otherwise the click throws here rather than when the
                // tab is added.
                callback.onClickCallBack(v);

            }
        });

        container.addView(textView, position, params);
    }

    /**
     * Posting defers the recolouring to the UI thread's queue, so it runs after the current event
     * or layout work and may be called from any thread.
     */
    public void changeSelectedView(final View child) {
        post(new Runnable() {

            @Override
            public void run() {
                changeTextColor4All(child);
                invalidate();

            }
        });
    }

    public void resetImage() {
    }

    /**
     * View equality here is identity, so exactly the passed view turns green; children that are
     * not TextViews are left untouched.
     */
    private void changeTextColor4All(View v) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView) {
                if (child.equals(v)) {
                    ((TextView) child).setTextColor(getResources().getColor(
                            R.color.green_1fbba6));
                } else {
                    ((TextView) child).setTextColor(getResources().getColor(
                            R.color.normal_black));
                }
            }
        }
    }

    public interface SelectedViewOnClickCallBack {
        public void onClickCallBack(View v);
    }

    /**
     * Returns the live container, so changes made by callers affect the bar directly.
     */
    public LinearLayout getContainer() {
        return container;
    }
}
