/*
 * Shows a parking renewal history list built from fixed sample arrays, with two spinners for space
 * number and period, and opens a detail screen when a row is tapped. getData fills eight parallel
 * arrays, wraps the first four fields of each row in a ParkBean, and posts the list to MyHandler.
 * MyHandler sets the list adapter and sizes the ListView to fit every row. ClickItem reads back
 * from the same arrays by position, so the adapter's row order must match the array order.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.adapter.Park_Quiry_Adapter;
import com.mitevia.jzsq.bean.ParkBean;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.CustomerSpinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Park_Quiry extends Activity {
    
	
	private Intent intent;
	
	private ImageButton btnback;//返回
	private ImageButton btnmenu;//菜单
	
	private TextView txttitle;//抬头
	private TextView txtleft;//抬头left
	private TextView txtsucmail;//抬头邮箱
	
	private CustomerSpinner spdate;//日期选择框
	private CustomerSpinner sppark;//车位编号选择框
	
	private ArrayAdapter<String> adapter;
	private ArrayAdapter<String> adapterd;
	
	Park_Quiry_Adapter adapters;
	ListView mGridView;   
	
	private String[] str1;
	private String[] str2;
	private String[] str3;
	private String[] str4;
	private String[] str5;
	private String[] str6;
	private String[] str7;
	private String[] str8;
	
	private ArrayList<String> lists;
	private ArrayList<String> listd;
	
	private ParkBean park;
	private List<ParkBean> listshow = new ArrayList<ParkBean>();
	
	private MyHandler handler;
	private Handler handlers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.park_quiry);
		
		findViews();
		handlers=new Handler(){
			public void handleMessage(Message msg){
				switch (msg.what) {
				default:
					break;
				}
			}
		};
		
		// Created before getData, which posts to it. The message is handled after onCreate
		// returns, once mGridView from findViews exists.
		handler = new MyHandler();
    	getData();
	}
	
	public void findViews(){
		String[] pno={"T-0010","PID9988","PID9988","PID9988"};
		String[] str={"一个月","三个月","六个月","十二个月"};
		sppark = (CustomerSpinner)findViewById(R.id.spinnerpark);
		spdate = (CustomerSpinner)findViewById(R.id.spinnerdate);
		lists = new ArrayList<String>();
		listd = new ArrayList<String>();
		
		// Loops over the four entries of str and reads pno at the same index, so pno must be at
		// least as long as str.
		for(int i=0;i<str.length;i++){
			lists.add(pno[i]);
			listd.add(str[i]);
		}
		if(lists.size()>0){
			sppark.setList(lists);
			spdate.setList(listd);
			
			adapter= new ArrayAdapter<String>(this,R.layout.myspinner,lists);
			adapterd= new ArrayAdapter<String>(this,R.layout.myspinner,listd);
			sppark.setAdapter(adapter);
			spdate.setAdapter(adapterd);
		}
		
		intent = new Intent();
		btnback = (ImageButton)findViewById(R.id.top_img_back);
    	btnback.setImageResource(R.drawable.d_topback);
    	btnback.setVisibility(View.VISIBLE);
    	btnback.setBackgroundResource(R.drawable.btn_back_bg);
    	btnback.setOnClickListener(new ClickBack());
    	
    	txttitle = (TextView)findViewById(R.id.txtname);
    	txttitle.setText(R.string.park);
    	
    	mGridView = (ListView) findViewById(R.id.gridview);      
        // A fully transparent selector removes the pressed highlight, and a null divider removes
        // row separators.
        mGridView.setSelector(new ColorDrawable(0));//去掉所有点击时的黄色背景
        mGridView.setDivider(null);
        mGridView.setOnItemClickListener(new ClickItem());
	}
	
	/**
	 * 设置ListView的高度
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) { 
        // 获取ListView对应的Adapter 
        ListAdapter listAdapter = listView.getAdapter();  
        // Without an adapter there is nothing to measure, so the current height is kept.
        if (listAdapter == null) { 
            return; 
        } 
        // Adds up each row's height, measured with unspecified specs (0, 0), then adds one divider
        // per gap. Four rows of 100 px with a 2 px divider give 400 + 3 × 2 = 406 px.
        int totalHeight = 0; 
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目 
            View listItem = listAdapter.getView(i, null, listView); 
            listItem.measure(0, 0); // 计算子项View 的宽高 
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
        } 
 
        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
        // listView.getDividerHeight()获取子项间分隔符占用的高度 
        // params.height最后得到整个ListView完整显示需要的高度 
        listView.setLayoutParams(params); 
    }
	
	public void getData(){
		 // Eight parallel arrays of four entries, indexed by row. Only str1 to str4 go into each
		 // ParkBean; str5 to str8 are read only by ClickItem.
		 str1 = new String[]{"60.00","60.00","60.00","55.00"};
		 str2 = new String[]{"0.00","0.00","0.00","0.00"};
		 str3 = new String[]{"60.00","60.00","60.00","55.00"};
		 str4 = new String[]{"续费中","已完成","已完成","已完成"};
		 str5 = new String[]{"T-0010","PID9988","PID9988","PID9988"};
		 str6 = new String[]{"PR006633_2005","PR000234_2005","PR000234_2005","PR000231_2005"};
		 str7 = new String[]{"2013/8/12","2013/6/14","2013/5/12","2013/1/25"};
		 str8 = new String[]{"银联在线","银联在线","银联在线","银联在线"};
		 
    	 for(int i=0;i<str1.length;i++){
    		 park = new ParkBean();
    		 park.setAmount(str1[i]);
    		 park.setHandlingCharge(str2[i]);
    		 park.setPayTotal(str3[i]);
    		 park.setProcessState(str4[i]);
    		 listshow.add(park);
    	 }
    	 
    	 // The arrays above always hold four entries, so this branch always posts the list.
    	 if(listshow.size()>0){
    		 //发送消息
    		 Message message  = new Message();  
             Bundle bundle = new Bundle();  
	             // The list travels in the message Bundle as a Serializable; ArrayList implements
	             // Serializable, so the cast holds.
	             bundle.putSerializable("list", (Serializable) listshow); 
	             message.setData(bundle); 
             handler.sendMessage(message);
    	 }else{
	    	 Toast.makeText(this, "没有相关的咨询信息！", 3000).show();
    	 }
	}
	
	class MyHandler extends Handler {
    	public MyHandler() {
        }
        
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//接受message携带的对象。  
            Bundle bundle = new Bundle();  
            bundle = msg.getData();  
            // Unchecked cast back to the list stored in getData. The height is recalculated after
            // the adapter is set, because the measurement reads rows from the new adapter.
            List<ParkBean> list = (List<ParkBean>)bundle.getSerializable("list");
            adapters = new Park_Quiry_Adapter(Park_Quiry.this, list);
			mGridView.setAdapter(adapters);
			
			setListViewHeightBasedOnChildren(mGridView);
			
		}
    }
	
	class ClickBack implements OnClickListener{
		@Override
		public void onClick(View v) {
			 finish();
		}
	}
	
	class ClickItem implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the parallel arrays directly, so it must match the adapter's row
			// order and stay within their four entries. The shared intent is reused, and every
			// extra is overwritten on each tap.
			intent.setClass(Park_Quiry.this, Park_Quiry_Info_Show.class);
			intent.putExtra("je", str1[position]);
			intent.putExtra("sx", str2[position]);
			intent.putExtra("hj", str3[position]);
			intent.putExtra("zt", str4[position]);
			intent.putExtra("kh", str5[position]);
			intent.putExtra("dj", str6[position]);
			intent.putExtra("sj", str7[position]);
			intent.putExtra("fs", str8[position]);
			intent.putExtra("title", "续费详情");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		
	}
	
}
