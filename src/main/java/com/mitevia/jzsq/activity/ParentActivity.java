/*
 * Base activity that hides the title bar and drives a bottom popup menu from the hardware keys.
 * MENU toggles the popup; BACK closes it if it is shown and otherwise finishes the activity. The
 * menu_display flag mirrors whether menuWindow is showing, and every path that dismisses the popup
 * also clears the flag.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.PopupWindow;

import com.lanvezo.XFHactivity.R;

public class ParentActivity extends Activity{

	private LayoutInflater inflater;
	private View layout;
	/**
	 * True only between showAtLocation and dismiss. The key handler relies on it to decide whether
	 * menuWindow exists and can be dismissed.
	 */
	private boolean menu_display=false;
	private PopupWindow menuWindow;
	
	@Override  //使菜单居中对齐
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if(keyCode==KeyEvent.KEYCODE_MENU){
	     if(!menu_display){
	      //获取LayoutInflater实例
	      inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
	      //showAtLocation()是指menu相对参照物的位置，从底部弹起并水平居中，0,0是坐标
	      menuWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);//PopopWindow宽度设置为屏幕宽度，高度自适应
	      // Anchored to the view with id main, full screen width, placed at the bottom and centred
	      // horizontally.
	      menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	      menu_display = true;
	  }else{
	   //隐藏布局
	   menuWindow.dismiss();
	   menu_display = false;
	   
	  }
	      } else if (keyCode == KeyEvent.KEYCODE_BACK) {
	    if(menu_display){
	     //关闭布局
	     menuWindow.dismiss();
	     menu_display = false;
	       }else{
	     //退出当前界面
	    finish();
	   }
	      }
	    // Returns false for every key, even after handling MENU or BACK, so the event is reported
	    // as not consumed.
	    return false;
	  }
	
	private android.view.View.OnClickListener listener= new View.OnClickListener(){
	 
	    // A click on any view using this listener takes the default branch: it closes the popup,
	    // resets the flag and finishes the activity.
	    public void onClick(View v) {
	     switch (v.getId()) {
	     default:
	    	 menuWindow.dismiss();    
	         menu_display = false;
	    	 finish();
	      break;
	     }
	    }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

}
