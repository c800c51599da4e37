/*
 * Keeps a process-wide stack of Activities that callers push with addActivity, and finishes them
 * singly, by class, by count from the top, or all at once. The stack is a static field created
 * lazily by addActivity, so methods that skip the null check rely on at least one addActivity call
 * first. Only finishActivity(Activity) leads into AppExit when the stack empties; the bulk methods
 * just finish and remove. Methods that remove several entries walk from the highest index down, so
 * each removal shifts only entries already visited.
 */
package com.obtavio.bklib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 * 
 */
public class AppManager {
	
	/**
	 * Static, so it is shared through the single AppManager instance; it stays null until the
	 * first addActivity call.
	 */
	private static Stack<Activity> activityStack;
	private static AppManager instance;
	private AppManager(){}
	/**
	 * Creates the one instance on the first call and returns the same object afterwards.
	 */
	public static AppManager getInstance(){
		if(instance==null){
			instance=new AppManager();
		}
		
		return instance;
		
	}
	
	public int getStackSize(){
		return activityStack.size();
	}
	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity){
		if(activityStack==null){
			activityStack=new Stack<Activity>();
		}
		activityStack.add(activity);
	}
	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity){
		if(activity != null){
			activity.finish();
			activityStack.remove(activity);
			// Removing the last tracked Activity ends the process (AppExit is called with false, so
			// it reaches System.exit), unless it is only being recreated for a configuration change.
			if(activityStack.size() == 0 && !activity.isChangingConfigurations()){
				AppExit(activity,false);
			}
		}
	}
	
	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity currentActivity(){
		// The top of the stack is the most recently added Activity; on an empty stack lastElement
		// throws NoSuchElementException.
		Activity activity=activityStack.lastElement();
		return activity;
	}
	
	/**
	 * 获取当前Activity的类（堆栈中最后一个压入的）
	 */
	public Class<?> currentClass(){
		Activity activity=activityStack.lastElement();
		return activity.getClass();
	}
	
	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	public void finishActivity(){
		Activity activity=activityStack.lastElement();
		finishActivity(activity);
	}
	
	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls){
		// 遍历副本，避免在遍历时从堆栈中移除元素
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Matches the exact class only, and hands each match to finishActivity(Activity), so
			// removing the last tracked one can exit the app.
			if(activity.getClass().equals(cls) ){
				activity.finish();
				finishActivity(activity);
			}
		}
	}
	
	/**
	 * 结束除最后一个外、从倒数第二个开始的指定个数的Activity
	 */
	public void finishNumExceptLast(int num){
		if(activityStack==null){
			return ;
		}
		int count = activityStack.size();
		if(num>0&&count>1){
			// Skips the top entry: with 5 entries and num 2, count becomes 3 and the loop finishes
			// indices 3 and 2, keeping index 4; with 3 entries and num 5 it finishes indices 1 and
			// 0, then stops at i >= 0.
			count-=2;
			for(int i=count;i>count-num&&i>=0;i--){
				Activity activity=activityStack.get(i);
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}
	
	/**
	 * 当前activity返回主界面
	 */
	public void backToMain(){
		if(activityStack==null){
			return ;
		}
		int count = activityStack.size();
		if(count>1){
			// The loop stops before index 0, so the first Activity added stays; with 4 entries it
			// finishes indices 3, 2 and 1.
			for(int i=count-1;i>0;i--){
				Activity activity=activityStack.get(i);
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}
	
	
	/**
	 * 结束指定个数的堆栈中Activity，当num大于0且集合长度大于1时才生效
	 * @param num 要结束的个数
	 */
	public void finishNum(int num){
		if(activityStack==null){
			return ;
		}
		int from = activityStack.size()-1;
		// Needs at least two entries to act. With 4 entries and num 2, from is 3 and indices 3 and
		// 2 go; with 2 entries and num 5 both go, then the i < 0 check stops the loop.
		if(num>0&&from>0){
			for(int i=from;i>from-num;i--){
				if(i<0){
					break;
				}
				Activity activity=activityStack.get(i);
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}
	
	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity(){
		// finish() does not touch the stack here, so indexing by the size taken up front stays
		// valid; the stack is cleared only afterwards.
		for (int i = 0, size = activityStack.size(); i < size; i++){
            if (null != activityStack.get(i)){
            	activityStack.get(i).finish();
            }
       }
		activityStack.clear();
	}
	/**
	 * 结束除指定类以外的所有Activity
	 */
	@SuppressWarnings("rawtypes")
	public void finishAllExcept(Class e){
		if (activityStack==null) {
			return;
		}
		for (int i = activityStack.size()-1; i >= 0; i--){
            Activity activity = activityStack.get(i);
            // Classes are compared by identity, so subclasses of e are finished too.
            if (activity.getClass() != e) {
            	activity.finish();
            	activityStack.remove(activity);
			}
       }
	}
	
	/**
	 * 退出应用程序
	 */
	public void AppExit(Context context,Boolean isDBExit) {
		try {
			finishAllActivity();
			// Inside the try, so any exception from the service lookup or the restart call is
			// swallowed.
			ActivityManager activityMgr= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.restartPackage(context.getPackageName());
			
		} catch (Exception e) {			
		}finally {
			// Runs whether or not the try failed: false ends the process with System.exit(0), true
			// only finishes the Activities.
			if(!isDBExit)
				System.exit(0);		
		}
		
	}
}
