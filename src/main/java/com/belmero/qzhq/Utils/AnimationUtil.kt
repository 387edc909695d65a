/*
 * Builds two horizontal slide animations of 300 ms each, each wrapped in a new AnimationSet whose
 * children share its interpolator (the true flag). Every call returns a fresh set, so a caller can
 * start one on a view without affecting earlier sets.
 */
package com.belmero.qzhq.Utils

import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

/**
 * @Name:AnimationUtil
 * @Package:com.belmero.qzhq.Utils
 * 动画
 **/
class AnimationUtil {
    // 左进右出
    fun leftToRightAnimation(): AnimationSet {
        val set = AnimationSet(true) //实例化AnimationSet
        // X runs from 0 to 1.0 of the view's own width while Y stays 0: the view starts in place
        // and ends one full width to the right, leaving to the right.
        val animation: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF, 0f
        )
        animation.duration = 300 //设置动画持续时间
        set.addAnimation(animation) //添加动画到AnimationSet
        return set
    }


    // 右进左出
    fun rightToLeftAnimation(): AnimationSet {
        val set = AnimationSet(true) //实例化AnimationSet
        // The reverse of the other slide: it starts one own-width to the right (1f) and ends at
        // its laid-out position (0f), so it slides in from the right.
        val animation: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF, 0f
        )
        animation.duration = 300 //设置动画持续时间
        set.addAnimation(animation) //添加动画到AnimationSet
        return set
    }

}
