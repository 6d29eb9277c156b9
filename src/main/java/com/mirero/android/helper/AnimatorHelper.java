/*
 * Plays a card-flip swap between two views with one AnimatorSet. The front view turns edge-on and
 * is hidden. The back view is then shown edge-on and turned flat, so the swap happens while
 * neither face can be seen.
 */
package com.mirero.android.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorHelper {
    /**
     * 翻转效果View
     * 原理是利用ObjectAnimator依次播放一个动画序列：
     * aboveView的rotationY转到90，此时处于侧立状态，随即隐藏aboveView
     * belowView的rotationY瞬间置为-90并显示
     * 然后belowView的rotationY从-90转到0，此时处于正向状态
     * 修改rotationY初始值和visibility的时间为0，几乎就是一瞬间
     * @param aboveView
     * @param belowView
     */
    public static void flip(View aboveView, View belowView) {
        final View front = aboveView;
        final View back = belowView;

        AnimatorSet as = new AnimatorSet();

        ObjectAnimator oa1 = ObjectAnimator.ofFloat(front, "rotationY", 90)
                .setDuration(190);
        ObjectAnimator oa2 = ObjectAnimator.ofInt(front, "visibility", View.GONE)
                .setDuration(0);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(back, "rotationY", -90)
                .setDuration(0);

        ObjectAnimator oa4 = ObjectAnimator.ofInt(back, "visibility", View.VISIBLE)
                .setDuration(0);
        ObjectAnimator oa5 = ObjectAnimator.ofFloat(back, "rotationY", 0)
                .setDuration(190);

        // playSequentially makes each zero-duration step wait for the 190 ms turn before it, so
        // the whole flip lasts about 380 ms.
        as.playSequentially(oa1, oa2, oa3, oa4, oa5);
        as.start();
    }
}
