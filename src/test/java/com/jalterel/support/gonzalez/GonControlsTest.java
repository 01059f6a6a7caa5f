/*
 * Verifies that gon measurements become scaled pixel values in three ways: XML attributes in
 * inflated layouts, attribute sets built in code, and the GonView setters. Every GonView type in
 * the loop has to keep its gon size and margins when its LayoutParams are replaced, while padding
 * and text values apply to the view directly. Compound drawables get scaled bounds both from
 * attributes and from the setter that takes a drawable with numbers.
 */
package com.jalterel.support.gonzalez;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalterel.live.R;
import com.jalterel.live.control.view.ZuiTextView;
import com.jalterel.live.ui.base.ZuiLottieAnimationView;
import com.jalterel.support.gonzalez.api.GonView;
import com.jalterel.support.gonzalez.layout.GonLinearLayout;
import com.jalterel.support.gonzalez.view.GonRecyclerView;
import com.jalterel.support.gonzalez.view.GonTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** On a 1280 x 720 screen, gon values (1920 x 1080 design) scale by two thirds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GonControlsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void xmlGonValuesBecomeScaledSizesMarginsPaddingsAndTextSize() {
        LinearLayout parent = new LinearLayout(activity);
        ZuiTextView item = (ZuiTextView) LayoutInflater.from(activity).inflate(R.layout.item_text, parent, false);
        assertEquals(13, item.getPaddingLeft());
        assertEquals(13, item.getPaddingBottom());
        assertEquals(24f, item.getTextSize(), 0f);
        // The expected numbers are already scaled pixel values read from the inflated item_text
        // views.
        assertEquals(5, ((ViewGroup.MarginLayoutParams) item.getLayoutParams()).bottomMargin);

        View main = LayoutInflater.from(activity).inflate(R.layout.activity_main, new FrameLayout(activity), false);
        assertEquals(640, main.findViewById(R.id.lv).getLayoutParams().width);
        ZuiLottieAnimationView loading = (ZuiLottieAnimationView) main.findViewById(R.id.loading);
        assertEquals(80, loading.getLayoutParams().width);
        assertEquals(80, loading.getLayoutParams().height);
        assertEquals(533, ((GonTextView) main.findViewById(R.id.activity_main_channel_tv)).getMaxWidth());
        GonLinearLayout banner = (GonLinearLayout) main.findViewById(R.id.activity_main_channel_name_rl);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner.getLayoutParams().width);
        assertEquals(107, banner.getLayoutParams().height);
    }

    @Test
    public void settersScaleAndSurviveNewLayoutParams() {
        // These attributes reach only the GonRecyclerView: inside the loop the setters override
        // them, and the fresh recycler below shows them on their own.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.gon_layout_width, "600")
                .addAttribute(R.attr.gon_margin, "30").build();
        View[] views = {new GonLinearLayout(activity), new GonRecyclerView(activity, attrs),
                new GonTextView(activity), new ZuiLottieAnimationView(activity)};
        for (View view : views) {
            GonView gon = (GonView) view;
            // LayoutParams are set before the setters and replaced after them, so the assertions
            // read the second set and prove that the gon size and margins are applied again to new
            // params.
            view.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
            gon.setGonSize(300, 150);
            gon.setGonMarginRect(30, 60, 90, 120);
            gon.setGonPaddingRect(15, 30, 45, 60);
            view.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            // 300 x 150 becomes 200 x 100, margins 30, 60, 90, 120 become 20, 40, 60, 80, and
            // padding 15, 30, 45, 60 becomes 10, 20, 30, 40.
            assertEquals(view.getClass().getSimpleName(), 200, lp.width);
            assertEquals(100, lp.height);
            assertEquals(new Rect(20, 40, 60, 80), new Rect(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin));
            assertEquals(new Rect(10, 20, 30, 40), new Rect(view.getPaddingLeft(), view.getPaddingTop(),
                    view.getPaddingRight(), view.getPaddingBottom()));
            // A single padding value sets every side, so the top is 20 px, while
            // getGonPaddingRight returns the unscaled 30.
            gon.setGonPadding(30);
            assertEquals(20, view.getPaddingTop());
            assertEquals(30, gon.getGonPaddingRight());
        }
        GonRecyclerView recycler = new GonRecyclerView(activity, attrs);
        recycler.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
        // The attribute width 600 and margin 30 come out as 400 and 20 once params are set.
        assertEquals(400, recycler.getLayoutParams().width);
        assertEquals(20, ((FrameLayout.LayoutParams) recycler.getLayoutParams()).topMargin);
    }

    @Test
    public void textViewTextSizeMaxSizeAndCompoundDrawablesFollowGon() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.gon_textSize, "48")
                .addAttribute(R.attr.gon_maxHeight, "300")
                .addAttribute(R.attr.gon_drawableTop, "@drawable/logo")
                .addAttribute(R.attr.gon_drawableBoundLeft, "15")
                .addAttribute(R.attr.gon_drawableBoundRight, "75").build();
        GonTextView text = new GonTextView(activity, attrs);
        // Text size 48 becomes 32 and max height 300 becomes 200, and the top drawable's left and
        // right bounds 15 and 75 become 10 and 50.
        assertEquals(32f, text.getTextSize(), 0f);
        assertEquals(200, text.getMaxHeight());
        assertEquals(new Rect(10, 0, 50, 40), text.getCompoundDrawables()[1].getBounds());

        Drawable plain = new ColorDrawable(0xff00ff00);
        // The numbers 0, 30 and 60 scale to 0, 20 and 40, and the expected bounds place the
        // drawable at left 0 and top 20, 40 pixels wide and high.
        text.setGonCompoundDrawableRight(plain, 0, 30, 60);
        assertEquals(new Rect(0, 20, 40, 60), plain.getBounds());
        // Max width 600 becomes 400 and text size 24 becomes 16, and the right drawable set before
        // these calls stays in place.
        text.setGonMaxWidth(600);
        text.setGonTextSize(24);
        assertEquals(400, text.getMaxWidth());
        assertEquals(16f, text.getTextSize(), 0f);
        assertEquals(plain, text.getCompoundDrawables()[2]);
    }
}
