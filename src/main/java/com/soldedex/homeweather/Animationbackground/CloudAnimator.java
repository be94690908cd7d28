/*
 * Makes a fixed set of cloud ImageViews visible, drifts each one sideways forever, and detaches
 * some of them from a FrameLayout. animateClouds builds one ObjectAnimator per cloud on
 * translationX, each with its own offset, its own duration and an infinite repeat count.
 * removeViews takes only seven of the clouds and removes each from the given root layout. The
 * animators live only in local variables, so nothing here keeps a handle that could cancel them.
 */
package com.soldedex.homeweather.Animationbackground;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CloudAnimator {

	// 云动画
	public void animateClouds(ImageView cloud_1,ImageView cloud_2,ImageView cloud_3,
			ImageView cloud_4,ImageView cloud_5,ImageView cloud_6,ImageView cloud_7,
			ImageView cloud_8,ImageView cloud_9,ImageView cloud_10,ImageView cloud_11){
		//云朵一
		ObjectAnimator cloud1Animator = ObjectAnimator.ofFloat(cloud_1,"translationX",0,300,0);
		cloud_1.setVisibility(View.VISIBLE);
		cloud1Animator.start();
		// At 80000 ms the cloud covers 600 px per cycle, an average of 7.5 px per second.
		cloud1Animator.setDuration(80000);
		// The cycle repeats until the animator is cancelled.
		cloud1Animator.setRepeatCount(ValueAnimator.INFINITE);
		//云朵二
		ObjectAnimator cloud2Animator = ObjectAnimator.ofFloat(cloud_2,"translationX",0,-5000,0);
		cloud_2.setVisibility(View.VISIBLE);
		cloud2Animator.start();
		cloud2Animator.setDuration(90000);
		cloud2Animator.setRepeatCount(ValueAnimator.INFINITE);
		//云朵三
		ObjectAnimator cloud3Animator = ObjectAnimator.ofFloat(cloud_3,"translationX",0,400,0);
		cloud_3.setVisibility(View.VISIBLE);
		cloud3Animator.setRepeatCount(ValueAnimator.INFINITE);
		cloud3Animator.start();
		cloud3Animator.setDuration(60000);
		//云朵四
		ObjectAnimator cloud4Animator = ObjectAnimator.ofFloat(cloud_4,"translationX",0,300,0);
		cloud_4.setVisibility(View.VISIBLE);
		cloud4Animator.start();
		cloud4Animator.setRepeatCount(ValueAnimator.INFINITE);
		cloud4Animator.setDuration(70000);
		//云朵五
		ObjectAnimator cloud5Animator = ObjectAnimator.ofFloat(cloud_5,"translationX",0,-350,0);
		cloud_5.setVisibility(View.VISIBLE);
		cloud5Animator.setRepeatCount(ValueAnimator.INFINITE);
		cloud5Animator.start();
		cloud5Animator.setDuration(60000);
		//云朵六
		ObjectAnimator cloud6Animator = ObjectAnimator.ofFloat(cloud_6,"translationX",0,410,0);
		cloud_6.setVisibility(View.VISIBLE);
		cloud6Animator.setRepeatCount(ValueAnimator.INFINITE);
		cloud6Animator.start();
		cloud6Animator.setDuration(80000);
		//云朵七
		ObjectAnimator cloud7Animator = ObjectAnimator.ofFloat(cloud_7,"translationX",0,350,0);
		cloud_7.setVisibility(View.VISIBLE);
		cloud7Animator.setRepeatCount(ValueAnimator.INFINITE);
		cloud7Animator.start();
		cloud7Animator.setDuration(80000);
		//云朵八
		ObjectAnimator cloud8Animator = ObjectAnimator.ofFloat(cloud_8,"translationX",0,360,0);
		cloud_8.setVisibility(View.VISIBLE);
		cloud8Animator.setRepeatCount(ValueAnimator.INFINITE);
		cloud8Animator.start();
		cloud8Animator.setDuration(60000);
		//云朵九
		ObjectAnimator cloud9Animator = ObjectAnimator.ofFloat(cloud_9,"translationX",0,-330,0);
		cloud_9.setVisibility(View.VISIBLE);
		cloud9Animator.setRepeatCount(ValueAnimator.INFINITE);
		cloud9Animator.start();
		cloud9Animator.setDuration(70000);
		//云朵十
		ObjectAnimator cloud10Animator = ObjectAnimator.ofFloat(cloud_10,"translationX",0,400,0);
		cloud_10.setVisibility(View.VISIBLE);
		cloud10Animator.setRepeatCount(ValueAnimator.INFINITE);
		cloud10Animator.start();
		cloud10Animator.setDuration(60000);
		//云朵十一
		ObjectAnimator cloud11Animator = ObjectAnimator.ofFloat(cloud_11,"translationX",0,-600,0);
		cloud_11.setVisibility(View.VISIBLE);
		cloud11Animator.setRepeatCount(ValueAnimator.INFINITE);
		cloud11Animator.start();
		cloud11Animator.setDuration(80000);
	}
	
	// 从根布局移除云朵
	public void removeViews(FrameLayout rootView,ImageView cloud_1,ImageView cloud_2,ImageView cloud_3,
			ImageView cloud_4,ImageView cloud_5,ImageView cloud_6,ImageView cloud_7){
		// Clouds eight to eleven are not parameters here, so they stay in the layout.
		rootView.removeView(cloud_1);
		rootView.removeView(cloud_2);
		rootView.removeView(cloud_3);
		rootView.removeView(cloud_4);
		rootView.removeView(cloud_5);
		rootView.removeView(cloud_6);
		rootView.removeView(cloud_7);
	}
}
