/*
 * Lets native code drive a custom transition view through static calls. AddTransitionViewToWindow
 * loads a subclass by name through reflection, keeps one instance in obj, and calls its
 * CreateView. The static Start, Show, Hide, Push, Update and Remove calls do nothing while obj is
 * null; otherwise they forward to instance hooks that are empty here and are meant to be
 * overridden. isAnimating blocks a new transition until the subclass calls one of the final
 * Completed methods, which clear the flag and notify native code.
 */
package com.bradaza.cywjavalib;

public class RSNativeTransitionAdapter 
{
	static RSNativeTransitionAdapter obj = null;	
	static boolean isAnimating;
	
	public RSNativeTransitionAdapter()
	{
		
	}
	
	public native static void nativeInTransitionCompleted();
	public native static void nativeOutTransitionCompleted();

	
	// Create Custom View To Add for Transitions
	public static void AddTransitionViewToWindow(String className)
	{
		// Only one view exists at a time; further calls are ignored until RemoveTransitionView
		// clears obj.
		if (obj != null)
			return;
		
		try 
		{
			Class<?> cls = Class.forName(className);
			
			// The named class needs a public no-argument constructor and must extend this class.
			// Any failure, including a failed cast or an exception in CreateView, returns silently
			// with obj left null.
			obj = (RSNativeTransitionAdapter) cls.newInstance();
			obj.CreateView();
			
			isAnimating = false;
		}  
		catch(Exception e) 
		{
			return;
		} 
	}
	
	public void CreateView()
	{
		
	}
	
	public static void PushCustomViewToFront()
	{
		if (obj == null)
			return;
		
		obj.PushViewToFront();
	}
	
	public static void StartInTransition()
	{
		if ((obj == null) || isAnimating)
			return;
		
		// Set before the hook, so a subclass completing synchronously inside it clears the flag.
		isAnimating = true;
		obj.StartInTransitionAnimation();
	}
	
	public void StartInTransitionAnimation()
	{
		
	}
	
	/**
	 * Declared final so no subclass can skip clearing isAnimating; without that step every later
	 * Start call would return early.
	 */
	public final void StartInTransitionAnimationCompleted()
	{
		isAnimating = false;			
		nativeInTransitionCompleted();
	}
	
	public static void StartOutTransition()
	{
		if ((obj == null) || isAnimating)
			return;
		
		isAnimating = true;
		obj.StartOutTransitionAnimation();
	}
	
	public void StartOutTransitionAnimation()
	{
		
	}
	
	public final void StartOutTransitionAnimationCompleted()
	{
		isAnimating = false;
		nativeOutTransitionCompleted();
	}
	
	public static void RemoveTransitionView()
	{
		if (obj == null)
			return;
		
		obj.RemoveView();
		// Clearing obj allows a later AddTransitionViewToWindow to create a new view.
		obj = null;
	}
	
	public void PushViewToFront()
	{
		// Custom View Implementation		
	}
	
	public void RemoveView()
	{
		// Custom View Implementation		
	}
	
	public static void UpdateLoadingTipsText(String tipText)
	{
		if (obj == null)
			return;
		
		obj.UpdateLoadingTipsTextImp(tipText);
	}
	
	public void UpdateLoadingTipsTextImp(String tipText)
	{
		// Custom View Implementation				
	}
	
	public static void ShowTransitionView()
	{
		if (obj == null)
			return;
		
		obj.ShowView();
	}
	
	public void ShowView()
	{
		// Custom View Implementation					
	}
	
	public static void HideTransitionView()
	{
		if (obj == null)
			return;
		
		obj.HideView();
	}
	
	public void HideView()
	{
		// Custom View Implementation						
	}
}
