/*
 * Builds the property animations for a fan-out button menu, plus simple fade helpers. getAnimSet1
 * and getAnimSet3 push three or two views out from their rest spots while a fourth view rotates to
 * 45 degrees. getAnimSet2 and getAnimSet4 animate from those exact offsets back to zero, so each
 * closing set must follow its opening set or the views jump. Each set starts its subsets together
 * and staggers them only by start delays. The fade helpers keep the last fade of each kind in a
 * static field and cancel it before starting the next.
 */
package com.example.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class MyAnimation {

	/**
	 * Opening sequence for three views: iv1 slides 280 px left at once while iv turns from 0 to 45
	 * degrees, iv2 moves 200 px left and 200 px up after 150 ms, and iv3 rises 280 px after 300
	 * ms, each move lasting 500 ms.
	 */
	public static AnimatorSet getAnimSet1(ImageView iv1,ImageView iv2,ImageView iv3,ImageView iv){
		AnimatorSet animatorSet=new AnimatorSet();//组合动画  
		AnimatorSet animatorSet1=new AnimatorSet();
        ObjectAnimator iv1Animator = ObjectAnimator.ofFloat(iv1, "translationX", 0f, -280f);  
        iv1Animator.setDuration(500);
        // No duration is set here, so the rotation runs for the animator's default length rather
        // than 500 ms.
        ObjectAnimator iv1Animator1 = ObjectAnimator.ofFloat(iv, "rotation", 0f, 45f); 
        animatorSet1.setInterpolator(new DecelerateInterpolator());
        animatorSet1.play(iv1Animator).with(iv1Animator1); 
        
        AnimatorSet animatorSet2=new AnimatorSet();
        ObjectAnimator iv2Animator = ObjectAnimator.ofFloat(iv2, "translationX", 0f, -200f);  
        iv2Animator.setDuration(500);
        ObjectAnimator iv2Animator1 = ObjectAnimator.ofFloat(iv2, "translationY", 0f, -200f);  
        iv2Animator1.setDuration(500);
        animatorSet2.play(iv2Animator).with(iv2Animator1); 
        animatorSet2.setInterpolator(new DecelerateInterpolator());
        animatorSet2.setStartDelay(150);
        
        AnimatorSet animatorSet3=new AnimatorSet();
        ObjectAnimator iv3Animator = ObjectAnimator.ofFloat(iv3, "translationY", 0f, -280f);  
        iv3Animator.setDuration(500);
        animatorSet3.play(iv3Animator);
        animatorSet3.setInterpolator(new DecelerateInterpolator());
        animatorSet3.setStartDelay(300);
        
        // with() starts all three subsets at the same moment; the staggering comes only from their
        // start delays.
        animatorSet.play(animatorSet1).with(animatorSet2).with(animatorSet3);
        return animatorSet;
	}
	/**
	 * Reverses getAnimSet1 in 200 ms moves with the order flipped: iv3 returns first as iv turns
	 * back, iv2 follows after 100 ms, and iv1 after 200 ms.
	 */
	public static AnimatorSet getAnimSet2(ImageView iv1,ImageView iv2,ImageView iv3,ImageView iv){
		AnimatorSet animatorSet=new AnimatorSet();//组合动画  
		AnimatorSet animatorSet1=new AnimatorSet();
        ObjectAnimator iv1Animator = ObjectAnimator.ofFloat(iv3, "translationY", -280f, 0f);    
        iv1Animator.setDuration(200);
        ObjectAnimator iv1Animator1 = ObjectAnimator.ofFloat(iv, "rotation", 45f, 0f);
        animatorSet1.play(iv1Animator).with(iv1Animator1); 
        
        AnimatorSet animatorSet2=new AnimatorSet();
        ObjectAnimator iv2Animator = ObjectAnimator.ofFloat(iv2, "translationX", -200f, 0f);  
        iv2Animator.setDuration(200);
        ObjectAnimator iv2Animator1 = ObjectAnimator.ofFloat(iv2, "translationY", -200f, 0f);  
        iv2Animator1.setDuration(200);
        animatorSet2.play(iv2Animator).with(iv2Animator1); 
        animatorSet2.setStartDelay(100);
        
        AnimatorSet animatorSet3=new AnimatorSet();
        ObjectAnimator iv3Animator = ObjectAnimator.ofFloat(iv1, "translationX", -280f,0f);  
        iv3Animator.setDuration(200);
        animatorSet3.play(iv3Animator);
        animatorSet3.setStartDelay(200);
        animatorSet.play(animatorSet1).with(animatorSet2).with(animatorSet3);
        return animatorSet;
	}
	/**
	 * Two-view form of getAnimSet1, with the same iv1, iv2 and iv motion but no third view.
	 */
	public static AnimatorSet getAnimSet3(ImageView iv1,ImageView iv2,ImageView iv){
		AnimatorSet animatorSet=new AnimatorSet();//组合动画  
		AnimatorSet animatorSet1=new AnimatorSet();
		ObjectAnimator iv1Animator = ObjectAnimator.ofFloat(iv1, "translationX", 0f, -280f);  
        iv1Animator.setDuration(500);
        ObjectAnimator iv1Animator1 = ObjectAnimator.ofFloat(iv, "rotation", 0f, 45f); 
        animatorSet1.setInterpolator(new DecelerateInterpolator());
        animatorSet1.play(iv1Animator).with(iv1Animator1); 
        
        AnimatorSet animatorSet2=new AnimatorSet();
        ObjectAnimator iv2Animator = ObjectAnimator.ofFloat(iv2, "translationX", 0f, -200f);  
        iv2Animator.setDuration(500);
        ObjectAnimator iv2Animator1 = ObjectAnimator.ofFloat(iv2, "translationY", 0f, -200f);  
        iv2Animator1.setDuration(500);
        animatorSet2.play(iv2Animator).with(iv2Animator1); 
        animatorSet2.setInterpolator(new DecelerateInterpolator());
        animatorSet2.setStartDelay(150);
        
        animatorSet.play(animatorSet1).with(animatorSet2);
        return animatorSet;
	}
	/**
	 * Reverses getAnimSet3: iv turns back at once, iv2 returns after 100 ms and iv1 after 200 ms.
	 */
	public static AnimatorSet getAnimSet4(ImageView iv1,ImageView iv2,ImageView iv){
		AnimatorSet animatorSet=new AnimatorSet();//组合动画  
		AnimatorSet animatorSet1=new AnimatorSet();
        ObjectAnimator iv1Animator1 = ObjectAnimator.ofFloat(iv, "rotation", 45f, 0f);
        animatorSet1.play(iv1Animator1); 
        
        AnimatorSet animatorSet2=new AnimatorSet();
        ObjectAnimator iv2Animator = ObjectAnimator.ofFloat(iv2, "translationX", -200f, 0f);  
        iv2Animator.setDuration(200);
        ObjectAnimator iv2Animator1 = ObjectAnimator.ofFloat(iv2, "translationY", -200f, 0f);  
        iv2Animator1.setDuration(200);
        animatorSet2.play(iv2Animator).with(iv2Animator1); 
        animatorSet2.setStartDelay(100);
        
        AnimatorSet animatorSet3=new AnimatorSet();
        ObjectAnimator iv3Animator = ObjectAnimator.ofFloat(iv1, "translationX", -280f,0f);  
        iv3Animator.setDuration(200);
        animatorSet3.play(iv3Animator);
        animatorSet3.setStartDelay(200);
        animatorSet.play(animatorSet1).with(animatorSet2).with(animatorSet3);
        return animatorSet;
	}
	
	
	/**
	 * These are static, so there is one hide fade and one show fade across the app; starting a
	 * fade on any view cancels the previous fade of that kind, even on another view.
	 */
	private static AlphaAnimation mShowAnimation = null;
	private static AlphaAnimation mHideAnimation = null;

	/**
	 * Fades view from alpha start_ala to last_ala over time_m milliseconds; a null view or a
	 * negative time returns without doing anything, while zero is accepted.
	 */
	public static void startHideAnimation(View view, int time_m,float start_ala,float last_ala) 
	{
	    if (view == null || time_m < 0) 
	    {
	        return;
	    }
	    if (mHideAnimation != null) {mHideAnimation.cancel();}
	    mHideAnimation = new AlphaAnimation(start_ala, last_ala); 
	    mHideAnimation.setDuration(time_m); 
	    // Keeps the final alpha after the animation ends instead of restoring the view's original
	    // look.
	    mHideAnimation.setFillAfter(true);
	    view.startAnimation(mHideAnimation);
	}
	/** 
	 * 以AlphaAnimation透明度渐变动画的形式显示 
	 * @param time_m 渐变动画时长 单位为millisecond 
	 */  
	public static void startShowAnimation(View view, int time_m ,float start_ala,float last_ala) 
	{ 
	    if (view == null || time_m < 0) 
	    { 
	        return;
	    } 
	    // Uses its own field, so starting a show never cancels a running hide.
	    if (mShowAnimation != null) { mShowAnimation.cancel(); }
	    mShowAnimation = new AlphaAnimation(start_ala, last_ala); 
	    mShowAnimation.setDuration(time_m); 
	    mShowAnimation.setFillAfter(true);
	    view.startAnimation(mShowAnimation);
	}
}
