/*
 * Injects dependencies into an activity by reflection, driven by annotations on fields and
 * methods. processAnnotations first creates an instance for each @ActivityViewHelper field of the
 * activity and stores it in that field. It then scans one such helper and the activity itself for
 * @Resource, @UI and @AppActivity fields, filling them from the activity's resources, its view
 * tree or the activity reference. For each view found through @UI, public methods of the same
 * object marked @OnClick or @OnCheckedChanged with a matching id become that view's listeners.
 * Reflection failures are logged per field and the scan continues.
 */
package com.melvevio.activity.viewhelpers;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.melvevio.activity.BaseActivity;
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

public class BaseActivityViewHelper {
	Logger mLogger = Logger.getLogger(BaseActivityViewHelper.class);
	/**
	 * Activity whose class is scanned and which supplies the views and resources.
	 */
	BaseActivity mActivity;
	
	
	public BaseActivityViewHelper(BaseActivity activity){
		mActivity = activity;
	}
	
	//Based on a few annotation doing dependecy injection
	public  void processAnnotations(){
		
		// getDeclaredFields covers only fields declared on the activity's runtime class, not those
		// inherited from superclasses.
		Field fields[] = mActivity.getClass().getDeclaredFields();
		// Holds the last helper instantiated, so when several fields carry @ActivityViewHelper
		// only that one is scanned afterwards.
		Object viewHelper = null;
		for(Field field : fields){
			ActivityViewHelper a = field.getAnnotation(ActivityViewHelper.class);
			if (a != null){
				field.setAccessible(true);
				try {
					Class<?> fieldType = field.getType();
					// newInstance needs an accessible no-argument constructor on the declared
					// field type; otherwise the exception is logged and the field stays unset.
					viewHelper = fieldType.newInstance();
					field.set(mActivity,viewHelper);
					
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
		// Null when no field is annotated or every instantiation failed; the helper is scanned
		// before the activity.
		if (viewHelper != null){
			processViewsAndResources(viewHelper);
		}
		processViewsAndResources(mActivity);
		
	}

	private void processViewsAndResources(Object viewHelper) {
		Class c = viewHelper.getClass();
		Field fields[] = c.getDeclaredFields();
		for(Field field  : fields){
			try{
				// Lets private fields be written by the set calls below.
				field.setAccessible(true);
				
				for(Annotation a : field.getAnnotations()){
					
					if (a.annotationType() == Resource.class){
						setResources(field, viewHelper, a);						
					}
					else if (a.annotationType() == UI.class){
						setUIElements(field, viewHelper, a);
					}
					else if (a.annotationType() == AppActivity.class){
						// The field's type must accept the activity; otherwise field.set throws
						// IllegalArgumentException, which is logged.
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
			field.set(viewHelper, mActivity);
		} catch (IllegalAccessException e) {
			fieldInitFailed(field, e);
		} catch (IllegalArgumentException e) {
			fieldInitFailed(field, e);
		}
	}

	private void setUIElements(Field field, Object viewHelper, Annotation a) {
		UI ui = (UI) a;
		// findViewById returns null for an id not in the current layout; the null is still
		// written, but no listeners are attached.
		View view = mActivity.findViewById(ui.value());
		try {
			field.set(viewHelper, view);
			if (view != null) {
				// Handlers are looked up on the object that owns the field, so they must be
				// declared on the same helper or activity.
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
			// isAssignableFrom matches the named type or any supertype, so a field declared as
			// Object takes the first branch and gets a String. A primitive int field matches no
			// branch, because int.class does not accept Integer, and stays unchanged.
			if (field.getType().isAssignableFrom(String.class)){
				
				String string = mActivity.getResources().getString(r.value());
			
				field.set(viewHelper, string);
				
			}
			else if (field.getType().isAssignableFrom(String[].class)){			
				String strings[] = mActivity.getResources().getStringArray(r.value());
				field.set(viewHelper, strings);
			}
			else if (field.getType().isAssignableFrom(Integer.class)){		
				Integer integer = mActivity.getResources().getInteger(r.value());
				field.set(viewHelper, integer);
			}
			else if (field.getType().isAssignableFrom(int[].class)){	
				int integer[] = mActivity.getResources().getIntArray(r.value());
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
		// getMethods returns only public methods, including inherited ones, so a handler must be
		// public.
		for(final Method method : viewHelper.getClass().getMethods()){
			for(Annotation a : method.getAnnotations()){
				if (a.annotationType() == OnClick.class){
					OnClick onClick = (OnClick)a;
					
					// One annotation may list several ids. If two methods name the same id, each
					// setOnClickListener call replaces the previous listener.
					for(int onClickId : onClick.value()){
						if (id == onClickId){
							view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									try {
										// The handler gets the clicked view as its only argument.
										// A mismatched signature or an exception thrown inside it
										// is logged when the click happens, not at setup.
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
							// Any view other than a ToggleButton throws ClassCastException here,
							// which setUIElements catches and logs.
							ToggleButton tbtn = (ToggleButton) view;
							tbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								
								@Override
								public void onCheckedChanged(CompoundButton buttonView,
										boolean isChecked) {
									try {
										// The handler must take the button and the new checked
										// state, in that order.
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
	 * Logs the field name with the exception's stack trace, so one failed field does not stop the
	 * rest.
	 */
	private void fieldInitFailed(Field field, Exception e){
		mLogger.error("Error Initalizing field :"+field.getName(), e);
	}
	

}
