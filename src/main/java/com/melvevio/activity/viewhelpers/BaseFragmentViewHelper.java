/*
 * Injects dependencies into a fragment by reflection, in the same way the activity variant does,
 * but resolves views from the fragment's root view and resources through the fragment.
 * processAnnotations instantiates each @ActivityViewHelper field of the fragment. It then scans
 * one helper and the fragment for @Resource, @UI and @AppActivity fields. @UI views get listeners
 * bound to public methods annotated @OnClick or @OnCheckedChanged with matching ids. Since views
 * come from getView(), processAnnotations can run only once the fragment has a view.
 */
package com.melvevio.activity.viewhelpers;

import android.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.melvevio.annotations.ActivityViewHelper;
import com.melvevio.annotations.AppActivity;
import com.melvevio.annotations.OnCheckedChanged;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.Resource;
import com.melvevio.annotations.UI;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class BaseFragmentViewHelper {
	Logger mLogger = Logger.getLogger(BaseFragmentViewHelper.class);
	/**
	 * Fragment whose class is scanned and which supplies the views and resources.
	 */
	Fragment mFragment;
	
	
	public BaseFragmentViewHelper(Fragment fragment){
		mFragment = fragment;
	}
	
	//Based on a few annotation doing dependecy injection
	public  void processAnnotations(){
		
		// Only fields declared on the fragment's own runtime class are seen, not inherited ones.
		Field fields[] = mFragment.getClass().getDeclaredFields();
		// Keeps only the most recently instantiated helper, and only that one is scanned
		// afterwards.
		Object viewHelper = null;
		for(Field field : fields){
			ActivityViewHelper a = field.getAnnotation(ActivityViewHelper.class);
			if (a != null){
				field.setAccessible(true);
				try {
					Class<?> fieldType = field.getType();
					// Requires an accessible no-argument constructor; failures are logged and
					// leave the field null.
					viewHelper = fieldType.newInstance();
					field.set(mFragment,viewHelper);
					
				} catch (IllegalArgumentException e) {
					fieldInitFailed(field, e);
				} catch (IllegalAccessException e) {
					fieldInitFailed(field, e);
				} catch (ClassCastException e) {
					fieldInitFailed(field, e);
				} catch (InstantiationException e) {
					fieldInitFailed(field, e);
				}
				
			}
			
		}
		// The helper is injected first, then the fragment itself.
		if (viewHelper != null){
			processViewsAndResources(viewHelper);
		}
		processViewsAndResources(mFragment);
		
	}

	private void processViewsAndResources(Object viewHelper) {
		Class c = viewHelper.getClass();
		Field fields[] = c.getDeclaredFields();
		for(Field field  : fields){
			try{
				// Needed so that private fields can be assigned.
				field.setAccessible(true);
				
				for(Annotation a : field.getAnnotations()){
					
					if (a.annotationType() == Resource.class){
						setResources(field, viewHelper, a);						
					}
					else if (a.annotationType() == UI.class){
						setUIElements(field, viewHelper, a);
					}
					else if (a.annotationType() == AppActivity.class){
						// @AppActivity fields here receive the fragment, not an activity.
						setActivity(field, viewHelper);
					}
					
				}
			}catch(IllegalArgumentException e){
				fieldInitFailed(field, e);
			}
		}
		
	}

	private void setActivity(Field field, Object viewHelper) {
		try {
			// The field type must accept a Fragment, or IllegalArgumentException is logged.
			field.set(viewHelper, mFragment);
		} catch (IllegalAccessException e) {
			fieldInitFailed(field, e);
		} catch (IllegalArgumentException e) {
			fieldInitFailed(field, e);
		}
	}

	private void setUIElements(Field field, Object viewHelper, Annotation a) {
		UI ui = (UI) a;
		mFragment.getView();
		// getView() returns null until the fragment's view is created; a missing id yields a null
		// field and no listeners.
		View view = mFragment.getView().findViewById(ui.value());
		try {
			field.set(viewHelper, view);
			if (view != null) {
				setViewListeners(ui.value(), view, viewHelper);
			}
		} catch (IllegalArgumentException e) {
			fieldInitFailed(field, e);
		} catch (IllegalAccessException e) {
			fieldInitFailed(field, e);
		}
		catch (ClassCastException e){
			fieldInitFailed(field, e);
		}
	}

	private void setResources(Field field, Object viewHelper, Annotation a) {
		
		Resource r = (Resource) a;
		try{
			// An Object-typed field matches the String branch first; primitive int fields match
			// none and are left as they are.
			if (field.getType().isAssignableFrom(String.class)){
				
				String string = mFragment.getResources().getString(r.value());
			
				field.set(viewHelper, string);
				
			}
			else if (field.getType().isAssignableFrom(String[].class)){			
				String strings[] = mFragment.getResources().getStringArray(r.value());
				field.set(viewHelper, strings);
			}
			else if (field.getType().isAssignableFrom(Integer.class)){		
				// getInteger returns a primitive that is boxed before field.set.
				Integer integer = mFragment.getResources().getInteger(r.value());
				field.set(viewHelper, integer);
			}
			else if (field.getType().isAssignableFrom(int[].class)){	
				int integer[] = mFragment.getResources().getIntArray(r.value());
				field.set(viewHelper, integer);
			}
			
		}catch(IllegalArgumentException e){
			fieldInitFailed(field, e);
		} catch (IllegalAccessException e) {
			fieldInitFailed(field, e);
		}
		catch (ClassCastException e){
			fieldInitFailed(field, e);
		}
		
	}
	
	
	private void setViewListeners(final int id, View view, final Object viewHelper){
		// Only public methods, inherited ones included, are considered handlers.
		for(final Method method : viewHelper.getClass().getMethods()){
			for(Annotation a : method.getAnnotations()){
				if (a.annotationType() == OnClick.class){
					OnClick onClick = (OnClick)a;
					
					for(int onClickId : onClick.value()){
						if (id == onClickId){
							// A later method naming the same id replaces this listener.
							view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									try {
										// Invoked with the clicked view; errors, including those
										// thrown by the handler, are only logged.
										method.invoke(viewHelper,v);
									} catch (IllegalArgumentException e) {
										mLogger.error("Error initalizing OnClick" + e);
									} catch (IllegalAccessException e) {
										mLogger.error("Error initalizing OnClick" + e);
									} catch (InvocationTargetException e) {

										mLogger.error("Error initalizing OnClick" + e);
									}
									
								}
							});
						}
					}
				}
				if (a.annotationType() == OnCheckedChanged.class){
					OnCheckedChanged onCheckedChanged = (OnCheckedChanged)a;
					
					for(int onCheckedChangedId : onCheckedChanged.value()){
						if (id == onCheckedChangedId){
							// A non-ToggleButton view throws ClassCastException, caught and logged
							// by setUIElements.
							ToggleButton tbtn = (ToggleButton) view;
							tbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								
								@Override
								public void onCheckedChanged(CompoundButton buttonView,
										boolean isChecked) {
									try {
										// The handler receives the button and the boolean checked
										// state.
										method.invoke(viewHelper, buttonView,isChecked);
									} catch (IllegalAccessException e) {
										mLogger.error("Error initalizing onCheckedChanged" + e);
									} catch (IllegalArgumentException e) {
										mLogger.error("Error initalizing onCheckedChanged" + e);
									} catch (InvocationTargetException e) {
										mLogger.error("Error initalizing onCheckedChanged" + e);
									}
								}
							});
						}
					}
				}	
				
			}
		}
	}
	/**
	 * Reports which field failed, with the stack trace.
	 */
	private void fieldInitFailed(Field field, Exception e){
		mLogger.error("Error Initalizing field :"+ field.getName(), e);
	}
	

}
