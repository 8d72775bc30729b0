/*
 * Three-slide introduction driven by currentSlide, which runs from 0 to 2. Each change calls
 * updateSlideUI, which redraws the page dots, the image, the title, the description and the label
 * of the Next button. Next moves forward until the last slide and then completes. Skip completes
 * from any slide. Completing stores the completed flag, opens HomeActivity and closes this screen.
 */
package com.beldadex.universalremote.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.beldadex.universalremote.R;
import com.beldadex.universalremote.utils.PreferenceManager;

public class OnboardingActivity extends AppCompatActivity {

    private PreferenceManager preferenceManager;

    private ImageView ivArt;
    private TextView tvTitle;
    private TextView tvDesc;
    private Button btnNext;
    private Button btnSkip;

    private View dot1, dot2, dot3;

    /**
     * Index of the visible slide; the Next handler keeps it within 0 to 2.
     */
    private int currentSlide = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        preferenceManager = new PreferenceManager(this);

        ivArt = findViewById(R.id.iv_onboarding_art);
        tvTitle = findViewById(R.id.tv_onboarding_title);
        tvDesc = findViewById(R.id.tv_onboarding_desc);
        btnNext = findViewById(R.id.btn_onboarding_next);
        btnSkip = findViewById(R.id.btn_onboarding_skip);

        dot1 = findViewById(R.id.dot_1);
        dot2 = findViewById(R.id.dot_2);
        dot3 = findViewById(R.id.dot_3);

        updateSlideUI();

        btnNext.setOnClickListener(v -> {
            // On slide 2, Next finishes onboarding instead of moving on.
            if (currentSlide < 2) {
                currentSlide++;
                updateSlideUI();
            } else {
                completeOnboarding();
            }
        });

        btnSkip.setOnClickListener(v -> completeOnboarding());
    }

    private void updateSlideUI() {
        int primaryColor = getColor(R.color.primary);
        int borderColor = getColor(R.color.card_stroke);

        // Only the dot that matches currentSlide gets the primary color; the others get the stroke
        // color.
        dot1.setBackgroundTintList(ColorStateList.valueOf(currentSlide == 0 ? primaryColor : borderColor));
        dot2.setBackgroundTintList(ColorStateList.valueOf(currentSlide == 1 ? primaryColor : borderColor));
        dot3.setBackgroundTintList(ColorStateList.valueOf(currentSlide == 2 ? primaryColor : borderColor));

        // Widen the dot of the active slide
        dot1.getLayoutParams().width = (int) (currentSlide == 0 ? dpToPx(24) : dpToPx(8));
        dot2.getLayoutParams().width = (int) (currentSlide == 1 ? dpToPx(24) : dpToPx(8));
        dot3.getLayoutParams().width = (int) (currentSlide == 2 ? dpToPx(24) : dpToPx(8));
        // Changing layout parameters in place does not re-measure a view, so each dot needs
        // requestLayout for the new width to appear.
        dot1.requestLayout();
        dot2.requestLayout();
        dot3.requestLayout();

        if (currentSlide == 0) {
            ivArt.setImageResource(R.drawable.ic_tv);
            tvTitle.setText(R.string.onboarding_title_1);
            tvDesc.setText(R.string.onboarding_desc_1);
            btnNext.setText(R.string.onboarding_next);
        } else if (currentSlide == 1) {
            ivArt.setImageResource(R.drawable.ic_wifi);
            tvTitle.setText(R.string.onboarding_title_2);
            tvDesc.setText(R.string.onboarding_desc_2);
            btnNext.setText(R.string.onboarding_next);
        } else {
            ivArt.setImageResource(R.drawable.ic_touchpad);
            tvTitle.setText(R.string.onboarding_title_3);
            tvDesc.setText(R.string.onboarding_desc_3);
            btnNext.setText(R.string.onboarding_get_started);
        }
    }

    /**
     * Converts dp to pixels by multiplying by the display density; for example, 8 dp at a density
     * of 3.0 gives 24.0 px.
     */
    private float dpToPx(int dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    private void completeOnboarding() {
        // The flag is stored before Home starts. finish removes this screen from the back stack,
        // so Back does not return to it.
        preferenceManager.setOnboardingCompleted(true);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
