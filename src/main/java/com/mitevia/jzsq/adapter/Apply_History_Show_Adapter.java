/*
 * Renders service-request history rows from ApplyBean items: bill number, house, type, service
 * person and phone, dates, result, description, an attachment strip and a state label coloured by
 * state. Each row is inflated fresh and never recycled. Two shared listeners find their row
 * through the index stored in a view tag. One opens the detail screen with the bean. The other
 * exists only on rows in state "已完成" and starts EvaluateServerActivity for a result with request
 * code 303, passing the button's label as evaluate_option.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.Apply_History_Show;
import com.mitevia.jzsq.activity.EvaluateServerActivity;
import com.mitevia.jzsq.activity.applyhistoryinfo.Apply_History_Info;
import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.ApplyBean;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.IConstant;
import com.mitevia.jzsq.util.LogUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.AccessoriesView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Apply_History_Show_Adapter extends BaseAdapter {	
	/**
	 * This empty list is replaced by the constructor argument, so the adapter works on the
	 * caller's list object.
	 */
	private List<ApplyBean> list=new ArrayList<ApplyBean>(); 
	private Context context;
	private EvaluateClickListener evaluateListener;
	private ToInfoClickListener toinfoListener;
	/**
	 * Starts at -1 and is overwritten by either listener with the tapped row's index.
	 */
	public int position=-1;
	public Apply_History_Show_Adapter(Context _context, List<ApplyBean> _data) {
		context=_context;
		list=_data;		
		evaluateListener = new EvaluateClickListener();
		toinfoListener = new ToInfoClickListener();
	}	
	public int getCount() {
		return list.size();
	}
	public Object getItem(int position) {
		return list.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Removes by equals match and does not notify, so the list view changes only after
	 * notifyDataSetChanged is called.
	 */
	public void getDelete(ApplyBean msg){
		list.remove(msg);
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ApplyBean apply = list.get(position);
		LogUtil.i("------getView-------position:  "+position);
		LogUtil.i("------getView-------apply.getBillno():  "+apply.getBillno());
		LogUtil.i("------getView-------apply:  "+apply);
		LayoutInflater lf=LayoutInflater.from(context); 
		// A new row is inflated on every call and convertView is ignored, so the visibility set
		// below (attachments, evaluate block) always starts from the layout defaults.
		View view=lf.inflate(R.layout.apply_history_show_item, null);
		TextView billno=(TextView) view.findViewById(R.id.tv_billno); 
		TextView room=(TextView) view.findViewById(R.id.txtfroom);
		TextView project=(TextView) view.findViewById(R.id.txtfuproject);
		TextView date=(TextView) view.findViewById(R.id.txtfudate);
		TextView info=(TextView) view.findViewById(R.id.txtfuinfo);
		TextView state=(TextView) view.findViewById(R.id.txtfustate);
		LinearLayout ly_toinfo=(LinearLayout) view.findViewById(R.id.ly_toinfo); 
		// The row index is stored as the tag so the shared ToInfoClickListener can look up the
		// bean.
		ly_toinfo.setTag(position);
		ly_toinfo.setOnClickListener(toinfoListener);
		LinearLayout ll_servicedate=(LinearLayout) view.findViewById(R.id.ll_servicedate);
		TextView servername=(TextView) view.findViewById(R.id.tvServiceName);
		TextView serverphone=(TextView) view.findViewById(R.id.tvServicePhone);
		TextView sdate=(TextView) view.findViewById(R.id.txtsdate);
		TextView edate=(TextView) view.findViewById(R.id.txtedate);
		TextView qkinfo=(TextView) view.findViewById(R.id.txtqkinfo);
		//附件界面
		TextView tv_line=(TextView) view.findViewById(R.id.tv_line);//附件界面分割线
		AccessoriesView accessoriesView=(AccessoriesView) view.findViewById(R.id.accessories);
		View layEvaluate = view.findViewById(R.id.layEvaluate);
		// The divider and attachment view become visible only for a non-empty list; exceptions
		// from bind are caught and ignored.
		if(apply.getAccessories()!=null){
			List<Accessory> accessories=apply.getAccessories();
			if(accessories!=null && accessories.size()>0){
				tv_line.setVisibility(View.VISIBLE);
				accessoriesView.setVisibility(View.VISIBLE);
				try {					
					accessoriesView.bind(accessories);
				} catch (Exception e) {}
			}					
		}
		//附件结束
		billno.setText(apply.getBillno());//单号
		room.setText(""+apply.getHouseNumber());//房号
		project.setText(""+apply.getTypeName());//类型
		servername.setText(apply.getServicePerson());//服务人员
		serverphone.setText(apply.getServicePhone());//联系电话
		String dates=apply.getAppointment();//预约时间
		String sdates=apply.getStartWorkTime();//上门时间
		String edates=apply.getEndWorkTime();//完工时间
		// The service-date block is hidden for every row, whatever the data.
		ll_servicedate.setVisibility(View.GONE);
		date.setText(DateUtil.getCommonDate(dates));
		sdate.setText(DateUtil.getCommonDate(sdates));
		edate.setText(DateUtil.getCommonDate(edates));
		qkinfo.setText(""+apply.getResultMsg());//处理结果
		// Trims surrounding whitespace and removes every CR and LF, so "fix tap\r\nkitchen"
		// becomes "fix tapkitchen".
		info.setText(apply.getDescription().trim().replaceAll("\r|\n",""));//沟通信息--物业提交内容
		// Only these two states get a colour; any other state keeps the layout's default text
		// colour.
		if(apply.getState().toString().equals("等待受理")){
			state.setTextColor(context.getResources().getColor(R.color.polyorange));
		}else if(apply.getState().toString().equals("处理中")){
			state.setTextColor(context.getResources().getColor(R.color.polyblue));
		}
		state.setText(""+apply.getState());
		// Only rows in this state show the evaluate block with a clickable button; every other row
		// hides it.
		if("已完成".equals(apply.getState())){
			Button btnWaitEvaluate = (Button) view.findViewById(R.id.btnWaitEvaluate);
			btnWaitEvaluate.setTag(position);
			btnWaitEvaluate.setOnClickListener(evaluateListener);
			layEvaluate.setVisibility(View.VISIBLE);
			// A non-empty formatted evaluation time makes the button read "查看评价"; otherwise it
			// keeps its layout text.
			if (!TextUtils.isEmpty(DateUtil.getCommonDate(apply.getEvaluateTime()))) {
				btnWaitEvaluate.setText("查看评价");
			}
		}else{
			layEvaluate.setVisibility(View.GONE);
		}
		return view;
	}
	
	class EvaluateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, EvaluateServerActivity.class);
			position = (Integer) v.getTag();
			// The bean travels as a Serializable extra, so the cast throws unless ApplyBean
			// implements Serializable.
			intent.putExtra("EvaluateBean", (Serializable) list.get(position));
			// The button's current label is forwarded, so the target sees which of the two labels
			// was shown.
			intent.putExtra("evaluate_option", ((Button) v).getText().toString());
			// The result returns to the Apply_History_Show activity under request code 303, so the
			// context must be that activity.
			intent.putExtra("EvaluateType", IConstant.EvaluateType_Service_Apply);
			((Apply_History_Show) context).startActivityForResult(intent, 303);
		}
	}

	class ToInfoClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			position = (Integer) v.getTag();
			Intent intent = new Intent(context, Apply_History_Info.class);
			Bundle bundle = new Bundle();
			// The detail screen receives the bean under the key "applyBean" and is started without
			// expecting a result.
			bundle.putSerializable("applyBean", (Serializable) list.get(position));
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

}
