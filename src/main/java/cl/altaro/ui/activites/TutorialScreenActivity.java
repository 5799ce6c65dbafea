/*
 * Shows a four-page tutorial pager with a dot indicator. On the last page the indicator is swapped
 * for a "got it" button. Pressing the button clears the application's move-to-shipping flag. It
 * then either restarts at MainActivity with the back stack cleared, or opens
 * ShippingDetailsActivity with a cart refresh and finishes this screen.
 */
package cl.altaro.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.ui.adapters.TutorialAdapter;
import cl.altaro.ui.iBapViews.CirclePageIndicator;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;

public class TutorialScreenActivity extends AppCompatActivity implements View.OnClickListener {


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGotit:
                // The flag is reset to false on both paths, so the shipping route is taken at most
                // once for each time the flag is set.
                if (!CPApplicaiton.isMoveToShippingDetails()) {
                    CPApplicaiton.setMoveToShippingDetails(false);
                    LogUtil.e("hello", "one");
                    Intents.removeAllAndStartNewActivity(MainActivity.class, this);

                } else {
                    CPApplicaiton.setMoveToShippingDetails(false);
                    LogUtil.e("hello", "two");
                    Intent shipping = new Intent(TutorialScreenActivity.this, ShippingDetailsActivity.class);
                    // The shipping screen is told to refresh its cart. This activity finishes, so
                    // Back does not return to the tutorial.
                    shipping.putExtra("refreshCart", true);
                    startActivity(shipping);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_screen);

        // The number of drawables here fixes the page count and the offscreen limit below.
        int cars[] = {R.drawable.tutorial_first, R.drawable.tutorial_second,
                R.drawable.tutorial_third, R.drawable.tutorial_fourth};

        final ViewPager productImages = (ViewPager) findViewById(R.id.apd_vp_productImage);
        // The limit equals the page count, so every tutorial page stays loaded while paging.
        productImages.setOffscreenPageLimit(cars.length);
        final Button button = GeneralFunction.findViewByIdAndCast(this, R.id.btnGotit);
        button.setOnClickListener(this);

        final TutorialAdapter mProductImagesAdapter = new TutorialAdapter(cars);
        productImages.setAdapter(mProductImagesAdapter);

        final CirclePageIndicator circularIndicator = GeneralFunction.findViewByIdAndCast(this, R.id.apd_vp_productIndicator);
        circularIndicator.setViewPager(productImages);


        // The listener is set on the indicator, which was just bound to the pager, so page
        // selections reach it.
        circularIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Only the last page shows the button. Swiping back hides it and brings the
                // indicator back.
                if (position == (mProductImagesAdapter.getCount() - 1)) {
                    GeneralFunction.setVisibilityGone(circularIndicator);
                    GeneralFunction.setVisibilityOn(button);

                } else {
                    GeneralFunction.setVisibilityOn(circularIndicator);
                    GeneralFunction.setVisibilityGone(button);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        GeneralFunction.showPackageName(this);
    }
}
