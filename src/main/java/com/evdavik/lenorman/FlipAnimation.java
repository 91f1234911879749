/*
 * Plays a two-stage card flip on one ImageView: flip_to_middle runs first, its end handler swaps
 * the picture, and flip_from_middle finishes the turn. When the back is showing, the midpoint
 * draws a card from MyLab, marks it drawn, loads its image with Picasso and reports it through the
 * FlipEnd callback, which the Context must implement. The constructor starts the flip immediately.
 */
package com.evdavik.lenorman;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evdavik.lenorman.Objects.Card;

public class FlipAnimation implements Animation.AnimationListener {
    public interface FlipEnd {
        void flipEnd(ImageView img, Card card);
    }
    private FlipEnd flipEnd;
    private Animation animation1;
    private Animation animation2;
    /**
     * Tracks which side is shown. The card still counts as its back through the whole first flip,
     * and the flag toggles only when the second animation ends.
     */
    private boolean isBackOfCardShowing = true;
    private ImageView img;
    private Context ctx;

    FlipAnimation(Context ctx, ImageView imageView) {
        img = imageView;
        this.ctx = ctx;
        // Throws ClassCastException unless the given Context implements FlipEnd.
        flipEnd = (FlipEnd) ctx;
        animation1 = AnimationUtils.loadAnimation(ctx, R.anim.flip_to_middle);
        animation1.setAnimationListener(this);
        animation2 = AnimationUtils.loadAnimation(ctx, R.anim.flip_from_middle);
        animation2.setAnimationListener(this);
        img.clearAnimation();
        img.setAnimation(animation1);
        img.startAnimation(animation1);
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        if(animation == animation1) {
            if (isBackOfCardShowing) {
                //we reach half way, do the switch here between front and back
                //change between front and back
                final Card card = MyLab.get(ctx).drawCard();
                card.setDrawed(true);
                // A view that has not yet been laid out reports width 0, so in that case the load
                // waits for the first layout pass and then sizes the image to the real dimensions.
                if(img.getWidth() > 0)
                    Picasso.with(ctx).load(card.getImage()).resize(img.getWidth(), img.getHeight()).centerInside().into(img);
                else img.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removes itself first so later layout passes do not reload the image.
                            img.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            Picasso.with(ctx).load(card.getImage()).resize(img.getWidth(), img.getHeight()).into(img);
                        }
                    });
                // Fires right after the load is queued, so the callback can run before the face
                // image is visible.
                flipEnd.flipEnd(img, card);
            } else Picasso.with(ctx).load(R.drawable.card_large_back).into(img);

            // Both branches reach this point, so the second half of the flip always follows the
            // picture swap.
            img.clearAnimation();
            img.setAnimation(animation2);
            img.startAnimation(animation2);
        } else isBackOfCardShowing = !isBackOfCardShowing;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
