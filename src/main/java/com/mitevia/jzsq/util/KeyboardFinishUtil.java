/*
 * Turns a row of single-character boxes into a licence-plate entry driven by a custom keyboard
 * view. Tapping a box, or performClick from code, highlights it and picks the layout: the first
 * box gets the province keyboard, edittext8 the finish keyboard, and the rest the number/letter
 * one. Key presses write into the selected box and move the selection forward, the back key clears
 * it and moves back, and done hands the assembled plate to VisitorPassActivity. The box edittext3
 * at index 2 is a separator dot and is skipped throughout.
 */
package com.mitevia.jzsq.util;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mitevia.jzsq.activity.VisitorPassActivity;
import com.lanvezo.XFHactivity.R;

public class KeyboardFinishUtil {

	private final static int NUMBER_LENGTH = 7;
	private boolean isChange = true;
	private static final String tag = KeyboardFinishUtil.class.getSimpleName();
	private String reg = "[\\u4e00-\\u9fa5]";
	
	private Keyboard number_keyboard;
	private Keyboard province_keyboard;
	private Keyboard finish_number_keyboard;
	private Context mContext;
	private KeyboardView mKeyboardView;
	private TextView[] mNumbersTextView;
	private TextView mSelectedTextView;
	/**
	 * Resource id of the layout now set on the view; 0 means none, so the first click always sets
	 * one.
	 */
	private int mShowingKeyboard;
	
	public KeyboardFinishUtil(Activity context, TextView[] views) {
		mShowingKeyboard = 0;
		mNumbersTextView = new TextView[NUMBER_LENGTH];
		mContext = context;
		// The caller's array is used directly, and clearCarNumInputView and the step methods index
		// it up to 7.
		mNumbersTextView = views;
		// The first box is selected but not highlighted until it is clicked.
		mSelectedTextView = mNumbersTextView[0];
		
		View.OnClickListener clicklistener = createNumberListener();
		for (TextView item : mNumbersTextView) {
			// 除去小圆点
			if(item.getId() == R.id.edittext3)
				continue;
			item.setSoundEffectsEnabled(false);
			item.setOnClickListener(clicklistener);
		}

		province_keyboard = new Keyboard(mContext, R.xml.province_abbreviation);
		number_keyboard = new Keyboard(mContext, R.xml.number_or_letters);
		finish_number_keyboard = new Keyboard(mContext, R.xml.finish_number_or_letters);
		
		mKeyboardView = (KeyboardView) context.findViewById(R.id.keyboard_view);
		mKeyboardView.setEnabled(true);
		mKeyboardView.setPreviewEnabled(false); // 设置按键放大显示false
		mKeyboardView.setOnKeyboardActionListener(listener);

	}
	
	private void clearCarNumInputView() {
			mNumbersTextView[0].setText("");
			mNumbersTextView[1].setText("");
			mNumbersTextView[3].setText("");
			mNumbersTextView[4].setText("");
			mNumbersTextView[5].setText("");
			mNumbersTextView[6].setText("");
			mNumbersTextView[7].setText("");
	}
	
	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void swipeUp() {

		}

		@Override
		public void swipeRight() {

		}

		@Override
		public void swipeLeft() {

		}

		@Override
		public void swipeDown() {

		}

		@Override
		public void onText(CharSequence text) {

		}

		@Override
		public void onRelease(int primaryCode) {

		}

		@Override
		public void onPress(int primaryCode) {

		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Codes -1 and -3 are used as hide and step back here.
			if (primaryCode == -1) {// 隐藏
				hideKeyboard();
			} else if (primaryCode == -3) {// 后退
				preNumber();
			} else if (primaryCode == Keyboard.KEYCODE_DONE) { // 完成
				if(mContext instanceof VisitorPassActivity){
					// The dot is excluded, so exactly seven filled boxes are needed; filling
					// edittext8 as well gives eight and is rejected.
					String carNum = getInput(mNumbersTextView);
					if(carNum.length() != NUMBER_LENGTH){
						ToastUtil.toastShort(mContext, "请输完整的车牌号或切换至特殊车牌输入方式");
					}else{
						// 添加车牌号
						((VisitorPassActivity)mContext).addCarNum(carNum);
						// 清空当前的车牌号输入
						clearCarNumInputView();
						// 重新选择第一个号牌号输入
						mNumbersTextView[0].performClick();
					}
				}
			} else {
				// Any other code is taken as a character, e.g. 65 becomes "A".
				String numberCharacters = Character.toString((char) primaryCode);
				nextNumber(numberCharacters);
			}
		}
	};
	
	
	/**
	 * 创建号码输入框的点击监听
	 * @return
	 */
	private View.OnClickListener createNumberListener() {
		return new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				if (mSelectedTextView != null) {
					// Un-highlights the previous box before highlighting the new one.
					mSelectedTextView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				}
				mSelectedTextView = (TextView) view;
				mSelectedTextView.setBackgroundColor(mContext.getResources().getColor(R.color.polyblue));
				int id = view.getId();
				if (id == R.id.edittext1) {
					// Comparing with mShowingKeyboard avoids resetting a layout that is already
					// showing.
					if (mShowingKeyboard != R.xml.province_abbreviation) {
						mShowingKeyboard = R.xml.province_abbreviation;
						mKeyboardView.setKeyboard(province_keyboard);
					}
				} else if(id == R.id.edittext8) {
					if(mShowingKeyboard != R.xml.finish_number_or_letters){
						mShowingKeyboard = R.xml.finish_number_or_letters;
						mKeyboardView.setKeyboard(finish_number_keyboard);
					}
				} else {
					if (mShowingKeyboard != R.xml.number_or_letters) {
						mShowingKeyboard = R.xml.number_or_letters;
						mKeyboardView.setKeyboard(number_keyboard);
					}
				}
				// Redraws the keys so a layout change becomes visible at once.
				mKeyboardView.invalidateAllKeys();
				mKeyboardView.invalidate();
			}
		};
	}
	
	/**
	 * 重写了删除按钮的实现
	 */
	private void preNumber() {
		int id = mSelectedTextView.getId();
		// Clears the selected box and clicks the one before it, jumping from index 3 back to 1
		// over the dot; the first box is only cleared.
		if (id == R.id.edittext1) {
			mNumbersTextView[0].setText("");
		} else if (id == R.id.edittext2) {
			mNumbersTextView[1].setText("");
			mNumbersTextView[0].performClick();
		} else if (id == R.id.edittext4) {
			mNumbersTextView[3].setText("");
			mNumbersTextView[1].performClick();
		} else if (id == R.id.edittext5) {
			mNumbersTextView[4].setText("");
			mNumbersTextView[3].performClick();
		} else if (id == R.id.edittext6) {
			mNumbersTextView[5].setText("");
			mNumbersTextView[4].performClick();
		} else if (id == R.id.edittext7) {
			mNumbersTextView[6].setText("");
			mNumbersTextView[5].performClick();
		} else if (id == R.id.edittext8){
			mNumbersTextView[7].setText("");
			mNumbersTextView[6].performClick();
		}
	}
	
	/**
	 * 接着输入车牌号
	 * @param input
	 */
	private void nextNumber(String input) {
		int id = mSelectedTextView.getId();
		// Fills the selected box and clicks the next one, jumping from index 1 to 3 over the dot;
		// edittext8 is last, so selection stays there.
		if (id == R.id.edittext1) {
			mNumbersTextView[0].setText(input);
			mNumbersTextView[1].performClick();
		} else if (id == R.id.edittext2) {
			mNumbersTextView[1].setText(input);
			mNumbersTextView[3].performClick();
		} else if (id == R.id.edittext4) {
			mNumbersTextView[3].setText(input);
			mNumbersTextView[4].performClick();
		} else if (id == R.id.edittext5) {
			mNumbersTextView[4].setText(input);
			mNumbersTextView[5].performClick();
		} else if (id == R.id.edittext6) {
			mNumbersTextView[5].setText(input);
			mNumbersTextView[6].performClick();
		} else if(id == R.id.edittext7){
			mNumbersTextView[6].setText(input);
			mNumbersTextView[7].performClick();
		} else if(id == R.id.edittext8){
			mNumbersTextView[7].setText(input);
		}
	}
	
	/**
	 * 从各输入框拼出车牌号
	 * @param views
	 * @return
	 */
	public String getInput(TextView[] views) {
		StringBuilder buff = new StringBuilder(views.length);
		for (TextView item : views) {
			String text = String.valueOf(item.getText());
			if (!TextUtils.isEmpty(text)){
				// Empty boxes add nothing, so gaps shorten the result rather than leaving blanks.
				if(item.getId() != R.id.edittext3)
					buff.append(text);
			}
		}
		return buff.toString();
	}
	
	/**
	 * 切换键盘
	 * @param isnumber
	 */
	public void changeKeyboard(boolean isnumber){
		if(isnumber){
			mKeyboardView.setKeyboard(number_keyboard);
			// Records the layout so a later click on a box of the same kind does not set it again.
			mShowingKeyboard = R.xml.number_or_letters;
		}else{
			mKeyboardView.setKeyboard(province_keyboard);
			mShowingKeyboard = R.xml.province_abbreviation;
		}
	}
	
	/**
	 * 键盘是否显示
	 * @return
	 */
	public boolean isShow(){
		// INVISIBLE and GONE both count as hidden.
		return (mKeyboardView.getVisibility()==View.VISIBLE)? true:false;			
	}
	
	/**
	 * 显示键盘
	 */
	public void showKeyboard() {
		int visibility = mKeyboardView.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			mKeyboardView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		int visibility = mKeyboardView.getVisibility();
		if (visibility == View.VISIBLE) {
			mKeyboardView.setVisibility(View.GONE);
		}
	}
	
	
	
}
