/*
 * Stand-in for material-intro-screen's MaterialIntroActivity (agency.tango.materialintroscreen),
 * not served here: a small working intro. The added slides sit in a pager over a next button; the
 * button moves one slide on (or, on a slide that holds the user back, shows its message and asks
 * for its permissions), and after the last slide it calls onLastSlidePassed().
 */
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MaterialIntroActivity extends AppCompatActivity {
    private final List<SlideFragment> slides = new ArrayList<>();
    private ViewPager viewPager;
    private Button nextButton;
    private FragmentPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        viewPager = new ViewPager(this);
        viewPager.setId(ViewCompat.generateViewId());
        root.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        nextButton = new Button(this);
        root.addView(nextButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButton();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveNext();
            }
        });
        updateButton();
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
        adapter.notifyDataSetChanged();
        updateButton();
    }

    /**
     * Called when the user passes the last slide.
     */
    public void onLastSlidePassed() {
    }

    private void moveNext() {
        if (slides.isEmpty()) return;
        int position = viewPager.getCurrentItem();
        SlideFragment slide = slides.get(position);
        if (!slide.canMoveFurther()) {
            Toast.makeText(this, slide.cantMoveFurtherErrorMessage(), Toast.LENGTH_SHORT).show();
            if (slide.hasAnyPermissionsToGrant()) slide.askForPermissions();
            return;
        }
        if (position == slides.size() - 1) {
            onLastSlidePassed();
        } else {
            viewPager.setCurrentItem(position + 1, true);
        }
    }

    private void updateButton() {
        nextButton.setText(viewPager.getCurrentItem() >= slides.size() - 1 ? "Done" : "Next");
    }
}
