/*
 * Fades lightning ImageViews in and out with one-shot alpha animations. flash gives one image a
 * 300 ms pulse from transparent to opaque and back, and fadeOut takes one image from opaque to
 * transparent in 300 ms. flashStaggered gives nine images one 800 ms pulse each, every one after
 * its own delay. None of them repeats, and each leaves its image VISIBLE but at alpha 0.
 */
package com.soldedex.homeweather.Animationbackground;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

public class ImageFlashAnimator {

	// 闪电
	public void flash(ImageView thunder_image){
		// The pulse peaks fully opaque at 150 ms, halfway through.
		ObjectAnimator thunderAnimator = ObjectAnimator.ofFloat(thunder_image,"alpha",0,1,0);
		thunder_image.setVisibility(View.VISIBLE);
		thunderAnimator.setDuration(300);
		thunderAnimator.start();
	}
	//淡出
	public void fadeOut(ImageView thunder_image){
		// The start value is fixed at 1, so an image already at alpha 0 jumps to opaque before it
		// fades.
		ObjectAnimator thunderAnimator = ObjectAnimator.ofFloat(thunder_image,"alpha",1,0);
		thunder_image.setVisibility(View.VISIBLE);
		thunderAnimator.setDuration(300);
		thunderAnimator.start();
	}
	
	// 闪电
	public void flashStaggered(ImageView thunder_image1,ImageView thunder_image2,ImageView thunder_image3,
			ImageView thunder_image4, ImageView thunder_image5,ImageView thunder_image6,ImageView thunder_image7,
			ImageView thunder_image8,ImageView thunder_image9){
		// The start delays give this order: image six at 1.0 s, three at 1.8 s, four and seven
		// together at 2.0 s, one at 2.5 s, nine at 3.8 s, two at 4.0 s, eight at 5.0 s and five at
		// 50 s.
		ObjectAnimator thunder1Animator = ObjectAnimator.ofFloat(thunder_image1,"alpha",0,1,0);
		thunder_image1.setVisibility(View.VISIBLE);
		thunder1Animator.setDuration(800);
		thunder1Animator.setStartDelay(2500);
		thunder1Animator.start();
		
		ObjectAnimator thunder2Animator = ObjectAnimator.ofFloat(thunder_image2,"alpha",0,1,0);
		thunder_image2.setVisibility(View.VISIBLE);
		thunder2Animator.setDuration(800);
		thunder2Animator.setStartDelay(4000);
		thunder2Animator.start();
		
		ObjectAnimator thunder3Animator = ObjectAnimator.ofFloat(thunder_image3,"alpha",0,1,0);
		thunder_image3.setVisibility(View.VISIBLE);
		thunder3Animator.setDuration(800);
		thunder3Animator.setStartDelay(1800);
		thunder3Animator.start();
		
		ObjectAnimator thunder4Animator = ObjectAnimator.ofFloat(thunder_image4,"alpha",0,1,0);
		thunder_image4.setVisibility(View.VISIBLE);
		thunder4Animator.setDuration(800);
		thunder4Animator.setStartDelay(2000);
		thunder4Animator.start();
		
		ObjectAnimator thunder5Animator = ObjectAnimator.ofFloat(thunder_image5,"alpha",0,1,0);
		thunder_image5.setVisibility(View.VISIBLE);
		thunder5Animator.setDuration(800);
		// Image five flashes 50 s after the call, long after all the others have ended at 5.8 s.
		thunder5Animator.setStartDelay(50000);
		thunder5Animator.start();
		
		ObjectAnimator thunder6Animator = ObjectAnimator.ofFloat(thunder_image6,"alpha",0,1,0);
		thunder_image6.setVisibility(View.VISIBLE);
		thunder6Animator.setDuration(800);
		thunder6Animator.setStartDelay(1000);
		thunder6Animator.start();
		
		ObjectAnimator thunder7Animator = ObjectAnimator.ofFloat(thunder_image7,"alpha",0,1,0);
		thunder_image7.setVisibility(View.VISIBLE);
		thunder7Animator.setDuration(800);
		thunder7Animator.setStartDelay(2000);
		thunder7Animator.start();
		
		ObjectAnimator thunder8Animator = ObjectAnimator.ofFloat(thunder_image8,"alpha",0,1,0);
		thunder_image8.setVisibility(View.VISIBLE);
		thunder8Animator.setDuration(800);
		thunder8Animator.setStartDelay(5000);
		thunder8Animator.start();
		
		ObjectAnimator thunder9Animator = ObjectAnimator.ofFloat(thunder_image9,"alpha",0,1,0);
		thunder_image9.setVisibility(View.VISIBLE);
		thunder9Animator.setDuration(800);
		thunder9Animator.setStartDelay(3800);
		thunder9Animator.start();
		
	}
}
