package com.dallador.utill;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * Star rating input of the feedback form. The stars come from the layout (numStars, stepSize,
 * rating); the value is read and set as a score.
 */
public class CustomRatingBar extends AppCompatRatingBar {

    public CustomRatingBar(Context context) {
        super(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getScore() {
        return getRating();
    }

    public void setScore(float score) {
        setRating(score);
    }
}
